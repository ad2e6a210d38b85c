/*
 * Describes one way to pay with an id, a name, an int icon value and the chosen flag. The
 * constructor sets all four. After that only the id and the chosen flag can change, so a list of
 * these can be toggled in place by calling setPay_method_click on each item.
 */
package com.milania.hdblite.model;

/**
 * pay_method_click is "1" when the way to pay is chosen.
 */
public class GathringPayMethodInfo {

    private String pay_method_id;
    private String pay_method_name;
    private int pay_method_icon;
    private String pay_method_click;

    public GathringPayMethodInfo(String pay_method_id, String pay_method_name, int pay_method_icon, String pay_method_click) {
        this.pay_method_id = pay_method_id;
        this.pay_method_name = pay_method_name;
        this.pay_method_icon = pay_method_icon;
        this.pay_method_click = pay_method_click;
    }

    public String getPay_method_id() {
        return pay_method_id;
    }

    public void setPay_method_id(String pay_method_id) {
        this.pay_method_id = pay_method_id;
    }

    public String getPay_method_name() {
        return pay_method_name;
    }

    public int getPay_method_icon() {
        return pay_method_icon;
    }

    public String getPay_method_click() {
        return pay_method_click;
    }

    /**
     * Nothing here clears the flag on other items; keeping a single choice is up to the caller.
     */
    public void setPay_method_click(String pay_method_click) {
        this.pay_method_click = pay_method_click;
    }
}

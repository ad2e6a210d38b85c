/*
 * Carries one payment entry as four nullable strings with plain getters and setters. It implements
 * Serializable so that standard Java serialization can write and read it.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

/**
 * One way an order was or is to be paid, with the amount paid that way.
 */
public class PayMethodInfo implements Serializable {

    private String pm_id;
    private String pm_name;
    /**
     * The price is kept as text; nothing here parses or checks it.
     */
    private String pm_price;
    private String pay_method_remark;

    public PayMethodInfo() {
    }

    /**
     * Sets id, name and price only; pay_method_remark stays null until its setter is called.
     */
    public PayMethodInfo(String pm_id, String pm_name, String pm_price) {
        this.pm_id = pm_id;
        this.pm_name = pm_name;
        this.pm_price = pm_price;
    }

    public String getPm_id() {
        return pm_id;
    }

    public void setPm_id(String pm_id) {
        this.pm_id = pm_id;
    }

    public String getPm_name() {
        return pm_name;
    }

    public void setPm_name(String pm_name) {
        this.pm_name = pm_name;
    }

    public String getPm_price() {
        return pm_price;
    }

    public void setPm_price(String pm_price) {
        this.pm_price = pm_price;
    }

    public String getPay_method_remark() {
        return pay_method_remark;
    }

    public void setPay_method_remark(String pay_method_remark) {
        this.pay_method_remark = pay_method_remark;
    }
}

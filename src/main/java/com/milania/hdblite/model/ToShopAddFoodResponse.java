/*
 * Wraps a message, an int index, a list of ToShopOrderFood items and an is_confirm boolean. index
 * reads 0 and is_confirm reads false until set; the other two start null.
 */
package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

public class ToShopAddFoodResponse implements Serializable {

    private String message;
    private int index;
    private List<ToShopOrderFood> list;
    private boolean is_confirm;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ToShopOrderFood> getList() {
        return list;
    }

    public void setList(List<ToShopOrderFood> list) {
        this.list = list;
    }

    /**
     * The getter is named isIs_confirm: the boolean is-prefix pattern applied to a field already
     * called is_confirm.
     */
    public boolean isIs_confirm() {
        return is_confirm;
    }

    public void setIs_confirm(boolean is_confirm) {
        this.is_confirm = is_confirm;
    }

    @Override
    public String toString() {
        return "ToShopAddFoodResponse [message=" + message + ", index=" + index + ", list=" + list + ", is_confirm="
                + is_confirm + "]";
    }

}

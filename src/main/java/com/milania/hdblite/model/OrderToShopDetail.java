/*
 * Holds a table order placed by the guest: table and contact data, amounts and reductions, refund
 * totals, order flags, counters, the dish lists for the first order and for additions, and a
 * waiter log. Amounts, flags such as confirm_order and remind_all, and call_number are text, while
 * state, clear, printer_times and the pay fields are ints. Setters exist only for remind_all,
 * state, clear and printer_times, so only these can change after the object is filled.
 */
package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of an order placed by the guest at the table. state runs 1-5; pay_state 1 means paid;
 * clear 1 means the table has been cleared.
 */
public class OrderToShopDetail implements Serializable {

    private String phone;
    private String order_id;
    private String table_id;
    private String table_name;
    private String create_time;
    private String item_amount;
    private String amount_payable;
    private String full_minus_price;
    private String discount_price;
    private String coupon_price;
    /**
     * refund_cash and refund_all are kept apart as text; nothing here derives one from the other.
     */
    private String refund_cash;
    private String refund_all;
    private String message;
    private String confirm_add_order;
    private String confirm_order;
    private String order_source;
    /**
     * before_table is held apart from table_id and table_name, and nothing here keeps them in
     * step.
     */
    private String before_table;
    private String payment_order;
    private String call_number;
    private String remind_all;
    private int state;
    /**
     * clear is an int here but text in OrderWaiterDetail, so code that compares the two must
     * convert one side.
     */
    private int clear;
    /**
     * printer_times is a counter with a setter, but nothing here increments it; a caller must read
     * it, add to it and set it back.
     */
    private int printer_times;
    private int web_table_occupy;
    private int pay_method;
    private int pay_state;
    /**
     * Dishes of the first order and of later additions are held in two lists of different element
     * types, and either list may be null.
     */
    private List<ToShopOrderFood> order_content;
    private List<ToShopAddFoodResponse> add_order_content;
    private List<String> waiter_log_list;

    public String getPhone() {
        return phone;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getTable_id() {
        return table_id;
    }

    public String getTable_name() {
        return table_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getItem_amount() {
        return item_amount;
    }

    public String getAmount_payable() {
        return amount_payable;
    }

    public String getFull_minus_price() {
        return full_minus_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getRefund_cash() {
        return refund_cash;
    }

    public String getRefund_all() {
        return refund_all;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirm_add_order() {
        return confirm_add_order;
    }

    public String getConfirm_order() {
        return confirm_order;
    }

    public String getOrder_source() {
        return order_source;
    }

    public String getBefore_table() {
        return before_table;
    }

    public String getPayment_order() {
        return payment_order;
    }

    public String getCall_number() {
        return call_number;
    }

    public String getRemind_all() {
        return remind_all;
    }

    /**
     * Any text is accepted; no values are checked.
     */
    public void setRemind_all(String remind_all) {
        this.remind_all = remind_all;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }

    public int getPrinter_times() {
        return printer_times;
    }

    public void setPrinter_times(int printer_times) {
        this.printer_times = printer_times;
    }

    public int getWeb_table_occupy() {
        return web_table_occupy;
    }

    public int getPay_method() {
        return pay_method;
    }

    public int getPay_state() {
        return pay_state;
    }

    public List<ToShopOrderFood> getOrder_content() {
        return order_content;
    }

    public List<ToShopAddFoodResponse> getAdd_order_content() {
        return add_order_content;
    }

    public List<String> getWaiter_log_list() {
        return waiter_log_list;
    }
}

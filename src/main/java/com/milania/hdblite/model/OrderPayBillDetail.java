/*
 * Holds a bill paid by the guest: ids and times, the item and payable amounts, several separate
 * price reductions, the payment method, refund data and a waiter log list. Amounts are text,
 * pay_method, pay_state and state are ints, and the is_ flags are booleans. Only state has a
 * setter, so it is the one field that can change after the object is filled.
 */
package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a bill paid by the guest. pay_state 1 means paid; invoice_state "1" means an invoice
 * was asked for.
 */
public class OrderPayBillDetail implements Serializable {

    private String order_id;
    private String create_time;
    private String item_amount;
    private String amount_payable;
    /**
     * full_minus_price, discount_price, coupon_price, hight_price and preferential_price are
     * separate text amounts; nothing here sums them or checks them against item_amount and
     * amount_payable.
     */
    private String full_minus_price;
    private String discount_price;
    private String coupon_price;
    private String hight_price;
    private String preferential_price;
    private String pay_method_name;
    private String invoice_state;
    private String trade_time;
    private String confirm_order;
    private String refund_amount;
    private int pay_method;
    private int pay_state;
    private int state;
    /**
     * The boolean getters use the getIs_ prefix instead of is, so their property names keep the
     * is_ prefix, as in is_pay_method and is_refund.
     */
    private boolean is_pay_method;
    private boolean is_refund;
    private List<String> waiter_log_list;

    public String getOrder_id() {
        return order_id;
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

    public String getHight_price() {
        return hight_price;
    }

    public String getPreferential_price() {
        return preferential_price;
    }

    public String getPay_method_name() {
        return pay_method_name;
    }

    public String getInvoice_state() {
        return invoice_state;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public String getConfirm_order() {
        return confirm_order;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public int getPay_method() {
        return pay_method;
    }

    public int getPay_state() {
        return pay_state;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; nothing here ties the new state to pay_state.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean getIs_pay_method() {
        return is_pay_method;
    }

    public boolean getIs_refund() {
        return is_refund;
    }

    public List<String> getWaiter_log_list() {
        return waiter_log_list;
    }
}

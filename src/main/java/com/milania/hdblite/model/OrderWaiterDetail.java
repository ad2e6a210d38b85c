/*
 * Holds a waiter's table order with its full settlement state: the amounts, every reduction
 * (discount, vouchers, full-minus, discount price, float adjustment, neglected amount), notes,
 * payment method data, the member discount, activity ids, the dish lists and a waiter log. Unlike
 * the other detail types, most pricing fields have setters. That lets the amounts, remarks and
 * related state be edited in place after the object is filled and then read back field by field.
 */
package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a waiter's (table) order. Amounts are numeric text. state runs 1-5 (5 = cancelled);
 * wait_state "2" means pre-settled; clear "1" means the table has been cleared.
 */
public class OrderWaiterDetail implements Serializable {

    private String order_id;
    private String table_id;
    private String table_name;
    private String create_time;
    private String item_amount;
    private String amount_payable;
    /**
     * discount is the order's own value; UserVipBean carries a separate discount text, and nothing
     * here chooses between them.
     */
    private String discount;
    private String vouchers;
    private String full_minus_price;
    private String discount_price;
    /**
     * float_payable pairs with float_payable_remark, as neglect_price pairs with neglect_remark,
     * but each has its own setter, so setting an amount leaves its remark unchanged.
     */
    private String float_payable;
    private String float_payable_remark;
    private String neglect_price;
    private String neglect_remark;
    private String message;
    private String wait_state;
    private String payment_order;
    /**
     * clear is text here, while Order and OrderToShopDetail keep it as an int.
     */
    private String clear;
    private String pay_method;
    private String pay_method_name;
    private String book_people_number;
    /**
     * state and table_type are ints with setters, and no range is checked on either.
     */
    private int state;
    private int table_type;
    private Remark remark;
    /**
     * activity_ids and pay_method_info have list setters, so each call replaces the whole list
     * rather than merging into it.
     */
    private List<String> activity_ids;
    private List<PayMethodInfo> pay_method_info;
    /**
     * user_vip has only a getter and may be null, so callers must check it before calling
     * getDiscount.
     */
    private UserVipBean user_vip;
    /**
     * The first-order dishes and the later additions come as two lists of different element types,
     * the same pair OrderToShopDetail uses.
     */
    private List<ToShopOrderFood> order_content;
    private List<ToShopAddFoodResponse> add_order_content;
    private List<String> waiter_log_list;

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

    /**
     * Takes any text. Nothing recomputes it from item_amount and the reductions, so a caller that
     * changes a reduction must also set this for the two to agree.
     */
    public void setAmount_payable(String amount_payable) {
        this.amount_payable = amount_payable;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getVouchers() {
        return vouchers;
    }

    public String getFull_minus_price() {
        return full_minus_price;
    }

    public void setFull_minus_price(String full_minus_price) {
        this.full_minus_price = full_minus_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getFloat_payable() {
        return float_payable;
    }

    public void setFloat_payable(String float_payable) {
        this.float_payable = float_payable;
    }

    public String getFloat_payable_remark() {
        return float_payable_remark;
    }

    public void setFloat_payable_remark(String float_payable_remark) {
        this.float_payable_remark = float_payable_remark;
    }

    public String getNeglect_price() {
        return neglect_price;
    }

    public void setNeglect_price(String neglect_price) {
        this.neglect_price = neglect_price;
    }

    public String getNeglect_remark() {
        return neglect_remark;
    }

    public void setNeglect_remark(String neglect_remark) {
        this.neglect_remark = neglect_remark;
    }

    public String getMessage() {
        return message;
    }

    public String getWait_state() {
        return wait_state;
    }

    /**
     * Accepts any text, including values other than the pre-settled "2".
     */
    public void setWait_state(String wait_state) {
        this.wait_state = wait_state;
    }

    public String getPayment_order() {
        return payment_order;
    }

    public String getClear() {
        return clear;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method_name(String pay_method_name) {
        this.pay_method_name = pay_method_name;
    }

    public String getBook_people_number() {
        return book_people_number;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTable_type() {
        return table_type;
    }

    public void setTable_type(int table_type) {
        this.table_type = table_type;
    }

    public Remark getRemark() {
        return remark;
    }

    public void setRemark(Remark remark) {
        this.remark = remark;
    }

    public List<String> getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(List<String> activity_ids) {
        this.activity_ids = activity_ids;
    }

    public List<PayMethodInfo> getPay_method_info() {
        return pay_method_info;
    }

    public void setPay_method_info(List<PayMethodInfo> pay_method_info) {
        this.pay_method_info = pay_method_info;
    }

    public UserVipBean getUser_vip() {
        return user_vip;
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

    /**
     * Nested read-only holder of the member discount as text; it implements Serializable like the
     * outer class.
     */
    public static class UserVipBean implements Serializable {

        private String discount;

        public String getDiscount() {
            return discount;
        }
    }
}

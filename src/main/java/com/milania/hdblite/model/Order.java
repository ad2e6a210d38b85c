/*
 * Holds one row of an order list: ids, status codes, money, booking fields and stored-item fields.
 * Status codes are ints, while amounts, counts and times are all text, so any sum, comparison or
 * sort needs the caller to parse them. The class has no logic of its own. Its implicit no-argument
 * constructor lets it be built empty and filled one field at a time.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

/**
 * One order in the order lists. state runs 1-5; knownstate 2 means the waiter has seen it; type 7
 * is a bill paid by the guest. Every field has a getter and a setter: the lists are cached as JSON
 * (see model.greenDao), which reads and writes them through these.
 */
public class Order implements Serializable {

    private String order_id;
    private int type;
    private int state;
    /**
     * clear is an int here, while OrderWaiterDetail keeps clear as text, so values copied between
     * the two must be converted.
     */
    private int clear;
    private int knownstate;
    private String table_name;
    /**
     * create_time is text, so any ordering by it compares characters unless the caller parses it
     * first.
     */
    private String create_time;
    /**
     * amount_payable, item_amount and refund_amount are text; an empty or null value must be
     * handled before parsing it as a number.
     */
    private String amount_payable;
    private String item_amount;
    private String refund_amount;
    private String payment_order;
    private String confirm_add_order;
    private String phone;
    /**
     * book_room, book_time and book_people_number carry the same names in OrderDetailInfo, so
     * booking data read from one maps directly onto the other.
     */
    private String book_room;
    private String book_time;
    private String book_people_number;
    private String store_total;
    /**
     * storeNum is camel-cased, unlike store_total and store_list, so its getter and setter give
     * the property name storeNum, and any key for it must match that exact spelling.
     */
    private String storeNum;
    private String store_list;
    private String store_message;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes any int; nothing here limits it to the 1-5 range.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }

    public int getKnownstate() {
        return knownstate;
    }

    /**
     * Takes any int, not only 2; nothing else changes when it is set.
     */
    public void setKnownstate(int knownstate) {
        this.knownstate = knownstate;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(String amount_payable) {
        this.amount_payable = amount_payable;
    }

    public String getItem_amount() {
        return item_amount;
    }

    public void setItem_amount(String item_amount) {
        this.item_amount = item_amount;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getPayment_order() {
        return payment_order;
    }

    public void setPayment_order(String payment_order) {
        this.payment_order = payment_order;
    }

    public String getConfirm_add_order() {
        return confirm_add_order;
    }

    public void setConfirm_add_order(String confirm_add_order) {
        this.confirm_add_order = confirm_add_order;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBook_room() {
        return book_room;
    }

    public void setBook_room(String book_room) {
        this.book_room = book_room;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public String getBook_people_number() {
        return book_people_number;
    }

    public void setBook_people_number(String book_people_number) {
        this.book_people_number = book_people_number;
    }

    public String getStore_total() {
        return store_total;
    }

    public void setStore_total(String store_total) {
        this.store_total = store_total;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getStore_list() {
        return store_list;
    }

    public void setStore_list(String store_list) {
        this.store_list = store_list;
    }

    public String getStore_message() {
        return store_message;
    }

    public void setStore_message(String store_message) {
        this.store_message = store_message;
    }
}

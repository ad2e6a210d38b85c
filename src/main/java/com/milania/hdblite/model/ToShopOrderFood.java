/*
 * Holds one food line: name, image, float price, messages, tag data, a double item_number and
 * several state and flag fields, all behind getters and setters. Three constants give the values
 * 1, 2 and 3 for status. A new instance starts at status 2, action -1, spu_type 0 and actioncancel
 * false.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class ToShopOrderFood implements Serializable {
    /**
     * Prints most fields but leaves out spu_type and spu_unit. A fresh instance shows status=2,
     * action=-1 and item_number=0.0.
     */
    @Override
    public String toString() {
        return "ToShopOrderFood [receive_state=" + receive_state + ", remind_state=" + remind_state + ", food_name="
                + food_name + ", food_img=" + food_img + ", price=" + price + ", message=" + message + ", tag_message="
                + tag_message + ", all_message=" + all_message + ", tag_number=" + tag_number + ", item_number="
                + item_number + ", state=" + state + ", status=" + status + ", index=" + index + ", tag_name="
                + tag_name + ", is_confirm=" + is_confirm + ", action=" + action + ", actioncancel=" + actioncancel
                + ", id=" + id + ", store_id=" + store_id + ", is_discount=" + is_discount + ", book_people_number="
                + book_people_number + "]";
    }

    /**
     * setStatus accepts any int. These three constants are the only named values, and nothing here
     * rejects other values.
     */
    public final static int PUBLIS_STATUS_HEADER = 1;
    public final static int PUBLIS_STATUS_DEFAULT = 2;
    public final static int PUBLIS_STATUS_FOOTER = 3;

    private String receive_state;
    private String remind_state;

    private String food_name;
    private String food_img;
    /**
     * price is a float, so it holds about seven significant digits; toString prints 12.5f as 12.5.
     */
    private float price;
    private String message;
    private String tag_message;

    private String all_message;
    private int tag_number;


    /**
     * A double, so it can hold a fractional value: toString prints 1.5 as 1.5 and a whole 2 as
     * 2.0.
     */
    private double item_number;
    private boolean state;
    /**
     * The default is PUBLIS_STATUS_DEFAULT, which is 2 rather than 0, so an unset instance already
     * carries one of the named values.
     */
    private int status = PUBLIS_STATUS_DEFAULT;
    private int index;
    private String tag_name;
    private boolean is_confirm;
    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from an explicit
     * 0.
     */
    private int action = -1;

    /**
     * spu_type starts at 0 and spu_unit at null. Both are reached only through their accessors,
     * and neither appears in toString.
     */
    private int spu_type = 0;

    public int getSpu_type() {
        return spu_type;
    }

    public void setSpu_type(int spu_type) {
        this.spu_type = spu_type;
    }

    public String getSpu_unit() {
        return spu_unit;
    }

    public void setSpu_unit(String spu_unit) {
        this.spu_unit = spu_unit;
    }

    /**
     * Declared after its accessors. Java lets methods use a field that is declared later in the
     * class, so this order has no effect.
     */
    private String spu_unit;

    public int getTag_number() {
        return tag_number;
    }

    public void setTag_number(int tag_number) {
        this.tag_number = tag_number;
    }

    public String getTag_message() {
        return tag_message;
    }

    public void setTag_message(String tag_message) {
        this.tag_message = tag_message;
    }


    /**
     * Explicitly false, which is also the Java default for a boolean field.
     */
    private boolean actioncancel = false;

    private String id;

    private String store_id;
    private String is_discount;

    private String book_people_number;

    public String getAll_message() {
        return all_message;
    }

    public void setAll_message(String all_message) {
        this.all_message = all_message;
    }

    public String getBook_people_number() {
        return book_people_number;
    }

    public void setBook_people_number(String book_people_number) {
        this.book_people_number = book_people_number;
    }

    public String getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public boolean isActioncancel() {
        return actioncancel;
    }

    public void setActioncancel(boolean actioncancel) {
        this.actioncancel = actioncancel;
    }

    public String getReceive_state() {
        return receive_state;
    }

    public void setReceive_state(String receive_state) {
        this.receive_state = receive_state;
    }

    public String getRemind_state() {
        return remind_state;
    }

    public void setRemind_state(String remind_state) {
        this.remind_state = remind_state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getFood_name() {
        return food_name;
    }

    public void setFood_name(String food_name) {
        this.food_name = food_name;
    }

    public String getFood_img() {
        return food_img;
    }

    public void setFood_img(String food_img) {
        this.food_img = food_img;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public double getItem_number() {
        return item_number;
    }

    public void setItem_number(double item_number) {
        this.item_number = item_number;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_confirm() {
        return is_confirm;
    }

    public void setIs_confirm(boolean is_confirm) {
        this.is_confirm = is_confirm;
    }


}

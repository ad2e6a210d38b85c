/*
 * Holds one dish or goods record. Every field, including price, stock, daily sales and inbound
 * price, is kept as text, so callers must parse numbers and handle null or non-numeric values
 * themselves. Only state, inventory and day_sell_number have setters, so after the object is
 * filled only the sale status, the stock and the daily sales count can change; all the other
 * fields stay read-only.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

/**
 * One dish or goods item as managed by the shop. state is "1" on sale and "0" off sale.
 */
public class FoodInventoryInfo implements Serializable {

    private String id;
    private String food_name;
    private String price;
    private String state;
    private String inventory;
    private String day_sell_number;
    private String food_img;
    private String food_code;
    private String inbound_price;
    private String supplement_remind;

    public String getId() {
        return id;
    }

    public String getFood_name() {
        return food_name;
    }

    public String getPrice() {
        return price;
    }

    public String getState() {
        return state;
    }

    /**
     * Takes any string; nothing here checks it against the "1" and "0" values.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getDay_sell_number() {
        return day_sell_number;
    }

    public void setDay_sell_number(String day_sell_number) {
        this.day_sell_number = day_sell_number;
    }

    public String getFood_img() {
        return food_img;
    }

    public String getFood_code() {
        return food_code;
    }

    public String getInbound_price() {
        return inbound_price;
    }

    public String getSupplement_remind() {
        return supplement_remind;
    }
}

/*
 * Holds one line of an order detail: item name, quantity, message text and price. Price is a
 * double, unlike the text amounts elsewhere.
 */
package com.milania.hdblite.model;

public class OrderDetailContent {

    private String name;
    private int item_number;
    private String message;
    private double price;

    public String getName() {
        return name;
    }

    public int getItem_number() {
        return item_number;
    }

    public String getMessage() {
        return message;
    }

    public double getPrice() {
        return price;
    }
}

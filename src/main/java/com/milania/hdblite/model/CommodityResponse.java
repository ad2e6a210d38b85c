/*
 * Holds one dish with its price, count and stock as plain fields. copy lets the cart keep its own
 * snapshot of a dish whose count is still being edited on the menu.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

/**
 * A dish on the menu; buyNumber is how many the table has chosen.
 */
public class CommodityResponse implements Serializable, Cloneable {

    private String id;
    /**
     * This is the field batchUpdatePrice reads from a price entry, matching it against the id of
     * each dish in the cart.
     */
    private String food_id;
    private String food_name;
    private String tag_name;
    private String message;
    private double price;
    private int item_number;
    private int buyNumber;
    private boolean hase;
    /** 库存：还能点的份数 */
    private int inventory;

    /** A copy of the dish: its count can change without touching this one. */
    public CommodityResponse copy() {
        try {
            // Object.clone makes a shallow copy; every field is a primitive or an immutable
            // String, so the copy shares no mutable state with the original.
            return (CommodityResponse) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen in practice, since the class implements Cloneable and Object.clone
            // throws this only for classes that do not.
            throw new AssertionError(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getFood_id() {
        return food_id;
    }

    public String getFood_name() {
        return food_name;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getMessage() {
        return message;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getItem_number() {
        return item_number;
    }

    public void setItem_number(int item_number) {
        this.item_number = item_number;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public int getInventory() {
        return inventory;
    }

    public void setHase(boolean hase) {
        this.hase = hase;
    }
}

/*
 * Data holder for one goods item, with the bar code, name, prices as text, stock, tag, image, sale
 * type and a cart amount. GoodsCode.add fills it through the three-argument constructor and
 * setters. ScaleActivity reads the id, name, price and spu_type to show tiles and build cart
 * lines.
 */
package com.milania.hdblite.supermarket.model;

import java.io.Serializable;

/**
 * One goods item. spu_type is 1 for goods sold by count and 2 for goods sold by weight.
 * buyNumber is the amount in the cart (kg for goods sold by weight); it is not sent by the server.
 */
public class Goods implements Serializable {

    private String id;
    private String food_code;
    private String food_name;
    /**
     * Kept as text; ScaleActivity prefixes it with a currency sign and later parses it back with
     * BigDecimal, so it must be a plain decimal number.
     */
    private String price;
    private String inbound_price;
    private String inventory;
    private String supplement_remind;
    private String tag_name;
    private String tag_id;
    private String big_img;
    /**
     * Only the value 2 is treated as sold by weight in the code shown; every other value is
     * handled as sold by count.
     */
    private int spu_type;
    private double buyNumber;

    public Goods() {
    }

    /**
     * Leaves every other field null and spu_type 0 until the setters are called.
     */
    public Goods(String id, String price, double buyNumber) {
        this.id = id;
        this.price = price;
        this.buyNumber = buyNumber;
    }

    public String getId() {
        return id;
    }

    public String getFood_code() {
        return food_code;
    }

    public void setFood_code(String food_code) {
        this.food_code = food_code;
    }

    public String getFood_name() {
        return food_name;
    }

    public void setFood_name(String food_name) {
        this.food_name = food_name;
    }

    public String getPrice() {
        return price;
    }

    public String getInbound_price() {
        return inbound_price;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getSupplement_remind() {
        return supplement_remind;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public int getSpu_type() {
        return spu_type;
    }

    public void setSpu_type(int spu_type) {
        this.spu_type = spu_type;
    }

    public double getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(double buyNumber) {
        this.buyNumber = buyNumber;
    }
}

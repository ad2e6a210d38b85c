/*
 * Holds one product's id, name, text price and request message as private fields with getters
 * only, so reflection, such as a JSON parser, fills them. buyNumber alone has a setter.
 */
package com.milania.hdblite.model;

/**
 * buyNumber is set on the client while ordering.
 */
public class ProductInfoResp {

    private int id;
    private String food_name;
    private String price;
    private int buyNumber;
    private String reqMessage;

    public int getId() {
        return id;
    }

    public String getFood_name() {
        return food_name;
    }

    public String getPrice() {
        return price;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public String getReqMessage() {
        return reqMessage;
    }
}

package com.milania.hdblite.supermarket.model;

import java.io.Serializable;

/**
 * One goods line from the scale: goodPrice starts with the currency sign and net is in grams.
 */
public class MenusBean implements Serializable {

    private String goodId;
    private String goodPrice;
    private int net;

    public String getGoodId() {
        return goodId;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public int getNet() {
        return net;
    }
}

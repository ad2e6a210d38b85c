package com.milania.hdblite.supermarket.model;

import java.io.Serializable;

/**
 * One goods line from the scale: goodPrice starts with the currency sign and net is in grams.
 */
public class MenusBean implements Serializable {

    private String goodId;
    private String goodName;
    private String goodPrice;
    private int net;

    public MenusBean(String goodId, String goodName, String goodPrice, int net) {
        this.goodId = goodId;
        this.goodName = goodName;
        this.goodPrice = goodPrice;
        this.net = net;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }
}

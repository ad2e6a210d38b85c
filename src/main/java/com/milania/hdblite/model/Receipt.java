/*
 * Holds a content string and an order_qrcode string behind plain getters and setters. Both start
 * null, and nothing checks their values.
 */
package com.milania.hdblite.model;

public class Receipt {

    private String content;

    private String order_qrcode;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrder_qrcode() {
        return order_qrcode;
    }

    public void setOrder_qrcode(String order_qrcode) {
        this.order_qrcode = order_qrcode;
    }
}

/*
 * Read-only holder of a result flag and an order id; nothing here sets them.
 */
package com.milania.hdblite.supermarket.model;

public class OrderGoodsResponse {

    private boolean result;
    private String order_id;

    public boolean isResult() {
        return result;
    }

    public String getOrder_id() {
        return order_id;
    }
}

package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of orders. The order lists fill order; the search fills list. order_count_num is the
 * count of all orders of the kind asked for, not only of this page. It is cached as JSON through the
 * getters and setters (see model.greenDao).
 */
public class OrderList implements Serializable {

    private List<Order> order;
    private int order_count_num;
    private List<Order> list;

    public List<Order> getOrder() {
        return order;
    }

    public void setOrder(List<Order> order) {
        this.order = order;
    }

    public int getOrder_count_num() {
        return order_count_num;
    }

    public void setOrder_count_num(int order_count_num) {
        this.order_count_num = order_count_num;
    }

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }
}

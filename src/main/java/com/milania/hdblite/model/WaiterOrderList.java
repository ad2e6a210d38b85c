/*
 * Holds three public Order lists and three int counts. The counts are separate fields and need not
 * match the list sizes.
 */
package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

public class WaiterOrderList implements Serializable {

    public List<Order> ing_order;
    public List<Order> complete_order;
    public List<Order> close_order;

    public int complete_order_num;
    public int close_order_num;
    public int ing_order_num;
}

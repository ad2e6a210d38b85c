package com.milania.hdblite.model.greenDao.waiterLiteOder;

import com.milania.hdblite.model.OrderList;

/**
 * Entity persisted by GreenWaiterLiteOrderDao: the last page of the waiter's order list. The data
 * field is stored as a JSON text column.
 */
public class GreenWaiterLiteOrder {

    /**
     * Null until the row is inserted. The DAO then sets it from the SQLite row id.
     */
    private Long id;

    private OrderList data;

    public GreenWaiterLiteOrder(Long id, OrderList data) {
        this.id = id;
        this.data = data;
    }

    public GreenWaiterLiteOrder() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OrderList getData() {
        return this.data;
    }

    public void setData(OrderList data) {
        this.data = data;
    }
}

package com.milania.hdblite.model.greenDao.mulitOrder;

import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.OrderList;

/**
 * Entity persisted by GreenMulitOrderBeanDao: a page of the order list and when it was fetched. The info and data fields
 * are stored as JSON text columns.
 */
public class GreenMulitOrderBean {

    /**
     * Null until the row is inserted. The DAO then sets it from the SQLite row id.
     */
    private Long id;

    private MulitOrderBean.InfoBean info;

    private OrderList data;

    public GreenMulitOrderBean(Long id, MulitOrderBean.InfoBean info, OrderList data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    public GreenMulitOrderBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public MulitOrderBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(MulitOrderBean.InfoBean info) {
        this.info = info;
    }

    public OrderList getData() {
        return this.data;
    }

    public void setData(OrderList data) {
        this.data = data;
    }
}

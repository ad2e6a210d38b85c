package com.milania.hdblite.model;

/**
 * trxstatus "0000" means paid, "2000" still waiting; errmsg tells why a payment failed.
 */
public class PayByCamera {

    private String order_id;
    private String trxstatus;
    private String errmsg;

    public String getOrder_id() {
        return order_id;
    }

    public String getTrxstatus() {
        return trxstatus;
    }

    public String getErrmsg() {
        return errmsg;
    }
}

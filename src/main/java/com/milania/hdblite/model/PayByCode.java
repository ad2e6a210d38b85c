package com.milania.hdblite.model;

/**
 * trxstatus "0000" means the request succeeded; errmsg tells why it did not.
 */
public class PayByCode {

    private String order_id;
    private String trxstatus;
    private String payinfo;
    private String errmsg;

    public String getOrder_id() {
        return order_id;
    }

    public String getTrxstatus() {
        return trxstatus;
    }

    public String getPayinfo() {
        return payinfo;
    }

    public String getErrmsg() {
        return errmsg;
    }
}

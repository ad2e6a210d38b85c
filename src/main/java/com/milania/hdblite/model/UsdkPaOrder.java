/*
 * Models a response with Code, Msg and a nested Data bean holding OrderId, OutTradeNo, TotalAmount
 * and GmtPayment strings. The fields are public and also have accessors, so both routes read and
 * write the same field.
 */
package com.milania.hdblite.model;

import java.io.Serializable;


public class UsdkPaOrder implements Serializable {



    public String Code;
    public DataBean Data;
    public String Msg;

    public String getCode() {
        return Code;
    }

    /**
     * The parameter is lower-case code, so the assignment reaches the field Code without this.
     * Renaming the parameter to Code would make it assign to itself.
     */
    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    /**
     * Static nested, so it can be created without an outer UsdkPaOrder instance.
     */
    public static class DataBean {

        public String OrderId;
        public String OutTradeNo;
        public String TotalAmount;
        public String GmtPayment;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public String getOutTradeNo() {
            return OutTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            OutTradeNo = outTradeNo;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            TotalAmount = totalAmount;
        }

        public String getGmtPayment() {
            return GmtPayment;
        }

        public void setGmtPayment(String gmtPayment) {
            GmtPayment = gmtPayment;
        }
    }
}

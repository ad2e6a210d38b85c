/*
 * Models a result as a public transId, appName, resultCode and resultMsg, plus a nested
 * TransDataBean that carries the detailed transaction fields.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class SanXiaResultModel implements Serializable {



    public String transId;
    public String appName;
    public String resultCode;
    public String resultMsg;
    public TransDataBean transData;

    /**
     * Static nested, so it can be created with new SanXiaResultModel.TransDataBean() without an
     * outer instance. Every field is public and starts null, except isReprint.
     */
    public static class TransDataBean {

        public String memInfo;
        public String vendor;
        public String model;
        public String version;
        public String date;
        public String time;
        public String amt;
        public String refNo;
        public String UnprNo;
        public String resCode;
        public String resDesc;
        public String cardNo;
        public String cardIssuerId;
        public String cardIssuerCode;
        public String terminalNo;
        public String operNo;
        public String traceNo;
        public String authNo;
        public String batchNo;
        public String serviceNo;
        public String settleDate;
        public String cardAcquirerId;
        public String cardAcquirerCode;
        public String merchantNo;
        public String merchantName;
        public String cardType;
        public String eSignJpeg;
        public String orderStatus;
        /**
         * APPNAME here and appName on the outer class are separate fields, because Java names are
         * case-sensitive.
         */
        public String APPNAME;
                public String APPLAB;
                public String AID;
                public String TVR;
                public String TSI;
                public String IAD;
                public String ARQC;
                public String CSN;
        public String cardInputType;
        public String payVoucherCode;
        public String extOrderNo;
        public String extBillNo;
        public String payCodeNo;
        public String CVM;
        public String ATC;
        public String AIP;
        public String TermCap;
        /**
         * The only non-String field in this bean; as a primitive boolean it reads false until set.
         */
        public boolean isReprint;
        public String transEngName;
        public String transChnName;
        public String transName;
        public String cardOrg;
        public String expDate;
    }
}

/*
 * Holds transId, appName and a non-static nested TransDataBean with amt, appId, extOrderNo,
 * extBillNo and isNeedPrintReceipt, all strings.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class SanxiaModel implements Serializable {


    public String transId;
    public String appName;
    public TransDataBean transData;

    public class TransDataBean {
        /**
         * Quotes each value, so amt "12.50" with nothing else set gives {amt:'12.50',
         * appId:'null', ...}.
         */
        @Override
        public String toString() {
            return "{" +
                    "amt:'" + amt + '\'' +
                    ", appId:'" + appId + '\'' +
                    ", extOrderNo:'" + extOrderNo + '\'' +
                    ", extBillNo:'" + extBillNo + '\'' +
                    ", isNeedPrintReceipt:'" + isNeedPrintReceipt + '\'' +
                    '}';
        }


        public String appId;
        public String extOrderNo;
        public String extBillNo;
        public String amt;
        public String isNeedPrintReceipt;
    }
}

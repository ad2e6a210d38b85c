/*
 * Holds transId, appName and a nested TransDataBean carrying orgTraceNo, appId and a useScan
 * boolean that defaults to false.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class WithdrawModel implements Serializable {

    public String transId;
    public String appName;
    public TransDataBean transData;

    public class TransDataBean {

        public String orgTraceNo;
        public String appId;
        public boolean useScan;

    }
}

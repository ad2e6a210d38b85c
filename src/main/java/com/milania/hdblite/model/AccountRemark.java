package com.milania.hdblite.model;

/**
 * Quick remarks offered for the settlement remark box.
 */
public class AccountRemark {

    private String[] list;

    public String[] getList() {
        return list;
    }
}

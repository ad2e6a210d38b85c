/*
 * Carries two separate strings, tag_remark and user_remark, as a Serializable value with getters
 * and setters. Both are null until set.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class Remark implements Serializable {

    private String tag_remark;
    private String user_remark;

    public String getTag_remark() {
        return tag_remark;
    }

    public void setTag_remark(String tag_remark) {
        this.tag_remark = tag_remark;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }
}

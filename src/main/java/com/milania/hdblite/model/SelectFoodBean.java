/*
 * Wraps a reply with an int code, a message, a list of CommodityResponse items and an InfoBean.
 * All are read-only, so a reflection-based parser such as Gson fills them.
 */
package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

/**
 * Whole reply of the shop's dish list for ordering.
 */
public class SelectFoodBean {

    private int code;
    private String message;
    private List<CommodityResponse> data;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CommodityResponse> getData() {
        return data;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Serializable on its own although the outer class is not, so the info part can be serialized
     * without the list.
     */
    public static class InfoBean implements Serializable {

        private long last_update_time;
        private int last_update_fresh;

        public long getLast_update_time() {
            return last_update_time;
        }

        public int getLast_update_fresh() {
            return last_update_fresh;
        }
    }
}

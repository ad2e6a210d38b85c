package com.milania.hdblite.model;

import java.io.Serializable;

/**
 * Whole reply of the order list calls.
 */
public class MulitOrderBean {

    private int code;
    private String message;
    private OrderList data;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public OrderList getData() {
        return data;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * When the list was last changed on the server (ms) and whether the client must ask again from
     * that time (last_update_fresh 1). It is cached as JSON through the getters and setters.
     */
    public static class InfoBean implements Serializable {

        private long last_update_time;
        private int last_update_fresh;

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }

        public int getLast_update_fresh() {
            return last_update_fresh;
        }

        public void setLast_update_fresh(int last_update_fresh) {
            this.last_update_fresh = last_update_fresh;
        }
    }
}

package com.milania.hdblite.model;

import com.milania.hdblite.supermarket.model.Goods;

import java.io.Serializable;
import java.util.List;

/**
 * Whole reply of the goods list call.
 */
public class GoodsBean {

    private int code;
    private String message;
    private List<Goods> data;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Goods> getData() {
        return data;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * When the goods were last changed on the server (ms) and whether the client must ask again from
     * that time (last_update_fresh 1).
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

package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

/**
 * Whole reply of the dish list call: the dishes grouped by tag.
 */
public class FoodBean {

    private int code;
    private String message;
    private List<FoodList> data;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FoodList> getData() {
        return data;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * When the dishes were last changed on the server (ms, as text) and whether the client must ask
     * again from that time (last_update_fresh 1).
     */
    public static class InfoBean implements Serializable {

        private String last_update_time;
        private int last_update_fresh;

        public String getLast_update_time() {
            return last_update_time;
        }

        public int getLast_update_fresh() {
            return last_update_fresh;
        }
    }
}

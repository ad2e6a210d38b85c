/*
 * Groups dishes under one tag name; list has no default, so it can be null.
 */
package com.milania.hdblite.model;

import java.util.List;

/**
 * The dishes of one tag.
 */
public class FoodList {

    private String tag_name;
    private List<FoodInventoryInfo> list;

    public String getTag_name() {
        return tag_name;
    }

    public List<FoodInventoryInfo> getList() {
        return list;
    }
}

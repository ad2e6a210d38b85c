/*
 * Wraps one list of strings, readable only through its getter, with no default.
 */
package com.milania.hdblite.model;

import java.util.List;

public class FoodRemark {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}

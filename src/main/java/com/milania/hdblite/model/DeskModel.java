/*
 * Pairs a table id with its desk text; both fields have getters only and no setters.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class DeskModel implements Serializable {

    private String id;
    private String desk;

    public String getId() {
        return id;
    }

    public String getDesk() {
        return desk;
    }
}

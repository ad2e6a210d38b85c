/*
 * Read-only pair of an int type id and its name string.
 */
package com.milania.hdblite.model;

public class PrinterType {

    private int type_id;
    private String type_name;

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }
}

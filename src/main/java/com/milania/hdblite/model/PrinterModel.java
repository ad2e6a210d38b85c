/*
 * Holds one printer's id, name, ip, an int type id and an int is_submenu. Only id has a setter, so
 * the other private fields are filled by reflection, such as a JSON parser. Serializable lets
 * standard Java serialization write it.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class PrinterModel implements Serializable {

    private String id;
    private String name;
    private String ip;
    private int type_id;
    private int is_submenu;
    /**
     * Set on the client when the printer is picked in a list.
     */
    public boolean hasChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getType_id() {
        return type_id;
    }

    public int getIs_submenu() {
        return is_submenu;
    }
}

/*
 * Holds one tag's id and name, both settable, plus a printer name and printer id. Those two have
 * getters only and are filled by reflection, such as a JSON parser. Serializable lets standard
 * Java serialization write the object.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class TagModel implements Serializable {

    private String id;
    private String tag_name;
    private String printer_name;
    private String printer_id;
    /**
     * Set on the client when the tag is picked in a list.
     */
    public boolean hasChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getPrinter_name() {
        return printer_name;
    }

    public String getPrinter_id() {
        return printer_id;
    }
}

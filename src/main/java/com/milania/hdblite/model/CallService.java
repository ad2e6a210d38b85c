package com.milania.hdblite.model;

/**
 * One call from a table. state is "0" while open and "1" once a waiter has handled it.
 */
public class CallService {

    private String calling_list_id;
    private String state;
    private String table_name;
    private String content;
    private String create_time;

    public String getCalling_list_id() {
        return calling_list_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTable_name() {
        return table_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}

/*
 * Holds one table record as private string fields with getters and setters, plus two int fields,
 * isDetail and is_open_table. Ids, timestamps and states are all kept as raw strings, with no
 * parsing or checks.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class TableResponse implements Serializable {

    /**
     * Static accessor for the version constant below; it returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Fixes the serialization version at 1. Streams written by this class therefore stay readable
     * after compatible field changes, instead of failing on a recomputed id.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String shop_id;

    private String home;

    private String desk;

    private String create_time;

    private String update_time;

    private String status;

    private String use_state;

    private String order_id;

    private String is_waiter;

    private String order_state;
    private String people_number;

    /**
     * Starts at -1 rather than Java's default 0, so a value that was never set can be told apart
     * from an explicit 0.
     */
    private int isDetail = -1;


    private String table_state;
    /**
     * A primitive int, so it reads 0 until set and has no separate unset state.
     */
    private int is_open_table;

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getPeople_number() {
        return people_number;
    }

    public void setPeople_number(String people_number) {
        this.people_number = people_number;
    }

    public String getTable_state() {
        return table_state;
    }

    public void setTable_state(String table_state) {
        this.table_state = table_state;
    }

    public int getIsDetail() {
        return isDetail;
    }

    public void setIsDetail(int isDetail) {
        this.isDetail = isDetail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getDesk() {
        return desk;
    }

    public void setDesk(String desk) {
        this.desk = desk;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUse_state() {
        return use_state;
    }

    public void setUse_state(String use_state) {
        this.use_state = use_state;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getIs_waiter() {
        return is_waiter;
    }

    public void setIs_waiter(String is_waiter) {
        this.is_waiter = is_waiter;
    }

    public int getIs_open_table() {
        return is_open_table;
    }

    public void setIs_open_table(int is_open_table) {
        this.is_open_table = is_open_table;
    }

    /**
     * Prints only the first ten fields and leaves out order_state, people_number, isDetail,
     * table_state and is_open_table. Two instances that differ only in those fields print the
     * same.
     */
    @Override
    public String toString() {
        return "TableResponse [id=" + id + ", shop_id=" + shop_id + ", home=" + home + ", desk=" + desk
                + ", create_time=" + create_time + ", update_time=" + update_time + ", status=" + status
                + ", use_state=" + use_state + ", order_id=" + order_id + ", is_waiter=" + is_waiter + "]";
    }

}

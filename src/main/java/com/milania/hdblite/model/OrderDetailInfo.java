package com.milania.hdblite.model;

public class OrderDetailInfo {

    private String phone;
    private String create_time;
    private String address;
    private String arrive_time;
    private String message;
    private String item_amount;
    private String carriage;
    private int state;

    public String getPhone() {
        return phone;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAddress() {
        return address;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public String getMessage() {
        return message;
    }

    public String getItem_amount() {
        return item_amount;
    }

    public String getCarriage() {
        return carriage;
    }

    public int getState() {
        return state;
    }
}

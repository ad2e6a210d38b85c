/*
 * Holds the header of an order detail: contact phone, times, address, message, amounts and state,
 * plus the booking fields. Amounts are text and state is an int. Every field has a getter and no
 * setter, so nothing on this object can be changed after it is filled, the state included.
 */
package com.milania.hdblite.model;

public class OrderDetailInfo {

    private String phone;
    private String create_time;
    private String address;
    private String arrive_time;
    private String message;
    private String item_amount;
    /**
     * carriage is text like item_amount, so adding the two needs both parsed first.
     */
    private String carriage;
    private int state;
    // 订桌订单：包间("0" 大厅 / "1" 包间)、预定时间、人数
    private String book_room;
    private String book_time;
    private String book_people_number;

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

    public String getBook_room() {
        return book_room;
    }

    public String getBook_time() {
        return book_time;
    }

    public String getBook_people_number() {
        return book_people_number;
    }
}

/*
 * Holds six integer counts, each 0 until filled. Only the to-shop, reserve and takeout counts have
 * setters, so only those three can be changed locally after the object is filled. The calling,
 * unread and payover counts stay as first filled.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

/**
 * Counts of unhandled items, one per kind of order or call.
 */
public class MetaResponnse implements Serializable {

    private int callingNum;
    private int unReadNum;
    private int toshopNum;
    private int payoverNum;
    private int reserveNum;
    private int takeoutNum;

    public int getCallingNum() {
        return callingNum;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public int getToshopNum() {
        return toshopNum;
    }

    /**
     * No check stops a negative count here; the same holds for the other two setters.
     */
    public void setToshopNum(int toshopNum) {
        this.toshopNum = toshopNum;
    }

    public int getPayoverNum() {
        return payoverNum;
    }

    public int getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(int reserveNum) {
        this.reserveNum = reserveNum;
    }

    public int getTakeoutNum() {
        return takeoutNum;
    }

    public void setTakeoutNum(int takeoutNum) {
        this.takeoutNum = takeoutNum;
    }
}

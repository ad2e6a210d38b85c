/*
 * Carries a single home_desk string, exposed only through a getter.
 */
package com.milania.hdblite.model;

public class CancelOrderModle {

    private String home_desk;

    public String getHome_desk() {
        return home_desk;
    }
}

/*
 * Stand-in for BDLocation of the Baidu location SDK (not served by any registry reachable here):
 * one position fix, in degrees.
 */
package com.baidu.location;

public class BDLocation {

    private final double longitude;
    private final double latitude;

    BDLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}

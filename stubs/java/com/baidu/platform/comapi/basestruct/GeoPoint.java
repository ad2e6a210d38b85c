/*
 * Stand-in for GeoPoint of the Baidu map SDK (not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.basestruct;

/** A geographic point in millionths of a degree. */
public class GeoPoint {

    private int longitudeE6;
    private int latitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        this.latitudeE6 = latitudeE6;
    }
}

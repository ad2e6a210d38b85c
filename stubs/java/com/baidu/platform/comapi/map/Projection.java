/*
 * Stand-in for the Projection interface of the Baidu map SDK (not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Converts between screen pixels and geographic points. */
public interface Projection {

    GeoPoint fromPixels(int x, int y);

    float metersToEquatorPixels(float meters);

    Point toPixels(GeoPoint in, Point out);
}

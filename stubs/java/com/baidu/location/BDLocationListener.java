/*
 * Stand-in for BDLocationListener of the Baidu location SDK (not served by any registry reachable
 * here): receives the fixes a LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}

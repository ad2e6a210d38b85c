package com.milania.hdb;

import android.app.Activity;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位
 */
public class BaiduCommon {

    /**
     * Makes a location client for the screen, registers the listener and starts it, so the first
     * fix is delivered to the listener without a further call. The caller stops it with
     * LocationClient.stop().
     */
    public static LocationClient initBaiduLocate(Activity activity, BDLocationListener listener) {
        LocationClient client = new LocationClient(activity.getApplicationContext());
        client.registerLocationListener(listener);
        client.start();
        return client;
    }
}

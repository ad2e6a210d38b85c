/*
 * An activity that asks once for the device location through BaiduCommon.initBaiduLocate. It
 * registers itself as the listener and starts the client in onCreate. The first callback with both
 * coordinates nonzero is shown in tv_location, and then the client is stopped and dropped.
 * onDestroy stops the client only if it is still running.
 */
package com.milania.hdb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.milania.hdb.gps.jpush.R;

public class BDLocationDemo extends Activity implements BDLocationListener {


    /**
     * Set in initBD() and cleared to null after the client is stopped.
     */
    private LocationClient mLocationClient = null;//定位服务

    private TextView tv_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_location = (TextView) findViewById(R.id.tv_location);
        initBD();
    }

    @Override
    protected void onDestroy() {
        // The client may already be null here, after a successful fix.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        mLocationClient = null;
        super.onDestroy();
    }

    private void initBD() {
        // The activity is passed both as the context and as the listener, so its onReceiveLocation
        // receives the fixes.
        mLocationClient = BaiduCommon.initBaiduLocate(this, this);
        startLocate();
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            Log.e("BDMap", "onReceiveLocation");
            Log.e("BDMap", location.getLongitude() + "\n" + location.getLatitude());
            // A zero longitude or latitude is treated as no fix; the client keeps running and
            // waits for a later callback.
            if (location.getLongitude() == 0d || location.getLatitude() == 0d) {
                return;
            }
            tv_location.setText(location.getLongitude() + "\n" + location.getLatitude());
            stopBaiduLocate();//停止百度定位
        }
    }

    private void startLocate() {
        Log.e("BDMap", "startLocate");
        // The isStarted check prevents a second start, and requestLocation asks for a fix straight
        // away.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
    }


    private void stopBaiduLocate() {
        Log.e("BDMap", "stopBaiduLocate");
        // If the client is null a new one is built, but it is stopped and cleared only when
        // isStarted() returns true.
        if (mLocationClient == null) {
            mLocationClient = BaiduCommon.initBaiduLocate(this, this);
        }
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }
}

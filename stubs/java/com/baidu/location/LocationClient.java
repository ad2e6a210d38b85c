/*
 * Stand-in for LocationClient of the Baidu location SDK (not served by any registry reachable
 * here). Locating is a device, so this is a plain stand-in with no GPS or network: the fix comes
 * from a setting, the system properties "baidu.location.longitude" and "baidu.location.latitude"
 * (degrees). start() and requestLocation() each deliver the fix then set to the registered
 * listeners, on the main thread once the current message is done, while the client is still
 * started. With no fix set, nothing is delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    static final String PROP_LONGITUDE = "baidu.location.longitude";
    static final String PROP_LATITUDE = "baidu.location.latitude";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = currentFix();
            if (!started || fix == null) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    /** The context is not needed without a real locating engine. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliver);
    }

    public void requestLocation() {
        if (started) {
            mainHandler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    private static BDLocation currentFix() {
        try {
            String lon = System.getProperty(PROP_LONGITUDE);
            String lat = System.getProperty(PROP_LATITUDE);
            if (lon == null || lat == null) {
                return null;
            }
            return new BDLocation(Double.parseDouble(lon.trim()), Double.parseDouble(lat.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

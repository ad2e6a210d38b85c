/*
 * Vibrates the device for a given time through the system vibrator service.
 */
package com.milania.hdblite.common;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动提示
 */
public class TipHelper {

    /** 震动 milliseconds 毫秒 */
    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // When the service is unavailable, the call does nothing.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}

/*
 * Sets the brightness of one activity's window without changing the system setting.
 */
package com.milania.hdblite.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕亮度
 */
public class SystemBrightManager {

    /**
     * 设置当前窗口亮度，0–255（255 最亮）；离开该界面后恢复系统亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Clamps out-of-range input, so 300 becomes 255 and -5 becomes 0, and 128 maps to about
        // 0.5.
        int value = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(lp);
    }
}

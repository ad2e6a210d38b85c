/*
 * Converts dp to whole pixels by display density, adding 0.5 before the int cast to round.
 */
package com.sunmi.widget.util;

import android.content.Context;

/**
 * dp 转像素，四舍五入到整数。
 */
public class DpUtils {

    private DpUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

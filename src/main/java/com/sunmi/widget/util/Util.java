/*
 * Converts dp by display density and sp by scaled density to pixels; adding 0.5 before the int
 * cast rounds, so 15 sp at scaled density 1.5 gives 23.
 */
package com.sunmi.widget.util;

import android.content.Context;

/**
 * 尺寸换算：dp、sp 转为像素，四舍五入到整数。
 */
public class Util {

    private Util() {
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

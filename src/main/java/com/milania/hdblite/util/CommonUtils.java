/*
 * Rounds amounts to two decimals with half-up rounding, as text or double, and hides the soft
 * keyboard for a view.
 */
package com.milania.hdblite.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;

/**
 * 金额格式与键盘
 */
public class CommonUtils {

    /** 四舍五入保留两位小数的文本，如 12.345 → "12.35"，3 → "3.00" */
    public static String getFormatData(double value) {
        // BigDecimal.valueOf goes through the double's shortest text, so 9.995 is taken as exactly
        // 9.995 and rounds up.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 数字文本四舍五入到两位小数，如 "12.345" → 12.35 */
    public static double getTwoDecimal(String value) {
        // Spaces are trimmed; null throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 四舍五入到两位小数，如 9.995 → 10.0 */
    public static double get4To5(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 收起软键盘 */
    public static void hideKeyboard(Activity activity, View view) {
        // Does nothing without an activity or view.
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Formats a quantity for display, with up to three decimals for weighed goods and a whole number
 * otherwise.
 */
package com.milania.hdblite.util;

import java.text.DecimalFormat;

/**
 * 按计价方式显示数量
 */
public class DecimalFormatUtils {

    /**
     * 称重（spu_type 2）最多三位小数，如 0.5、1.255；计件取整，如 3
     */
    public static String getAutoDecimal(double number, int spuType) {
        if (spuType == 2) {
            // Trailing zeros are dropped, so 1.250 shows as "1.25".
            return new DecimalFormat("0.###").format(number);
        }
        return new DecimalFormat("0").format(number);
    }
}

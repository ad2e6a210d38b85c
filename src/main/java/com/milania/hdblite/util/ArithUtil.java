/*
 * Multiplies or subtracts two number texts with BigDecimal, trimming spaces first, and turns the
 * exact result into a double. Null input throws NullPointerException and non-numeric text throws
 * NumberFormatException.
 */
package com.milania.hdblite.util;

import java.math.BigDecimal;

/**
 * 金额的精确运算，避免 double 直接相乘相减的误差
 */
public class ArithUtil {

    /** v1 × v2，如 "3" × "2.10" = 6.3 */
    public static double mul(String v1, String v2) {
        return new BigDecimal(v1.trim()).multiply(new BigDecimal(v2.trim())).doubleValue();
    }

    /** v1 − v2，如 "50.00" − "20.00" = 30.0 */
    public static double sub(String v1, String v2) {
        return new BigDecimal(v1.trim()).subtract(new BigDecimal(v2.trim())).doubleValue();
    }
}

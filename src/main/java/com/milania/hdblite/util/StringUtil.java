/*
 * Null-or-empty check for strings.
 */
package com.milania.hdblite.util;

/**
 * 字符串判断
 */
public class StringUtil {

    /** null 或 "" */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.length() == 0;
    }
}

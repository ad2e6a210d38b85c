/*
 * Gives the current time as text and turns such text into epoch seconds, using the China locale
 * and the default time zone.
 */
package com.milania.hdblite.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文本与时间戳
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间，如 "2024-05-01 13:20:05" */
    public static String getCurrentTime_Today() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"（或只有日期 "yyyy-MM-dd"）转成秒级时间戳；无法解析时为 0
     */
    public static int getTimestamp(String time) {
        // Text that is 10 characters long after trimming is read as a date only, at midnight.
        String pattern = time != null && time.trim().length() == 10 ? "yyyy-MM-dd" : PATTERN;
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            return (int) (date.getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}

package com.sunmi.widget.calendarview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day lists for the date picker of CalendarDateTimeView and the week names of DialogWeek.
 */
public class Util {

    /**
     * DialogWeek reports index + 1, so 星期一 is 1 and 星期日 is 7.
     */
    public static String[] weekNumbers = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private Util() {
    }

    /**
     * Every day from 1 January of fromYear to 31 December of toYear, each at 00:00.
     */
    public static List<Date> getDatesByYears(int fromYear, int toYear) {
        List<Date> dates = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(fromYear, Calendar.JANUARY, 1);
        while (cal.get(Calendar.YEAR) <= toYear) {
            dates.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Display text of the same days as getDatesByYears, index for index.
     */
    public static String[] getDatesByYear(int fromYear, int toYear) {
        SimpleDateFormat sdf = dayFormat();
        List<Date> dates = getDatesByYears(fromYear, toYear);
        String[] texts = new String[dates.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = sdf.format(dates.get(i));
        }
        return texts;
    }

    /**
     * Index of date's text in displays, or 0 when it is not there.
     */
    public static int getDatesIDByYear(Date date, String[] displays) {
        String text = dayFormat().format(date);
        for (int i = 0; i < displays.length; i++) {
            if (text.equals(displays[i])) {
                return i;
            }
        }
        return 0;
    }

    private static SimpleDateFormat dayFormat() {
        if (Locale.getDefault().getCountry().contains("CN")) {
            // 中文
            return new SimpleDateFormat("M月d日 EEE");
        }
        return new SimpleDateFormat("EEE MMM d");
    }
}

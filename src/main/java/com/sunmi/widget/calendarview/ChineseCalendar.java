package com.sunmi.widget.calendarview;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar that CalendarDateTimeView reads its date from: a copy of the given calendar's instant
 * and time zone. Only the Gregorian fields are provided; the lunar fields (such as 801, the
 * Chinese year) are read only by CalendarDateTimeView.checkCalendarAvailable on its non-Gregorian
 * path, which nothing calls.
 */
public class ChineseCalendar extends GregorianCalendar {

    public ChineseCalendar(Calendar calendar) {
        super(calendar.getTimeZone());
        setTimeInMillis(calendar.getTimeInMillis());
    }
}

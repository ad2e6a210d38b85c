/*
 * Builds three equal-width NumberPickerView columns for year (1901..2100), month (1..12) and day,
 * and sends each settled pick to one OnDateChangedListener. A year or month change first
 * recomputes the last day of that month and resizes the day picker's range. The range setters
 * clamp the day without reporting it, so the CalendarData sent afterwards already holds the
 * corrected day. init must run for the listener to hear the opening date, since setValue reports
 * nothing.
 */
package com.sunmi.widget.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year, month and day pickers side by side. The day range follows the picked month and year, and
 * every change is reported as CalendarData. Only the Gregorian mode exists here: the one caller,
 * DialogGLC, switches to it and never leaves it.
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPickerView.OnValueChangeListener {

    private static final int YEAR_START = 1901;
    private static final int YEAR_STOP = 2100;

    private final NumberPickerView mYearPickerView;
    private final NumberPickerView mMonthPickerView;
    private final NumberPickerView mDayPickerView;

    private OnDateChangedListener mOnDateChangedListener;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearPickerView = addPicker(context, true);
        mMonthPickerView = addPicker(context, true);
        mDayPickerView = addPicker(context, false);
        mYearPickerView.setMinValue(YEAR_START);
        mYearPickerView.setMaxValue(YEAR_STOP);
        mMonthPickerView.setMinValue(1);
        mMonthPickerView.setMaxValue(12);
        mDayPickerView.setMinValue(1);
        mDayPickerView.setMaxValue(31);
        toGregorianMode();
    }

    /**
     * Weight 1 with zero width splits the row equally. The right divider separates the year and
     * month columns from their neighbour, so the day column, which is last, has none.
     */
    private NumberPickerView addPicker(Context context, boolean rDivider) {
        NumberPickerView picker = new NumberPickerView(context);
        picker.setShowRDivider(rDivider);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Shows the pickers' texts in Gregorian form: 2024年, 3月, 5日.
     */
    public void toGregorianMode() {
        // Index i holds the text of value YEAR_START + i, which matches the picker's value - min
        // indexing: 2024 is index 123, shown as 2024年.
        String[] years = new String[YEAR_STOP - YEAR_START + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (YEAR_START + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        String[] days = new String[31];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        mYearPickerView.setDisplayedValues(years);
        mMonthPickerView.setDisplayedValues(months);
        mDayPickerView.setDisplayedValues(days);
    }

    /**
     * Opens on today.
     */
    public void init() {
        Calendar today = Calendar.getInstance();
        // A year outside 1901..2100 is clamped by setValue to the nearer end.
        mYearPickerView.setValue(today.get(Calendar.YEAR));
        mMonthPickerView.setValue(today.get(Calendar.MONTH) + 1);
        // The range is updated before the day is set: setting today's 31 while the range still
        // ended at an earlier month's 30 would clamp it to 30.
        updateDayRange();
        mDayPickerView.setValue(today.get(Calendar.DAY_OF_MONTH));
        notifyDateChanged();
    }

    public CalendarData getCalendarData() {
        return new CalendarData(mYearPickerView.getValue(), mMonthPickerView.getValue(), mDayPickerView.getValue());
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
    }

    // A day past the end of the new month moves back to its last day, e.g. 31 March to 30 April.
    private void updateDayRange() {
        // The month picker is 1-based and Calendar months are 0-based. For example, year 2023
        // month 2 gives 28, so a picked 29 February 2024 becomes 28 February 2023 when the year
        // changes.
        Calendar month = new GregorianCalendar(mYearPickerView.getValue(), mMonthPickerView.getValue() - 1, 1);
        mDayPickerView.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Only year and month affect the day count; a day change is reported as it is.
        if (picker != mDayPickerView) {
            updateDayRange();
        }
        notifyDateChanged();
    }

    private void notifyDateChanged() {
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(getCalendarData());
        }
    }

    /**
     * The picked day; month is 1..12.
     */
    public static class CalendarData {
        private final int year;
        private final int month;
        private final int day;

        public CalendarData(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Calendar getCalendar() {
            return new GregorianCalendar(year, month - 1, day);
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData data);
    }
}

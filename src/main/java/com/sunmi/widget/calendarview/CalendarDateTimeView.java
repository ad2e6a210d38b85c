/*
 * Combines a date list picker with hour, minute and an optional AM/PM picker into one date-time
 * chooser backed by a Calendar. Construction reads the 12-hour flag, inflates the layout, sets
 * this view as every picker's change listener, orders the pickers by locale, and then init fills
 * them from the current time. setConfigs leads to setDisplayValuesForAll, which loads display
 * strings and then sets each picker's range and value. Each picker change updates the index fields
 * and selectDate. getCalendar rebuilds the result from the date at mYearIndex plus the hour and
 * minute indexes, adding 12 hours for the second half in 12-hour mode.
 */
package com.sunmi.widget.calendarview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.sunmi.widget.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"ILibrary"})
public class CalendarDateTimeView extends LinearLayout implements NumberPickerView.OnValueChangeListener {

    // Pickers hold zero-based indexes, so 12-hour mode covers 0..11 (start minus one to stop minus
    // one).
    private static final int HOUR_START_12 = 1;

    private static final int HOUR_STOP_12 = 12;

    // Added to the hour index when the second half of the day is selected in 12-hour mode.
    private static final int HOUR_SPAN_12 = 12;

    // 24-hour mode covers indexes 0..23, each equal to HOUR_OF_DAY.
    private static final int HOUR_START_24 = 1;

    private static final int HOUR_STOP_24 = 24;

    private static final int HOUR_SPAN_24 = 24;

    // The minute picker covers 0..59, so the index equals the minute.
    private static final int MINUTE_START = 1;

    private static final int MINUTE_STOP = 60;

    private static final int MINUTE_SPAN = -58;

    // Half-day index 0 is set for hours below 12 and 1 for the rest, matching the half picker's
    // range.
    private static final int HALF_DAY_START = 0;

    private static final int HALF_DAY_END = 1;

    // Selected half; it changes hours only when isShow_sunmi_hour_12 is true.
    private int HALF_DAY = HALF_DAY_START;

    private Context context;
    private NumberPickerView mYearPickerView;
    private NumberPickerView mHourPickerView;
    private NumberPickerView mMinutePickerView;
    private NumberPickerView mHalfPickerView;


    private OnDateChangedListener mOnDateChangedListener;
    Calendar mCurrentDate;
    // Set only from XML in initAttr, which must run before initInternal because reorderSpinners
    // and setDisplayData read it; the one-argument constructor leaves it false.
    private boolean isShow_sunmi_hour_12;
    // Dates behind the first picker, index-aligned with mDisplayYears, so a picker value indexes
    // this list directly.
    private List<Date> mYearsList;
    private String[] mDisplayYears;
    private String[] mDisplayHours;
    private String[] mDisplayMiuntes;
    private String[] mDisplayHalfs;
    // Holds the caller's Calendar object itself (assigned, not cloned), so getCalendar and hour or
    // minute changes write into that object.
    private Calendar selectDate;

    // Indexes mirror the picker values; getCalendar builds its result from these, not from the
    // pickers.
    int mYearIndex = 0;
    int mHourIndex = 0;
    int mMinuteIndex = 0;
    int mHalfIndex = 0;

    /**
     * 默认为公历
     */
    private boolean mIsGregorian = true;


    public CalendarDateTimeView(Context context) {
        super(context);
        initInternal(context);
    }

    public CalendarDateTimeView(Context context, AttributeSet attrs) {
        // Attributes are read before the layout is built so the 12-hour flag shapes picker order
        // and hour labels.
        super(context, attrs);
        initAttr(context, attrs);
        initInternal(context);

    }

    public CalendarDateTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initInternal(context);
    }

    // Copies the selected date, then overwrites hour and minute from the indexes; in 12-hour mode
    // index 3 with the second half gives HOUR_OF_DAY 15. The returned object is selectDate itself,
    // so later calls change it in place.
    public Calendar getCalendar() {
        Date date = mYearsList.get(mYearIndex);
        selectDate.setTime(date);
        int mHourIndex = this.mHourIndex;
        if (isShow_sunmi_hour_12 && HALF_DAY == HALF_DAY_END) {
            mHourIndex = this.mHourIndex + HOUR_SPAN_12;
        }
        selectDate.set(Calendar.HOUR_OF_DAY, mHourIndex);
        selectDate.set(Calendar.MINUTE, mMinuteIndex);
        return selectDate;
    }

    private void initInternal(Context context) {

        this.context = context;
        // Inflating with this as root attaches the pickers, and reorderSpinners then removes and
        // re-adds them in locale order.
        View rootView = inflate(context, R.layout.view_datetime_calendar, this);
        mYearPickerView = (NumberPickerView) rootView.findViewById(R.id.picker_year);
        mHourPickerView = (NumberPickerView) rootView.findViewById(R.id.picker_hour);
        mMinutePickerView = (NumberPickerView) rootView.findViewById(R.id.picker_minute);
        mHalfPickerView = (NumberPickerView) rootView.findViewById(R.id.picker_half_day);

        // set onValueChangeListener
        mYearPickerView.setOnValueChangedListener(this);
        mHourPickerView.setOnValueChangedListener(this);
        mMinutePickerView.setOnValueChangedListener(this);
        mHalfPickerView.setOnValueChangedListener(this);

        // The in-scroll callbacks only log; values are committed through onValueChange.
        mYearPickerView.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                Log.e("Value11", "mDisplayYears=" + (mDisplayYears.length - 1) + " old=" + oldVal + "---" + mDisplayYears[oldVal] + "   new=" + newVal + "-------" + mDisplayYears[newVal] + " -----");
            }
        });

        mHourPickerView.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                SimpleDateFormat sdf;
                Locale locale = Locale.getDefault();
                if (locale.getCountry().contains("CN")) {
                    // 中文
                    sdf = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5 EEE");
                } else {
                    sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
                }
                String s = sdf.format(mYearsList.get(newVal));
                Log.e("Value11", " old=" + oldVal + "---" + "   new=" + newVal);

            }
        });

        mHalfPickerView.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                Log.e("Value11", " old=" + oldVal + "---" + "   new=" + newVal);
            }
        });


        // Ordering comes before init so the pickers are in place when their ranges and values are
        // set.
        reorderSpinners();
        init();
    }

    private void initAttr(Context context, AttributeSet attrs) {

        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarDateTimeView);
        // Only attributes present in XML are visited, so the false default applies when the flag
        // is absent.
        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.CalendarDateTimeView_sunmi_hour_12) {
                isShow_sunmi_hour_12 = a.getBoolean(R.styleable.CalendarDateTimeView_sunmi_hour_12, false);
            }
        }
        a.recycle();
    }

    public void init() {
        Calendar cal = Calendar.getInstance();
        // Starts at the current time, in Gregorian mode, with no scroll animation.
        setConfigs(cal, true, false);
    }

    public void init(Calendar cal) {
        setConfigs(cal, true, false);
    }

    public void init(Calendar cal, boolean mIsGregorian) {
        setConfigs(cal, mIsGregorian, false);
    }

    private void setConfigs(Calendar cal, boolean isGregorian, boolean animateToCurrentDate) {
        // A null argument falls back to the current time; a given Calendar is kept as both
        // mCurrentDate and selectDate.
        if (cal == null) {
            cal = Calendar.getInstance();
            mCurrentDate = cal;
        }
        mCurrentDate = cal;
        selectDate = cal;

        mIsGregorian = isGregorian;
        ChineseCalendar chineseCal;
        // Reuses the argument when it is already a ChineseCalendar, otherwise wraps it, so the
        // later steps always receive one.
        if (mCurrentDate instanceof ChineseCalendar) {
            chineseCal = (ChineseCalendar) mCurrentDate;
        } else {
            chineseCal = new ChineseCalendar(mCurrentDate);
        }

        setDisplayValuesForAll(chineseCal, mIsGregorian, animateToCurrentDate);
    }

    private void setDisplayValuesForAll(ChineseCalendar cal, boolean isGregorian, boolean animateToCurrentDate) {
        // Display data must be loaded first because initValuesForY reads mDisplayYears.
        setDisplayData(cal, isGregorian);
        initValuesForY(cal, isGregorian, animateToCurrentDate);
        initValuesForHANDM(cal, isGregorian, animateToCurrentDate);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void reorderSpinners() {
        removeAllViews();
        // Chinese locales put the half picker before the hour; others put it after the minute. The
        // last picker added gets no right divider.
        if (Locale.getDefault().getCountry().contains("CN")) {
            // 中文
            addView(mYearPickerView);
            mYearPickerView.setShowRDivider(true);
            if (isShow_sunmi_hour_12) {
                addView(mHalfPickerView);
                mHalfPickerView.setShowRDivider(true);
            }

            addView(mHourPickerView);
            mHourPickerView.setShowRDivider(true);

            addView(mMinutePickerView);
            mMinutePickerView.setShowRDivider(false);
        } else {
            addView(mYearPickerView);
            mYearPickerView.setShowRDivider(true);
            addView(mHourPickerView);
            mHourPickerView.setShowRDivider(true);
            addView(mMinutePickerView);
            if (isShow_sunmi_hour_12) {
                mMinutePickerView.setShowRDivider(true);
                addView(mHalfPickerView);
                mHalfPickerView.setShowRDivider(false);
            } else {
                mMinutePickerView.setShowRDivider(false);
            }
        }
    }

    private void setDisplayData(ChineseCalendar cal, boolean isGregorian) {
        if (isGregorian) {
            // The date list and labels are rebuilt on every call from the single year of cal.
            mYearsList = Util.getDatesByYears(cal.get(Calendar.YEAR), cal.get(Calendar.YEAR));
            int year = cal.get(Calendar.YEAR);
            mDisplayYears = Util.getDatesByYear(year, year);

            // Hour, minute and half labels load only once, so the 12-hour choice made on the first
            // load stays for later init calls.
            if (mDisplayHours == null) {
                if (isShow_sunmi_hour_12) {
                    mDisplayHours = getResources().getStringArray(R.array.hour_display_12);
                } else {
                    mDisplayHours = getResources().getStringArray(R.array.hour_display_24);
                }
                mHourPickerView.setDisplayedValues(mDisplayHours);
            }

            if (mDisplayMiuntes == null) {
                mDisplayMiuntes = getResources().getStringArray(R.array.minute_display);
                mMinutePickerView.setDisplayedValues(mDisplayMiuntes);

            }
            if (mDisplayHalfs == null) {
                mDisplayHalfs = getResources().getStringArray(R.array.half_day);
                mHalfPickerView.setDisplayedValues(mDisplayHalfs);
            }
        }
    }

    private void initValuesForY(ChineseCalendar cal, boolean isGregorian, boolean animateToCurrentDate) {
        // In non-Gregorian mode the first picker keeps its previous range and values.
        if (isGregorian) {
            mYearPickerView.setDisplayedValues(mDisplayYears);
            mYearPickerView.setMinValue(0);
            mYearPickerView.setMaxValue(mDisplayYears.length - 1);
            // Util maps the calendar's date to its index within mDisplayYears, and that index
            // becomes both the picker value and mYearIndex.
            mYearIndex = Util.getDatesIDByYear(cal.getTime(), mDisplayYears);
            setValuesForPickerView(mYearPickerView, mYearIndex, 0, mDisplayYears.length - 1, mDisplayYears, false, animateToCurrentDate);
        }
    }

    private void initValuesForHANDM(ChineseCalendar cal, boolean isGregorian, boolean animateToCurrentDate) {
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // At 15:07 in 12-hour mode this yields half 1, hour index 3 and minute 7; in 24-hour mode
        // the hour index stays 15 and the half is stored but unused.
        int half_day = h < 12 ? HALF_DAY_START : HALF_DAY_END;

        HALF_DAY = half_day;
        mHalfIndex = half_day;
        mHourIndex = h;
        mMinuteIndex = minute;
        if (isShow_sunmi_hour_12) {
            mHourIndex = mHourIndex % 12;
            setData(mHalfPickerView, HALF_DAY_START, HALF_DAY_END, half_day, animateToCurrentDate);
            setData(mHourPickerView, HOUR_START_12 - 1, HOUR_STOP_12 - 1, mHourIndex, animateToCurrentDate);
        } else {
            setData(mHourPickerView, HOUR_START_24 - 1, HOUR_STOP_24 - 1, mHourIndex, animateToCurrentDate);
        }


        setData(mMinutePickerView, MINUTE_START - 1, MINUTE_STOP - 1, mMinuteIndex, animateToCurrentDate);
    }


    private void setValuesForPickerView(NumberPickerView picker, int curValue, int newStart, int newEnd, String[] newDisplays, boolean runWhenEquals, boolean animateToCurrentDate) {
        // Rejects missing or empty labels, and labels fewer than the range, because each value in
        // the range needs a label.
        if (newDisplays == null) {
            throw new IllegalArgumentException("newDisplayedVales should not be null.");
        }
        if (newDisplays.length == 0) {
            throw new IllegalArgumentException("newDisplayedVales\'s length should not be 0.");
        }
        // Inclusive count: a range of 0..364 gives 365.
        int newSpan = newEnd - newStart + 1;
        if (newDisplays.length >= newSpan) {
            int oldStart = picker.getMinValue();
            int oldEnd = picker.getMaxValue();
            int oldSpan = oldEnd - oldStart + 1;
            int oldValue = picker.getValue();
            picker.setMinValue(newStart);

            // Order matters: the displayed values must always cover the value range
            if (newSpan > oldSpan) {
                picker.setDisplayedValues(newDisplays);
                picker.setMaxValue(newEnd);
            } else {
                picker.setMaxValue(newEnd);
                picker.setDisplayedValues(newDisplays);
            }

            if (animateToCurrentDate) {
                // Scrolls from the old value, or from newStart when the old value is below the new
                // range, to curValue.
                picker.smoothScrollToValue(oldValue >= newStart ? oldValue : newStart, curValue, runWhenEquals);
            } else {
                picker.setValue(curValue);
            }

        } else {
            throw new IllegalArgumentException("newDisplayedVales\'s length should not be less than newSpan.");
        }
    }

    // Sets the range directly and relies on labels set earlier in setDisplayData.
    private void setData(NumberPickerView picker, int newStart, int newEnd, int curValue, boolean animateToCurrentDate) {
        picker.setMinValue(newStart);
        picker.setMaxValue(newEnd);
        if (animateToCurrentDate) {
            int value0 = picker.getValue();
            // A negative current value is treated as 0 as the animation's start point.
            picker.smoothScrollToValue(value0 >= 0 ? value0 : 0, curValue, false);
        } else {
            picker.setValue(curValue);
        }
    }


    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        Calendar cal0 = Calendar.getInstance();
        if (picker == null) {
            return;
        }
        // Picking a date replaces selectDate with a fresh Calendar at that date; hour and minute
        // are then applied from the indexes by getCalendar.
        if (picker == mYearPickerView) {
            cal0.setTime(mYearsList.get(newVal));
            selectDate = cal0;
            mYearIndex = newVal;
        } else if (picker == mHourPickerView) {
            int calHourOfDay = newVal;
            // Converts the 12-hour index to HOUR_OF_DAY using the half selected at this moment.
            if (isShow_sunmi_hour_12 && HALF_DAY == HALF_DAY_END) {
                calHourOfDay = newVal + HOUR_SPAN_12;
            }
            selectDate.set(Calendar.HOUR_OF_DAY, calHourOfDay);
            mHourIndex = newVal;
        } else if (picker == mMinutePickerView) {
            selectDate.set(Calendar.MINUTE, newVal);
            mMinuteIndex = newVal;
        } else if (picker == mHalfPickerView) {
            // A half change writes no field of selectDate; getCalendar applies the 12-hour offset
            // when building the result.
            HALF_DAY = newVal;
            mHalfIndex = newVal;
        }
        if (mOnDateChangedListener != null) {
            // The listener receives getCalendar's result, which is the shared selectDate object.
            mOnDateChangedListener.onDateChanged(getCalendar());
        }
    }


    // Inclusive range check on the year: year 20 with start 10 and end 20 returns true. In the
    // non-Gregorian case cal must be a ChineseCalendar because of the cast.
    private boolean checkCalendarAvailable(Calendar cal, int start, int end, boolean isGregorian) {
        int year = 0;
        if (isGregorian) {
            year = cal.get(Calendar.YEAR);
        } else {
            year = ((ChineseCalendar) cal).get(801);
        }

        if (start <= year && year <= end) {
            return true;
        } else {
            return false;
        }
    }

    // The picker views are returned directly, so callers can style or reposition them.
    public View getPickerYear() {
        return mYearPickerView;
    }

    public View getPickerHour() {
        return mHourPickerView;
    }

    public View getPickerMinute() {
        return mMinutePickerView;
    }

    public boolean getIsGregorian() {
        return mIsGregorian;
    }


    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
    }

    // Called after every picker change with the rebuilt selection.
    public interface OnDateChangedListener {
        void onDateChanged(Calendar cal);
    }

}

/*
 * Title-less date dialog with year, month and day wheels. The day wheel's upper bound is
 * recomputed from the selected year and month each time either of them changes. The confirm button
 * reports the date through SelectDataListener.
 */
package com.milania.hdblite.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.milania.hdblite.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年/月/日滚轮选择对话框，确定后通过 SelectDataListener 返回 "yyyy-MM-dd"
 */
public class TimeDialog extends Dialog implements View.OnClickListener {
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private SelectDataListener mListener;

    /**
     * @param month 月份从 0 开始（与 Calendar.MONTH 相同）
     */
    public TimeDialog(Context context, int year, int month, int day) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheel_time_dialog);
        mYearPicker = (NumberPicker) findViewById(R.id.wheel_year);
        mMonthPicker = (NumberPicker) findViewById(R.id.wheel_month);
        mDayPicker = (NumberPicker) findViewById(R.id.wheel_day);
        // Offers 21 selectable years, ten on each side of the starting year.
        mYearPicker.setMinValue(year - 10);
        mYearPicker.setMaxValue(year + 10);
        mYearPicker.setValue(year);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        // Converts the 0-based Calendar month to the 1-based wheel, so 0 (January) shows as 1.
        mMonthPicker.setValue(month + 1);
        mDayPicker.setMinValue(1);
        // Must run before the day is set, so the starting day is clamped to the real month length;
        // for example, day 31 in a 30-day month becomes 30.
        updateDayRange();
        mDayPicker.setValue(Math.min(day, mDayPicker.getMaxValue()));
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Lowering the maximum pulls a day that is too large down with it; for example,
                // day 31 becomes 30 on a switch to a 30-day month. The day wheel itself needs no
                // listener because it never changes the month length.
                updateDayRange();
            }
        };
        mYearPicker.setOnValueChangedListener(onChange);
        mMonthPicker.setOnValueChangedListener(onChange);
        findViewById(R.id.wheel_cancel).setOnClickListener(this);
        findViewById(R.id.wheel_confirm).setOnClickListener(this);
    }

    /** 日的范围随年月变化，如 2024 年 2 月为 1–29 */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the chosen year and month decide the
        // result, and day 1 is valid in every month.
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setSelectDataListener(SelectDataListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wheel_confirm && mListener != null) {
            // Zero-pads each field with ASCII digits, so month 3 and day 7 appear as "-03-07"; the
            // year is passed a second time as the int argument.
            mListener.returnData(String.format(Locale.US, "%04d-%02d-%02d", mYearPicker.getValue(),
                    mMonthPicker.getValue(), mDayPicker.getValue()), mYearPicker.getValue());
        }
        // Every button closes the dialog, and only confirm with a listener reports a value.
        dismiss();
    }
}

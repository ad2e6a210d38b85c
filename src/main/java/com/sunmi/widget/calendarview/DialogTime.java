/*
 * Shows a single hour-and-minute picker dialog titled with the settime string. onCreate finds the
 * buttons and the two pickers. initTime sets the hour picker to 0–23 and the minute picker to
 * 0–59, both starting at the current time. On confirm, onClick parses each picker's displayed text
 * to an int and hands hour and minute to the inherited onGetValue, which must implement
 * TimeValueListener.
 */
package com.sunmi.widget.calendarview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sunmi.widget.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogTime extends AbsDialog implements View.OnClickListener {

    private NumberPickerView picker_hour;
    private NumberPickerView picker_min;

    public DialogTime(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time);
        initWindow();

        dialog_negative_tv = (TextView) findViewById(R.id.dialog_negative_tv);
        dialog_positive_tv = (TextView) findViewById(R.id.dialog_positive_tv);
        dialog_negative_tv.setOnClickListener(this);
        dialog_positive_tv.setOnClickListener(this);
        id_textview = (TextView) findViewById(R.id.id_textview);
        picker_hour = (NumberPickerView) findViewById(R.id.picker_hour);
        picker_min = (NumberPickerView) findViewById(R.id.picker_min);

        id_textview.setText(getContext()
                .getResources().getString(R.string.settime));
        initTime();
    }

    private void initTime() {
        GregorianCalendar mCalendar = (GregorianCalendar) GregorianCalendar
                .getInstance();
        // HOUR_OF_DAY gives the 24-hour value, so at 21:30 the pickers open on 21 and 30 rather
        // than 9.
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);
        setData(picker_hour, 0, 23, hour);
        setData(picker_min, 0, 59, min);
    }

    private void setData(NumberPickerView view, int min, int max, int currValue) {
        view.setMinValue(min);
        view.setMaxValue(max);
        view.setValue(currValue);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_negative_tv) {
            dismiss();
        } else if (v.getId() == R.id.dialog_positive_tv) {
            // With no listener set, confirm does nothing and the dialog stays open; only the
            // negative button dismisses it.
            if (null != onGetValue) {
                // getContentByCurrValue returns the shown text, which Integer.parseInt requires to
                // be a plain integer.
                String hour = picker_hour.getContentByCurrValue();
                String min = picker_min.getContentByCurrValue();

                ((TimeValueListener) onGetValue).onValue(
                        Integer.parseInt(hour), Integer.parseInt(min));
            }
        }
    }

    public interface TimeValueListener extends OnGetValue {
        public void onValue(int hourOfDay, int minute);

    }

}

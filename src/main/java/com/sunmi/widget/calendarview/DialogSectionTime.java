/*
 * Shows a dialog for picking a time span as a start hour and minute and an end hour and minute on
 * four number pickers. onCreate finds the buttons and pickers and sets the title from the settime
 * string. initTime then gives each picker its range and uses the current time as the starting
 * value. On confirm, onClick reads each picker's displayed text, parses it as an int, and passes
 * all four values to the inherited onGetValue, which must implement SectionTimeValueListener.
 */
package com.sunmi.widget.calendarview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogSectionTime extends AbsDialog implements View.OnClickListener {

    /**
     * Start and end are separate hour/minute picker pairs with nothing tying them together, so the
     * end can be set earlier than the start and is reported as picked.
     */
    private NumberPickerView start_picker_hour;
    private NumberPickerView start_picker_min;
    private NumberPickerView end_picker_hour;
    private NumberPickerView end_picker_min;

    public DialogSectionTime(Context context) {
        super(context, com.sunmi.widget.R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sunmi.widget.R.layout.dialog_section_time);
        initWindow();

        dialog_negative_tv = (TextView) findViewById(com.sunmi.widget.R.id.dialog_negative_tv);
        dialog_positive_tv = (TextView) findViewById(com.sunmi.widget.R.id.dialog_positive_tv);
        dialog_negative_tv.setOnClickListener(this);
        dialog_positive_tv.setOnClickListener(this);
        id_textview = (TextView) findViewById(com.sunmi.widget.R.id.id_textview);

        start_picker_hour = (NumberPickerView) findViewById(com.sunmi.widget.R.id.start_picker_hour);
        start_picker_min = (NumberPickerView) findViewById(com.sunmi.widget.R.id.start_picker_min);
        end_picker_hour = (NumberPickerView) findViewById(com.sunmi.widget.R.id.end_picker_hour);
        end_picker_min = (NumberPickerView) findViewById(com.sunmi.widget.R.id.end_picker_min);

        id_textview.setText(getContext()
                .getResources().getString(com.sunmi.widget.R.string.settime));
        initTime();
    }

    private void initTime() {
        GregorianCalendar mCalendar = (GregorianCalendar) GregorianCalendar
                .getInstance();
        // HOUR_OF_DAY runs 0–23, matching the hour pickers' range; at 14:05 all four pickers open
        // on 14 and 5, so start and end begin equal.
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);
        setData(start_picker_hour, 0, 23, hour);
        setData(start_picker_min, 0, 59, min);
        setData(end_picker_hour, 0, 23, hour);
        setData(end_picker_min, 0, 59, min);
    }

    /**
     * Sets both bounds before the value; every caller here passes a value already inside them
     * (hour 0–23, minute 0–59).
     */
    private void setData(NumberPickerView view, int min, int max, int currValue) {
        view.setMinValue(min);
        view.setMaxValue(max);
        view.setValue(currValue);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.sunmi.widget.R.id.dialog_negative_tv) {
            dismiss();
        } else if (v.getId() == com.sunmi.widget.R.id.dialog_positive_tv) {
            if (null != onGetValue) {
                // The displayed text is parsed rather than the picker index, so each picker's
                // content must be a plain integer or Integer.parseInt throws
                // NumberFormatException.
                String s_hour = start_picker_hour.getContentByCurrValue();
                String s_min = start_picker_min.getContentByCurrValue();
                String e_hour = end_picker_hour.getContentByCurrValue();
                String e_min = end_picker_min.getContentByCurrValue();
                ((SectionTimeValueListener) onGetValue).onValue(
                        Integer.parseInt(s_hour), Integer.parseInt(s_min),
                        Integer.parseInt(e_hour), Integer.parseInt(e_min));
            }
        }
    }

    public interface SectionTimeValueListener extends OnGetValue {
        public void onValue(int sHour,int sMinute,int eHour,int eMinute);

    }

}

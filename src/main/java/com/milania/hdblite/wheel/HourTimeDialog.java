/*
 * Title-less dialog with two wheels, hour 0–23 and minute 0–59. The confirm button reports the
 * chosen time through SelectDataListener, while cancel only closes the dialog.
 */
package com.milania.hdblite.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.milania.hdblite.R;

import java.util.Locale;

/**
 * 时/分滚轮选择对话框（24 小时制），确定后通过 SelectDataListener 返回 "HH:mm"
 */
public class HourTimeDialog extends Dialog implements View.OnClickListener {
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private SelectDataListener mListener;

    public HourTimeDialog(Context context, int hour, int minute) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheel_hour_time_dialog);
        mHourPicker = (NumberPicker) findViewById(R.id.wheel_hour);
        mMinutePicker = (NumberPicker) findViewById(R.id.wheel_minute);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setValue(hour);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setValue(minute);
        findViewById(R.id.wheel_cancel).setOnClickListener(this);
        findViewById(R.id.wheel_confirm).setOnClickListener(this);
    }

    public void setSelectDataListener(SelectDataListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any other view, including cancel, only dismisses; if no listener was set before confirm
        // is tapped, the choice is lost.
        if (v.getId() == R.id.wheel_confirm && mListener != null) {
            // Both fields are zero-padded, so hour 9 and minute 5 give "09:05". Locale.US keeps
            // ASCII digits in every device locale, and the hour is passed a second time as the int
            // argument.
            mListener.returnData(String.format(Locale.US, "%02d:%02d", mHourPicker.getValue(),
                    mMinutePicker.getValue()), mHourPicker.getValue());
        }
        // Runs after the callback, so the listener is called while the dialog is still showing.
        dismiss();
    }
}

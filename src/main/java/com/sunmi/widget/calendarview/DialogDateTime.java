/*
 * Shows a date-and-time picker dialog with a header line that echoes the chosen date. onCreate
 * inflates the layout, wires both buttons to onClick, writes today's date into the header, and
 * registers a listener so each change in CalendarDateTimeView reformats the header. On confirm,
 * onClick reads the view's Calendar and hands it to the inherited onGetValue field, which must
 * implement DateTimeValueListener or the cast throws ClassCastException.
 */
package com.sunmi.widget.calendarview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sunmi.widget.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogDateTime extends AbsDialog implements
        View.OnClickListener {

    /**
     * Picker whose getCalendar() supplies the value reported on confirm.
     */
    private CalendarDateTimeView mGLCView;

    public DialogDateTime(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datetime);
        initWindow();

        dialog_negative_tv = (TextView) findViewById(R.id.dialog_negative_tv);
        dialog_positive_tv = (TextView) findViewById(R.id.dialog_positive_tv);
        dialog_negative_tv.setOnClickListener(this);
        dialog_positive_tv.setOnClickListener(this);
        id_textview = (TextView) findViewById(R.id.id_textview);
        mGLCView = (CalendarDateTimeView) findViewById(R.id.calendar_datetime_view);

        // The Chinese-style pattern is kept only when the default locale's country code contains
        // "CN"; any other country gets the English-style weekday, month, day, year order.
        String pattern = "yyyy年M月d日 EEE";
        if(!Locale.getDefault().getCountry().contains("CN")){
            pattern = "EEE, MMM d, yyyy";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String currTime = sdf.format(new Date());
        id_textview.setText(currTime);

        mGLCView.setOnDateChangedListener(new CalendarDateTimeView.OnDateChangedListener() {
            @Override
            public void onDateChanged(Calendar calendar) {
                // Same pattern choice as in onCreate, checked again on every change so the header
                // follows the current default locale.
                String pattern = "yyyy年M月d日 EEE";
                if(!Locale.getDefault().getCountry().contains("CN")){
                    pattern = "EEE, MMM d, yyyy";
                }
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                String currTime = sdf.format(calendar.getTime());
                id_textview.setText(currTime);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_negative_tv) {
            dismiss();
        } else if (v.getId() == R.id.dialog_positive_tv) {

            Calendar calendar = mGLCView.getCalendar();

            // With no listener registered, the confirm click does nothing; only the negative
            // button calls dismiss() here.
            if (null != onGetValue) {
                ((DateTimeValueListener) onGetValue)
                        .onValue(calendar);
            }
        }
    }

    public interface DateTimeValueListener extends OnGetValue {
        public void onValue(Calendar calendar);

    }

}

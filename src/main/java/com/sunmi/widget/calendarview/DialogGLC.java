/*
 * Shows a Gregorian/lunar calendar picker dialog, forced into Gregorian mode, with a header
 * showing the chosen date without a weekday. onCreate finds the views, switches the calendar view
 * to Gregorian mode, writes today's date into the header, and registers a change listener that
 * reformats the header from each CalendarData. Only then does it call init() on the view. On
 * confirm, onClick takes the Calendar out of the view's current CalendarData and passes it to the
 * inherited onGetValue, which must implement GlcValueListener or the cast throws
 * ClassCastException.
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

public class DialogGLC extends AbsDialog implements
        View.OnClickListener {

    private GregorianLunarCalendarView mGLCView;

    public DialogGLC(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_glc);
        initWindow();

        dialog_negative_tv = (TextView) findViewById(R.id.dialog_negative_tv);
        dialog_positive_tv = (TextView) findViewById(R.id.dialog_positive_tv);
        dialog_negative_tv.setOnClickListener(this);
        dialog_positive_tv.setOnClickListener(this);
        id_textview = (TextView) findViewById(R.id.id_textview);
        mGLCView = (GregorianLunarCalendarView) findViewById(R.id.calendar_view);
        // The mode is set before init(), which runs last, after the listener is in place.
        mGLCView.toGregorianMode();

        Calendar calendar = Calendar.getInstance();
        String pattern = "yyyy年M月d日";
        // Countries not containing "CN" get "MMM d, yyyy"; unlike DialogDateTime, neither pattern
        // here includes the weekday.
        if(!Locale.getDefault().getCountry().contains("CN")){
            pattern = "MMM d, yyyy";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String currTime = sdf.format(new Date());
        id_textview.setText(currTime);

        mGLCView.setOnDateChangedListener(new GregorianLunarCalendarView.OnDateChangedListener() {
            @Override
            public void onDateChanged(GregorianLunarCalendarView.CalendarData data) {
                Calendar calendar = data.getCalendar();
                String pattern = "yyyy年M月d日";
                if(!Locale.getDefault().getCountry().contains("CN")){
                    pattern = "MMM d, yyyy";
                }
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                String currTime = sdf.format(calendar.getTime());
                id_textview.setText(currTime);
            }
        });
        mGLCView.init();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_negative_tv) {
            dismiss();
        } else if (v.getId() == R.id.dialog_positive_tv) {

            Calendar calendar = mGLCView.getCalendarData().getCalendar();

            // A null onGetValue makes confirm a no-op, and the dialog is not dismissed here in
            // either case.
            if (null != onGetValue) {
                ((GlcValueListener) onGetValue)
                        .onValue(calendar);
            }
        }
    }

    public interface GlcValueListener extends OnGetValue {
        public void onValue(Calendar calendar);

    }

}

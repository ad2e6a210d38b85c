/*
 * Collects a start and an end date, each with an optional time of day, from picker dialogs and
 * returns them to the calling activity. Each picker writes its text into its button and also keeps
 * a numeric form in a field. The confirm handler reads both: it checks that both dates are set,
 * that the end is not before the start and that the span is at most 365 days. It then returns the
 * texts as the "start_time" and "end_time" extras with RESULT_OK.
 */
package com.milania.hdblite.supermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.milania.hdblite.R;
import com.milania.hdblite.wheel.HourTimeDialog;
import com.milania.hdblite.wheel.SelectDataListener;
import com.milania.hdblite.wheel.TimeDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择起止日期和时间
 */
public class DateActivity extends BaseActivity {
    private Button confirmBtn;
    private Button endtimeBtn, endHourBtn;//结束按钮、时间按钮
    private Button starttimeBtn, startHourBtn;//开始按钮、时间按钮

    /**
     * Numeric forms of the picked values: dates with the dashes removed and times with the colon
     * removed, so "09:30" becomes 930. Each stays 0 until its picker returns and is compared only
     * as a plain number.
     */
    private long start, end, startHour, endHour;
    /**
     * Values actually compared on confirm: either the bare date numbers or, for a same-day range
     * with both times set, date plus time.
     */
    private long totalStart, totalEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState, String extra) {
        setContentView(R.layout.base_date);
    }

    @Override
    protected void findView() {

        endtimeBtn = (Button) findViewById(R.id.date_endtime_btn);
        starttimeBtn = (Button) findViewById(R.id.date_starttime_btn);
        endHourBtn = (Button) findViewById(R.id.date_endHour_btn);
        startHourBtn = (Button) findViewById(R.id.date_startHour_btn);
        confirmBtn = (Button) findViewById(R.id.date_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date presence is judged from the button text, not from start or end, so a date
                // counts as missing while its button shows an empty string.
                if (starttimeBtn.getText().toString().equals("")) {
                    ToastUtils.showLongTost(DateActivity.this, "请选择起始日期");
                    return;
                }
                if (endtimeBtn.getText().toString().equals("")) {
                    ToastUtils.showLongTost(DateActivity.this, "请选择结束日期");
                    return;
                }
                // Times join the comparison only when both are set and both dates are equal.
                // Otherwise the times play no part, so an end time earlier than the start time on
                // a later day passes.
                if (TextUtils.isEmpty(startHourBtn.getText().toString()) || (TextUtils.isEmpty(endHourBtn.getText().toString()))) {
                    totalStart = start;
                    totalEnd = end;
                } else {
                    // Adding the times to equal date numbers makes the outcome depend on the times
                    // alone: with startHour 930 and endHour 845 on one day, totalEnd is 85 below
                    // totalStart and the range is rejected, while equal times pass.
                    if (start == end) {
                        totalStart = startHour + start;
                        totalEnd = endHour + end;
                    } else {
                        totalStart = start;
                        totalEnd = end;
                    }
                }
                if (totalEnd < totalStart) {
                    ToastUtils.showLongTost(DateActivity.this, "结束日期须大于等于起始日期");
                    return;
                }
                //日期判断
                long stamp = 0;
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                Date before = null;
                try {
                    before = s.parse(endtimeBtn.getText().toString());
                    Date pre = s.parse(starttimeBtn.getText().toString());
                    // Whole days by integer division of the millisecond difference: a 366-day span
                    // gives 366 and is rejected below, and a span under a full day truncates to 0.
                    long resut = (before.getTime() - pre.getTime());
                    stamp = resut / (1000 * 60 * 60 * 24);
                } catch (ParseException e) {

                    // If either text does not parse as yyyy-MM-dd, stamp stays 0 and the 365-day
                    // check below lets the range through.
                    e.printStackTrace();
                }
                if (stamp > 365) {
                    ToastUtils.showLongTost(DateActivity.this, "抱歉，您只能选择近1年内的时间点");
                    return;
                }

                Intent intent = new Intent();
                // Without a time the extra is the button's CharSequence from getText(); with a
                // time it is a String made of the date, a space and the time. The extra's type
                // therefore differs between the two cases.
                if (TextUtils.isEmpty(startHourBtn.getText().toString())) {
                    intent.putExtra("start_time", starttimeBtn.getText());
                } else {
                    intent.putExtra("start_time", starttimeBtn.getText().toString() + " " + startHourBtn.getText().toString());
                }

                if (TextUtils.isEmpty(endHourBtn.getText().toString())) {
                    intent.putExtra("end_time", endtimeBtn.getText());
                } else {
                    intent.putExtra("end_time", endtimeBtn.getText().toString() + " " + endHourBtn.getText().toString());
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initialize() {
        initDataSelect();
    }

    private void initDataSelect() {
        starttimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                // Opens on today's date; Calendar.MONTH is zero-based, so the dialog receives the
                // month counted from 0.
                TimeDialog timeDialog = new TimeDialog(DateActivity.this, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
                timeDialog.setSelectDataListener(new SelectDataListener() {
                    @Override
                    public void returnData(String data, int year) {
                        starttimeBtn.setText(data);
                        // Dropping the dashes keeps later dates numerically larger only while the
                        // text has fixed-width yyyy-MM-dd fields, and the confirm check relies on
                        // that ordering.
                        start = Long.valueOf(data.replace("-", ""));
                    }
                });
                timeDialog.show();
            }
        });
        startHourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                // Opens on the current hour and minute; the colon is stripped from the returned
                // text so that it becomes a number such as 930.
                HourTimeDialog timeDialog = new HourTimeDialog(DateActivity.this, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE));
                timeDialog.setSelectDataListener(new SelectDataListener() {
                    @Override
                    public void returnData(String data, int year) {
                        startHourBtn.setText(data);
                        startHour = Long.valueOf(data.replace(":", ""));
                    }
                });
                timeDialog.show();
            }
        });

        endtimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                TimeDialog timeDialog = new TimeDialog(DateActivity.this, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
                timeDialog.setSelectDataListener(new SelectDataListener() {
                    @Override
                    public void returnData(String data, int year) {
                        endtimeBtn.setText(data);
                        end = Long.valueOf(data.replace("-", ""));
                    }
                });
                timeDialog.show();
            }
        });

        endHourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                HourTimeDialog timeDialog = new HourTimeDialog(DateActivity.this, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE));
                timeDialog.setSelectDataListener(new SelectDataListener() {
                    @Override
                    public void returnData(String data, int year) {
                        endHourBtn.setText(data);
                        endHour = Long.valueOf(data.replace(":", ""));
                    }
                });
                timeDialog.show();
            }
        });
    }
}

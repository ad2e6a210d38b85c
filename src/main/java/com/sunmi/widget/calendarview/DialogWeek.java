/*
 * Shows a dialog with one picker over the entries of Util.weekNumbers and reports the chosen entry
 * as a week number. onCreate binds the buttons, fills the picker with those labels and sets a
 * fixed title. On confirm, onClick turns the picker's zero-based index into a 1-based number for
 * the inherited onGetValue, which must implement WeekValueListener.
 */
package com.sunmi.widget.calendarview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sunmi.widget.R;

public class DialogWeek extends AbsDialog implements View.OnClickListener {

    private NumberPickerView dialog_week_pick;

    public DialogWeek(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_week);
        initWindow();

        dialog_negative_tv = (TextView) findViewById(R.id.dialog_negative_tv);
        dialog_positive_tv = (TextView) findViewById(R.id.dialog_positive_tv);
        dialog_negative_tv.setOnClickListener(this);
        dialog_positive_tv.setOnClickListener(this);
        id_textview = (TextView) findViewById(R.id.id_textview);
        dialog_week_pick = (NumberPickerView) findViewById(R.id.dialog_week_pick);
        dialog_week_pick.setDisplayedValues(Util.weekNumbers);
        // The maximum index is the length minus one, so if the array holds seven labels the picker
        // spans indexes 0–6 and reports 1–7.
        dialog_week_pick.setMaxValue(Util.weekNumbers.length - 1);

        id_textview.setText("设置时间");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_negative_tv) {
            dismiss();
        } else if (v.getId() == R.id.dialog_positive_tv) {

            if (null != onGetValue) {

                int week_num = dialog_week_pick.getValue();

                // picker index is zero-based, the reported week number starts at 1
                week_num = week_num + 1;
                ((WeekValueListener) onGetValue)
                        .onValue(week_num);
            }
        }
    }

    public interface WeekValueListener extends OnGetValue {
        public void onValue(int weekNumber);

    }

}

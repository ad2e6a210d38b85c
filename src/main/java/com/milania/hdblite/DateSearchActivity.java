/*
 * Search form: the user types an order id or picks a start and end date through TimeDialog.
 * Confirm then opens OrderSearchResultActivity with either "order_id" or "start"/"end" and closes
 * this screen. Each date callback sets both the button text and the matching long. Confirm checks
 * the texts to see whether a date was picked and compares the longs for order.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hdblite.wheel.SelectDataListener;
import com.milania.hdblite.wheel.TimeDialog;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.utils.ToastUtils;

import java.util.Calendar;

public class DateSearchActivity extends BaseFragmentActivity {

    /**
     * Picked dates with the dashes removed and parsed as numbers; 0 until a date is chosen.
     * Comparing them numerically orders dates correctly only when the dialog's string lists year,
     * month and day in fixed-width parts.
     */
    private long start;
    private long end;
    private EditText order_id_tx;
    private Button date_starttime_btn,date_endtime_btn,date_confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.activity_date);
    }

    @Override
    protected void findView() {
         order_id_tx=findViewById(R.id.order_id_tx);
         date_starttime_btn=findViewById(R.id.date_starttime_btn);
         date_endtime_btn=findViewById(R.id.date_endtime_btn);
         date_confirm_btn=findViewById(R.id.date_confirm_btn);

    }

    @Override
    protected void initialize() {
         date_starttime_btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Calendar calendar = Calendar.getInstance();
                 // The dialog opens at today's date; the zero-based Calendar.MONTH is passed
                 // unchanged.
                 TimeDialog timeDialog = new TimeDialog(DateSearchActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                 timeDialog.setSelectDataListener(new SelectDataListener() {
                     @Override
                     public void returnData(String data, int type) {
                         date_starttime_btn.setText(data);
                         // Long.valueOf throws NumberFormatException if the returned text contains
                         // anything besides digits once the dashes are removed.
                         start = Long.valueOf(data.replace("-",""));
                     }
                 });
                 timeDialog.show();
             }
         });
         date_endtime_btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Calendar calendar = Calendar.getInstance();
                 TimeDialog timeDialog = new TimeDialog(DateSearchActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                 timeDialog.setSelectDataListener(new SelectDataListener() {
                     @Override
                     public void returnData(String data, int type) {
                         date_endtime_btn.setText(data);
                         end = Long.valueOf(data.replace("-",""));
                     }
                 });
                 timeDialog.show();
             }
         });
         date_confirm_btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // With no order id and neither date picked, a toast is shown and nothing is
                 // searched.
                 if (TextUtils.isEmpty(order_id_tx.getText().toString().trim())&&TextUtils.isEmpty(date_starttime_btn.getText().toString().trim())&&TextUtils.isEmpty(date_endtime_btn.getText().toString().trim())){
                     ToastUtils.showLongTost(DateSearchActivity.this,"请输入订单号或者日期进行搜索");
                     return;
                 }
                 Bundle bundle = new Bundle();
                 // An order id takes priority: once one is typed, any picked dates are ignored and
                 // only "order_id" is sent.
                 if (!TextUtils.isEmpty(order_id_tx.getText().toString().trim())){
                     bundle.putString("order_id",order_id_tx.getText().toString().trim());
                 }else{
                     if (date_starttime_btn.getText().toString().equals("")) {
                         ToastUtils.showLongTost(DateSearchActivity.this,"请选择起始日期");
                         return;
                     }
                     if (date_endtime_btn.getText().toString().equals("")){
                         ToastUtils.showLongTost(DateSearchActivity.this,"请选择结束日期");
                         return;
                     }
                     // Equal values pass, so a search may cover a single day; only an end earlier
                     // than the start is rejected.
                     if (end<start) {
                         ToastUtils.showLongTost(DateSearchActivity.this,"结束日期须大于等于起始日期");
                         return;
                     }
                     bundle.putLong("start",start);
                     bundle.putLong("end",end);
                 }
                 // The result screen receives either the order id or both date numbers, never a
                 // mix, and finish removes this form so that going back skips it.
                 startIntent(OrderSearchResultActivity.class,bundle);
                 finish();
             }
         });

    }
}

/*
 * Shows one table-booking order and lets staff confirm or cancel it. initialize reads the order
 * number from the "data" extra, closing when there are no extras, and loads the detail through
 * OrderBiz; onResponse then fills the header fields and the item list. Tapping confirm or cancel
 * records the target state in mNewState and sends changeState. A true Boolean reply brings a
 * toast, a broadcast naming this order and its new state, and closes the page. Both buttons stay
 * disabled while a state change is pending, and either callback enables them again.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hdblite.adapter.GoodsItemAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.model.OrderDetailInfo;
import com.milania.hdblite.model.OrderDetailResponse;
import com.milania.hdblite.widget.ListViewEx;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.Utils;

/**
 * 订单-订桌订单详情。"data" 为订单号；未确认的订单可确认(3)或取消(5)，已确认的可取消。
 */
public class OrderTableDetailActivity extends BaseActivity implements OnHttpListener,
        View.OnClickListener {

    private OrderBiz mOrderBiz;
    private String mOrderId;
    /**
     * Customer phone from the loaded detail; it stays null until the detail arrives, so the dial
     * button does nothing before then.
     */
    private String phone;
    /**
     * State requested in the last changeState call; the Boolean reply carries no state, so
     * onResponse reads this value for the toast text and the broadcast.
     */
    private int mNewState;
    private GoodsItemAdapter mAdapter;
    private TextView mPhoneTx, mCreateTimeTx, mBookTimeTx, mBookRoomTx, mPeopleTx, mMessageTx, mStateTx, mAmountTx;
    private Button mConfirmBtn, mCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.order_table_detail);
    }

    @Override
    protected void findView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_tel_back).setOnClickListener(this);
        mPhoneTx = (TextView) findViewById(R.id.phonenumber_content);
        mCreateTimeTx = (TextView) findViewById(R.id.order_item_time);
        mBookTimeTx = (TextView) findViewById(R.id.table_detail_book_time_tx);
        mBookRoomTx = (TextView) findViewById(R.id.table_detail_book_room_tx);
        mPeopleTx = (TextView) findViewById(R.id.table_detail_people_tx);
        mMessageTx = (TextView) findViewById(R.id.other_content);
        mStateTx = (TextView) findViewById(R.id.status);
        mAmountTx = (TextView) findViewById(R.id.money_content);
        mConfirmBtn = (Button) findViewById(R.id.btnOrders);
        mCancelBtn = (Button) findViewById(R.id.btnCancelOrders);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        ListViewEx listView = (ListViewEx) findViewById(R.id.order_item_list);
        mAdapter = new GoodsItemAdapter(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mOrderId = bundle.getString("data");
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        showMyProgressDialog();
        mOrderBiz.getOrderDetail(mOrderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrders: {
                changeState(3);
                break;
            }
            case R.id.btnCancelOrders: {
                changeState(5);
                break;
            }
            case R.id.btn_tel_back: {
                // Dials only when a number is known; ACTION_DIAL opens the dialer with the number
                // filled in and does not place the call.
                if (!Utils.isStringEmpty(phone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                break;
            }
            case R.id.btn_back: {
                finish();
                break;
            }
        }
    }

    private void changeState(int state) {
        mNewState = state;
        // Both buttons are disabled, not only the pressed one, so a confirm and a cancel cannot be
        // sent at the same time.
        mConfirmBtn.setEnabled(false);
        mCancelBtn.setEnabled(false);
        showMyProgressDialog();
        mOrderBiz.changeState(mOrderId, state);
    }

    @Override
    public void onResponse(Object t, int id) {
        dismissMyProgressDialog();
        mConfirmBtn.setEnabled(true);
        mCancelBtn.setEnabled(true);
        // One callback serves both the detail load (an OrderDetailResponse) and the state change
        // (a Boolean); a false Boolean or any other type only closes the progress dialog and
        // re-enables the buttons.
        if (t instanceof OrderDetailResponse) {
            OrderDetailResponse response = (OrderDetailResponse) t;
            setInfo(response.getOrder());
            mAdapter.update(response.getContent());
        } else if (t instanceof Boolean && (Boolean) t) {
            Utils.showToast(this, mNewState == 3 ? "订单已确认" : "订单已取消");
            // 订单列表(OrdersActivity 705，type 3 为订桌)更新这一行的状态
            sendStateBroadcast(mNewState);
            finish();
        }
    }

    private void setInfo(OrderDetailInfo info) {
        phone = info.getPhone();
        mPhoneTx.setText(phone);
        mCreateTimeTx.setText(TimeUtil.convertTime(info.getCreate_time()));
        mBookTimeTx.setText(info.getBook_time());
        // A book_room value of "1" shows a private room and "0" the hall; anything else, null
        // included, shows an empty text.
        mBookRoomTx.setText("1".equals(info.getBook_room()) ? "包间" : "0".equals(info.getBook_room()) ? "大厅" : "");
        mPeopleTx.setText(info.getBook_people_number() + "人");
        mMessageTx.setText(info.getMessage());
        mAmountTx.setText("￥" + Utils.intDataForPrice(info.getItem_amount()));
        // States 1 and 2 share the not-confirmed text, 3 is confirmed, 4 completed and 5 invalid;
        // any other value shows nothing.
        switch (info.getState()) {
            case 1:
            case 2:
                mStateTx.setText(R.string.state_no);
                break;
            case 3:
                mStateTx.setText("已确认");
                break;
            case 4:
                mStateTx.setText("已完成");
                break;
            case 5:
                mStateTx.setText("无效订单");
                break;
            default:
                mStateTx.setText("");
                break;
        }
        // Confirm is offered only while the order is unconfirmed (1 or 2), and cancel while it is
        // 1, 2 or 3, so completed (4) and invalid (5) orders get neither button.
        mConfirmBtn.setVisibility(info.getState() == 1 || info.getState() == 2 ? View.VISIBLE : View.GONE);
        mCancelBtn.setVisibility(info.getState() >= 1 && info.getState() <= 3 ? View.VISIBLE : View.GONE);
    }

    private void sendStateBroadcast(int state) {
        try {
            // The action is built from the package name returned by PackageManager, e.g.
            // "com.milania.hdblite" gives "com.milania.hdblite.broadcast"; if the lookup throws,
            // no broadcast is sent.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            intent.putExtra("intent", 705);
            intent.putExtra("type", 3);
            // Receivers get the order number and the new state so they can update the matching
            // row.
            intent.putExtra("order_id", mOrderId);
            intent.putExtra("state", state);
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onFailure(String notice, int id, int statusCode) {
        dismissMyProgressDialog();
        mConfirmBtn.setEnabled(true);
        mCancelBtn.setEnabled(true);
        Utils.showToast(this, notice);
    }
}

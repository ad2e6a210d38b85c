/*
 * Shows one takeout order's details and lets the shop accept or cancel it. initialize reads the
 * order id from the "data" extra and asks OrderBiz for the detail. OrderBiz answers through
 * onResponse or onFailure, which either fill the fields and goods list or react to a state change.
 * The bottom buttons send changeState requests through the same OrderBiz, and a true result sends
 * broadcast 704 and closes the screen. The fields phone and mDetailResponse stay empty until the
 * first detail response arrives, so dialing and accepting depend on it.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.GoodsItemAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.common.SyncCommon;
import com.milania.hdblite.model.OrderDetailContent;
import com.milania.hdblite.model.OrderDetailInfo;
import com.milania.hdblite.model.OrderDetailResponse;
import com.milania.hdblite.widget.ListViewEx;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.Utils;

import java.util.List;

/**
 * 订单-外卖订单详情
 */
public class OrderTakeOutItemActivity extends BaseActivity implements OnHttpListener,
        View.OnClickListener {

    /**
     * Created in initialize only when the launching intent has extras; its listener is this
     * activity, so every request ends in onResponse or onFailure.
     */
    private OrderBiz mOrderBiz;
    private ListViewEx mListView;
    private GoodsItemAdapter mAdapter;
    private Button mOrdersBtn, mCancelOrdersBtn;
    private String mOrderId;

    /**
     * Null until the detail request succeeds; the accept button checks it before sending a state
     * change.
     */
    private OrderDetailResponse mDetailResponse;
    /**
     * Bottom-bar containers whose visibility setInfoForText sets from the order state.
     */
    private RelativeLayout mBtnLinearLayout, mCancelLayout, mReadedRelativeLayout;

    private TextView mPriceCount;
    private TextView mName;
    private TextView mCreateTime;
    private TextView mAddress;
    private TextView mPhoneNumber;
    private TextView mSendTime;
    private TextView mOther;
    /**
     * Phone number taken from the loaded order and reused by the dial button; while it is null or
     * empty, dialing does nothing.
     */
    private String phone;
    private TextView mFareTv;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.order_detali_takeout);
    }

    @Override
    protected void findView() {
        mOrdersBtn = (Button) findViewById(R.id.btnOrders);
        mCancelOrdersBtn = (Button) findViewById(R.id.btnCancelOrders);
        mOrdersBtn.setOnClickListener(this);
        mCancelOrdersBtn.setOnClickListener(this);

        findViewById(R.id.btn_tel_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_back)).setOnClickListener(this);

        mName = (TextView) findViewById(R.id.text_name);
        mCreateTime = (TextView) findViewById(R.id.order_item_time);
        mAddress = (TextView) findViewById(R.id.address_content);
        mPhoneNumber = (TextView) findViewById(R.id.phonenumber_content);
        mSendTime = (TextView) findViewById(R.id.date_content);
        mOther = (TextView) findViewById(R.id.other_content);
        mPriceCount = (TextView) findViewById(R.id.money_content);
        mFareTv = (TextView) findViewById(R.id.fare_content_tv);

        // 底部按钮
        mBtnLinearLayout = (RelativeLayout) findViewById(R.id.buttom_rllayout);
        mCancelLayout = (RelativeLayout) findViewById(R.id.btn_cancel);
        mReadedRelativeLayout = (RelativeLayout) findViewById(R.id.btn_readed_relative);

        findViewById(R.id.btnCancel).setOnClickListener(this);

        mListView = (ListViewEx) findViewById(R.id.order_item_list);
        mAdapter = new GoodsItemAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Without extras the screen closes at once and no request is made; a missing "data" string
     * still leads to a getOrderDetail call with a null id.
     */
    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);

        mOrderId = bundle.getString("data");
        mOrderBiz.getOrderDetail(mOrderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrders: {
                // The button is disabled before the null check, so a tap before the detail loads
                // leaves it disabled until the next onResponse or onFailure re-enables it.
                mOrdersBtn.setEnabled(false);
                if (mDetailResponse == null) {
                    return;
                }
                mOrderBiz.changeState(mOrderId, 3); // 接受订单
                break;
            }
            // Both cancel buttons send the same state 5 request.
            case R.id.btnCancelOrders: {
                mOrderBiz.changeState(mOrderId, 5);
                break;
            }
            case R.id.btnCancel: {
                mOrderBiz.changeState(mOrderId, 5);
                break;
            }
            case R.id.btn_back: {
                startIntent(MainActivity.class);
                break;
            }
            case R.id.btn_tel_back: {
                if (!Utils.isStringEmpty(phone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Tells the two request kinds apart by result type: an OrderDetailResponse fills the screen,
     * while a Boolean is the outcome of changeState. A false Boolean only re-enables the accept
     * button and keeps the screen open.
     */
    @Override
    public void onResponse(final Object t, int id) {
        mOrdersBtn.setEnabled(true);
        if (t instanceof OrderDetailResponse) {
            mDetailResponse = (OrderDetailResponse) t;
            List<OrderDetailContent> contents = mDetailResponse.getContent();
            setInfoForText(mDetailResponse.getOrder());
            mAdapter.update(contents);
        } else if (t instanceof Boolean) {
            Boolean isSuc = (Boolean) t;
            if (isSuc) {
                Utils.showToast(this, R.string.success_orders);
                sendBroadcast(704);
                finish();
            }
        }
    }

    private void setInfoForText(OrderDetailInfo info){
        phone = info.getPhone();
        // The name view shows the phone number, the same value that mPhoneNumber shows.
        mName.setText(phone);

        mCreateTime.setText(TimeUtil.convertTime(info.getCreate_time()));

        mAddress.setText(info.getAddress());
        mPhoneNumber.setText(info.getPhone());

        mSendTime.setText(info.getArrive_time());

        // The note is shown only when it is non-null and non-empty; otherwise the visibility of
        // mOther is left unchanged.
        String message = info.getMessage();
        if (message != null && !info.getMessage().equalsIgnoreCase("")){
            mOther.setText(info.getMessage());
            mOther.setVisibility(View.VISIBLE);
        }

        // Amounts arrive as integers and are formatted by Utils.intDataForPrice before the yuan
        // sign is prefixed.
        String money = Utils.intDataForPrice(info.getItem_amount());
        mPriceCount.setText("￥" + money);

        String fareStr = Utils.intDataForPrice(info.getCarriage());
        mFareTv.setText("￥" + fareStr);

        // 底部按钮
        mBtnLinearLayout.setVisibility(info.getState() == 2 ||
                info.getState() == 3 ? View.VISIBLE : View.GONE);

        // Trace: state 2 gives bar VISIBLE, cancel GONE, readed VISIBLE; state 3 gives bar
        // VISIBLE, cancel VISIBLE, readed GONE; any other state hides the bar and both layouts.
        mCancelLayout.setVisibility(info.getState() == 3 ?
                View.VISIBLE : View.GONE);

        mReadedRelativeLayout.setVisibility(info.getState() == 2 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String notice, int id, int statusCode) {
        mOrdersBtn.setEnabled(true);
        // Error id 501 is handled as an expired login: a hint is shown, requestExit runs, sync
        // data is cleared through SyncCommon and the login screen opens. Any other failure only
        // toasts the notice.
        if (id == 501) {
            Utils.showToast(this, R.string.hint_login_invalid);
            requestExit();
            new SyncCommon(this).clearSyncAll();
            startIntent(LoginActivity.class);
        } else {
            Utils.showToast(this, notice);
        }
    }

}

/*
 * Shows one goods order, identified by the "data" extra, and lets the user collect payment for it
 * or reprint it. Each OrderBiz call is tagged first with addRequestCode, and onResponse routes the
 * reply by that code. Code 111 loads the detail; it is sent in initialize and again on every
 * restart. Code 210 is the reprint. A 111 reply is kept in waiterDetail and written into the views
 * by refreshView, which also uses the order state to decide which bottom button is visible. The
 * pay button passes the displayed payable amount and the order id to GatheringActivity.
 */
package com.milania.hdblite.supermarket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.supermarket.adapter.GoodsOrderDetailAdapter;
import com.milania.hdblite.widget.ListViewEx;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

public class OrderGoodsDetailActivity extends BaseActivity implements OnHttpListener, View.OnClickListener {

    //订单号
    private TextView goods_detail_order_id_tx;
    //订单状态
    private TextView statusTx;
    //订单时间
    private TextView goods_detail_create_time_tx;
    //商品金额
    private TextView goods_detail_item_amount_tx;
    //应付金额
    private TextView goods_detail_amount_payable_tx;
    //订单详情
    private ListViewEx goods_detail_cool_lv;
    //订单详情适配器
    private GoodsOrderDetailAdapter adapter;
    //收款按钮、重新打印按钮
    private Button pay_btn, bottom0Btn;
    //订单id
    private String order_id;

    //数据返回类
    private OrderWaiterDetail waiterDetail;
    //网络类
    private OrderBiz mOrderBiz;

    @Override
    protected void onCreate(Bundle bundle, String errorLog) {
        setContentView(R.layout.order_goods_detail);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void findView() {
        goods_detail_order_id_tx = (TextView) findViewById(R.id.goods_detail_order_id_tx);
        statusTx = (TextView) findViewById(R.id.goods_detail_status_tx);
        goods_detail_create_time_tx = (TextView) findViewById(R.id.goods_detail_create_time_tx);
        goods_detail_item_amount_tx = (TextView) findViewById(R.id.goods_detail_item_amount_tx);
        goods_detail_amount_payable_tx = (TextView) findViewById(R.id.goods_detail_amount_payable_tx);
        goods_detail_cool_lv = (ListViewEx) findViewById(R.id.goods_detail_cool_lv);

        pay_btn = (Button) findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(this);
        bottom0Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn0);
        // The reprint handler is wrapped in SlowOnClickListener with 1000. It does nothing until a
        // detail has loaded, so a reprint is only sent for an order that has been fetched.
        bottom0Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (waiterDetail != null) {
                    showMyProgressDialog(false);
                    // Code 210 is what onResponse matches to show the success toast, so it must be
                    // added before the call it tags.
                    mOrderBiz.addRequestCode(210);
                    mOrderBiz.printOrderAgain(order_id);
                }
            }
        }, 1000));
    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the method returns before order_id, mOrderBiz and the adapter are set. No
        // load is made, and onRestart skips its reload too because order_id stays empty.
        if (bundle == null) return;
        order_id = bundle.getString("data");

        //网络部分
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        showMyProgressDialog(false);
        // Tags the detail request; onResponse case 111 stores the reply and calls refreshView.
        mOrderBiz.addRequestCode(111);
        mOrderBiz.getWaiterDetail(order_id);

        adapter = new GoodsOrderDetailAdapter(this);
        goods_detail_cool_lv.setAdapter(adapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the detail each time the screen returns to the foreground, so the status and
        // buttons follow the order after coming back from GatheringActivity. If initialize never
        // built mOrderBiz, it is created here.
        if (!TextUtils.isEmpty(order_id)) {
            if (mOrderBiz == null) {
                mOrderBiz = new OrderBiz(this);
                mOrderBiz.setHttpListener(this);
            }
            showMyProgressDialog(false);
            mOrderBiz.addRequestCode(111);
            mOrderBiz.getWaiterDetail(order_id);
        }
    }
    @Override
    public void actionFinish(View v) {
        onBackPressed();
    }

    @Override
    public void onResponse(Object response, int code) {
        dismissMyProgressDialog();
        switch (code) {
            case 111:
                dismissMyProgressDialog();
                // A reply of any other type leaves the current view as it is.
                if (response instanceof OrderWaiterDetail) {
                    waiterDetail = (OrderWaiterDetail) response;
                    refreshView();
                }
                break;
            case 210:
                dismissMyProgressDialog();
                if (response instanceof Boolean) {
                    boolean result = (Boolean) response;
                    // A false result only closes the dialog; no message is shown.
                    if (result) {
                        Utils.showToast(this,"打印成功");
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, int code, int errorNo) {
        dismissMyProgressDialog();
        // A failure of either request closes the dialog and shows msg as a long toast.
        ToastUtils.showLongTost(this, msg);
    }

    private void refreshView() {
        goods_detail_order_id_tx.setText(waiterDetail.getOrder_id());
        goods_detail_create_time_tx.setText(waiterDetail.getCreate_time());
        // Amounts are passed through MoneyUtil.convertTwoDecimal before display. onClick later
        // reads the payable figure back from this TextView.
        goods_detail_item_amount_tx.setText(MoneyUtil.convertTwoDecimal(waiterDetail.getItem_amount()));
        goods_detail_amount_payable_tx.setText(MoneyUtil.convertTwoDecimal(waiterDetail.getAmount_payable()));
        adapter.update(waiterDetail.getOrder_content());
        // Both buttons are hidden first, so a reload that changes the state never leaves an old
        // button showing; the switch then shows at most one. State 3 shows only the pay button and
        // state 4 only the reprint button. State 5 and unknown states show neither.
        pay_btn.setVisibility(View.GONE);
        bottom0Btn.setVisibility(View.GONE);
        switch (waiterDetail.getState()) {
            // States 1 and 2 share one status string and both allow payment.
            case 1:
            case 2:
                statusTx.setText(R.string.state_no);
                pay_btn.setVisibility(View.VISIBLE);
                break;
            case 3:
                pay_btn.setVisibility(View.VISIBLE);
                statusTx.setText("已确认");
                break;
            case 4:
                bottom0Btn.setVisibility(View.VISIBLE);
                statusTx.setText("已结账");
                break;
            case 5:
                statusTx.setText("无效订单");
                break;
            default:
                statusTx.setText("");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The amount sent is the formatted text on screen, not the model value. order_type_goods
        // is always true here.
        bundle.putString("home_shop_order",goods_detail_amount_payable_tx.getText().toString().trim());
        bundle.putString("order_id",waiterDetail.getOrder_id());
        bundle.putBoolean("order_type_goods",true);
        startIntent(GatheringActivity.class, bundle);
    }


}

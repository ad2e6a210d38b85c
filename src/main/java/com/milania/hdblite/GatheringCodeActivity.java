/*
 * Shows a payment QR code for a price and waits for the customer to pay. Starting extras give the
 * price, an optional order id and an optional preselected method. initData builds the two-entry
 * method grid from the passed PayMethod list, and initialize or a grid tap asks PayBillBiz for a
 * code. When a code arrives, a Handler polls OrderBiz for the order state and retries on failure,
 * while a matching broadcast can also report payment. Either success path opens a detail screen
 * chosen by order id, preselected method and shop type, then finishes this screen.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.GatheringPayMethodAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.biz.PayBillBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.GathringPayMethodInfo;
import com.milania.hdblite.model.PayByCode;
import com.milania.hdblite.model.PayMethod;
import com.milania.hdblite.model.QueryStateModel;
import com.milania.hdblite.supermarket.activity.OrderGoodsDetailActivity;
import com.milania.hdblite.supermarket.activity.ScaleActivity;
import com.milania.hdblite.util.BarcodeCreater;
import com.milania.hdblite.util.SystemBrightManager;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.util.ArrayList;

public class GatheringCodeActivity extends BaseActivity implements OnHttpListener, AdapterView.OnItemClickListener {

    /**
     * Request code for order-state queries. It is passed to OrderBiz before each poll and lets
     * onResponse and onFailure tell polls apart from code requests (201).
     */
    private static final int FLAG_QUERY_ORDER_STATE = 201907;
    private TextView gathering_price;
    private GridView gathering_gridView;
    private LinearLayout code_layout;
    private ImageView gathering_code;
    /**
     * Grid rows: index 0 is the WeChat entry and index 1 the Alipay entry. Each row's click string
     * is a state: "1" is the selected method, "2" an enabled method, and "3" one the shop has not
     * enabled, which taps reject.
     */
    private ArrayList<GathringPayMethodInfo> mDataSource = new ArrayList<>();
    private GatheringPayMethodAdapter mGatheringPayMethodAdapter;
    private PayBillBiz mPaybillBiz;
    /**
     * Last code response. Its order id is reused when the user switches method and no order id was
     * passed in.
     */
    private PayByCode mPayByCode;
    private ArrayList<PayMethod> mPayMethodList;
    private String price;
    private OrderBiz orderBiz;
    /**
     * Order id returned with the current code. The Handler polls with it, and it becomes the
     * result's "data" when no order id was passed in.
     */
    private String order_query;
    /**
     * Order id from the "order_pay_detail" extra. When it is set, every code request is tied to
     * that existing order.
     */
    private String order_id;
    /**
     * Method id from "order_pay_bill_detail". The value -1 means none was preselected, which lets
     * initData auto-select the first enabled entry.
     */
    private int pay_method = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState, String launchMode) {
        setContentView(R.layout.activity_gathering_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideVideoDisplay();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued polls stops queries once the screen is gone. Nulling the Handler makes
        // the reschedule checks in onResponse and onFailure skip.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void findView() {
        // The null check means a repeated findView call reuses the existing OrderBiz and listener.
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        gathering_price = (TextView) findViewById(R.id.gathering_price);
        gathering_gridView = (GridView) findViewById(R.id.gathering_gridView);
        code_layout = (LinearLayout) findViewById(R.id.code_layout);
        gathering_code = (ImageView) findViewById(R.id.gathering_code);

        gathering_gridView.setOnItemClickListener(this);
        mGatheringPayMethodAdapter = new GatheringPayMethodAdapter(this);
        gathering_gridView.setAdapter(mGatheringPayMethodAdapter);

    }

    @Override
    protected void initialize() {
        // Assumes extras are present. The price and the serialized "payMethod" list are read
        // without null checks, and initData iterates that list.
        Bundle bundle = getIntent().getExtras();

        price = bundle.getString("to_zxing_price");
        if (bundle.containsKey("order_pay_bill_detail")) {
            pay_method = bundle.getInt("order_pay_bill_detail");
        }
        if (bundle.containsKey("order_pay_detail")) {
            order_id = bundle.getString("order_pay_detail");
        }
        mPaybillBiz = new PayBillBiz(this);
        mPaybillBiz.setHttpListener(this);

        gathering_price.setText(price);
        gathering_price.setEnabled(false);
        mPayMethodList = (ArrayList<PayMethod>) bundle.getSerializable("payMethod");
        // initData must run before the branches below, because they read the selection states it
        // sets.
        initData();
        if (!TextUtils.isEmpty(order_id)) {
            // With no preselected method, initData has already marked at most one entry "1", so at
            // most one code request is sent here. If no method is enabled, none is sent.
            if (pay_method == -1) {
                for (GathringPayMethodInfo info : mDataSource) {
                    if (info.getPay_method_click().equals("1")) {
                        showMyProgressDialog(false);
                        mPaybillBiz.addRequestCode(201);
                        mPaybillBiz.getPayQcode(price, info.getPay_method_id(), order_id);
                    }
                }
            } else {
                // Selects the row whose id equals the preselected method, but only if it is
                // enabled. Example: pay_method 5 and the Alipay row holding id "5" with state "2"
                // make that row "1" and request its code.
                GathringPayMethodInfo payMethodInfo = null;
                for (GathringPayMethodInfo info : mDataSource) {
                    if (info.getPay_method_id().equals(String.valueOf(pay_method)) && info.getPay_method_click().equals("2")) {
                        info.setPay_method_click("1");
                        payMethodInfo = info;
                    }
                }

                if (payMethodInfo != null) {
                    showMyProgressDialog(false);
                    mPaybillBiz.addRequestCode(201);
                    mPaybillBiz.getPayQcode(price, payMethodInfo.getPay_method_id(), order_id);
                } else {
                    // Reached when the preselected method is no longer among the shop's enabled
                    // methods. No code is requested and the code area stays hidden.
                    ToastUtils.showLongTost(GatheringCodeActivity.this, "该店铺支持的支付方式发生变化\n请重新选择支付方式");
                }

            }
        } else {
            // With no order id, an empty one is sent. The order id that comes back with the code
            // is then kept in order_query for polling.
            for (GathringPayMethodInfo info : mDataSource) {
                if (info.getPay_method_click().equals("1")) {
                    showMyProgressDialog(false);
                    mPaybillBiz.addRequestCode(201);
                    mPaybillBiz.getPayQcode(price, info.getPay_method_id(), "");
                }

            }
        }
        // Stays hidden until a successful code response makes it visible.
        code_layout.setVisibility(View.INVISIBLE);
        mGatheringPayMethodAdapter.update(mDataSource);
    }

    @Override
    public void onResponse(Object object, int flag) {
        switch (flag) {
            case 201://返回支付二维码
                dismissMyProgressDialog();
                if (object instanceof PayByCode) {
                    mPayByCode = (PayByCode) object;
                    order_query = mPayByCode.getOrder_id();
                    // Only trxstatus "0000" shows a code. Any other status shows the response's
                    // error message and starts no polling.
                    if (mPayByCode.getTrxstatus().equals("0000")) {//显示二维码
                        // Resets the poll counter to 1. The first query runs 20 seconds after the
                        // code appears.
                        message_what = 0x1;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(message_what, 20000);//开启轮询
                        }
                        code_layout.setVisibility(View.VISIBLE);
                        SystemBrightManager.setBrightness(GatheringCodeActivity.this, 255);
                        Bitmap bitmap = BarcodeCreater.creatBarcode(GatheringCodeActivity.this, mPayByCode.getPayinfo(), 260, 260, false, 2);
                        gathering_code.setImageBitmap(bitmap);
                    } else {
                        ToastUtils.showLongTost(this, mPayByCode.getErrmsg());
                    }

                }
                break;
            case FLAG_QUERY_ORDER_STATE://订单状态回调
                // Any QueryStateModel response is taken as paid, without inspecting its contents.
                // The result carries the passed order id when there is one, else the order id from
                // the code response.
                if (object instanceof QueryStateModel) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(order_id)) {
                        bundle.putString("data", order_id);
                    } else {
                        bundle.putString("data", order_query);
                    }
                    Intent intent = null;
                    // Destination: a preselected method with an order id goes to
                    // OrderPayBillDetailActivity. Shop type "6" with an order id notifies
                    // ScaleActivity, when an instance exists, and opens OrderGoodsDetailActivity.
                    // Every other case goes to OrderPayBillDetailActivity.
                    if (pay_method != -1 && !TextUtils.isEmpty(order_id)) {//如果是订单直接付得话，支付成功后返回到对应详情
                        intent = new Intent(GatheringCodeActivity.this, OrderPayBillDetailActivity.class);
                    } else {
                        if (new DbConfig(this).getShopType().equals("6")) {
                            if (!TextUtils.isEmpty(order_id)) {
                                gathering_price.setText("");
                                if (ScaleActivity.getInstance() != null) {
                                    ScaleActivity.getInstance().playSound(3);
                                    ScaleActivity.getInstance().paySuccessToPrinter(3);
                                    ScaleActivity.getInstance().payCompleteToReMenu();
                                }
                                intent = new Intent(GatheringCodeActivity.this, OrderGoodsDetailActivity.class);
                            } else {
                                intent = new Intent(GatheringCodeActivity.this, OrderPayBillDetailActivity.class);
                            }
                        } else {
                            intent = new Intent(GatheringCodeActivity.this, OrderPayBillDetailActivity.class);
                        }
                    }
                    // CLEAR_TOP returns to an existing instance of the destination in the task and
                    // closes the screens above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                break;

        }

    }

    @Override
    public void onFailure(String failureInfo, int error, int flag) {
        dismissMyProgressDialog();
        // Poll failures retry every 10 seconds until the counter passes 5. Trace: the first poll
        // runs with counter 1. Failures raise it to 2, 3, 4 and 5, each followed by another query,
        // and the failure that makes it 6 stops with a toast, so at most five queries run.
        if (flag == FLAG_QUERY_ORDER_STATE) {
            message_what++;
            if (message_what > 5) {
                ToastUtils.showShorTost(GatheringCodeActivity.this, "未收到支付结果，请查看订单支付状态");
                return;
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(message_what, 10000);
            }
        } else {
            // Failures of other requests, such as the code request, only show the message. The
            // progress dialog is dismissed for both kinds.
            ToastUtils.showLongTost(this, failureInfo);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap on a method the shop has not enabled is rejected before any state changes.
        if (mDataSource.get(position).getPay_method_click().equals("3")) {
            ToastUtils.showLongTost(this, "店铺未开启该支付方式");
            return;
        }
        // Resets every enabled row to "2", so exactly one row is "1" once the tapped row is
        // selected.
        for (int i = 0; i < mDataSource.size(); i++) {
            if (!mDataSource.get(i).getPay_method_click().equals("3")) {
                mDataSource.get(i).setPay_method_click("2");
            }

        }
        GathringPayMethodInfo info = mDataSource.get(position);
        info.setPay_method_click("1");
        // Cancels the pending poll for the old code before a new code is requested. Polling
        // restarts only when the new code arrives.
        mHandler.removeCallbacksAndMessages(null);
        showMyProgressDialog(false);
        mPaybillBiz.addRequestCode(201);
        if (TextUtils.isEmpty(order_id)) {
            // Passes the order id from the previous code response, if there is one, instead of an
            // empty id.
            mPaybillBiz.getPayQcode(price, info.getPay_method_id(), mPayByCode != null ? mPayByCode.getOrder_id() : "");
        } else {
            mPaybillBiz.getPayQcode(price, info.getPay_method_id(), order_id);
        }
        code_layout.setVisibility(View.INVISIBLE);
        mGatheringPayMethodAdapter.update(mDataSource);
    }

    @Override
    protected void onReceiveBroadcast(int id, Bundle b) {
        // Handles a pushed order-state event. Id 707, type 7 or 3, and state 4 end this screen the
        // same way a successful poll does, but the result's "data" is the broadcast's order id and
        // a success toast is shown.
        if (id == 707) {
            int type = b.getInt("type");
            if (type == 7 || type == 3) {
                int state = b.getInt("state");
                if (state == 4) {//接收到订单状态改变
                    Bundle bundle = new Bundle();
                    bundle.putString("data", b.getString("order_id"));
                    Intent intent = null;
                    if (pay_method != -1 && !TextUtils.isEmpty(order_id)) {//如果是订单直接付得话，支付成功后返回到对应详情
                        intent = new Intent(GatheringCodeActivity.this, OrderPayBillDetailActivity.class);
                    } else {
                        if (new DbConfig(this).getShopType().equals("6")) {
                            if (!TextUtils.isEmpty(order_id)) {
                                gathering_price.setText("");
                                if (ScaleActivity.getInstance() != null) {
                                    ScaleActivity.getInstance().playSound(3);
                                    ScaleActivity.getInstance().paySuccessToPrinter(3);
                                    ScaleActivity.getInstance().payCompleteToReMenu();
                                }
                                intent = new Intent(GatheringCodeActivity.this, OrderGoodsDetailActivity.class);
                            } else {
                                intent = new Intent(GatheringCodeActivity.this, OrderPayBillDetailActivity.class);
                            }
                        } else {
                            intent = new Intent(GatheringCodeActivity.this, OrderPayBillDetailActivity.class);
                        }
                    }
                    ToastUtils.showShorTost(getApplicationContext(), "支付成功");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * 设置支付方式
     */
    private void initData() {
        // Both rows start as "1" with fixed ids. The loop below overwrites the id and sets "2" for
        // each row matched by a PayMethod whose name contains the row's keyword and whose scene
        // ids contain the row's scene string.
        mDataSource.add(new GathringPayMethodInfo("23", "微信支付", R.drawable.pay_weixin, "1"));
        mDataSource.add(new GathringPayMethodInfo("22", "支付宝支付", R.drawable.pay_zhifubao, "1"));
        for (PayMethod method : mPayMethodList) {
            if (method.getPay_method_name().contains("微信") && method.getPay_scene_ids().contains("scan_native_wx")) {
                mDataSource.get(0).setPay_method_id(method.getPay_method_id());
                mDataSource.get(0).setPay_method_click("2");
                mDataSource.get(0).setPay_method_id(method.getPay_method_id());
            }
            if (method.getPay_method_name().contains("支付宝") && method.getPay_scene_ids().contains("scan_native_ali")) {
                mDataSource.get(1).setPay_method_id(method.getPay_method_id());
                mDataSource.get(1).setPay_method_click("2");
                mDataSource.get(1).setPay_method_id(method.getPay_method_id());
            }
        }
        // Any row still "1" had no matching method and becomes "3". Example: a list with only a
        // matching Alipay method leaves the WeChat row "3" and the Alipay row "2".
        for (GathringPayMethodInfo info : mDataSource) {
            if (info.getPay_method_click().equals("1")) {
                info.setPay_method_click("3");
            }
        }
        // Only when no method was preselected is the first enabled row selected, WeChat before
        // Alipay. Otherwise initialize does the selection by id.
        if (pay_method == -1) {
            for (GathringPayMethodInfo info : mDataSource) {
                if (info.getPay_method_click().equals("2")) {
                    info.setPay_method_click("1");
                    break;
                }
            }
        }
    }

    /**
     * Every message, whatever its what value, sends one order-state query for order_query. Replies
     * arrive in onResponse or onFailure under FLAG_QUERY_ORDER_STATE.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            orderBiz.addRequestCode(FLAG_QUERY_ORDER_STATE);
            orderBiz.qureyOrderState(order_query);
        }
    };
    /**
     * Poll counter shared by onResponse, onFailure and the Handler. It is used as the message's
     * what and compared with 5 to stop retrying.
     */
    private int message_what = 0x1;
}

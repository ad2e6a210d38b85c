/*
 * Takes a payment amount, lists the shop's payment channels in a grid and starts the chosen one: a
 * QR-code screen, a scanner screen, or a signed order created on the server and then handed to an
 * external POS app (the usdk app, or a card transaction through AppHelper). The entry extras
 * decide whether the amount is typed freely (filtered by the TextWatcher methods) or preset from a
 * bill, a takeaway order or a goods list that is first turned into an order. Server replies reach
 * onResponse and onFailure keyed by the request code set before each call, and external app
 * replies reach onActivityResult keyed by its request code. For usdk payments the activity result
 * and a payment broadcast can arrive in either order; has_tonglian_result and
 * is_receiver_notification let the later one open the order detail screen, with a 60-second
 * Handler timeout when no broadcast arrives.
 */
package com.milania.hdblite;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hdblite.adapter.PayChannelAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.constant.Constants;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.OrderPayBillDetail;
import com.milania.hdblite.model.PayMethod;
import com.milania.hdblite.model.SanXiaDeviceModel;
import com.milania.hdblite.model.SanxiaModel;
import com.milania.hdblite.model.UsdkPaOrder;
import com.milania.hdblite.supermarket.activity.OrderGoodsDetailActivity;
import com.milania.hdblite.supermarket.activity.ScaleActivity;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.supermarket.model.MenusBean;
import com.milania.hdblite.supermarket.model.OrderGoodsResponse;
import com.milania.hdblite.supermarket.present.PayDialog;
import com.milania.hdblite.util.ActivityUtils;
import com.milania.hdblite.util.DeviceUtils;
import com.milania.hdblite.util.WXSingUtils;
import com.milania.hdblite.zxing.activity.ScanActivity;
import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.ums.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款界面
 */
public class GatheringActivity extends BaseActivity implements OnHttpListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Request code for the device-info request sent by getDeviceInfo; onActivityResult stores the
     * returned ResponseData under this code and may build a deferred POS order from it.
     */
    private final static int FLAG_DEVICE_INFO = 10030;//获取设备信息

    /**
     * Request code for submitting a successful card transaction result; onResponse navigates when
     * the reply is true, and onFailure resubmits once.
     */
    private static final int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;
    @BindView(R.id.gathering_price)
    public EditText gathering_price;//输入收款金额
    @BindView(R.id.gv_pay_channel)
    public GridView gv_pay_channel;
    private PayChannelAdapter mPayChannelAdapter;
    /**
     * Raw pay methods from the flag-200 reply; startPayMethod refuses every channel while this is
     * null or empty, and position 0 forwards a copy of it to GatheringCodeActivity.
     */
    private List<PayMethod> mPayMethodList;
    /**
     * The grid's own list, rebuilt on each flag-200 reply so that positions 0 and 1 are the two
     * scan entries and any POS methods follow from position 2.
     */
    private List<PayMethod> mPayMethodListShow = new ArrayList<>();
    private boolean has_bank_pay = false;
    /**
     * Order being paid, empty for a free-amount gathering; filled from the bill or takeaway extras
     * or from the 1005 reply, and sent as OrderId in every POS order request.
     */
    private String order_id = "";
    /**
     * The bill's pay method, -1 when the activity was not opened from a bill; the QR and scanner
     * screens receive it only when it is set.
     */
    private int pay_method = -1;
    /**
     * Pay method id of the last tapped POS grid entry; posPay and the deferred device-info path
     * both read it to pick which OrderBiz create call to use.
     */
    private String pos_method_id = "";
    private OrderBiz orderBiz;
    /**
     * Device key/value data returned by the usdk app; while it is null posPay defers the order
     * until a new device-info result arrives.
     */
    private ResponseData mMDeviceInfo = null;
    private final static int POS_DIVICE_INFO = 820;
    private boolean is_generate_order = false;//是否是生成订单
    /**
     * Becomes true once a matching payment broadcast arrives; onActivityResult checks it to choose
     * between waiting for the broadcast and opening the detail screen at once. Reset whenever a
     * new external payment starts.
     */
    private boolean is_receiver_notification = false;
    /**
     * Id that payment broadcasts are matched against and that OrderPayBillDetailActivity receives;
     * set from Data.OrderId of the usdk order reply or from extOrderNo of the card transaction
     * data.
     */
    private String mOutTradeNo = "";
    /**
     * Set true by a successful usdk result; onReceiveBroadcast opens the detail screen only when
     * this is already true and otherwise leaves navigation to onActivityResult.
     */
    private boolean has_tonglian_result = false;//判断是否收到了有结果
    private static final int SEND_USDK_REQUEST = 1010;//发送收银宝扫码请求

    private static final int FLAG_QUERY_ORDER_STATE = 201907;
    private SanXiaDeviceModel mSanXiaDeviceModel;
    private SanxiaModel mMSanxiaMobel;
    private boolean order_type_scan = false;//是否是扫码付款
    private GoodsBiz mGoodsBiz;
    /**
     * Read from the order_type_goods extra; on success it sends the user to the goods detail
     * screen with order_id instead of the bill detail screen with mOutTradeNo.
     */
    private boolean mOrder_type_goods;//商超
    /**
     * Only the moneyOrder entry sets this; together with order_type_scan it makes the back action
     * use the default behaviour instead of returning to ScanActivity.
     */
    private boolean isLibrary;

    /**
     * ButterKnife.bind in initialize looks up views in this layout, so the content view has to be
     * set here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String persistentState) {
        getWindow().getDecorView().setBackgroundResource(R.drawable.content_bg_common);
        setContentView(R.layout.activity_gathering);
    }

    /**
     * After a scan-started gathering the back action reopens ScanActivity with is_sell true and
     * closes this screen, unless the moneyOrder entry set isLibrary.
     */
    @Override
    public void actionFinish(View view) {
        if (order_type_scan) {
            if(!isLibrary){
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("is_sell", true);//扫码进收银
                startIntent(ScanActivity.class, mBundle);
                finish();
            }else{
                super.actionFinish(view);
            }
        } else{
            super.actionFinish(view);
        }

    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View context) {
        // Takes the input method service and the window token from the given view itself, so any
        // attached view works; nothing happens when the service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(context.getWindowToken(), 0);
    }

    /**
     * 隐藏系统软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Needs a focused view because the window token comes from it; with HIDE_NOT_ALWAYS a
        // keyboard that was shown with SHOW_FORCED stays open.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initialize() {
        // Views are bound before any branch below writes to gathering_price.
        ButterKnife.bind(this);
        mGoodsBiz = new GoodsBiz(this);
        mGoodsBiz.setHttpListener(this);
        // The extras choose the entry mode; without extras, or without any of the three known
        // keys, the amount is typed freely.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mOrder_type_goods = mBundle.getBoolean("order_type_goods");
            order_type_scan = mBundle.getBoolean("order_type_scan");
        }
        // Opened from a bill: order id, pay method and payable amount come from the
        // OrderPayBillDetail, and the field is locked so the amount cannot change.
        if (mBundle != null && mBundle.containsKey("order_pay_bill_detail")) {// 账单状态进入
            OrderPayBillDetail orderPayBillDetail = (OrderPayBillDetail) mBundle.getSerializable("order_pay_bill_detail");
            order_id = orderPayBillDetail.getOrder_id();
            pay_method = orderPayBillDetail.getPay_method();
            gathering_price.setText(orderPayBillDetail.getAmount_payable());
            gathering_price.setEnabled(false);
        } else if (mBundle != null && mBundle.containsKey("home_shop_order")) {// 外卖状态进入
            // Takeaway entry: the amount text is the value of the home_shop_order extra itself,
            // and the field is locked.
            order_id = mBundle.getString("order_id");
            gathering_price.setText(mBundle.getString("home_shop_order"));
            gathering_price.setEnabled(false);
        }else if (mBundle != null && mBundle.containsKey("moneyOrder")) {//快捷菜品进入（下单）
            // This entry keeps the amount field editable but attaches no TextWatcher.
            isLibrary = mBundle.getBoolean("isLibrary");
            gathering_price.setText(mBundle.getString("moneyOrder"));
            gathering_price.setSelection(gathering_price.getText().toString().trim().length());//设置光标移到后边
            menus = (List<MenusBean>) mBundle.getSerializable("goodsOrder"); //接收需要加入订单的菜品集合
            if (!Utils.isCollectionEmpty(menus)) {
                for(int i = 0; i < menus.size(); i ++) {
                    // Drops the first character of the price text and keeps the rest as the unit
                    // price sent with the goods.
                    String price = menus.get(i).getGoodPrice().substring(1);

                    // The cast to double happens before the division, so a net of 1500 gives a
                    // quantity of 1.5 rather than an integer 1.
                    double quantity = (double) menus.get(i).getNet() / 1000;
                    Goods goods = new Goods(menus.get(i).getGoodId(), price, quantity);
                    mList.add(goods);
                }
            }
            // Order creation starts only for a non-empty goods list; its reply arrives as flag
            // 1005 and fills order_id.
            if(!Utils.isCollectionEmpty(mList)){
                //生成订单
                mGoodsBiz.addRequestCode(1005);
                mGoodsBiz.addOrderToMarket(gathering_price.getText().toString().trim(), mList);
            }

        } else {
            // Free-amount entry: only here is the field focused, the keyboard kept visible and the
            // TextWatcher attached, so the decimal filtering in onTextChanged applies only to
            // typed amounts.
            gathering_price.setFocusable(true);
            gathering_price.setFocusableInTouchMode(true);
            gathering_price.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            gathering_price.addTextChangedListener(this);//给金额编辑框添加监听
        }
        // One OrderBiz serves every server call in this screen; each call first registers the
        // request code that onResponse or onFailure will receive.
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        // The dialog is closed by the flag-200 reply or by onFailure.
        showMyProgressDialog(false);
        orderBiz.addRequestCode(200);
        orderBiz.getShopPayMethodPos();//获取收款方式
        // Device info is requested up front so that posPay can usually build an order without
        // waiting.
        getDeviceInfo();
        // The grid stays empty until the flag-200 reply calls update on this adapter.
        mPayChannelAdapter = new PayChannelAdapter(this);
        gv_pay_channel.setAdapter(mPayChannelAdapter);
        gv_pay_channel.setOnItemClickListener(this);
    }

    /**
     * 跳转到收银宝
     */

    private void shouyinbao() {
        // Starts the usdk app directly with a fixed BUSINESS_ID and the amount in cents; its
        // answer comes back under SEND_USDK_REQUEST like the order-based flow.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
        Bundle data = new Bundle();
        RequestData request = new RequestData();
        //金额以分为单位
        long im_price = Math.round(Float.valueOf(gathering_price.getText().toString().trim()) * 100);
        request.putValue("AMOUNT", im_price + "");
        request.putValue("BUSINESS_ID", "100100001");
        data.putSerializable("REQUEST", request);
        intent.putExtras(data);
        startActivityForResult(intent, SEND_USDK_REQUEST);
    }

    /**
     * Creates a server order for the 6028 method; its reply (flag 2019) carries the SanxiaModel
     * that startBankCardPay passes to AppHelper.callTrans.
     */
    private void SanXiaPos() {
        // The device data is parsed once from the JSON returned by AppHelper.getBaseSysInfo and
        // reused for later payments in this screen.
        if (mSanXiaDeviceModel == null) {
            String baseSysInfo = AppHelper.getBaseSysInfo(GatheringActivity.this);
            Gson gson = new Gson();
            mSanXiaDeviceModel = gson.fromJson(baseSysInfo, SanXiaDeviceModel.class);
        }
        // The TreeMap keeps keys sorted, so Sign is computed over a key-ordered map; Key is
        // present only while Sign is computed and is removed before the request is sent.
        TreeMap<String, String> mMap = new TreeMap<>();
        mMap.put("OrderId", order_id);
        mMap.put("WaiterId", MainApplication.user.getId());
        mMap.put("appId", "YOUR_APP_ID");
        mMap.put("Barcode", mSanXiaDeviceModel.SN);
        mMap.put("Vendor", mSanXiaDeviceModel.Vendor);
        mMap.put("TermType", mSanXiaDeviceModel.TermType);
        mMap.put("OSVer", mSanXiaDeviceModel.OSVer);
        mMap.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);
        mMap.put("Key", Constants.GENERATE_ORDER_SIGN);
        // Amount in cents, rounded the same way as in shouyinbao.
        mMap.put("FillInAmount", Math.round((Float.valueOf(gathering_price.getText().toString().trim()) * 100)) + "");
        mMap.put("Sign", WXSingUtils.createPlaintex(mMap));
        mMap.remove("Key");
        showMyProgressDialog();
        orderBiz.addRequestCode(2019);
        orderBiz.createSanXiaOrder(mMap);
        // The grid stays disabled until a reply or onFailure enables it again, so another tap
        // cannot start a second order in the meantime.
        gv_pay_channel.setEnabled(false);
    }

    /**
     * POS端支付
     */
    private void posPay() {
        // Used for the 5028, 1028 and 2028 methods: the request holds order id and waiter id plus
        // every device-info entry except SIGN, signed as in SanXiaPos, and its reply returns as
        // flag 100100002.
        TreeMap<String, String> mMap = new TreeMap<>();
        mMap.put("OrderId", order_id);
        mMap.put("WaiterId", MainApplication.user.getId());
        if (mMDeviceInfo != null) {
            Set<String> set = mMDeviceInfo.getMap().keySet();
            for (String key : set) {
                String value = mMDeviceInfo.getValue(key);
                if (key.equals("SIGN")) {
                    continue;
                }
                // SN is sent twice, once as Barcode and once under its own key.
                if (key.equals("SN")) {
                    mMap.put("Barcode", value);
                }
                mMap.put(key, value);
            }
            mMap.put("Key", Constants.GENERATE_ORDER_SIGN);
            mMap.put("FillInAmount", Math.round((Float.valueOf(gathering_price.getText().toString().trim()) * 100)) + "");
            mMap.put("Sign", WXSingUtils.createPlaintex(mMap));
            mMap.remove("Key");
            showMyProgressDialog();
            orderBiz.addRequestCode(100100002);
            // 5028 and 1028 share createOrder, while 2028 uses createOrderShouYinBao.
            if (pos_method_id.equals("5028")||pos_method_id.equals("1028")) {
                orderBiz.createOrder(mMap);
            } else if (pos_method_id.equals("2028")) {
                orderBiz.createOrderShouYinBao(mMap);//收银宝
            }
            gv_pay_channel.setEnabled(false);
        } else {
            // Without device info the order is deferred: getDeviceInfo starts the usdk app again
            // (only if it is installed), and onActivityResult builds the order under
            // FLAG_DEVICE_INFO because is_generate_order is set.
            getDeviceInfo();
            is_generate_order = true;
        }
    }


    /**
     * 三夏银行卡收款
     */
    private void startBankCardPay() {
        // Needs the SanxiaModel from the flag-2019 reply and does nothing while it is null;
        // extOrderNo becomes mOutTradeNo so the success screen receives that id.
        if (mMSanxiaMobel != null) {
            is_receiver_notification = false;
            mOutTradeNo = mMSanxiaMobel.transData.extOrderNo;
            try {
                // The transaction data is serialized with Gson and re-parsed into a JSONObject
                // because callTrans takes JSON; a JSONException is only printed.
                JSONObject jsonObject = new JSONObject(new Gson().toJson(mMSanxiaMobel.transData));
                AppHelper.callTrans(GatheringActivity.this, mMSanxiaMobel.appName, mMSanxiaMobel.transId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Object data, int flag) {
        switch (flag) {
            case 200:
                dismissMyProgressDialog();
                code = 200;
                // The grid list is rebuilt from scratch on each pay-method reply.
                mPayMethodListShow.clear();
                if (data instanceof PayMethod[]) {
                    PayMethod[] tempData = (PayMethod[]) data;
                    // Arrays.asList wraps the array as a fixed-size list; startPayMethod copies it
                    // into an ArrayList before passing it on.
                    mPayMethodList = Arrays.asList(tempData);
                    // An empty array leaves the grid with no entries.
                    if (tempData.length > 0) {
                        boolean is_find_scan_native = false;
                        for (int i = 0; i < tempData.length; i++) {
                            // Only the first method whose scene ids contain the substring
                            // scan_native becomes position 0, with id 1 and that method's channel
                            // and scene ids.
                            if (tempData[i].getPay_scene_ids().contains("scan_native") && !is_find_scan_native) {  //扫商家
                                is_find_scan_native = true;
                                PayMethod payMethod = new PayMethod();
                                payMethod.setPay_method_id("1");
                                payMethod.setPay_method_name("扫商家");
                                payMethod.setPay_channel_id(tempData[i].getPay_channel_id());
                                payMethod.setPay_scene_ids(tempData[i].getPay_scene_ids());
                                mPayMethodListShow.add(payMethod);
                            }
                        }
                        // If no method offers scan_native, a placeholder without scene ids still
                        // fills position 0; startPayMethod then shows the not-enabled toast when
                        // it is tapped.
                        if (mPayMethodListShow.size() == 0) {
                            PayMethod payMethod = new PayMethod();
                            payMethod.setPay_method_id("1");
                            payMethod.setPay_method_name("扫商家");
                            mPayMethodListShow.add(payMethod);
                        }
                        boolean is_find_scan_pay = false;
                        for (int i = 0; i < tempData.length; i++) { //扫用户
                            if (tempData[i].getPay_scene_ids().contains("scan_pay") && !is_find_scan_pay) {
                                is_find_scan_pay = true;
                                PayMethod payMethod = new PayMethod();
                                payMethod.setPay_method_id("2");
                                payMethod.setPay_method_name("扫用户");
                                payMethod.setPay_channel_id(tempData[i].getPay_channel_id());
                                payMethod.setPay_scene_ids(tempData[i].getPay_scene_ids());
                                mPayMethodListShow.add(payMethod);
                            }
                        }
                        // Size 1 here means no scan_pay method was found, so a placeholder fills
                        // position 1 the same way; after this the list holds exactly two entries
                        // before any POS method.
                        if (mPayMethodListShow.size() == 1) {
                            PayMethod payMethod = new PayMethod();
                            payMethod.setPay_method_id("2");
                            payMethod.setPay_method_name("扫用户");
                            mPayMethodListShow.add(payMethod);
                        }
                        // POS methods follow in server order, each only on matching hardware: 6028
                        // when isSanXiaPos, and 1028, 2028 or 5028 when isTongLianaPos.
                        // startPayMethod's default case routes by these ids.
                        for (int i = 0; i < tempData.length; i++) {
                            if (tempData[i].getPay_method_id().equals("6028")) {//三夏
                                if (DeviceUtils.isSanXiaPos()) {
                                    PayMethod payMethod = new PayMethod();
                                    payMethod.setPay_method_id(tempData[i].getPay_method_id());
                                    payMethod.setPay_method_name(tempData[i].getPay_method_name());
                                    payMethod.setPay_channel_id(tempData[i].getPay_channel_id());
                                    payMethod.setPay_scene_ids(tempData[i].getPay_scene_ids());
                                    mPayMethodListShow.add(payMethod);
                                }
                            } else if (tempData[i].getPay_method_id().equals("1028")) {
                                if (DeviceUtils.isTongLianaPos()) {
                                    PayMethod payMethod = new PayMethod();
                                    payMethod.setPay_method_id(tempData[i].getPay_method_id());
                                    payMethod.setPay_method_name(tempData[i].getPay_method_name());
                                    payMethod.setPay_channel_id(tempData[i].getPay_channel_id());
                                    payMethod.setPay_scene_ids(tempData[i].getPay_scene_ids());
                                    mPayMethodListShow.add(payMethod);
                                }
                            } else if (tempData[i].getPay_method_id().equals("2028")) {//收银宝
                                if (DeviceUtils.isTongLianaPos()) {
                                    PayMethod payMethod = new PayMethod();
                                    payMethod.setPay_method_id(tempData[i].getPay_method_id());
                                    payMethod.setPay_method_name(tempData[i].getPay_method_name());
                                    payMethod.setPay_channel_id(tempData[i].getPay_channel_id());
                                    payMethod.setPay_scene_ids(tempData[i].getPay_scene_ids());
                                    mPayMethodListShow.add(payMethod);
                                }
                            } else if (tempData[i].getPay_method_id().equals("5028")) {
                                if (DeviceUtils.isTongLianaPos()) {
                                    PayMethod payMethod = new PayMethod();
                                    payMethod.setPay_method_id(tempData[i].getPay_method_id());
                                    payMethod.setPay_method_name(tempData[i].getPay_method_name());
                                    payMethod.setPay_channel_id(tempData[i].getPay_channel_id());
                                    payMethod.setPay_scene_ids(tempData[i].getPay_scene_ids());
                                    mPayMethodListShow.add(payMethod);
                                }
                            }
                        }
                    }

                } else {
                    // A reply that is not a PayMethod array gives both placeholders;
                    // mPayMethodList keeps its previous value, so with no earlier list
                    // startPayMethod stops at its empty-list check.
                    PayMethod payMethod = new PayMethod();
                    payMethod.setPay_method_id("1");
                    payMethod.setPay_method_name("扫商家");
                    PayMethod payMethod2 = new PayMethod();
                    payMethod2.setPay_method_id("2");
                    payMethod2.setPay_method_name("扫用户");
                    mPayMethodListShow.add(payMethod);
                    mPayMethodListShow.add(payMethod2);
                }
                mPayChannelAdapter.update(mPayMethodListShow);
                break;
            case POS_DIVICE_INFO:
                // Shows the reply text when it is a String, otherwise a generic device-info
                // failure message.
                if (data instanceof String) {
                    ToastUtils.showShorTost(GatheringActivity.this, (String) data);
                } else {
                    ToastUtils.showShorTost(GatheringActivity.this, "获取设备信息失败");
                }
                break;
            case 100100002:
                try {
                    // On an order from createOrder or createOrderShouYinBao, the usdk app is
                    // started with this flag's value as BUSINESS_ID and the server's OutTradeNo as
                    // ORDER_NO, while mOutTradeNo keeps Data.OrderId for matching broadcasts.
                    if (data instanceof UsdkPaOrder) {
                        is_receiver_notification = false;
                        UsdkPaOrder mUsdkPaOrder = (UsdkPaOrder) data;
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
                        Bundle data2 = new Bundle();
                        RequestData request = new RequestData();
                        request.putValue("BUSINESS_ID", flag + "");
                        mOutTradeNo = mUsdkPaOrder.Data.OrderId;
                        request.putValue("ORDER_NO", mUsdkPaOrder.Data.OutTradeNo);
                        Log.e("LD", mUsdkPaOrder.Data.OutTradeNo);
                        data2.putSerializable("REQUEST", request);
                        intent.putExtras(data2);
                        // Reset so that a broadcast arriving before the new usdk result only
                        // records the notice and leaves navigation to onActivityResult.
                        has_tonglian_result = false;
                        startActivityForResult(intent, SEND_USDK_REQUEST);

                        dismissMyProgressDialog();
                    } else {
                        dismissMyProgressDialog();
                        gv_pay_channel.setEnabled(true);
                        // Any other reply is parsed as JSON and its Msg shown; a reply that is not
                        // JSON ends in the catch below.
                        JSONObject jsonObject = new JSONObject(data.toString());
                        ToastUtils.showLongTost(this, (String) jsonObject.get("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2019:
                // For a card order the progress dialog stays open while the card transaction runs.
                if (data instanceof SanxiaModel) {
                    mMSanxiaMobel = (SanxiaModel) data;
                    startBankCardPay();
                } else {
                    dismissMyProgressDialog();
                    gv_pay_channel.setEnabled(true);
                }
                break;
            case SUBMIT_SANXIA_PAY_RESULT_FLAG:
                // The grid is enabled again for either outcome of the submit.
                gv_pay_channel.setEnabled(true);
                if (data instanceof Boolean) {
                    dismissMyProgressDialog();
                    gathering_price.setText("");
                    // On true the amount is cleared and the detail screen opened: goods orders by
                    // order_id, other payments by mOutTradeNo. FLAG_ACTIVITY_CLEAR_TOP removes
                    // activities above an existing instance of that screen.
                    if ((boolean) data) {
                        if (mOrder_type_goods) {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", order_id);
                            Intent intent = new Intent(this, OrderGoodsDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", mOutTradeNo);
                            Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // On false only the failure toast is shown and the user stays on this
                        // screen.
                        ToastUtils.showShorTost(GatheringActivity.this, "支付结果提交失败");
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            String Msg = (String) jsonObject.get("Msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1005://生成订单成功时回调
                // A successful goods order stores its id here and in the static
                // PayDialog.PayMoneyOrder, and mList is emptied.
                if (data instanceof OrderGoodsResponse) {
                    OrderGoodsResponse orderGoodsResponse = (OrderGoodsResponse) data;
                    if (orderGoodsResponse.isResult()) {
                        PayDialog.PayMoneyOrder = orderGoodsResponse.getOrder_id();
                        order_id = orderGoodsResponse.getOrder_id();
                        mList.clear();
                    }
                }
                break;

        }
    }

    @Override
    public void onFailure(String msg, int code, int flag) {
        // A failed submission of the Sanxia result is sent again once with the same stored mResult.
        if (SUBMIT_SANXIA_PAY_RESULT_FLAG == flag && !mResultResubmitted) {
            mResultResubmitted = true;
            orderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
            orderBiz.submitSanXiaResult(mResult);
        }
        // Every failure, including the one that starts the retry, enables the grid again, closes
        // the dialog, shows msg and stores code.
        gv_pay_channel.setEnabled(true);
        dismissMyProgressDialog();
        ToastUtils.showShorTost(GatheringActivity.this, msg);
        this.code = code;
    }

    /**
     * Raw result extra of the last successful card transaction, kept so onFailure can send it once
     * more; mResultResubmitted is reset for each new result, giving each result one retry.
     */
    private String mResult;
    private boolean mResultResubmitted = false;

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the external app returns no intent, only the channel grid is enabled again.
        if (data == null) {
            gv_pay_channel.setEnabled(true);
            return;
        }
        // requestCode selects the external reply: 1000 is read through
        // AppHelper.filterTransResult, SEND_USDK_REQUEST carries usdk payment results,
        // FLAG_DEVICE_INFO carries device info.
        switch (requestCode) {
            case 1000:
                gv_pay_channel.setEnabled(true);
                // -1 is Activity.RESULT_OK.
                if (-1 == resultCode && data != null) {
                    StringBuilder sb = new StringBuilder();
                    Map<String, String> result = AppHelper.filterTransResult(data);

                    // Only a result with exactly this appName, transId and resultCode "0" goes on;
                    // any other result is ignored without a message.
                    if (result.get("appName").equals("银行卡收款") && result.get("transId").equals("消费") && result.get("resultCode").equals("0")) {
                        String transData = result.get("transData");
                        try {
                            JSONObject json = new JSONObject(transData);
                            // resCode "00" submits the raw result to the server under
                            // SUBMIT_SANXIA_PAY_RESULT_FLAG; any other code only shows resDesc.
                            if (json.getString("resCode").equals("00")) {
                                if (!is_receiver_notification) {
                                    is_receiver_notification = false;
                                    showMyProgressDialog(false);
                                }
                                orderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
                                mResult = data.getStringExtra("result");
                                mResultResubmitted = false;
                                orderBiz.submitSanXiaResult(mResult);
                                ToastUtils.showShorTost(GatheringActivity.this, json.getString("resDesc"));
                            } else {
                                ToastUtils.showShorTost(GatheringActivity.this, json.getString("resDesc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case SEND_USDK_REQUEST:
                // A reply without extras returns here and leaves the grid disabled.
                final Bundle data2 = data.getExtras();
                if (data2 == null)
                    return;
                gv_pay_channel.setEnabled(true);
                ResponseData result = (ResponseData) data2.getSerializable("RESPONSE");
                Log.e("LD", result.getMap().toString());
                // REJCODE "00" is success: the amount is cleared and has_tonglian_result set. With
                // no matching broadcast yet, a wait hint is shown and a timeout scheduled 1000 *
                // 60 ms = 60 seconds later; otherwise the detail screen opens now.
                if (result.getValue("REJCODE").equals("00")) {
                    ToastUtils.showShorTost(GatheringActivity.this, result.getValue("REJCODE_CN"));
                    gathering_price.setText("");
                    has_tonglian_result = true;
                    if (!is_receiver_notification) {
                        showHintProgressBar("正在等待支付通知", false);
                        if (mHandler == null) {
                            mHandler = new Handler();
                        }
                        mHandler.postDelayed(mRunnable, 1000 * 60);
                        is_receiver_notification = false;
                    } else {
                        if (mOrder_type_goods) {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", order_id);
                            Intent intent = new Intent(this, OrderGoodsDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            gathering_price.setText("");
                            // The ScaleActivity sound, print and menu-reset calls run only when an
                            // instance exists.
                            if(ScaleActivity.getInstance() != null){
                                ScaleActivity.getInstance().playSound(3);
                                ScaleActivity.getInstance().paySuccessToPrinter(3);
                                ScaleActivity.getInstance().payCompleteToReMenu();
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", mOutTradeNo);
                            Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // Any other REJCODE only shows its text; the grid is already enabled so the
                    // user can try again.
                    ToastUtils.showShorTost(GatheringActivity.this, result.getValue("REJCODE_CN"));
                }
                break;
            case FLAG_DEVICE_INFO:
                Bundle mBundle = data.getExtras();
                if (mBundle == null)
                    return;
                // The device info is stored even when no order is pending, so later posPay calls
                // use it straight away.
                mMDeviceInfo = (ResponseData) mBundle.getSerializable("RESPONSE");
                // This is the deferred order from posPay. The flag is cleared first so a later
                // device-info result does not create a second order. This path handles 5028, 1028
                // and 2028.
                if (is_generate_order) {
                    is_generate_order = false;
                    // Builds the same signed map as posPay, with FillInAmount taken from the
                    // current amount text.
                    TreeMap<String, String> mMap = new TreeMap<>();
                    mMap.put("OrderId", order_id);
                    mMap.put("WaiterId", MainApplication.user.getId());
                    if (mMDeviceInfo != null) {
                        Set<String> set = mMDeviceInfo.getMap().keySet();
                        for (String key : set) {
                            String value = mMDeviceInfo.getValue(key);
                            if (key.equals("SIGN")) {
                                continue;
                            }
                            if (key.equals("SN")) {
                                mMap.put("Barcode", value);
                            }
                            mMap.put(key, value);
                        }
                        mMap.put("Key", Constants.GENERATE_ORDER_SIGN);
                        mMap.put("FillInAmount", Math.round((Float.valueOf(gathering_price.getText().toString().trim()) * 100)) + "");
                        mMap.put("Sign", WXSingUtils.createPlaintex(mMap));
                        mMap.remove("Key");
                        orderBiz.addRequestCode(100100002);
                        if (pos_method_id.equals("5028")||pos_method_id.equals("1028")) {
                            orderBiz.createOrder(mMap);
                        } else if (pos_method_id.equals("2028")) {
                            orderBiz.createOrderShouYinBao(mMap);
                        }
                    }

                }
                break;
        }
    }

    /**
     * Created with the activity; a matching broadcast and onDestroy set it to null, and
     * onActivityResult creates a new one before scheduling.
     */
    private Handler mHandler = new Handler();
    /**
     * Timeout task scheduled by a successful usdk result; it closes the wait hint and asks the
     * user to look up the order state in the list, unless a matching broadcast removed it first.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            dismissHintProgressBar();
            ToastUtils.showLongTost(GatheringActivity.this, "获取超时，请在列表查询订单状态");
        }
    };


    /**
     * Runs only when the usdk app is installed; otherwise mMDeviceInfo stays null and posPay keeps
     * deferring POS orders.
     */
    public void getDeviceInfo() {
        if (ActivityUtils.appIsExit(this, "com.allinpay.usdk")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
            Bundle data = new Bundle();
            RequestData request = new RequestData();
            request.putValue("BUSINESS_ID", "900300005");
            data.putSerializable("REQUEST", request);
            intent.putExtras(data);
            startActivityForResult(intent, FLAG_DEVICE_INFO);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Holds 200 after the pay methods load and the failure code after onFailure.
     */
    private int code;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // More than two digits after the point: for "1.234" the count is 5 - 1 - 1 = 3, so the
        // text is cut to indexOf + 3 = "1.23". setText runs this watcher again with the shorter
        // text.
        if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
            // A leading-point entry longer than five characters, such as ".12345", is cleared
            // instead of cut.
            if (s.toString().startsWith(".") && s.length() > 5) {
                gathering_price.setText("");
                return;
            }
            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
            gathering_price.setText(s);
            gathering_price.setSelection(s.length());
        }
        // A bare "." becomes "0." with the cursor after the point.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            gathering_price.setText(s);
            gathering_price.setSelection(2);
        }
        // A leading zero may only be followed by a point: "05" is reduced to "0" with the cursor
        // at 1, while "0.5" passes.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                gathering_price.setText(s.subSequence(0, 1));
                gathering_price.setSelection(1);
                return;
            }
        }
        // Whole numbers are capped at six digits, so "1234567" becomes "123456"; text containing a
        // point has no such cap here.
        if (s.toString().trim().length() > 6 && !s.toString().trim().contains(".")) {
            gathering_price.setText(s.subSequence(0, 6));
            gathering_price.setSelection(6);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The amount is drawn bold whenever it is non-empty, except for a leading-point entry
        // longer than five characters.
        if (s.length() > 0) {
            if (s.toString().startsWith(".") && s.length() > 5) {
                gathering_price.getPaint().setFakeBoldText(false);
            } else {
                gathering_price.getPaint().setFakeBoldText(true);
            }
        } else {
            gathering_price.getPaint().setFakeBoldText(false);
        }
    }


    @Override
    protected void onResume() {
        // is_show_page becomes true each time the screen is visible again; it is set false only
        // when startPayMethod opens the QR or scanner screen.
        super.onResume();
        is_show_page = true;
        Log.e("state_progress", "onResume");
    }

    /**
     * 页面是否处于显示状态
     */
    private boolean is_show_page = false;
    private boolean is_receiver = false;
    private int type = 0;//0 代表流水进 1：代表商超进

    @Override
    protected void onReceiveBroadcast(int action, Bundle mBundle) {
        if (action == 707 || action == 36868) {//收到收款通知/收款成功通知
            // Only a broadcast whose order_id equals mOutTradeNo, with both stored ids non-empty,
            // counts as the awaited notice and enables the grid again.
            if (!TextUtils.isEmpty(mOutTradeNo) && !TextUtils.isEmpty(order_id) && mBundle.containsKey("order_id") && mBundle.get("order_id").equals(mOutTradeNo)) {
                if (mHandler != null) {
                    // The 60-second wait timeout is cancelled only for a matching broadcast. The
                    // handler is set to null, so onActivityResult creates a new one before it
                    // schedules another timeout.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler = null;
                }
                is_receiver_notification = true;
                dismissHintProgressBar();
                gv_pay_channel.setEnabled(true);
            }
            String order_id2 = mBundle.getString("order_id");
            if (!TextUtils.isEmpty(order_id2) && !TextUtils.isEmpty(mOutTradeNo) && (order_id2.equals(mOutTradeNo) || order_id2.equals(order_id))) {
                gathering_price.setText("");
            }
            // The amount is cleared for every handled broadcast, whatever its id.
            if (gathering_price != null) {
                gathering_price.setText("");
            }
            // While the QR or scanner screen is in front, a broadcast for this order or for
            // mOutTradeNo closes this activity.
            if (!is_show_page && order_id.equals(order_id2)) {
                finish();
            } else if (!is_show_page && mOutTradeNo.equals(order_id2)) {
                finish();
            } else if (new DbConfig(this).getShopType().equals("6")) {
                if (is_show_page && DeviceUtils.isTongLianaPos()) {
                    // A match on order_id (goods or bill flow) or on mOutTradeNo (bill flow)
                    // records the notice; without a usdk result yet it returns and
                    // onActivityResult navigates later, otherwise it navigates here.
                    if (order_id.equals(order_id2)) {
                        is_receiver_notification = true;
                        if (!has_tonglian_result)
                            return;
                        if (mOrder_type_goods) {
                            type = 1;//商超进
                            Bundle bundle = new Bundle();
                            bundle.putString("data", order_id);
                            Intent intent = new Intent(this, OrderGoodsDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            gathering_price.setText("");
                            if(ScaleActivity.getInstance() != null){
                                ScaleActivity.getInstance().playSound(3);
                                ScaleActivity.getInstance().paySuccessToPrinter(3);
                                ScaleActivity.getInstance().payCompleteToReMenu();
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            type = 0;//流水进
                            Bundle bundle = new Bundle();
                            bundle.putString("data", mOutTradeNo);
                            Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                        return;
                    } else if (mOutTradeNo.equals(order_id2)) {
                        is_receiver_notification = true;
                        if (!has_tonglian_result)
                            return;
                        type = 0;//流水进
                        Bundle bundle = new Bundle();
                        bundle.putString("data", mOutTradeNo);
                        Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        if (ScaleActivity.getInstance() != null) {
                            gathering_price.setText("");
                            ScaleActivity.getInstance().playSound(3);
                            ScaleActivity.getInstance().paySuccessToPrinter(3);
                            ScaleActivity.getInstance().payCompleteToReMenu();
                        }
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // Any other shop-type-6 case closes the activity when the id matches a non-empty
                // order_id.
                if (!TextUtils.isEmpty(order_id) && order_id.equals(order_id2)) {
                    finish();
                }
            } else {
                // Other shop types only react to a match on mOutTradeNo on a TongLian POS, with
                // the same rule of waiting for the usdk result before opening the detail screen.
                if (!TextUtils.isEmpty(order_id2) && !TextUtils.isEmpty(mOutTradeNo) && order_id2.equals(mOutTradeNo) && DeviceUtils.isTongLianaPos()) {
                    if (!has_tonglian_result) {
                        is_receiver_notification = true;
                        return;
                    }
                    type = 0;//流水进
                    is_receiver_notification = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("data", mOutTradeNo);
                    Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                if (gathering_price != null) {
                    gathering_price.setText("");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so it cannot run after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position maps directly into mPayMethodListShow, whose first two entries are
        // always the scan channels.
        startPayMethod(position);
    }

    private List<MenusBean> menus = new ArrayList<>();//快捷菜品接收
    /**
     * Goods built from menus in initialize and sent with addOrderToMarket; emptied when the 1005
     * reply succeeds.
     */
    private List<Goods> mList = new ArrayList<>();

    /**
     * 各个支付通道请求
     */
    private void startPayMethod(int position) {
        // The checks run in order: non-empty amount text, an amount that is not 0.00 after
        // two-decimal conversion, and a loaded server method list.
        String to_zxing_price = gathering_price.getText().toString().trim();
        if (TextUtils.isEmpty(to_zxing_price)) {
            ToastUtils.showLongTost(GatheringActivity.this, "请输入支付金额");
            return;
        }
        // The text is converted twice and the result compared with "0.00", so an amount that
        // rounds to zero is refused.
        String send_price = MoneyUtil.convertTwoDecimal(to_zxing_price);
        send_price = MoneyUtil.convertTwoDecimal(send_price);
        if (send_price.equals("0.00")) {//判断可收款的金额
            ToastUtils.showLongTost(GatheringActivity.this, "输入金额有误");
            return;
        }
        if (Utils.isCollectionEmpty(mPayMethodList)) {
            ToastUtils.showLongTost(GatheringActivity.this, "店铺未开启该支付功能");
            return;
        }
        switch (position) {
            case 0://生成二维码扫码
                // A placeholder entry has no scene ids, so this toast appears when the shop offers
                // no scan_native method.
                if (TextUtils.isEmpty(mPayMethodListShow.get(position).getPay_scene_ids())) {
                    ToastUtils.showLongTost(GatheringActivity.this, "店铺未开启该支付功能");
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("to_zxing_price", to_zxing_price);
                if (!TextUtils.isEmpty(order_id))
                    mBundle.putString("order_pay_detail", order_id);
                if (pay_method != -1)
                    mBundle.putInt("order_pay_bill_detail", pay_method);
                // GatheringCodeActivity reads this extra as an ArrayList, so the list is copied into one.
                mBundle.putSerializable("payMethod", new ArrayList<>(mPayMethodList));
                startIntent(GatheringCodeActivity.class, mBundle);
                is_show_page = false;
                // On a non-mobile device this activity closes after opening the next screen; on
                // mobile it stays, with is_show_page false so that a matching broadcast can close
                // it.
                if (!MainApplication.getInstance().isIsMobile())
                    finish();
                break;
            case 1://扫码进收银
                if (TextUtils.isEmpty(mPayMethodListShow.get(position).getPay_scene_ids())) {
                    ToastUtils.showLongTost(GatheringActivity.this, "店铺未开启该支付功能");
                    return;
                }
                Bundle zxingBundle = new Bundle();
                zxingBundle.putString("to_zxing_price", to_zxing_price);
                if (!TextUtils.isEmpty(order_id))
                    zxingBundle.putString("order_pay_detail", order_id);
                if (pay_method != -1)
                    zxingBundle.putInt("order_pay_bill_detail", pay_method);
                // Marks the scanner screen as opened from this gathering screen.
                zxingBundle.putString("order_pay_detail_from", "GatheringActivity");
                startIntent(ZxingActivity.class, zxingBundle);
                is_show_page = false;
                if (!MainApplication.getInstance().isIsMobile())
                    finish();
                break;
            default:
                // Positions 2 and up are POS methods: 6028 goes to SanXiaPos, any other id is
                // stored in pos_method_id first because posPay and the deferred device-info path
                // read it.
                if (mPayMethodListShow.get(position).getPay_method_id().equals("6028")) {//三夏
                    SanXiaPos();
                } else {
                    pos_method_id = mPayMethodListShow.get(position).getPay_method_id();
                    posPay();
                }
                break;
        }
    }


}

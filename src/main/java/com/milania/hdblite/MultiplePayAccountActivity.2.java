package com.milania.hdblite;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hdblite.adapter.MultipleAccountPayAdapter;
import com.milania.hdblite.adapter.MultipleOtherPayAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.constant.Constants;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.model.SanXiaDeviceModel;
import com.milania.hdblite.util.ActivityUtils;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.util.NetWorkUtils;
import com.milania.hdblite.util.WXSingUtils;
import com.milania.hdblite.widget.FlowLayout;
import com.milania.hdblite.widget.GridViewEx;
import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.ums.AppHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Multiple-account payment screen: wires up views and adapters, starts POS and scan
 * payments, and prepares the payment-method dialog.
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener,
        View.OnClickListener,TextWatcher {

    private TextView float_tx;
    private TextView remove_tx;

    private ScrollView account_scrollView;
    private FlowLayout flowlayout_activity;
    private GridViewEx others_gv;
    private GridViewEx pay_type_gv;

    private TextView amountPayableTx;
    private TextView amount_payable_extra;
    private TextView itemAmountTx;
    private TextView memberTx;
    private TextView text_float;
    private TextView text_moling;
    private TextView couponTx;
    private ResponseData mMDeviceInfo;


    private RelativeLayout bottonLayout;
    private RelativeLayout rl_account_remove;
    private RelativeLayout rl_account_float;
    private TextView float_extra;
    private RelativeLayout flowlayout_right;
    private ImageView flowlayout_arrow;
    private LinearLayout flow_layout;
    private RelativeLayout discount_layout;
    private TextView flowlayout_event;
    private TextView flowlayout_discount;
    private TextView flowLayout_others;
    private TextView flowLayout_pay;
    private TextView table_name;
    private TextView toOrderDetail;
    private View net_fail_page;

    //pay_wx_scan dialog
    private EditText paymethiod_money_tv;
    private EditText paymethod_remark;
    private ImageView paymethod_two_dimension_code_iv;
    private TextView paymethod_name;
    private TextView bdd_pay;
    private ImageButton paymethod_dialog_dismiss;
    private Button paymethod_cancel;
    private Button paymethod_confirm;
    private LinearLayout paymethod_hbd;
    private ImageView under_line_iv;
    private ProgressBar pay_progress;
    private double surplusPay;
    private double mFinishPay;

    private boolean is_generate_order = false;
    private Dialog mPayMoneyDialog;
    private double mPayAmount =0.00;
    private TextView textView1_remark;
    private Button mBtnClearChoose;
    private Button mConfrimBtn;
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    List<String> pay_method_id = new ArrayList<>();
    private RelativeLayout rl_account_card;
    private RelativeLayout rl_account_vouchers;
    private OrderBiz orderBiz;
    private String order_id;
    private OrderWaiterDetail waiterDetail;
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    private String pos_method_id = "";
//多账号
    private MultipleAccountPayAdapter payAdapter;
    private MultipleOtherPayAdapter otherAdapter;
    private Button printBtn;
    private SanXiaDeviceModel mSanXiaDeviceModel;
    private boolean scan_pay =false;

    @Override
    protected void findView() {
        // Device info is requested first, so the reply can arrive before the user picks a POS
        // method.
        getDeviceInfo();
        net_fail_page = findViewById(R.id.new_work_fail_page);
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh reloads the data only when the network is connected. Otherwise the
                // failure page stays visible.
                if (NetWorkUtils.isNetworkConnected(MultiplePayAccountActivity.this)) {
                    //页面数据初始化
                    initialize();
                    net_fail_page.setVisibility(View.GONE);
                }
            }
        });
        table_name = (TextView) findViewById(R.id.table_name);
        toOrderDetail = (TextView) findViewById(R.id.toOrderDetail);
        toOrderDetail.setOnClickListener(this);
        text_float = (TextView) findViewById(R.id.text_float);
        text_moling = (TextView) findViewById(R.id.text_moling);
        bottonLayout = (RelativeLayout) findViewById(R.id.bottonLayout);
        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        discount_layout.setOnClickListener(this);
        flowlayout_event = (TextView) findViewById(R.id.flowlayout_event);
        flowlayout_arrow = (ImageView) findViewById(R.id.flowlayout_arrow);
        flow_layout = (LinearLayout) findViewById(R.id.flow_layout);
        flowlayout_right = (RelativeLayout) findViewById(R.id.flowlayout_right);
        rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
        rl_account_remove = (RelativeLayout) findViewById(R.id.rl_account_remove);
        rl_account_remove.setOnClickListener(this);
        rl_account_vouchers = (RelativeLayout) findViewById(R.id.rl_account_vouchers);
        rl_account_float = (RelativeLayout) findViewById(R.id.rl_account_float);
        rl_account_float.setOnClickListener(this);
        itemAmountTx = (TextView) findViewById(R.id.item_amount_tx);
        amountPayableTx = (TextView) findViewById(R.id.amount_payable_tx);
        amount_payable_extra = (TextView) findViewById(R.id.amount_payable_extra);
        account_scrollView = (ScrollView) findViewById(R.id.account_scrollView);
        memberTx = (TextView) findViewById(R.id.member_tx);
        couponTx = (TextView) findViewById(R.id.coupon_tx);
        float_tx = (TextView) findViewById(R.id.float_tx);
        remove_tx = (TextView) findViewById(R.id.remove_tx);
        float_extra = (TextView) findViewById(R.id.float_extra);
        mBtnClearChoose = (Button) findViewById(R.id.settle_accounts_clearBtn);
        mBtnClearChoose.setOnClickListener(this);
        printBtn = (Button) findViewById(R.id.printBtn);
        printBtn.setOnClickListener(this);
        mConfrimBtn = (Button) findViewById(R.id.submit_btn);
        mConfrimBtn.setOnClickListener(this);
        // Confirm starts out not clickable.
        mConfrimBtn.setClickable(false);

        flowlayout_discount = (TextView) findViewById(R.id.flowlayout_discount);
        flowLayout_others = (TextView) findViewById(R.id.flowLayout_others);
        flowLayout_pay = (TextView) findViewById(R.id.flowLayout_pay);
        flowLayout_pay.setOnClickListener(this);
        flowlayout_activity = (FlowLayout) findViewById(R.id.flowlayout_activity);
        others_gv = (GridViewEx) findViewById(R.id.others_gv);
        pay_type_gv = (GridViewEx) findViewById(R.id.pay_type_gv);
        otherAdapter = new MultipleOtherPayAdapter(this);
        others_gv.setAdapter(otherAdapter);
        payAdapter = new MultipleAccountPayAdapter(this);
        // The adapter is given flowLayout_pay, the bottom view tied to the pay method grid.
        payAdapter.setBottomLayout(flowLayout_pay);
        pay_type_gv.setAdapter(payAdapter);
        pay_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    PayInfo.PayMethodListBean payInfo = pay_method_list.get(position);
                // Dispatch is by method id first: the POS ids, then the other POS id, then id 4.
                // Only after those is the click state "3" (online pay off) checked, then
                // scan-capable channels.
                if (payInfo.pay_method_id.equals("5028") ||payInfo.pay_method_id.equals("2028") ||
                        payInfo.pay_method_id.equals("1028")){
                    posPay();
                }else if (pay_method_list.get(position).pay_method_id.equals("6028")) {
                        pos_method_id = pay_method_list.get(position).pay_method_id;
                        SanXiaPos();
                } else if(payInfo.pay_method_id.equals("4")){
                    caculateAmount();
                    caculatePayways(position);
                } else if(payInfo.pay_method_click.equals("3")){
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this,"老板未开启线上支付");
                }else if (!TextUtils.isEmpty(payInfo.pay_channel_id) && !TextUtils.isEmpty(payInfo.pay_scene_ids) &&
                        (payInfo.pay_scene_ids.contains("scan_pay_wx")||payInfo.pay_scene_ids.contains("scan_pay_ali"))){
                    // Before scanning, every method's selection, remark and amount are reset to
                    // zero, because the scanner is given the full amount payable rather than a
                    // split.
                    for (PayInfo.PayMethodListBean paylist : pay_method_list) {
                        paylist.pay_method_click = "2";
                        paylist.pay_method_remark = "";
                        paylist.payWayAmount = "0.00";
                    }
                    payAdapter.update(pay_method_list);
                    caculateAmount();
                    Bundle localBundle = new Bundle();
                    localBundle.putString("order_pay_detail_from", "MultiplePayAccountActivity");
                    localBundle.putString("to_zxing_price" , waiterDetail.getAmount_payable());
                    localBundle.putString("order_pay_detail", order_id);
                    // The scan result comes back through onActivityResult with request code 911.
                    scan_pay = true;
                    Intent localIntent = new Intent(MultiplePayAccountActivity.this, ZxingActivity.class);
                    localIntent.putExtras(localBundle);
                    startActivityForResult(localIntent, 911);
                }
            }
        });

        others_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Type "1" opens the discount dialog. Type "2" toggles checkState only when
                // isShowRemoveChange returns 3.
                String float_discount_type = float_discount_list.get(position).float_discount_type;
                if (float_discount_type.equals("1")) {
                    showDiscuntDialog();
                }
                if (float_discount_type.equals("2")) {
                    // A result of 1 ignores the click entirely, including the refresh below.
                    if (isShowRemoveChange(float_discount_list) == 1) return;
                    if (isShowRemoveChange(float_discount_list) == 3) {
                        if (!float_discount_list.get(position).checkState) {
                            float_discount_list.get(position).checkState = true;
                        } else {
                            float_discount_list.get(position).checkState = false;
                        }
                        caculateAmount();
                    }
                }
                refreshPayView();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        otherAdapter.update(float_discount_list);
                    }
                });
            }
        });
    }


    private void SanXiaPos() {
        // The TreeMap keeps keys sorted, so createPlaintex sees the fields in the same order on
        // every call, whatever order they were put in.
        TreeMap<String, String> payMap = new TreeMap<>();
        payMap.put("OrderId",order_id);
        // FillInAmount is in cents and rounded, not truncated. For example, 12.345 becomes 1235,
        // and 0.29 becomes 29 even though 0.29*100 is slightly below 29 in double arithmetic.
        payMap.put("FillInAmount", "" + Math.round(mPayAmount*100));
        payMap.put("WaiterId", MainApplication.user.getId());
        payMap.put("appId","YOUR_APP_ID");
        // The device model is parsed from AppHelper once and cached for later payments on this
        // screen.
        if (mSanXiaDeviceModel == null) {
            String baseSysInfo = AppHelper.getBaseSysInfo(this);
            Gson gson = new Gson();
            mSanXiaDeviceModel = gson.fromJson(baseSysInfo, SanXiaDeviceModel.class);
        }
        payMap.put("Barcode", mSanXiaDeviceModel.SN);
        payMap.put("Vendor",mSanXiaDeviceModel.Vendor);
        payMap.put("TermType",mSanXiaDeviceModel.TermType);
        payMap.put("OSVer",mSanXiaDeviceModel.OSVer);
        payMap.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);

        // Key is added only for signing and removed right after, so it is part of the Sign input
        // but not of the map handed to orderBiz.
        payMap.put("Key",Constants.GENERATE_ORDER_SIGN);
        payMap.put("Sign",WXSingUtils.createPlaintex(payMap));
        payMap.remove("Key");
        showMyProgressDialog();
        orderBiz.addRequestCode(201905);
        orderBiz.createSanXiaOrder(payMap);
        // Disabling the grid stops another tap from starting a second order while this request is
        // pending.
        pay_type_gv.setEnabled(false);
    }

    private void posPay(){
        TreeMap<String, String> payMap = new TreeMap<>();

        payMap.put("OrderId",order_id);
        payMap.put("FillInAmount", ""+ Math.round(mPayAmount*100));
        payMap.put("WaiterId",MainApplication.user.getId());
        if (mMDeviceInfo != null) {
            for (String key : mMDeviceInfo.getMap().keySet()) {
                String value = mMDeviceInfo.getValue(key);
                // The device's own SIGN is skipped so that only the fresh Sign computed below is
                // in the map.
                if (key.equals("SIGN")) {
                    continue;
                }
                // SN is sent twice, as Barcode and under its own key SN.
                if(key.equals("SN")){
                    payMap.put("Barcode",value);
                }
                payMap.put(key, value);
            }


            payMap.put("Key",Constants.GENERATE_ORDER_SIGN);
            payMap.put("Sign",WXSingUtils.createPlaintex(payMap));
            payMap.remove("Key");
            showMyProgressDialog();
            // This request code is the same value as the BUSINESS_ID used in startPOSPay.
            orderBiz.addRequestCode(100100002);
            if (pos_method_id.equals("1028")|| pos_method_id.equals("5028")) {
                orderBiz.createOrder(payMap);
            } else if (pos_method_id.equals("2028")) {
                orderBiz.createOrderShouYinBao(payMap);
            }
            pay_type_gv.setEnabled(false);
        } else {
            getDeviceInfo();
            is_generate_order = true;
        }
    }

    public void getDeviceInfo() {
        // The request is only sent if the usdk app is installed. Otherwise nothing happens and
        // mMDeviceInfo stays null, which sends posPay into its else branch.
        boolean appIsExit = ActivityUtils.appIsExit(this, "com.allinpay.usdk");
        if (appIsExit) {
            Intent requestIntent = new Intent();
            ComponentName componentName = new ComponentName("com.allinpay.usdk", "com.allinpay.usdk" + ".MainActivity");
            requestIntent.setComponent(componentName);
            Bundle mBundle = new Bundle();
            RequestData request = new RequestData();
            request.putValue("BUSINESS_ID", "900300005");
            mBundle.putSerializable("REQUEST", request);
            requestIntent.putExtras(mBundle);
            startActivityForResult(requestIntent, 10030);
        }
    }

    private void startPOSPay() {
        Intent temIntent = new Intent();
        ComponentName temComponentName = new ComponentName("com.allinpay.usdk", "com.allinpay.usdk" + ".MainActivity");
        temIntent.setComponent(temComponentName);
        Bundle temBundle = new Bundle();
        RequestData temRequest = new RequestData();
        temRequest.putValue("BUSINESS_ID", "100100002");
        temRequest.putValue("ORDER_NO", order_id);
        temBundle.putSerializable("REQUEST", temRequest);
        temIntent.putExtras(temBundle);
        startActivityForResult(temIntent, 1010);
    }

    /**
     * Splits the remaining amount onto the method at position. Id 4 toggles in place, and every
     * other id opens the amount dialog.
     */
    protected void caculatePayways(int position) {
        // A negative remainder (overpaid) is shown as 0.00, never as a negative amount.
        if (surplusPay <= 0) {
            surplusPay = 0;
        }
        pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(surplusPay);
        // Methods with click state "3" keep the amount written above but cannot be selected.
        if (pay_method_list.get(position).pay_method_click.equals("3")) {
            return;
        }
        if (pay_method_list.get(position).pay_method_id.equals("4")) {
            if (pay_method_list.get(position).pay_method_click.equals("1")) {
                //取消
                paymethiod_money_tv.setEnabled(true);
                // Deselecting sets the state to "2", clears remark and amount, and drops this
                // method's entry from pay_method_info_click.
                pay_method_list.get(position).pay_method_click = "2";
                pay_method_list.get(position).pay_method_remark = "";
                pay_method_list.get(position).payWayAmount = "0.00";
                for (int j = 0; j < pay_method_info_click.size(); j++) {
                    if (pay_method_info_click.get(j).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                        pay_method_info_click.remove(j);
                    }
                }
                waiterDetail.setPay_method_info(pay_method_info_click);
                // Clearing the wait state after a deselect.
                waiterDetail.setWait_state("");
            } else { //选择
                // Selecting sets the state to "1". caculateAmount runs first so that mFinishPay
                // reflects the new selection before it is written as this method's amount.
                pay_method_list.get(position).pay_method_click = "1";
                caculateAmount();
                pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(mFinishPay));
                PayMethodInfo info = new PayMethodInfo();
                info.setPm_id(pay_method_list.get(position).pay_method_id);
                info.setPm_name(pay_method_list.get(position).pay_method_name);
                info.setPm_price(pay_method_list.get(position).payWayAmount);
                info.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
                // Any earlier entry with the same pm_id is removed before adding, so the list is
                // meant to hold each selected method once.
                for (int j = 0; j < pay_method_info_click.size(); j++) {
                    if (pay_method_info_click.get(j).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                        pay_method_info_click.remove(j);
                    }
                }
                pay_method_info_click.add(info);
                waiterDetail.setPay_method_info(pay_method_info_click);
            }
            // The amount is recomputed after either branch, so the shown amount and the adapter
            // match the updated selection.
            caculateAmount();
            pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(mFinishPay));
            payAdapter.update(pay_method_list);
        } else {
            showPayMoneyDialog(position);
        }
    }

    /**
     * Builds the payment-amount dialog and keeps its views in fields for showPayMoneyDialog to
     * use.
     */
    private void initPayMoneyDialog() {
        mPayMoneyDialog = new Dialog(this, R.style.twoDimensiondialog);
        mPayMoneyDialog.setCancelable(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.wechat_pay, null);
        paymethod_dialog_dismiss = (ImageButton) inflate.findViewById(R.id.paymethod_dialog_dismiss);
        paymethod_name = (TextView) inflate.findViewById(R.id.paymethod_name);
        paymethiod_money_tv = (EditText) inflate.findViewById(R.id.paymethiod_money_tv);
        textView1_remark = (TextView) inflate.findViewById(R.id.textView1_remark);
        paymethod_remark = (EditText) inflate.findViewById(R.id.paymethod_remark);
        paymethod_two_dimension_code_iv = (ImageView) inflate.findViewById(R.id.paymethod_two_dimension_code_iv);
        pay_progress = (ProgressBar) inflate.findViewById(R.id.pay_progress);
        paymethod_cancel = (Button) inflate.findViewById(R.id.paymethod_cancel);
        paymethod_confirm = (Button) inflate.findViewById(R.id.paymethod_confirm);
        under_line_iv = (ImageView) inflate.findViewById(R.id.under_line_iv);
        paymethod_hbd = (LinearLayout) inflate.findViewById(R.id.paymethod_hbd);
        bdd_pay = (TextView) inflate.findViewById(R.id.bdd_pay);
        mPayMoneyDialog.setContentView(inflate);
    }

}

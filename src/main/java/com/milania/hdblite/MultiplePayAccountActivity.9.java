package com.milania.hdblite;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.constant.Constants;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.util.WXSingUtils;
import com.milania.hdblite.widget.CustomDialog;
import com.milania.hdblite.widget.GridViewEx;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.ums.AppHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多方式支付界面
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements
        OnHttpListener, View.OnClickListener, TextWatcher {


    private OrderBiz orderBiz;
    private GridViewEx pay_type_gv;
    private GridViewEx others_gv;
    private String order_id;
    /**
     * Amount in yuan; it is converted to cents when an order is created.
     */
    private double mPayAmount = 0;
    private String mResult;//三峡返回结果
    private Handler mHandler = new Handler();
    private boolean moling_click;
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    private OrderWaiterDetail waiterDetail;
    private String isAddDetail;

    private EditText paymethiod_money_tv;
    private Button mConfrimBtn;
    private EditText unmEt;
    private TextView textView1_remark;
    private Button printBtn;

    private TextView addTx;
    private TextView subTx;
    private TextView tevShow;

    //小数位
    private String float_payable_remark;
    private double mFloatAmount;
    private List<PayInfo.ActivityListBean> mAllBenifit;
    private Button mBtnClearChoose;
    private TextView flowLayout_pay;
    private TextView flowlayout_event;
    /**
     * The empty default means the equals checks on it never meet null.
     */
    private String pos_method_id = "";
    private boolean scan_pay = false;
    private boolean is_generate_order = false;
    private ResponseData mMDeviceInfo;

    private String back_detail;

    /*当前界面顾客口令和备注*/
    private String remark = "";
    private String remark_user = "";

    private boolean mIsVisibleAfter = true;

    private double mRemoveChange = 0;

    private boolean is_receiver_notification = false;        //是否接收到支付通知


    private List<PayInfo.ActivityListBean> activity_list;//所有优惠信息

    List<String> clickView = new ArrayList<>();
    List<String> clickViewState = new ArrayList<>();
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<>();
    List<TextView> tvList = new ArrayList<>();
    List<List<String>> mListGroup = new ArrayList<>();

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Keeps at most two decimals: "12.345" becomes "12.34".
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString()
                        .subSequence(0,
                                s.toString().indexOf(".") + 3);
                unmEt.setText(s);
                unmEt.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." with the cursor placed after it.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            unmEt.setText(s);
            unmEt.setSelection(2);
        }
        // A leading zero may only be followed by a point: "05" is cut back to "0", and the method
        // returns before the length check.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                unmEt.setText(s.subSequence(0, 1));
                unmEt.setSelection(1);
                return;
            }
        }

        // Without a decimal point the entry is capped at six digits: "1234567" becomes "123456".
        if (s.toString().trim().length() > 6) {
            if (!s.toString().trim().contains(".")) {
                unmEt.setText(s.subSequence(0, 6));
                unmEt.setSelection(6);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Non-empty input enables the add and subtract buttons and enlarges the text. Empty input
        // disables them, clears the hint text and shrinks the font.
        if (s.length() > 0) {
            addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
            addTx.setTextColor(getResources().getColor(R.color.title_blue));
            subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
            subTx.setTextColor(getResources().getColor(R.color.title_blue));
            tevShow.setVisibility(View.GONE);
            addTx.setEnabled(true);
            subTx.setEnabled(true);
            unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        } else {
            addTx.setBackgroundResource(R.drawable.float_dark_border);
            addTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
            subTx.setBackgroundResource(R.drawable.float_dark_border);
            subTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
            addTx.setEnabled(false);
            subTx.setEnabled(false);
            tevShow.setVisibility(View.GONE);
            tevShow.setText("");
            unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }


    }

    /**
     * @Description: 底部按钮更新
     */
    private void setBottomBg() {
        if (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3")) {
            printBtn.setVisibility(View.GONE);
            mConfrimBtn
                    .setBackgroundResource(R.drawable.btn_confirm_big);
        }

        // Permission "30" shows the plain check-out label. With only "27" the button reads submit
        // and is enabled only when wait_state is not "0". Payment_order "2" or "3" hides printing
        // and uses the larger button backgrounds.
        if (FuntionUtils.isJurisdiction("30")) {
            mConfrimBtn.setText("结账");
        } else {
            if (FuntionUtils.isJurisdiction("27")) {
                mConfrimBtn.setText("提交结账");
                if (waiterDetail.getWait_state().equals("0")) {

                    if (waiterDetail.getPayment_order() != null) {
                        if (waiterDetail.getPayment_order().equals("2")
                                || waiterDetail.getPayment_order().equals(
                                "3")) {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.bg_gray_coners);
                        } else {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.bg_gray_coners_details);
                        }
                    }
                    mConfrimBtn.setEnabled(false);
                } else {

                    if (waiterDetail.getPayment_order() != null) {
                        if (waiterDetail.getPayment_order().equals("2")
                                || waiterDetail.getPayment_order().equals(
                                "3")) {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.btn_confirm_small);
                        } else {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.bg_blue_coners_details);
                        }
                    }
                    mConfrimBtn.setEnabled(true);
                }
            }
        }
    }

    /**
     * @Description: 提交结账对话框
     */
    private void showDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageTxText(waiterDetail.getTable_name() + "桌是否确认结账?");
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("确认");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {

                // Request code 112 is registered before the request is sent so that its response
                // can be identified.
                orderBiz.addRequestCode(112);
                mBtnClearChoose.setClickable(false);// 结帐的时候不让用户再点了，因为会出现多次提交
                mConfrimBtn.setClickable(false);
                orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(),
                        pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "1");

                showMyProgressDialog(false);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through actionFinish so it navigates exactly like the on-screen back
            // button. Other keys return false without reaching the superclass.
            case KeyEvent.KEYCODE_BACK:
                actionFinish(textView1_remark);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void actionFinish(View v) {
        // The listener is detached first so that HTTP responses arriving after leaving no longer
        // reach this activity.
        orderBiz.setHttpListener(null);
        dismissMyProgressDialog();
        // The screen goes back to the order detail only when opened from it with payment_order "2"
        // or "3". The current discount and layout state is handed back with it.
        if ("isAddDetail".equals(isAddDetail)
                && (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3"))) {
            Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("data", order_id);
            if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                mBundle.putString("back_detail", back_detail);
            } else if (!TextUtils.isEmpty(isAddDetail) && isAddDetail.equals("isAddDetail")) {
                mBundle.putString("back_detail", isAddDetail);
            }
            mBundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
            mBundle.putBoolean("moling_click", moling_click);
            // isSpread is true when the pay-method row is hidden.
            if (flowLayout_pay.getVisibility() == View.GONE) {
                mBundle.putBoolean("isSpread", true);
            } else {
                mBundle.putBoolean("isSpread", false);
            }
            mBundle.putSerializable("WaiterDetail", waiterDetail);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.actionFinish(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs for every request code, so an external app that returns no Intent only closes
        // the progress dialogs.
        if (data == null) {
            dismissMyProgressDialog();
            dismissProgressDialog();
            return;
        }

        switch (requestCode) {

            case 1000://银行卡
                // -1 is RESULT_OK. A payment counts as done only when the app name, the
                // transaction name and the result code all match, and the inner transData also
                // carries resCode "00".
                if (-1 == resultCode && data != null) {
                    //返回信息
                    Map map = AppHelper.filterTransResult(data);
                    //应用名称、交易名称、交易结果（0-成功）
                    if (((String) map.get("appName")).equals("银行卡收款")
                            && ((String) map.get("transId")).equals("消费")
                            && ((String) map.get("resultCode")).equals("0")) {
                        String transData = (String) map.get("transData");
                        try {
                            JSONObject jsonObject = new JSONObject(transData);
                            String resCode = jsonObject.getString("resCode");
                            if (resCode.equals("00")) {
                                // Broadcasts are turned off before the result is submitted.
                                // Request code 201904 is registered before the call so the
                                // response can be matched.
                                orderBiz.unReceiverBroadcast();
                                orderBiz.addRequestCode(201904);
                                mResult = data.getStringExtra("result");
                                orderBiz.submitSanXiaResult(mResult);

                                showMyProgressDialog();
                                // 显示支付成功的吐司
                                String resDesc = jsonObject.getString("resDesc");
                                ToastUtils.showShorTost(this, resDesc);

                            } else {

                                // On a declined card the payment grids are unlocked so another
                                // method can be chosen.
                                dismissMyProgressDialog();
                                others_gv.setEnabled(true);
                                pay_type_gv.setEnabled(true);
                                String resDesc = jsonObject.getString("resDesc");
                                ToastUtils.showShorTost(this, resDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1010: {
                pay_type_gv.setEnabled(true);
                final Bundle extras = data.getExtras();

                if (extras == null) return;
                ResponseData response = (ResponseData) extras
                        .getSerializable("RESPONSE");
                // "00" only means the request was accepted. The payment is confirmed later by
                // broadcast 707, so a 60-second timeout is armed in the meantime.
                if (response.getValue("REJCODE").equals("00")) {
                    if (!is_receiver_notification) {
                        showHintProgressBar("正在等待支付通知", false);
                        // The handler is set to null once a notification arrives or the screen is
                        // destroyed, so it has to be recreated before posting.
                        if (mHandler == null) mHandler = new Handler();
                        mHandler.postDelayed(mRunnable, 60 * 1000);
                        is_receiver_notification = false;
                    }

                } else {
                    ToastUtils.showShorTost(this, response.getValue("REJCODE_CN"));
                }

                break;
            }
            case 911:

                if (resultCode == RESULT_OK) {
                    if (mHandler == null) mHandler = new Handler();
                    mHandler.postDelayed(mRunnable, 60 * 1000);
                    showHintProgressBar("正在等待支付通知", false);
                    return;
                }
                break;

            case 10030:
                final Bundle mMExtras = data.getExtras();
                if (mMExtras == null) return;
                mMDeviceInfo = (ResponseData) mMExtras
                        .getSerializable("RESPONSE");
                // The device info is stored even when no order is pending. The flag is cleared
                // before building, so one request creates at most one order.
                if (!is_generate_order) return;
                is_generate_order = false;
                // A TreeMap keeps its keys sorted, so the signer always sees the same fields in
                // the same order.
                TreeMap mWechatMap = new TreeMap<>();
                mWechatMap.put("OutTradeNo", order_id); //订单号
                mWechatMap.put("WaiterId", MainApplication.user.getId());
                if (mMDeviceInfo == null) return;
                for (final String key : mMDeviceInfo.getMap().keySet()) {
                    String value = mMDeviceInfo.getValue(key);
                    // The device's own SIGN value is left out, so it is neither sent nor fed into
                    // the new signature.
                    if (key.equals("SIGN")) continue;//签名不能计入传输
                    // The device SN is sent twice, as Barcode and as SN itself, because the put
                    // below still runs for it.
                    if (key.equals("SN")) mWechatMap.put("Barcode", value);
                    mWechatMap.put(key, value);//传递所有值，参与签名计算
                }
                // The key and the amount must be in the map before Sign is computed so that both
                // take part in it. Sign is added afterwards, so it is not part of its own input.
                mWechatMap.put("Key", Constants.GENERATE_ORDER_SIGN);//签名密钥
                // Converts the yuan amount to whole cents. Rounding matters because the double
                // product can fall just short: 0.29 * 100 gives 28.999999999999996, which rounds
                // to 29 instead of truncating to 28.
                mWechatMap.put("FillInAmount", "" + Math.round((mPayAmount * 100)));//以分为单位
                mWechatMap.put("Sign", WXSingUtils.createPlaintex(mWechatMap));
                // Removed after signing so the key is never sent with the request.
                mWechatMap.remove("Key");//签名密钥，签名后移除
                orderBiz.addRequestCode(100100002);
                // Only 1028 and 2028 send a request. For any other method id the request code is
                // registered but nothing is sent.
                if (pos_method_id.equals("1028")) {
                    orderBiz.createOrder(mWechatMap);
                } else if (pos_method_id.equals("2028")) {
                    orderBiz.createOrderShouYinBao(mWechatMap);
                }
                break;
        }
    }


    @Override
    protected void onReceiveBroadcast(int code, Bundle data) {
        if (code == 707) {
            // The progress dialog closes for every 707 broadcast, before the order id is checked.
            // Notices for other orders change nothing else.
            dismissMyProgressDialog();
            int type = data.getInt("type");
            Log.e("trade_type", "" + type);
            String orderId = data.getString("order_id");

            if (type == 3) {
                int state;
                state = data.getInt("state");
                // Type 3 with state 4 for this order ends the wait: the timeout is cancelled and
                // the handler is dropped.
                if (state == 4) {
                    if (orderId != null && order_id != null && order_id.equals(orderId)) {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler = null;
                        }
                        pay_type_gv.setEnabled(true);
                        // After a scanner-gun payment the screen stays open instead of moving to
                        // the order detail.
                        if (scan_pay) {
                            //扫码枪支付
                            return;
                        }
                        Bundle mBundle = new Bundle();
                        mBundle.putString("data", order_id);
                        Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        finish();
                    }

                }
            } else if (type == 10) {
                // Type 10 for this order means the settlement was submitted. CLEAR_TOP returns to
                // an existing detail screen rather than stacking a new one.
                dismissMyProgressDialog();
                if (orderId != null && order_id != null && order_id.equals(orderId)) {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler = null;
                    }
                    Utils.showToast(this, "提交成功", Toast.LENGTH_LONG);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("data", order_id);
                    Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
                    intent.putExtras(mBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout keeps mRunnable from running after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        super.onDestroy();
    }


    /**
     * Toggles a discount activity by its tag, which is its shop_activity_id. In this listener
     * clickState "1" marks a selected activity, kept in clickListBean; "2" is selectable; "3" is
     * unavailable; any "4" is dropped from the selection and ends up as "3".
     */
    class MyClickListener implements View.OnClickListener {

        List<PayInfo.ActivityListBean> activity_list;

        public MyClickListener(List<PayInfo.ActivityListBean> activity_list) {
            this.activity_list = activity_list;
        }

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String tag = (String) tv.getTag();

            // 取消任一一个
            if (clickViewState.contains(tag)) {
                clickViewState.remove(tag);
                // Removing the last selection resets every activity to "2", re-enables the amount
                // field and clears the stored activity ids.
                if (clickViewState.size() == 0) {
                    for (PayInfo.ActivityListBean clicklist : activity_list) {
                        clicklist.clickState = "2";
                    }
                    caculateAmount();
                    choiceByTime(activity_list);
                    paymethiod_money_tv.setEnabled(true);
                    clickListBean.clear();
                    refreshPayView();
                    flowlayout_event.setText("");
                    waiterDetail.setActivity_ids(clickViewState);
                    return;
                } else {
                    // The group list is rebuilt from every tag still selected, and clickView ends
                    // up holding the result for the last one.
                    mListGroup.clear();
                    for (int j = 0; j < clickViewState.size(); j++) {
                        caculateAmount();
                        clickView = getClickView(clickViewState.get(j));
                    }
                }
            } else {
                if (clickViewState.size() == 0) {
                    mListGroup.clear();
                }
                clickViewState.add(tag);
                //点击事件发生后处理相关的逻辑
                caculateAmount();
                clickView = getClickView(tag);
            }
            // Any activity now in state "4" is taken out of the selection, and the groups are
            // rebuilt from what remains.
            for (PayInfo.ActivityListBean exclusList : activity_list) {
                if (exclusList.clickState.equals("4")) {
                    clickViewState.remove(exclusList.shop_activity_id);
                    mListGroup.clear();
                    for (int j = 0; j < clickViewState.size(); j++) {
                        caculateAmount();
                        clickView = getClickView(clickViewState.get(j));
                    }
                }
            }
            //当前视图集合为 null 或者 size == 0
            if (clickView == null || clickView.size() == 0) {
                for (PayInfo.ActivityListBean clicklist : activity_list) {
                    if (clicklist.shop_activity_id.equals(tag)) {
                        if (!TextUtils.isEmpty(clicklist.clickState) && clicklist.clickState.equals("1")) {
                            clicklist.clickState = "2";
                            clickListBean.remove(clicklist);
                        } else {
                            clicklist.clickState = "1";
                            clickListBean.add(clicklist);
                        }
                    } else {
                        clicklist.clickState = "3";
                    }
                }
            } else {
                /***
                 * 活动点击事件处理逻辑*
                 * */
                for (int i = 0; i < activity_list.size(); i++) {
                    //点击事件集合包含该元素
                    if (clickView.contains(activity_list.get(i).shop_activity_id)) {
                        if (activity_list.get(i).clickState.equals("1")) {
                            activity_list.get(i).clickState = "1";
                        } else if (activity_list.get(i).clickState.equals("4")) {
                            activity_list.get(i).clickState = "4";
                        } else {
                            activity_list.get(i).clickState = "2";
                        }
                    } else {
                        if (activity_list.get(i).clickState.equals("4")) {
                            //该互斥的已被置为不可用
                            activity_list.get(i).clickState = "3";
                            clickView.remove(activity_list.get(i).shop_activity_id);
                            clickViewState.remove(activity_list.get(i).shop_activity_id);
                            clickListBean.remove(activity_list.get(i));
                        } else if (activity_list.get(i).clickState.equals("1")) {
                            activity_list.get(i).clickState = "1";
                        } else {
                            activity_list.get(i).clickState = "3";
                        }
                    }
                }
                //更新被点击元素的状态
                for (PayInfo.ActivityListBean clicklist : activity_list) {
                    if (clicklist.shop_activity_id.equals(tag)) {
                        if (clicklist.clickState.equals("1")) {
                            clicklist.clickState = "2";
                            clickListBean.remove(clicklist);
                            // A deselected activity whose rule no longer fits the amount becomes
                            // "3" rather than "2". Type "1" needs mPayAmount of at least
                            // full_price, so full_price "100" with an amount of 80 fails. Type "2"
                            // needs low_price ≤ amount ≤ hight_price.
                            PayInfo.ActivityListBean.ActivityRuleBean rule = clicklist.activity_rule;
                            //条件发生变化时更新元素状态
                            if (rule != null) {
                                if (!TextUtils.isEmpty(rule.full_price)) {
                                    if (clicklist.activity_type.equals("1")) {
                                        if (mPayAmount < Double.parseDouble(rule.full_price)) {
                                            clicklist.clickState = "3";
                                        }
                                    }
                                }

                                if (!TextUtils.isEmpty(rule.hight_price) && !TextUtils.isEmpty(rule.low_price)) {
                                    if (clicklist.activity_type.equals("2")) {
                                        if (mPayAmount < Double.parseDouble(rule.low_price) || mPayAmount > Double.parseDouble(rule.hight_price)) {
                                            clicklist.clickState = "3";
                                        }
                                    }
                                }
                            }
                        } else if (clicklist.clickState.equals("4")) {
                            clicklist.clickState = "3";
                            clickView.remove(clicklist.shop_activity_id);
                            clickViewState.remove(clicklist.shop_activity_id);
                            clickListBean.remove(clicklist);
                        } else {
                            //元素被置为被选中状态时,添加至已选优惠集合
                            clicklist.clickState = "1";
                            clickListBean.add(clicklist);
                        }
                    }
                }
                // If nothing stays selected, all activities return to "2" and the time-based
                // choice is applied again.
                if (clickListBean == null || clickListBean.size() == 0) {
                    for (PayInfo.ActivityListBean clicklist : activity_list) {
                        clicklist.clickState = "2";
                    }
                    choiceByTime(activity_list);
                }
            }

            refreshChileView(activity_list, tvList);
            refreshPayView();
            // The ids still selected are stored on the order detail.
            waiterDetail.setActivity_ids(clickViewState);
        }
    }

}

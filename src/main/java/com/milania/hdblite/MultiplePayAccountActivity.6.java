package com.milania.hdblite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milania.hdblite.adapter.MultipleAccountPayAdapter;
import com.milania.hdblite.adapter.MultipleOtherPayAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.AccountRemark;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayGroup;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.widget.ExpandAnimation;
import com.milania.hdblite.widget.FlowLayout;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    DecimalFormat df = new DecimalFormat("#.00");

    private MultipleAccountPayAdapter payAdapter;
    private MultipleOtherPayAdapter otherAdapter;

    private OrderBiz orderBiz;

    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();

    private String order_id;
    private PayInfo mPayInfo;

    private List<PayMethodInfo> pay_method_info;
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    private OrderWaiterDetail waiterDetail;

    private double isFillPay;

    private Dialog mDiscountDialog;

    private AccountRemark remark2;
    private List<String> strings = new ArrayList<>();
    private String remark = "";

    private double mFinishPay, mRemoveChange, mFloatAmount;
    private Button mBtnClearChoose, mConfrimBtn;
    private Button printBtn;
    private String remark_user = "", float_payable_remark;

    List<String> clickView = new ArrayList<>();
    List<String> clickViewState = new ArrayList<>();
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<>();
    List<TextView> tvList = new ArrayList<>();

    List<List<String>> mListGroup = new ArrayList<>();
    private LinearLayout flow_layout;
    private ImageView flowlayout_arrow;
    private RelativeLayout rl_account_remove, rl_account_float, discount_layout;
    private TextView text_float, text_moling, flowLayout_pay, flowlayout_event;
    private FlowLayout flowlayout_activity;
    private TextView toOrderDetail;
    private String float_payable = "0";
    private String isAddDetail;
    private FlowLayout mFlowLayout;
    private ImageView dismiss_float;
    List<String> pay_method_id = new ArrayList<>();
    private String back_detail;
    DbConfig mDbConfig;

    private boolean mIsVisibleAfter = true;
    private List<PayGroup> mPayGroup = new ArrayList<>();

    private boolean moling_click;
    private boolean float_click;


    private List<PayInfo.ActivityListBean> mAllBenifit;
    private List<PayInfo.FloatDiscountListBean> float_discount_list;

    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();
    private List<String> activity_ids;
    private List<String> asList = null;


    /**
     * Colors the activity tags by clickState: "1" is selected, "2" is selectable, "3" is disabled.
     * tvList must match payActivityList index for index and be at least as long.
     */
    private void refreshChileView(List<PayInfo.ActivityListBean> payActivityList, List<TextView> tvList) {
        int outState = 0;

        for (int i = 0; i < payActivityList.size(); i++) {
            tvList.get(i).setEnabled(true);
            //可点击
            if (payActivityList.get(i).clickState.equals("1")) {
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_blue);
                tvList.get(i).setTextColor(getResources().getColor(R.color.white));
            }

            //可点击
            if (payActivityList.get(i).clickState.equals("2")) {
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                tvList.get(i).setTextColor(getResources().getColor(R.color.txt_generate_order_color));
            }

            //不可点击
            if (payActivityList.get(i).clickState.equals("3")) {
                outState++;
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_dark_border);
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_gray));
                tvList.get(i).setEnabled(false);

            }

        }

        // An empty activity list also matches here (0 == 0), so it shows the "no matching
        // activity" text.
        if (outState == payActivityList.size()) {
            flowlayout_event.setText("未有符合的优惠活动");

        } else {
            if (!Utils.isCollectionEmpty(clickViewState)) {
                StringBuffer buffer = new StringBuffer();
                // Names are listed in the order of clickViewState, not the order of the tags.
                for (String s : clickViewState) {
                    for (PayInfo.ActivityListBean activityListBean : payActivityList) {
                        String activityId = activityListBean.shop_activity_id;
                        if (s.equals(activityId)) {
                            buffer.append(activityListBean.activity_name + ",");
                        }
                    }
                }
                // Removes the trailing comma, so "A,B," is shown as "A,B".
                flowlayout_event.setText(buffer.toString().subSequence(0, buffer.toString().length() - 1));
            } else {
                flowlayout_event.setText("");

            }
        }
    }

    private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>();

    /**
     * Rebuilds payment-method states from the selected activities. It first resets every method to
     * "2" and clears the chosen amounts. If exactly one method is allowed, it is selected for the
     * whole mFinishPay. It ends with an adapter refresh and a recalculation.
     */
    private void refreshPayView() {
        /*********************支付方式******************/
        waiterDetail.setWait_state("");

        setBottomBg();
        for (PayInfo.PayMethodListBean bean : pay_method_list) {
            bean.pay_method_click = "2";
        }
        if (waiterDetail != null) {
            pay_method_info = null;
            pay_method_info_click.clear();
            waiterDetail.setPay_method_info(pay_method_info_click);
        }
        int count = 0;

        initPayMethodId();
        if (!Utils.isCollectionEmpty(pay_method_id)) {
            for (int i = 0; i < pay_method_list.size(); i++) {
                if (pay_method_id.contains(pay_method_list.get(i).pay_method_id)) {
                    pay_method_list.get(i).pay_method_click = "2";
                    count++;
                } else {
                    pay_method_list.get(i).pay_method_click = "3";
                }
            }
            // With only one allowed method there is nothing to choose, so it becomes "1" and
            // carries the full payable amount.
            if (count == 1) {
                for (int i = 0; i < pay_method_list.size(); i++) {
                    if (pay_method_list.get(i).pay_method_click.equals("2")) {
                        pay_method_list.get(i).pay_method_click = "1";

                        // "#.00" always gives two decimals but drops a zero integer part: 12.5
                        // becomes "12.50", while 0.5 becomes ".50".
                        pay_method_list.get(i).payWayAmount = String.valueOf(df.format(mFinishPay));
                        PayMethodInfo payMethodInfo = new PayMethodInfo(pay_method_list.get(i).pay_method_id, pay_method_list.get(i).pay_method_name, pay_method_list.get(i).payWayAmount);
                        pay_method_info_click.add(payMethodInfo);
                    } else {
                        pay_method_list.get(i).pay_method_click = "3";
                    }
                }
            }
        } else {
            // Activities are selected but share no method, so every method is disabled.
            if (!Utils.isCollectionEmpty(clickListBean)) {
                for (PayInfo.PayMethodListBean bean : pay_method_list) {
                    bean.pay_method_click = "3";
                }
            } else if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)) {
                // With no activity selected, the first entry of pay_method_list is disabled. It is
                // re-enabled only if some method in mPayInfo has a channel and a scene containing
                // scan_pay_wx or scan_pay_ali. This branch expects pay_method_list to be
                // non-empty.
                pay_method_list.get(0).pay_method_click = "3";
                for (int i = 0; i < mPayInfo.pay_method_list.size(); i++) {
                    PayInfo.PayMethodListBean bean = mPayInfo.pay_method_list.get(i);
                    if (!TextUtils.isEmpty(bean.pay_channel_id) && !TextUtils.isEmpty(bean.pay_scene_ids)) {
                        if (bean.pay_scene_ids.contains("scan_pay_wx") || bean.pay_scene_ids.contains("scan_pay_ali")) {
                            pay_method_list.get(0).pay_method_click = "2";
                        }
                    }
                }
            }
        }
        payAdapter.update(pay_method_list);
        caculateAmount();
    }

    /**
     * Builds pay_method_id as the payment methods shared by every selected activity, keeping the
     * current activity's order. For example, A {1,2,3} and B {2,3,4} give {2,3}. A single activity
     * gives all of its methods, and no selection leaves the list empty.
     */
    private void initPayMethodId() {
        pay_method_id.clear();
        if (clickListBean != null && clickListBean.size() == 1) {
            List<PayInfo.PayMethodListBean> payMothodList = clickListBean.get(0).pay_method_list;
            pay_method_id.clear();
            for (int i = 0; i < payMothodList.size(); i++) {
                pay_method_id.add(payMothodList.get(i).pay_method_id);
            }
        }
        if (clickListBean != null && clickListBean.size() > 1) {
            for (int i = 0; i < clickListBean.size(); i++) {
                if (i == 0) {
                    pay_method_id.clear();
                    List<PayInfo.PayMethodListBean> payMothodList = clickListBean.get(i).pay_method_list;
                    for (int j = 0; j < payMothodList.size(); j++) {
                        pay_method_id.add(payMothodList.get(j).pay_method_id);
                    }

                }
                /*只保留各活动共有的支付方式*/
                List<String> updatePayList = new ArrayList<>();
                for (int j = 0; j < clickListBean.get(i).pay_method_list.size(); j++) {
                    if (pay_method_id.contains(clickListBean.get(i).pay_method_list.get(j).pay_method_id)) {
                        updatePayList.add(clickListBean.get(i).pay_method_list.get(j).pay_method_id);
                    }
                }
                // The list is replaced, not edited, so each pass only checks against the methods
                // that survived the previous activities.
                pay_method_id = updatePayList;

            }


        }


    }

    @Override
    public void onClick(View v) {
        // 初始化
        if (null == orderBiz) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        switch (v.getId()) {
            case R.id.discount_layout:
                //打开折扣项
                ExpandAnimation expandAnimation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(expandAnimation);
                // Keeps the expand state the animation will end in; it is passed on to the
                // order-detail screen.
                mIsVisibleAfter = expandAnimation.mIsVisibleAfter;
                break;
            case R.id.settle_accounts_clearBtn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否确认清空？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        onTopClearBtn(true);
                    }
                });
                builder.create().show();
                break;
            case R.id.dismiss_float:
                mDiscountDialog.dismiss();
                remark = "";
                remark_user = "";

                float_payable = "0";
                float_payable_remark = "";
                asList = null;
                mFlowLayout.removeAllViews();
                strings.clear();
                if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
                    initChildViews(remark2.getList());
                }
                mDiscountDialog = null;
                // float_click is cleared only when a type "1" (floating amount) entry exists.
                for (int i = 0; i < float_discount_list.size(); i++) {
                    if (float_discount_list.get(i).float_discount_type.equals("1")) {
                        float_discount_list.get(i).checkState = false;
                        float_click = false;
                    }
                }
                // Clears the floating amount on waiterDetail as well, so the detail screen does
                // not show the dropped amount.
                waiterDetail.setFloat_payable("0.00");
                waiterDetail.setFloat_payable_remark("");
                waiterDetail.setRemark(null);
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                otherAdapter.update(float_discount_list);
                caculateAmount();
                break;
            case R.id.flowLayout_pay:
                flowLayout_pay.setVisibility(View.GONE);
                payAdapter.setBottomLayout(flowLayout_pay);
                break;
            case R.id.toOrderDetail:
                Intent intent_wait = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("data", order_id);
                if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                    bundle.putString("back_detail", back_detail);
                } else if (!TextUtils.isEmpty(isAddDetail) && isAddDetail.equals("isAddDetail")) {
                    bundle.putString("back_detail", isAddDetail);
                }
                bundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
                bundle.putBoolean("moling_click", moling_click);
                // isSpread is true exactly when flowLayout_pay is hidden.
                bundle.putBoolean("isSpread", flowLayout_pay.getVisibility() != View.GONE ? false : true);
                bundle.putSerializable("WaiterDetail", waiterDetail);
                intent_wait.putExtras(bundle);
                intent_wait.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_wait);
                break;
            case R.id.printBtn:
                if (!Utils.isStringEmpty(order_id)) {
                    // Print sends the same settlement request with mode "2" and request code 114.
                    // Nothing is sent while order_id is empty.
                    orderBiz.addRequestCode(114);
                    showMyProgressDialog(false);
                    orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "2");
                }
                break;
            case R.id.rl_account_float: //浮动金额
                //是否开启浮动金额功能
                int openFloatCount = -1;
                if (!Utils.isCollectionEmpty(float_discount_list)) {
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("1")) {
                            openFloatCount = i;
                        }
                    }
                }
                if (openFloatCount == -1) {
                    Utils.showToast(this, "请在后台开启浮动金额功能");
                    return;
                }
                // checkState and float_click are toggled together, so the entry and the tile stay
                // in step.
                if (!float_discount_list.get(openFloatCount).checkState) {
                    float_discount_list.get(openFloatCount).checkState = true;
                } else {
                    float_discount_list.get(openFloatCount).checkState = false;
                }
                float_click = !float_click;

                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                //更新浮动金额视图
                showDiscuntDialog();
                refreshPayView();
                break;
            case R.id.rl_account_remove: //抹零
                // Only a result of 3 lets the remove-change toggle run; 2 shows a hint, and other
                // values do nothing.
                if (isShowRemoveChange(float_discount_list) == 2) {
                    Utils.showToast(this, "请在后台开启抹零功能");
                } else if (isShowRemoveChange(float_discount_list) == 3) {

                    int moLingCount = 0;
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("2")) {
                            moLingCount = i;
                        }
                    }

                    if (!float_discount_list.get(moLingCount).checkState) {
                        float_discount_list.get(moLingCount).checkState = true;
                    } else {
                        float_discount_list.get(moLingCount).checkState = false;
                    }
                    moling_click = !moling_click;
                    initOtherView(rl_account_remove, text_moling, moling_click ? 1 : 2);
                    caculateAmount();
                    refreshPayView();
                }

                break;
            case R.id.submit_btn: //结单
                mPayGroup.clear();
                if (mFloatAmount == 0) {
                    mFloatAmount = 0;
                }
                if (mRemoveChange == 0) {
                    mRemoveChange = 0;
                }
                // At least one payment method must have an amount before settling.
                if (mPayWays.size() == 0) {
                    Utils.showToast(this, "请选择支付方式");
                    return;
                }
                Log.e("is", isFillPay + "*****" + mFinishPay);
                // Both amounts go through the same CommonUtils.getFormatData step before
                // comparing, so they are compared as re-parsed formatted values, not raw doubles.
                if (Double.parseDouble(CommonUtils.getFormatData(isFillPay)) >= Double.parseDouble(CommonUtils.getFormatData(mFinishPay))) {

                    // Both buttons are blocked before the request, so another tap cannot send a
                    // second settlement while this one runs.
                    mBtnClearChoose.setClickable(false);
                    mConfrimBtn.setClickable(false);
                    showMyProgressDialog(false);

                    // Without permission "30", settlement is sent only with permission "27", in
                    // mode "0". Otherwise nothing is sent.
                    if (!FuntionUtils.isJurisdiction("30")) {
                        if (FuntionUtils.isJurisdiction("27")) {
                            orderBiz.addRequestCode(112);
                            orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "0");
                        }
                        return;
                    }
                    // With isCheckAndClear, mode "1" uses request code 112; otherwise mode "3"
                    // uses code 110. The response handler tells them apart by these codes.
                    if (mDbConfig.isCheckAndClear()) {
                        //Settlement
                        orderBiz.addRequestCode(112);
                        orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "1");

                    } else {
                        orderBiz.addRequestCode(110);
                        orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "3");


                    }
                } else {
                    Utils.showToast(this, "输入金额小于应付金额，请重新输入");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops every selected activity, discount, floating amount, remove-change state and chosen
     * payment amount, and resets waiterDetail to match. When isOnclick is true, the screen data is
     * reloaded from mPayInfo before the discount state is cleared.
     */
    private void onTopClearBtn(boolean isOnclick) {
        activity_ids = null;
        pay_method_info = null;
        mRemoveChange = 0;
        flowlayout_event.setText("");
        clickViewState.clear();
        clickView = null;
        clickListBean.clear();
        mListGroup.clear();
        tvList.clear();
        flowlayout_activity.removeAllViews();
        choiceByTimeList.clear();
        if (isOnclick) {
            //重新加载全部数据
            initViewData(mPayInfo);
        }
        /*折扣项******/
        remark = "";
        remark_user = "";

        float_payable = "0";
        float_payable_remark = "";
        asList = null;
        mFlowLayout.removeAllViews();
        strings.clear();
        if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
        }
        mDiscountDialog = null;
        float_click = false;
        moling_click = false;
        // Remove-change entries are unchecked only when isShowRemoveChange reports 3.
        if (isShowRemoveChange(float_discount_list) == 3) {
            for (int i = 0; i < float_discount_list.size(); i++) {
                if (float_discount_list.get(i).float_discount_type.equals("2")) {
                    float_discount_list.get(i).checkState = false;
                }
            }
        }
        // Amounts are recalculated before waiterDetail is reset; the fields below are then cleared
        // one by one.
        caculateAmount();
        pay_method_info_click.clear();
        /*重置******/
        waiterDetail.setNeglect_price("0.00");
        waiterDetail.setFloat_payable("0.00");
        waiterDetail.setFloat_payable_remark("");
        waiterDetail.setRemark(null);
        waiterDetail.setPay_method_info(null);
        waiterDetail.setPay_method_name("");
        waiterDetail.setActivity_ids(null);
        // 去掉全场减免
        waiterDetail.setFull_minus_price("");
        waiterDetail.setDiscount("0.00");
        waiterDetail.setNeglect_remark("");
        waiterDetail.setWait_state("");
        setBottomBg();

        mBtnClearChoose.setVisibility(View.GONE);

    }


    /**
     * Uses the same states as the activity tags: 1 is selected, 2 is selectable, 3 is disabled.
     * Any other value leaves the view unchanged.
     */
    private void initOtherView(RelativeLayout relativeLayout, TextView textView, int state) {
        if (state == 1) {
            relativeLayout.setBackgroundResource(R.drawable.pay_textview_blue);
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 2) {
            relativeLayout.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
            textView.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
        } else if (state == 3) {
            relativeLayout.setBackgroundResource(R.drawable.pay_textview_dark_border);
            textView.setTextColor(getResources().getColor(R.color.default_gray));
        }
    }
}

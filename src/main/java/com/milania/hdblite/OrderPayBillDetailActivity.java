/*
 * Shows the detail of one pay-bill order, whose id comes from the launching intent's "data" extra,
 * and offers print, cancel, confirm, collect or refund, and invoice actions on it. Each server
 * call goes through OrderBiz, PayBillBiz or InvoiceBiz with a request code set just before it, and
 * the reply comes back to onResponse or onFailure, which switch on that code. Most successful
 * actions end by fetching the detail again with code 111, whose reply is stored in paybillDetail
 * and drawn by refurbish; the print, cancel and confirm buttons do nothing until that first load.
 * Refunds for pay method 6028 run through a SanXia POS: a 6028 reply starts a terminal
 * transaction, onActivityResult reads the outcome, and the raw result is submitted with code
 * 201904 and submitted again after each failure. Cancel and confirm broadcast the new state, and a
 * matching incoming broadcast reloads the detail.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.OrderDetailWaiterAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.InvoiceBiz;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.biz.PayBillBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.OrderPayBillDetail;
import com.milania.hdblite.model.PayByCode;
import com.milania.hdblite.model.SanXiaDeviceModel;
import com.milania.hdblite.model.WithdrawModel;
import com.milania.hdblite.util.ArithUtil;
import com.milania.hdblite.util.DeviceUtils;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.widget.CustomInvoiceDialog;
import com.milania.hdblite.widget.CustomRefundDialog;
import com.milania.hdblite.widget.ListViewEx;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.ums.AppHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单详情
 */
public class OrderPayBillDetailActivity extends BaseFragmentActivity implements OnHttpListener {
    /**
     * Created in initialize, or lazily in onRestart; it carries every order-level request,
     * including each reload of the detail.
     */
    private OrderBiz mOrderBiz;
    /**
     * Order id from the "data" extra; it is the key for every request, broadcast and bundle this
     * screen sends.
     */
    private String order_id;
    /**
     * Latest detail from a code 111 reply, null until the first load; cancel and confirm replies
     * change its state locally before the reload replaces it.
     */
    private OrderPayBillDetail paybillDetail;

    /**
     * Created on the first invoice button click only.
     */
    private InvoiceBiz mInvoiceBiz;
    private RelativeLayout paybill_detail_full_reduction_rl;//满减优惠布局
    private RelativeLayout paybill_detail_coupon_rl;//代金券布局
    private RelativeLayout paybill_detail_refund_layout;
    private TextView full_tx;//满减文字
    private TextView item_amount_tx;//订单总计
    private TextView coupon_tx;//代金券文字
    private TextView numberTx;//订单编号
    private TextView statusTx;//订单状态
    private TextView payStatustx;//支付状态
    private TextView createTx;//创建时间
    private TextView payTypeTx;//支付方式
    private TextView itemAmountTx;//订单总价
    private TextView preferentialTx;//优惠描述
    private TextView amountPayableTx;//应付金额
    private TextView amountPayable111Tx;//应付金额/实付金额
    private TextView paybill_detail_full_reduction_tx;//满减优惠金额
    private TextView paybill_detail_coupon_tx;//代金券金额
    private TextView paybill_detail_refund_tx;//退款金额
    private ListViewEx waiterLv;
    private OrderDetailWaiterAdapter waiterAdapter;
    private Button bottom1Btn, bottom2Btn, dropDownBtn, bottom0Btn, btn_apply_invoice, btn_Gathering;

    /**
     * Created on the first confirm in the refund dialog only.
     */
    private PayBillBiz mPayBillBiz;
    /**
     * Read by refurbish for the invoice flags, invoice validity and shop type, so it must exist
     * before the first 111 reply is drawn.
     */
    private DbConfig mDbConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState, String packageName) {
        // Only inflates the layout; the views that refurbish writes to are bound in findView.
        setContentView(R.layout.order_paybill_detail);
    }

    @Override
    protected void findView() {
        paybill_detail_coupon_rl = (RelativeLayout) findViewById(R.id.paybill_detail_coupon_rl);
        paybill_detail_full_reduction_rl = (RelativeLayout) findViewById(R.id.paybill_detail_full_reduction_rl);
        paybill_detail_refund_layout = (RelativeLayout) findViewById(R.id.paybill_detail_refund_layout);

        paybill_detail_full_reduction_tx = (TextView) findViewById(R.id.paybill_detail_full_reduction_tx);
        paybill_detail_coupon_tx = (TextView) findViewById(R.id.paybill_detail_coupon_tx);
        paybill_detail_refund_tx = (TextView) findViewById(R.id.paybill_detail_refund_tx);
        full_tx = (TextView) findViewById(R.id.full_tx);
        item_amount_tx = (TextView) findViewById(R.id.item_amount_tx);
        coupon_tx = (TextView) findViewById(R.id.coupon_tx);
        preferentialTx = (TextView) findViewById(R.id.paybill_detail_preferential_tx);
        numberTx = (TextView) findViewById(R.id.paybill_detail_number_tx);
        statusTx = (TextView) findViewById(R.id.paybill_detail_status_tx);
        createTx = (TextView) findViewById(R.id.paybill_detail_create_time_tx);
        payTypeTx = (TextView) findViewById(R.id.paybill_detail_pay_type_tx);
        payStatustx = (TextView) findViewById(R.id.paybill_detail_pay_status_tx);
        itemAmountTx = (TextView) findViewById(R.id.paybill_detail_item_amount_tx);
        amountPayableTx = (TextView) findViewById(R.id.paybill_detail_amount_payable_tx);
        amountPayable111Tx = (TextView) findViewById(R.id.paybill_detail_amount_payable111_tx);
        waiterLv = (ListViewEx) findViewById(R.id.toshop_detail_waiter_lv);
        // The adapter starts empty and is filled by refurbish from the waiter log list.
        waiterAdapter = new OrderDetailWaiterAdapter(this);
        waiterLv.setAdapter(waiterAdapter);

        bottom1Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn1);
        // Cancel and confirm share clickListener, which keeps the two requests from running at the
        // same time.
        bottom1Btn.setOnClickListener(clickListener);

        bottom2Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn2);
        bottom2Btn.setOnClickListener(clickListener);

        // 申请发票
        btn_apply_invoice = (Button) findViewById(R.id.order_detail_bottom_apply);
        btn_apply_invoice.setOnClickListener(clickListener);

        bottom0Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn0);
        bottom0Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reprint needs a loaded detail; the reply comes back with code 210 and shows a
                // toast only when it is true.
                if (paybillDetail != null) {
                    showMyProgressDialog(false);
                    mOrderBiz.addRequestCode(210);
                    mOrderBiz.printOrderAgain(order_id);
                }
            }
        }, 1000));

        btn_Gathering = (Button) findViewById(R.id.btn_Gathering);
        btn_Gathering.setOnClickListener(clickListener);
    }

    @Override
    protected void onRestart() {
        // Creates the biz if it is missing, so the reload below always has a listener.
        if (mOrderBiz == null) {
            mOrderBiz = new OrderBiz(this);
            mOrderBiz.setHttpListener(this);
        }
        // Reloads each time the stopped activity comes back, so the view matches state changed on
        // a screen this activity started.
        if (!TextUtils.isEmpty(order_id)) {
            showMyProgressDialog(false);
            mOrderBiz.addRequestCode(111);
            mOrderBiz.getOrderPayBillDetail(order_id);
        }
        super.onRestart();
    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no order id, so the screen closes before any biz or config is
        // created.
        if (bundle == null) {
            finish();
            return;
        }
        mDbConfig = new DbConfig(this);
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        order_id = bundle.getString("data");
        showMyProgressDialog(false);
        mOrderBiz.addRequestCode(111);
        mOrderBiz.getOrderPayBillDetail(order_id);
    }

    /**
     * 刷新账单详情
     */
    void refurbish(OrderPayBillDetail payBill) {
        // Redraws every section from payBill; it runs after each 111 reply and after a local state
        // change on cancel or confirm, and it may run many times on the same views.
        numberTx.setText(payBill.getOrder_id());
        createTx.setText(payBill.getCreate_time());
        item_amount_tx.setText("订单总计:");
        itemAmountTx.setText("￥" + payBill.getItem_amount());
        amountPayableTx.setText("￥" + payBill.getAmount_payable());

        // Only "0", "0.0" and "0.00" count as no reduction. For example "5" shows "满减优惠: ￥-5",
        // while "0.00" falls through to the discount check.
        if (!TextUtils.isEmpty(payBill.getFull_minus_price()) && !payBill.getFull_minus_price().equals("0") && !payBill.getFull_minus_price().equals("0.0")
                && !payBill.getFull_minus_price().equals("0.00")) {
            paybill_detail_full_reduction_rl.setVisibility(View.VISIBLE);
            full_tx.setText("满减优惠:");
            paybill_detail_full_reduction_tx.setText("￥-" + payBill.getFull_minus_price());
        } else {

            // The discount row is used only when there is no full-minus reduction; for example
            // full-minus "0" and discount "3.5" give "满折优惠: ￥-3.5".
            if (TextUtils.isEmpty(payBill.getDiscount_price()) || payBill.getDiscount_price().equals("0") || payBill.getDiscount_price().equals("0.0")|| payBill.getDiscount_price().equals("0.00")) {
                paybill_detail_full_reduction_rl.setVisibility(View.GONE);
            } else {
                paybill_detail_full_reduction_rl.setVisibility(View.VISIBLE);
                full_tx.setText("满折优惠:");
                paybill_detail_full_reduction_tx.setText("￥-" + payBill.getDiscount_price());
            }
        }

        // Same zero rule as above: the voucher row is hidden for an empty value or a zero written
        // as "0", "0.0" or "0.00".
        if (TextUtils.isEmpty(payBill.getCoupon_price()) || payBill.getCoupon_price().equals("0") || payBill.getCoupon_price().equals("0.0")|| payBill.getCoupon_price().equals("0.00")) {
            paybill_detail_coupon_rl.setVisibility(View.GONE);
        } else {
            paybill_detail_coupon_rl.setVisibility(View.VISIBLE);
            coupon_tx.setText("代金券:");
            paybill_detail_coupon_tx.setText("￥-" + payBill.getCoupon_price());
        }

        // The rule text "满X减Y" needs both the threshold and the reduction; if either is null or
        // empty the label is hidden.
        if (payBill.getHight_price() == null || payBill.getHight_price().equals("") || payBill.getPreferential_price() == null || payBill.getPreferential_price().equals("")) {
            preferentialTx.setVisibility(View.GONE);
        } else {
            preferentialTx.setVisibility(View.VISIBLE);
            preferentialTx.setText("满" + payBill.getHight_price() + "减" + payBill.getPreferential_price());
        }
        // All three bottom buttons are hidden first and only the state switch below shows them
        // again, so a redraw after a state change leaves no stale button.
        bottom0Btn.setVisibility(View.GONE);
        bottom1Btn.setVisibility(View.GONE);
        bottom2Btn.setVisibility(View.GONE);
        switch (payBill.getPay_method()) {
            case 1:
                payTypeTx.setText("货到付款");
                break;
            case 2:
                payTypeTx.setText("银联支付");
                break;
            case 3:
                payTypeTx.setText("刷卡支付");
                break;
            case 4:
                payTypeTx.setText("现金支付");
                break;
            case 5:
                payTypeTx.setText("支付宝");
                break;
            case 6:
                payTypeTx.setText("微信支付");
                break;
            case 7:
                payTypeTx.setText("百度支付");
                break;
            case 20:
                payTypeTx.setText("代金券支付");
                payTypeTx.setText("");
                break;
            default:
                payTypeTx.setText("");
                break;
        }

        // The label shown in the end is the server-provided method name, which replaces whatever
        // the switch above wrote.
        payTypeTx.setText(payBill.getPay_method_name());

        //是否展示收款选项
        if (payBill.getIs_pay_method()){
            btn_Gathering.setVisibility(View.VISIBLE);
        } else {
            btn_Gathering.setVisibility(View.GONE);
        }

        // This is the only place the invoice button is made visible: both config flags must be "1"
        // and the "35" permission check must pass. The checks below only hide or disable it.
        if (mDbConfig.getIsOpenInvoice().equals("1")) {
            if (mDbConfig.getIsOpenInvoiceShop().equals("1") && FuntionUtils.isJurisdiction("35")) {
                btn_apply_invoice.setVisibility(View.VISIBLE);
            }
        }

        // Unpaid branch: the amount is labelled payable and invoicing is not offered.
        if ((payBill.getPay_state()) != 1) {
            amountPayable111Tx.setText("应付金额:");
            payStatustx.setText("未支付");
            btn_apply_invoice.setVisibility(View.GONE);

            // For state 5 the collect button is always hidden, whatever the permissions.
            if (payBill.getState()==5){
                btn_Gathering.setVisibility(View.GONE);
            }else {
                // Without the "33" permission the button is hidden unless the shop type is "6";
                // with it the button is relabelled "收款" (collect).
                if (!FuntionUtils.isJurisdiction("33")) {
                    if (!mDbConfig.getShopType().equals("6")){
                        btn_Gathering.setVisibility(View.GONE);
                    }
                } else {
                    btn_Gathering.setText("收款");
                }
            }
        } else {
            // Paid branch: the amount is labelled as actually paid, and the same button may become
            // a refund action.
            payStatustx.setText("已支付");
            amountPayable111Tx.setText("实付金额:");

            // The invoice checks run only when the config allowed the button above.
            if (btn_apply_invoice.getVisibility() == View.VISIBLE) {
                if (payBill.getState() == 4) {
                    // A validity of "0" skips the time check; otherwise, if TimeUtil.instanceTime
                    // on the trade time and validity returns false, the button is greyed and
                    // disabled.
                    if (!mDbConfig.getInvoiceValidity().equals("0")) {
                        if (!TimeUtil.instanceTime(payBill.getTrade_time(), mDbConfig.getInvoiceValidity())) {
                            btn_apply_invoice.setEnabled(false);
                            btn_apply_invoice.setBackgroundResource(R.color.default_gray);
                        }
                    }

                    // Invoice state "1" means an invoice was already requested, so the button
                    // reads "已申请开票" and stays disabled.
                    if (payBill.getInvoice_state().equals("1")) {
                        btn_apply_invoice.setText("已申请开票");
                        btn_apply_invoice.setEnabled(false);
                        btn_apply_invoice.setBackgroundResource(R.color.default_gray);
                    }
                } else {
                    // A paid order that is not in state 4 shows the invoice button greyed and
                    // disabled.
                    btn_apply_invoice.setEnabled(false);
                    btn_apply_invoice.setBackgroundResource(R.color.default_gray);
                }
            }

            // These are the same three conditions (paid, state 4, "34" permission) that
            // clickListener checks to open the refund dialog instead of the collect screen.
            if (FuntionUtils.isJurisdiction("34") && payBill.getState() == 4) {
                btn_Gathering.setText("退款");
            } else {
                btn_Gathering.setVisibility(View.GONE);
            }
        }

        switch (payBill.getState()) {
            case 1:
                // In states 1 and 2 the confirm button shows only when confirm_order is not empty.
                bottom2Btn.setVisibility(TextUtils.isEmpty(payBill.getConfirm_order()) ? View.GONE : View.VISIBLE);
                break;
            case 2:
                bottom2Btn.setVisibility(TextUtils.isEmpty(payBill.getConfirm_order()) ? View.GONE : View.VISIBLE);
                break;
            case 4:    //完成
                // State 4 (completed) is the only state that shows the reprint button.
                bottom0Btn.setVisibility(View.VISIBLE);

                if (payBill.getIs_refund()) {  //是否退款
                    if (!TextUtils.isEmpty(payBill.getRefund_amount())) {
                        // Example: payable 100 and refunded 40 give 60, which is above 0, so the
                        // status reads "已部分退款" (partly refunded); refunded 100 gives 0, so it
                        // reads "已退款" (refunded).
                        if (ArithUtil.sub(payBill.getAmount_payable(), payBill.getRefund_amount()) > 0) {
                            payStatustx.setText("已部分退款");
                        } else {
                            payStatustx.setText("已退款");
                        }
                    } else {
                        // A refund flag with no amount reads as partly refunded in state 4 but as
                        // fully refunded in state 5.
                        payStatustx.setText("已部分退款");
                    }
                    paybill_detail_refund_layout.setVisibility(View.VISIBLE);
                    paybill_detail_refund_tx.setText("￥" + payBill.getRefund_amount());
                } else {
                    paybill_detail_refund_layout.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (payBill.getIs_refund()) {  //是否退款
                    if (!TextUtils.isEmpty(payBill.getRefund_amount())) {
                        if (ArithUtil.sub(payBill.getAmount_payable(), payBill.getRefund_amount()) > 0) {
                            payStatustx.setText("已部分退款");
                        } else {
                            payStatustx.setText("已退款");
                        }
                    } else {
                        payStatustx.setText("已退款");
                    }
                    paybill_detail_refund_layout.setVisibility(View.VISIBLE);
                    paybill_detail_refund_tx.setText("￥" + payBill.getRefund_amount());
                } else {
                    paybill_detail_refund_layout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // A null list keeps the rows from the previous draw.
        if (payBill.getWaiter_log_list() != null) {
            waiterAdapter.update(payBill.getWaiter_log_list());
        }
    }

    /**
     * 接口返回
     */
    @Override
    public void onResponse(Object obj, int requestCode) {
        switch (requestCode) {
            case 111:
                dismissMyProgressDialog();
                if (obj instanceof OrderPayBillDetail) {
                    // The detail is replaced only by a reply of the expected type; any other
                    // object just closes the progress dialog.
                    paybillDetail = (OrderPayBillDetail) obj;
                    refurbish(paybillDetail);
                }
                break;
            case 210: //打印订单
                dismissMyProgressDialog();
                if (obj instanceof Boolean) {
                    if ((Boolean) obj) {
                        Utils.showToast(OrderPayBillDetailActivity.this, "打印成功");
                    }
                }
                break;
            case 211: //取消订单
                if (obj instanceof Boolean) {
                    if ((Boolean) obj) {
                        // After a confirmed cancel the button is enabled again, the state is set
                        // to 5 locally, the view is redrawn and other screens are told, before the
                        // server copy is fetched.
                        bottom1Btn.setEnabled(true);
                        paybillDetail.setState(5);
                        refurbish(paybillDetail);
                        sendCycleBroadcast(5);
                    }
                }
                // The reload runs whether or not the cancel was confirmed, so the view always ends
                // on the server's state.
                showMyProgressDialog(false);
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderPayBillDetail(order_id);
                break;
            case 212: //已完成
                if (obj instanceof Boolean) {
                    if ((Boolean) obj) {
                        bottom2Btn.setEnabled(true);
                        // A confirmed order is set to state 3 locally; refurbish has no case for
                        // 3, so no bottom button shows until the reload arrives.
                        paybillDetail.setState(3);
                        refurbish(paybillDetail);
                        sendCycleBroadcast(3);
                    }
                }
                showMyProgressDialog(false);
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderPayBillDetail(order_id);
                break;
            case 301: //退款
                dismissMyProgressDialog();
                if (obj instanceof PayByCode) {
                    PayByCode paybycode = (PayByCode) obj;
                    // Only the status "0000" counts as a successful refund; any other status shows
                    // the returned error message.
                    if (paybycode.getTrxstatus().equals("0000")) {
                        ToastUtils.showLongTost(this, "退款成功");
                        // This reload runs without a progress dialog, unlike the other reload
                        // paths.
                        mOrderBiz.addRequestCode(111);
                        mOrderBiz.getOrderPayBillDetail(order_id);
                    } else {
                        ToastUtils.showLongTost(this, paybycode.getErrmsg());
                    }
                }

                break;
            case 302: //店家二维码
                dismissMyProgressDialog();
                if (obj instanceof String) {
                    final String message = (String) obj;
                    // The returned string is used as the image URL of the invoice dialog.
                    initInvoiceDialog(message);
                }
                break;
            case 6028:
                if (obj instanceof WithdrawModel) {
                    // The progress dialog closes only when a WithdrawModel arrives; any other
                    // reply object leaves it open.
                    dismissMyProgressDialog();
                    WithdrawModel withdrawModel = (WithdrawModel) obj;
                    try {
                        // Builds the transaction JSON from the reply's appId, useScan and
                        // orgTraceNo and passes it to AppHelper.callTrans; the terminal's answer
                        // is handled in onActivityResult.
                        JSONObject obj1 = new JSONObject();
                        obj1.put("appId", withdrawModel.transData.appId);
                        obj1.put("useScan", withdrawModel.transData.useScan);
                        obj1.put("orgTraceNo", withdrawModel.transData.orgTraceNo);
                        AppHelper.callTrans(this,withdrawModel.appName,withdrawModel.transId, obj1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 201904:
                // After the SanXia result is accepted, the detail is reloaded to show the refund.
                showMyProgressDialog(false);
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getOrderPayBillDetail(order_id);
                break;
            default:
                break;
        }
    }

    /**
     * 接口返回错误提示消息
     */
    @Override
    public void onFailure(String message, int error_no, int requestCode) {
        // The dialog is closed first; the 201904 case opens it again for its retry.
        dismissMyProgressDialog();
        switch (requestCode) {
            case 211:
                // The pending button is enabled again, which also lifts the block on the other
                // button in clickListener.
                bottom1Btn.setEnabled(true);
                break;
            case 212:
                bottom2Btn.setEnabled(true);
                break;
            case 201904:
                showMyProgressDialog(false);
                // Sends the stored mResult again. This repeats after every failure, with a toast
                // each time, until the server accepts it.
                mOrderBiz.addRequestCode(201904);
                mOrderBiz.submitSanXiaWithDrawResult(mResult);
                break;
            default:
                break;
        }
        Utils.showToast(this, message);
    }

    /**
     * 退款Dialog
     */
    private void initRefundDialog() {
        // Prefills the dialog with the amount still refundable and, on confirm, sends either a
        // SanXia POS cancel (pay method 6028) or a normal refund request.
        final CustomRefundDialog mRefundDialog = new CustomRefundDialog(this);
        mRefundDialog.setTextViewTypeText("退款金额");
        String paybilAmount;
        // Example: payable 50 with 20 already refunded prefills 30; with no refund amount the
        // whole payable amount is used.
        if (!TextUtils.isEmpty(paybillDetail.getRefund_amount())) {
            paybilAmount = String.valueOf(ArithUtil.sub(paybillDetail.getAmount_payable(), paybillDetail.getRefund_amount()));
        } else {
            paybilAmount = paybillDetail.getAmount_payable();
        }
        if (paybillDetail.getPay_method() == 6028) {
            mRefundDialog.setEditeTextPriceTxt(true, paybilAmount, paybilAmount);
        } else {
            mRefundDialog.setEditeTextPriceTxt(false, paybilAmount, paybilAmount);
        }

        mRefundDialog.setConfirmClickListener(new CustomRefundDialog.MyOnClickListener() {
            @Override
            public void onClick(View clickView) {
                // Amount and reason are read on every confirm but sent only in the normal refund
                // path.
                String Price = mRefundDialog.getEditeTextPriceTxt();
                String Reason = mRefundDialog.getEditeTextReasonTxt();
                if (mPayBillBiz == null) {
                    mPayBillBiz = new PayBillBiz(OrderPayBillDetailActivity.this);
                    mPayBillBiz.setHttpListener(OrderPayBillDetailActivity.this);
                }

                if (paybillDetail.getPay_method() == 6028) {
                    // A 6028 refund runs only on a SanXia device; anywhere else the user is told
                    // to refund on the SanXia POS.
                    if (DeviceUtils.isSanXiaPos()) {
                        showMyProgressDialog(false);
                        mPayBillBiz.addRequestCode(6028);

                        // Device info is parsed once from AppHelper.getBaseSysInfo and kept for
                        // later refunds.
                        if (mSanXiaDeviceModel == null) {
                            String sysInfo = AppHelper.getBaseSysInfo(OrderPayBillDetailActivity.this);
                            Gson gson = new Gson();
                            mSanXiaDeviceModel = gson.fromJson(sysInfo, SanXiaDeviceModel.class);
                        }

                        // A TreeMap keeps the parameter keys in sorted order; the reply comes back
                        // with code 6028.
                        TreeMap<String, String> maps = new TreeMap<String, String>();
                        maps.put("OrderId", order_id);//订单ID
                        // Needs a logged-in user in MainApplication.user.
                        maps.put("WaiterId", MainApplication.user.getId());//服务员ID
                        maps.put("appId", "YOUR_APP_ID");
                        maps.put("Barcode", mSanXiaDeviceModel.SN);
                        maps.put("Vendor", mSanXiaDeviceModel.Vendor);
                        maps.put("TermType", mSanXiaDeviceModel.TermType);
                        maps.put("OSVer", mSanXiaDeviceModel.OSVer);
                        maps.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);
                        mPayBillBiz.getPayPosCancel(maps);
                    } else {
                        dismissMyProgressDialog();
                        ToastUtils.showShorTost(OrderPayBillDetailActivity.this, "请在三峡POS上退款");
                    }

                } else {
                    // Normal refund with the entered amount and reason; the reply comes back with
                    // code 301.
                    showMyProgressDialog(false);
                    mPayBillBiz.addRequestCode(301);
                    mPayBillBiz.getPayCancel(order_id, Price, Reason);
                }
            }
        });
        mRefundDialog.show();

        // The width is set after show so it applies to the created window: 85% of the screen, for
        // example 1080 px gives 918 px.
        Window dialogWindow = mRefundDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.85);
        dialogWindow.setAttributes(p);

    }


    /**
     * 申请开票Dialog
     */
    private void initInvoiceDialog(String imgUrl) {
        final CustomInvoiceDialog mInvoiceDialog = new CustomInvoiceDialog(this);
        // imgUrl is the shop QR code string from the code 302 reply.
        mInvoiceDialog.setImg_invoice(imgUrl);
        // The confirm button has an empty handler.
        mInvoiceDialog.setConfirmClickListener(new CustomInvoiceDialog.MyOnClickListener() {
            @Override
            public void onClick(View clickView) {
            }
        });

        // The cancel button opens InvoiceActivity for this order id.
        mInvoiceDialog.setCancleBtnClickListener(new CustomInvoiceDialog.MyOnClickListener() {
            @Override
            public void onClick(View clickView) {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                startIntent(InvoiceActivity.class, bundle);

            }
        });
        mInvoiceDialog.show();
        Window dialogWindow = mInvoiceDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.85);
        dialogWindow.setAttributes(p);
    }

    /**
     * 发送订单状态改变广播
     *
     * @param state 参考接口返回状态
     */
    private void sendCycleBroadcast(int state) {
        try {
            // Looks up this app's own package to build the action "<package>.broadcast"; if the
            // lookup throws, nothing is sent.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            // Receivers read "intent" 705 and "type" 5, with the order id and the new state.
            intent.putExtra("intent", 705);
            intent.putExtra("type", 5);
            intent.putExtra("order_id", order_id);
            intent.putExtra("state", state);
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * 接收广播，更新账单详情
     */
    @Override
    protected void onReceiveBroadcast(int intent, Bundle bundle) {
        // Only intent 707 with type 7 for this same order triggers a reload; types 1 and 3 are
        // ignored on purpose.
        if (intent == 707) {
            int type = bundle.getInt("type");
            switch (type) {
                case 1:
                case 3:
                    break;
                case 7:
                    // mOrderBiz is null until initialize runs, so a broadcast before then is
                    // dropped.
                    if (mOrderBiz != null) {  //通知更新账单详情页
                        if (!TextUtils.isEmpty(order_id) && order_id.equals(bundle.getString("order_id"))) {
                            showMyProgressDialog(false);
                            mOrderBiz.addRequestCode(111);
                            mOrderBiz.getOrderPayBillDetail(order_id);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared handler for cancel, confirm, collect/refund and invoice.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.takeout_detail_bottom_btn1: //取消订单
                    // Cancel runs only while confirm is enabled, and disables itself; confirm does
                    // the reverse. So while one request is pending the other cannot start until
                    // the reply or failure enables the button again.
                    if (paybillDetail != null && bottom2Btn.isEnabled()) {
                        bottom1Btn.setEnabled(false);
                        showMyProgressDialog(false);
                        mOrderBiz.addRequestCode(211);
                        mOrderBiz.cancelOrder(order_id, null);
                    }
                    break;
                case R.id.takeout_detail_bottom_btn2:
                    if (paybillDetail != null && bottom1Btn.isEnabled()) {
                        bottom2Btn.setEnabled(false);
                        showMyProgressDialog(false);
                        mOrderBiz.addRequestCode(212);
                        mOrderBiz.confirmStateOrder(order_id, null);
                    }
                    break;
                case R.id.btn_Gathering:
                    // A paid order in state 4 with the "34" permission opens the refund dialog;
                    // every other case opens the collect screen.
                    if (paybillDetail.getPay_state() == 1 && paybillDetail.getState() == 4 && FuntionUtils.isJurisdiction("34")) {
                        initRefundDialog();
                    } else {
                        if (paybillDetail != null) {
                            Bundle bundle = new Bundle();
                            // GatheringActivity receives the whole detail as a Serializable.
                            bundle.putSerializable("order_pay_bill_detail", paybillDetail);
                            startIntent(GatheringActivity.class, bundle);
                        }
                    }
                    break;
                case R.id.order_detail_bottom_apply:
                    if (mInvoiceBiz == null) {
                        mInvoiceBiz = new InvoiceBiz(OrderPayBillDetailActivity.this);
                        mInvoiceBiz.setHttpListener(OrderPayBillDetailActivity.this);
                    }
                    showMyProgressDialog(false);
                    // Fetches the shop QR code; the 302 reply opens the invoice dialog with it.
                    mInvoiceBiz.addRequestCode(302);  //获取店家二维码
                    mInvoiceBiz.getShopQrcode();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Cached SanXia terminal info, filled on the first 6028 refund.
     */
    private SanXiaDeviceModel mSanXiaDeviceModel;

    /**
     * Raw SanXia result kept so onFailure can submit it again.
     */
    private String mResult;
    /**
     * Same value as the 201904 cases in onResponse and onFailure.
     */
    private static final int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断请求码，是三峡的请求
        if (requestCode == 1000 && resultCode == -1 && data != null) {
            StringBuilder dump = new StringBuilder();
            Map<String, String> transResultMap = AppHelper.filterTransResult(data);
            String status = transResultMap.get("resultCode");
            // "0" means the terminal call itself succeeded; the transaction outcome is in
            // transData.
            if (status.equals("0")) {// 成功
                String transData = transResultMap.get(
                        "transData");
                try {
                    JSONObject obj = new JSONObject(transData);
                    // resCode "00" means the refund went through: the result is saved to mResult
                    // before it is submitted, so a failure can retry with the same data.
                    if (obj.getString("resCode").equals("00")) {
                        showMyProgressDialog(false);
                        mOrderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
                        mResult = data.getStringExtra("result");
                        mOrderBiz.submitSanXiaWithDrawResult(mResult);
                        ToastUtils.showShorTost(this, obj.getString("resDesc"));
                    } else {
                        // Any other resCode only shows the terminal's description; nothing is sent
                        // to the server.
                        ToastUtils.showShorTost(this, obj.getString("resDesc"));
                    }

                } catch (JSONException e) {
                    // A transData that does not parse is only logged.
                    e.printStackTrace();
                }

            }
        }

    }
}

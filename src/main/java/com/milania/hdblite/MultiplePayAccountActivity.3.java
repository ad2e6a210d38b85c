package com.milania.hdblite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.milania.hdblite.adapter.MultipleAccountPayAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for splitting one order across several payment methods. Each entry in pay_method_list
 * carries a pay_method_click state string ("1", "2" or "3"). pay_method_info_click mirrors the
 * chosen methods into waiterDetail.
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener,
        TextWatcher {
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    private Dialog mPayMoneyDialog;

    private ImageView paymethod_two_dimension_code_iv;//二维码显示的imagview

    private ImageButton paymethod_dialog_dismiss;
    private TextView paymethod_name;
    private ImageView under_line_iv;//下划线
    private EditText paymethiod_money_tv;//支付金额
    private EditText paymethod_remark;
    private Button paymethod_cancel;//清空或扫用户二维码
    private Button paymethod_confirm;//确认或关闭
    private ProgressBar pay_progress;
    private LinearLayout paymethod_hbd;
    private TextView bdd_pay;
    private TextView textView1_remark;
    private List<PayInfo.ActivityListBean> mAllBenifit; //所有优惠
    private double mFloatAmount;//活动的总优惠值
    private String float_payable_remark;//活动信息
    private double mRemoveChange = 0.00;//抹零金额
    DbConfig mDbConfig;
    private double mFinishPay;
    private OrderBiz orderBiz;
    private String order_id;
    private MultipleAccountPayAdapter payAdapter;
    private double surplusPay;
    private OrderWaiterDetail waiterDetail;
    private double mPayAmount = 0.0;
    /**
     * The "#.00" pattern prints no digit before the point for values under 1, so 0.5 formats as
     * ".50" and 0 as ".00". Callers prepend "0" where needed.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    private boolean scan_pay = false;
    List<String> pay_method_id = new ArrayList<>();

    /**
     * 弹窗显示支付方式金额
     *
     * @param position
     */
    private void showPayMoneyDialog(final int position) {
        // Counts methods in state "1" or "2". When exactly one is counted, it is given the whole
        // remaining amount and its amount field is locked.
        int isSelectPayWay = 0;//已选择（状态为1或2）的支付方式个数
        for (PayInfo.PayMethodListBean payWayInfo : pay_method_list) {
            if (payWayInfo.pay_method_click.equals("1") || payWayInfo.pay_method_click.equals("2")) {
                isSelectPayWay++;
            }
        }
        // Adds one if the tapped method is in state "1", plus one for every method in state "2".
        // Only a total of exactly one records the tapped method below.
        int changePayWay = 0;//判断是否改变了支付方式
        for (PayInfo.PayMethodListBean listBean : pay_method_list) {
            if (listBean.pay_method_id.equals(pay_method_list.get(position).pay_method_id)) {
                if (listBean.pay_method_click.equals("1")) {
                    changePayWay++;
                }
            }
            if (listBean.pay_method_click.equals("2")) {
                changePayWay++;
            }
        }

        if (isSelectPayWay == 1) {
            //点击支付方式不可编辑金额
            paymethiod_money_tv.setEnabled(false);
            // Prepends the missing leading zero, so 0.5 gives "0.50" instead of ".50".
            if (mFinishPay > 0 && mFinishPay < 1) {
                pay_method_list.get(position).payWayAmount = "0" + String.valueOf(df.format(mFinishPay));
            } else {
                pay_method_list.get(position).payWayAmount = String.valueOf(df.format(mFinishPay));
            }
        }
        if (changePayWay == 1) {
            PayMethodInfo payMethodInfo = new PayMethodInfo();
            payMethodInfo.setPm_id(pay_method_list.get(position).pay_method_id);
            payMethodInfo.setPm_name(pay_method_list.get(position).pay_method_name);
            payMethodInfo.setPm_price(pay_method_list.get(position).payWayAmount);
            payMethodInfo.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
            // Skips the add when an entry with the same pm_id is already recorded, so a method is
            // never listed twice.
            boolean isContainsId = false;
            for (PayMethodInfo item : pay_method_info_click) {
                if (item.getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    isContainsId = true;
                }
            }
            if (!isContainsId) {
                pay_method_info_click.add(payMethodInfo);
                waiterDetail.setPay_method_info(pay_method_info_click);
            }
            //点击支付方式不可编辑金额
            paymethiod_money_tv.setEnabled(false);
        }

        // The close button undoes this method completely. It goes back to state "2" with an empty
        // remark and "0.00", and its entry is dropped before totals are recomputed.
        paymethod_dialog_dismiss.setOnClickListener(view -> {
            //点击支付方式可编辑金额
            paymethiod_money_tv.setEnabled(true);
            pay_method_list.get(position).pay_method_click = "2";
            pay_method_list.get(position).pay_method_remark = "";
            pay_method_list.get(position).payWayAmount = "0.00";
            payAdapter.update(pay_method_list);

            //去除已选中的该支付方式数据
            for (int i = 0; i < pay_method_info_click.size(); i++) {
                if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    pay_method_info_click.remove(i);
                }
            }
            waiterDetail.setPay_method_info(pay_method_info_click);
            caculateAmount();
            if (mFinishPay == 0) {
                refreshPayView();
            }
            // Clearing the wait state lets setBottomBg redraw the bottom buttons for the changed
            // split.
            waiterDetail.setWait_state("");
            //设置底部按钮效果
            setBottomBg();
            // dismiss() does not fire the cancel listener, so this reset is not run a second time.
            mPayMoneyDialog.dismiss();
        });

        // Back or an outside tap resets the method the same way as the close button.
        mPayMoneyDialog.setOnCancelListener(dialog -> {
            //点击支付方式可编辑金额
            paymethiod_money_tv.setEnabled(true);
            pay_method_list.get(position).pay_method_click = "2";
            pay_method_list.get(position).pay_method_remark = "";
            pay_method_list.get(position).payWayAmount = "0.00";
            payAdapter.update(pay_method_list);

            //去除已选中的该支付方式数据
            for (int i = 0; i < pay_method_info_click.size(); i++) {
                if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    pay_method_info_click.remove(i);
                }
            }
            waiterDetail.setPay_method_info(pay_method_info_click);
            caculateAmount();
            if (mFinishPay == 0) {
                refreshPayView();
            }
            waiterDetail.setWait_state("");
            //设置底部按钮效果
            setBottomBg();
            mPayMoneyDialog.dismiss();
        });

        // For channel methods this button scans the customer's code. It passes this method's
        // amount along with the discount and rounding values, so the scanner screen can charge the
        // same figure. Other methods use it to clear the fields.
        paymethod_cancel.setOnClickListener(v -> {
            //点击的是有支付渠道的二维码支付
            if (!TextUtils.isEmpty(pay_method_list.get(position).pay_channel_id)) {
                Bundle bundle = new Bundle();
                bundle.putString("to_zxing_price", pay_method_list.get(position).payWayAmount);
                bundle.putString("order_pay_detail", waiterDetail.getOrder_id());
                bundle.putSerializable("mAllBenifit", (Serializable) mAllBenifit);
                bundle.putDouble("mFloatAmount", mFloatAmount);
                bundle.putString("float_payable_remark", float_payable_remark);
                bundle.putDouble("mRemoveChange", mRemoveChange);
                scan_pay = true;
                bundle.putString("order_pay_detail_from", "MultiplePayAccountActivity");
                startIntent(ZxingActivity.class, bundle);
            } else {//其他支付方式   清空操作
                pay_method_list.get(position).pay_method_remark = "";
                pay_method_list.get(position).payWayAmount = "0.00";
                paymethiod_money_tv.setText("");
                paymethod_remark.setText("");
            }
        });

        // For channel methods this button only closes the dialog. Method "8" closes after the
        // totals are recomputed. All other methods must have a non-empty amount.
        paymethod_confirm.setOnClickListener(v -> {
            //点击的是有支付渠道的二维码支付   关闭操作
            if (!TextUtils.isEmpty(pay_method_list.get(position).pay_channel_id)) {
                mPayMoneyDialog.dismiss();
                return;
            }
            caculateAmount();
            if (pay_method_list.get(position).pay_method_id.equals("8")) {
                mPayMoneyDialog.dismiss();
            } else {
                if (TextUtils.isEmpty(paymethiod_money_tv.getText().toString().trim())) {
                    Utils.showToast(MultiplePayAccountActivity.this, "请输入支付金额", Toast.LENGTH_LONG);
                } else {
                    String amount = paymethiod_money_tv.getText().toString().trim();
                    String remark = paymethod_remark.getText().toString().trim();
                    // The entered amount may not exceed the rounded remaining balance.
                    if (Double.parseDouble(amount) > CommonUtils.get4To5(surplusPay)) {
                        String s = CommonUtils.getFormatData(surplusPay);
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "输入金额不能大于" + s);
                        return;
                    }
                    // The wait state is reset only when the amount or the remark actually changed.
                    if (!CommonUtils.getFormatData(Double.valueOf(amount)).equals(pay_method_list.get(position).payWayAmount) ||
                            !pay_method_list.get(position).pay_method_remark.equals(remark)) {
                        waiterDetail.setWait_state("");
                        //设置底部按钮效果
                        setBottomBg();
                    }
                    pay_method_list.get(position).pay_method_remark = remark;
                    pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(amount));
                    mPayMoneyDialog.dismiss();
                }
            }
            // Confirming promotes an unselected method to "1". A method in state "3" keeps its
            // state.
            if (pay_method_list.get(position).pay_method_click.equals("2")) {
                pay_method_list.get(position).pay_method_click = "1";
            }
            PayMethodInfo payMethodInfo = new PayMethodInfo();
            payMethodInfo.setPm_id(pay_method_list.get(position).pay_method_id);
            payMethodInfo.setPm_name(pay_method_list.get(position).pay_method_name);
            payMethodInfo.setPm_price(pay_method_list.get(position).payWayAmount);
            payMethodInfo.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
            // Any earlier entry for this pm_id is removed before the new one is appended, so the
            // recorded price is the latest one.
            for (int i = 0; i < pay_method_info_click.size(); i++) {
                if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    pay_method_info_click.remove(i);
                }
            }
            pay_method_info_click.add(payMethodInfo);
            waiterDetail.setPay_method_info(pay_method_info_click);
            //已付清时其余未选中的支付方式置为状态3
            if (mFinishPay == 0) {
                for (PayInfo.PayMethodListBean item : pay_method_list) {
                    if (!item.pay_method_click.equals("1")) {
                        item.pay_method_click = "3";
                    }
                }
            }
            payAdapter.update(pay_method_list);
            caculateAmount();
        });

        // Dropping the listener and the OrderBiz means a late reply to request 323 or 201 cannot
        // update a closed dialog. A fresh OrderBiz is created on the next open.
        mPayMoneyDialog.setOnDismissListener(dialog -> {
            if (orderBiz != null) {
                orderBiz.setHttpListener(null);
                orderBiz = null;
                pay_progress.setVisibility(View.GONE);
            }
        });

        // Limits the amount to at most two decimals and at most six integer digits. setText calls
        // below re-enter this watcher with the corrected text.
        paymethiod_money_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Cuts anything past two decimals: "12.345" becomes "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        paymethiod_money_tv.setText(s);
                        paymethiod_money_tv.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    paymethiod_money_tv.setText(s);
                    paymethiod_money_tv.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" becomes "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        paymethiod_money_tv.setText(s.subSequence(0, 1));
                        paymethiod_money_tv.setSelection(1);
                        return;
                    }
                }
                // Without a point, input stops at six digits: "1234567" becomes "123456".
                if (s.toString().trim().length() > 6 && !s.toString().trim().contains(".")) {
                    paymethiod_money_tv.setText(s.subSequence(0, 6));
                    paymethiod_money_tv.setSelection(6);
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最大可输入999999");
                }
                // With a point, values above 999999.99 are cut back to their first six characters.
                if (s.toString().trim().length() > 6 && s.toString().trim().contains(".")) {
                    double v = Double.parseDouble(s.toString().trim());
                    if (v > 999999.99) {
                        paymethiod_money_tv.setText(s.subSequence(0, 6));
                        paymethiod_money_tv.setSelection(6);
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最大可输入999999");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only for an amount above zero. Any entered number uses the
                // large 40sp text, and an empty field uses 18sp.
                if (s.length() > 0 && Double.parseDouble(paymethiod_money_tv.getText().toString().trim()) > 0) {
                    paymethod_confirm.setBackgroundResource(R.drawable.btn_confirm_small);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.white));
                    paymethod_confirm.setEnabled(true);
                    paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                } else {
                    paymethod_confirm.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.gray));
                    paymethod_confirm.setEnabled(false);
                    if (!TextUtils.isEmpty(paymethiod_money_tv.getText().toString().trim())) {
                        if (Double.parseDouble(paymethiod_money_tv.getText().toString().trim()) == 0.00) {
                            paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        }
                    } else {
                        paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                }
            }
        });

        PayInfo.PayMethodListBean payMethodListBean = pay_method_list.get(position);//点击的支付方式模型

        // Method "8" has no amount entry. It asks for the order's code image (request 323) and
        // shows the remaining balance.
        if (payMethodListBean.pay_method_id.equals("8")) {
            if (orderBiz == null) {
                orderBiz = new OrderBiz(this);
                orderBiz.setHttpListener(this);
            }
            orderBiz.addRequestCode(323);
            orderBiz.getOrderTwoDimension(order_id);
            paymethod_hbd.setVisibility(View.VISIBLE);
            // This covers a zero balance too: 0 formats as ".00" and is shown as "0.00".
            if (mFinishPay < 1) {
                bdd_pay.setText("0" + df.format(Double.parseDouble(mFinishPay + "")));
            } else {
                bdd_pay.setText(df.format(Double.parseDouble(mFinishPay + "")));
            }
            // This method stores mPayAmount, not the remaining mFinishPay shown above it.
            pay_method_list.get(position).payWayAmount = df.format(Double.parseDouble(mPayAmount + ""));
            paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
            paymethod_name.setVisibility(View.GONE);
            under_line_iv.setVisibility(View.GONE);
            paymethiod_money_tv.setVisibility(View.GONE);
            textView1_remark.setVisibility(View.GONE);
            paymethod_remark.setVisibility(View.GONE);
            paymethod_cancel.setVisibility(View.GONE);
            paymethod_confirm.setVisibility(View.GONE);
        } else {
            paymethod_name.setVisibility(View.VISIBLE);
            under_line_iv.setVisibility(View.VISIBLE);
            paymethiod_money_tv.setVisibility(View.VISIBLE);
            textView1_remark.setVisibility(View.GONE);
            paymethod_remark.setVisibility(View.VISIBLE);
            paymethod_cancel.setVisibility(View.VISIBLE);
            paymethod_confirm.setVisibility(View.VISIBLE);
            paymethod_hbd.setVisibility(View.GONE);
            paymethod_name.setText(payMethodListBean.pay_method_name);
            // A method with a pay channel always charges the whole remaining balance. Every other
            // selection is cleared first.
            if (!TextUtils.isEmpty(payMethodListBean.pay_channel_id)) {
                // The scan button is enabled only when the scene ids include a scan_pay scene.
                if (!TextUtils.isEmpty(payMethodListBean.pay_scene_ids)
                        && (payMethodListBean.pay_scene_ids.contains("scan_pay_wx")
                        || payMethodListBean.pay_scene_ids.contains("scan_pay_ali"))) {
                    paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                    paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
                    paymethod_cancel.setEnabled(true);
                } else {
                    paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    paymethod_cancel.setTextColor(getResources().getColor(R.color.gray));
                    paymethod_cancel.setEnabled(false);
                }
                paymethod_cancel.setText("扫用户二维码");
                paymethod_confirm.setText("关闭");
                paymethod_remark.setVisibility(View.GONE);
                //重置所有支付方式
                for (PayInfo.PayMethodListBean item : pay_method_list) {
                    item.pay_method_click = "2";
                    item.pay_method_remark = "";
                    item.payWayAmount = "0.00";
                }
                payAdapter.update(pay_method_list);

                //清空已选中的所有支付方式数据
                pay_method_info_click.clear();
                waiterDetail.setPay_method_info(pay_method_info_click);
                caculateAmount();
                // A channel payment of zero is refused. The dialog is left unshown.
                if (mFinishPay == 0) {
                    refreshPayView();
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this, "不支持0元交易金额");
                    return;
                }
                waiterDetail.setWait_state("");
                paymethiod_money_tv.setEnabled(false);
                // Amounts just under 1 can round up: 0.999 formats as "1.00", which must not get a
                // leading "0". Smaller values such as 0.5 give ".50", which does.
                if (mFinishPay < 1) {
                    String s = df.format(Double.parseDouble(mFinishPay + ""));
                    if (s.equals("1.00")) {
                        payMethodListBean.payWayAmount = s;
                        paymethiod_money_tv.setText(s);
                    } else {
                        payMethodListBean.payWayAmount = "0" + s;
                        paymethiod_money_tv.setText("0" + s);
                    }
                } else {
                    payMethodListBean.payWayAmount = df.format(Double.parseDouble(mFinishPay + ""));
                    paymethiod_money_tv.setText(df.format(Double.parseDouble(mFinishPay + "")));
                }
                if (orderBiz == null) {
                    orderBiz = new OrderBiz(this);
                    orderBiz.setHttpListener(this);
                }
                // Request 201 asks for a payment code for the amount set above, carrying the same
                // discount and rounding values.
                orderBiz.addRequestCode(201);
                orderBiz.getWaiterPayQcode(payMethodListBean.payWayAmount, payMethodListBean.pay_method_id,
                        waiterDetail.getOrder_id(), mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange);
                // For scan_native scenes, a spinner shows until the code arrives. The image stays
                // INVISIBLE rather than GONE so the layout does not jump.
                if (!TextUtils.isEmpty(payMethodListBean.pay_scene_ids) &&
                        (payMethodListBean.pay_scene_ids.contains("scan_native_wx") ||
                        payMethodListBean.pay_scene_ids.contains("scan_native_ali"))) {
                    pay_progress.setVisibility(View.VISIBLE);
                    paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);//获取二维码后显示
                } else {
                    paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                }
            } else {
                paymethod_cancel.setText("清空");
                paymethod_confirm.setText("确定");
                paymethiod_money_tv.setEnabled(true);
                paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
                paymethod_cancel.setEnabled(true);
                paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                if (payMethodListBean.pay_method_name.equals("支付宝")) {
                    // The stored image from DbConfig is shown only when the method has no
                    // two_dimension_code of its own.
                    if (TextUtils.isEmpty(payMethodListBean.two_dimension_code)) {
                        ImageLoader.getInstance().displayImage(mDbConfig.getAliPay(), paymethod_two_dimension_code_iv);
                        paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                    } else {
                        paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                    }
                }
                if (payMethodListBean.pay_method_name.equals("微信")) {
                    if (TextUtils.isEmpty(payMethodListBean.two_dimension_code)) {
                        ImageLoader.getInstance().displayImage(mDbConfig.getWX(), paymethod_two_dimension_code_iv);
                        paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                    } else {
                        paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                    }
                }

                if (TextUtils.isEmpty(pay_method_list.get(position).payWayAmount)) {
                    paymethiod_money_tv.setText("0.00");
                } else if (pay_method_list.get(position).payWayAmount.equals(".00")) {
                    paymethiod_money_tv.setText("0.00");
                } else {
                    paymethiod_money_tv.setText(pay_method_list.get(position).payWayAmount);
                }
                // The watcher may have shortened the text set above, so the stored length can
                // exceed the field. The resulting IndexOutOfBoundsException is ignored and the
                // cursor stays where it is.
                if (!TextUtils.isEmpty(pay_method_list.get(position).payWayAmount)) {
                    try {
                        paymethiod_money_tv.setSelection(pay_method_list.get(position).payWayAmount.length());
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                }

                if (TextUtils.isEmpty(pay_method_list.get(position).pay_method_remark)) {
                    paymethod_remark.setText("");
                } else {
                    paymethod_remark.setText(pay_method_list.get(position).pay_method_remark);
                    paymethod_remark.setSelection(paymethod_remark.length());
                }

                String amount = paymethiod_money_tv.getText().toString().trim();
                if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) == 0) {
                    paymethod_confirm.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.gray));
                    paymethod_confirm.setEnabled(false);
                }
                // When nothing remains to be paid, confirm is enabled even for a zero amount.
                if (mFinishPay == 0) {
                    paymethod_confirm.setBackgroundResource(R.drawable.btn_confirm_small);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.white));
                    paymethod_confirm.setEnabled(true);
                }
                // A method already in state "1" opens with empty fields, overriding the values
                // filled in above.
                if (pay_method_list.get(position).pay_method_click.equals("1")) {
                    paymethiod_money_tv.setText("0.00");
                    paymethiod_money_tv.setSelection(paymethiod_money_tv.getText().toString().length());
                    paymethod_remark.setText("");
                }
            }
        }
        mPayMoneyDialog.show();
    }
}

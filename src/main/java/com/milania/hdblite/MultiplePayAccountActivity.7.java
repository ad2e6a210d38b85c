package com.milania.hdblite;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.util.CommonUtils;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名：MultiplePayAccountActivity
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    private     List<PayInfo.ActivityListBean> mAllBenifit;//所有优惠活动

    private double mPayAmount=0;//实收金额 默认为商品总价

    private double mOverReduce=0;//满减 优惠金额

    private double mOverDicount=0;//打折 优惠金额

    private double  dicountPrice;//打折优惠金额

    private double  mRemoveChange=0;//抹零 优惠金额

    private double  mFloatAmount;//免配送费金额

    private double isFillPay;//找补

    private double payWayPays;//支付方式金额

    private double surplusPay;//应收金额

    private double mFinishPay;//待收金额

    private double mNotEnjoy;//不参与打折的金额

    private String food_price;//商品总价

    private List<PayInfo.ActivityListBean> activity_list;
    private List<PayInfo.PayMethodListBean> pay_method_list=new ArrayList<>();//支付方式列表

    private List<PayInfo.FloatDiscountListBean> float_discount_list;//浮动抹零

    private PayInfo.ActivityListBean    mSingleBenifit;//单项优惠

    /**
     * "#.00" always keeps two decimals, drops the leading zero (0.5 becomes ".50", which
     * parseDouble still reads) and rounds half-even.
     */
    DecimalFormat df=new DecimalFormat("#.00");

    /**
     * 是否显示可抹零金额
     *
     * */
    private boolean    isShowZero=false;

    private int  isClick_save=1;//是否抹零金额





    /**
     * Every call rebuilds the totals from food_price and resets the discount accumulators, so
     * repeated calls never stack discounts. mNotEnjoy and dicountPrice are not reset here;
     * mNotEnjoy is added unchanged to the amount due.
     */
    private void caculateAmount() {

        mPayAmount=Double.parseDouble(food_price);
        mOverReduce = 0;
        mOverDicount = 0;//优惠金额
        mRemoveChange = 0;//抹零 优惠金额
        mFloatAmount = 0;//免配送费金额
        mAllBenifit = getAllBenifit();

        if (mAllBenifit != null&&mAllBenifit.size() != 0) {
            for (int i = 0; i < mAllBenifit.size(); i++) {
                PayInfo.ActivityListBean bean = mAllBenifit.get(i);
                Log.e("actorder", mAllBenifit.get(i).shop_activity_id);
                String low_price = bean.activity_rule.low_price;
                String hight_price = bean.activity_rule.hight_price;
                String full_price = bean.activity_rule.full_price;
                String activity_type = bean.activity_type;
                if (TextUtils.isEmpty(hight_price)) {
                    // An empty upper bound becomes Integer.MAX_VALUE as text, so the range has no
                    // practical top. An empty lower bound becomes 0.
                    hight_price = "2147483647";
                }
                if (TextUtils.isEmpty(low_price)) {
                    low_price = "0";
                }
                // activity_type must be numeric or parseInt throws. Types other than 1 and 2 are
                // skipped.
                switch (Integer.parseInt(activity_type)) {
                    case 1://满减满赠
                        // The threshold is checked against mPayAmount after the earlier
                        // activities, so the order from getAllBenifit changes the outcome. Below
                        // the threshold nothing is deducted, and every activity_list entry with
                        // the same shop_activity_id gets clickState "4".
                        if (Double.parseDouble(full_price) > mPayAmount) {
                            for (int i1 = 0; i1 < activity_list.size(); i1++) {
                                if (activity_list.get(i1).shop_activity_id.equals(mAllBenifit.get(i).shop_activity_id)) {
                                    activity_list.get(i1).clickState = "4";
                                }
                            }
                        } else {
                            mSingleBenifit = mAllBenifit.get(i);
                            if (mSingleBenifit.activity_type.equals("1")) {//满减满赠
                                String full_price_temp = mSingleBenifit.activity_rule.full_price;
                                String cheap_price_temp = mSingleBenifit.activity_rule.cheap_price;//优惠价
                                Log.e("moneymPayAmount", mPayAmount + "**");
                                double fullPrice = Double.parseDouble(full_price_temp);
                                double cheapPrice = Double.parseDouble(cheap_price_temp);
                                // The threshold counts only the whole-yuan part of the amount:
                                // 250.8 with full price 100 gives 250/100 = 2.5, so count is 2.
                                int  count = (int)((int)mPayAmount/fullPrice);
                                // With count_state "0" the reduction applies once, otherwise once
                                // per threshold reached. For 250 with 20 off per 100, once gives
                                // 230 and repeated gives 210.
                                if (mSingleBenifit.count_state.equals("0")) {
                                    mSingleBenifit.amount_payable=df.format(mPayAmount);
                                    mOverReduce += cheapPrice;
                                    mPayAmount -= cheapPrice;
                                    mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);
                                } else {
                                    // amount_payable records the amount before this activity's
                                    // deduction; item_amount records it after.
                                    mSingleBenifit.amount_payable=""+mPayAmount;
                                    mOverReduce += count*cheapPrice;
                                    mPayAmount -= count*cheapPrice;
                                    mSingleBenifit.item_amount =  CommonUtils.getFormatData(mPayAmount);
                                }
                                Log.e("moneymPayAmount", mPayAmount + "");
                            }
                            if (mSingleBenifit.activity_type.equals("2")) {//满赠打折
                                //折扣力度
                                int discount_priceTemp = Integer.parseInt(mSingleBenifit.activity_rule.discount_price);
                                mSingleBenifit.amount_payable=CommonUtils.getFormatData(mPayAmount);
                                mOverDicount += mPayAmount - mPayAmount/100*discount_priceTemp;//打折优惠金额
                                mOverDicount=CommonUtils.getTwoDecimal(mOverDicount+"");
                                mPayAmount = CommonUtils.getTwoDecimal((mPayAmount - (mPayAmount ) - (mPayAmount/100) * discount_priceTemp)+"");
                                mSingleBenifit.item_amount =CommonUtils.getFormatData(mPayAmount);
                            }

                        }
                        break;
                    case 2://满赠打折
                        // Both ends are inclusive. An empty bound means 0 or Integer.MAX_VALUE,
                        // per the defaults above.
                        if (Double.parseDouble(low_price) <= mPayAmount && mPayAmount <= Double.parseDouble(hight_price)) {
                            mSingleBenifit = mAllBenifit.get(i);

                                if (mSingleBenifit.activity_type.equals("1")) {//满减满赠
                                    String full_price_temp = mSingleBenifit.activity_rule.full_price;
                                    String cheap_price_temp = mSingleBenifit.activity_rule.cheap_price;//优惠价
                                    Log.e("moneymPayAmount", mPayAmount + "**");
                                    // In this branch full_price and cheap_price are parsed as int,
                                    // so text with decimals throws NumberFormatException.
                                    int fullPrice = Integer.parseInt(full_price_temp);
                                    int cheapPrice = Integer.parseInt(cheap_price_temp);
                                   int  count = (int)mPayAmount /fullPrice;
                                    if (mSingleBenifit.count_state.equals("0")) {
                                        mSingleBenifit.amount_payable=df.format(mPayAmount);
                                        mOverReduce += cheapPrice;
                                        mPayAmount -= cheapPrice;
                                        mSingleBenifit.item_amount =mPayAmount+"";
                                    } else {
                                        mSingleBenifit.amount_payable=""+mPayAmount;
                                        mOverReduce += count*cheapPrice;
                                        mPayAmount -= count*cheapPrice;
                                        mSingleBenifit.item_amount =  df.format(mPayAmount);
                                    }
                                    Log.e("moneymPayAmount", mPayAmount + "");
                                }
                                if (mSingleBenifit.activity_type.equals("2")) {//满赠打折
                                    //折扣力度
                                    int discount_priceTemp = Integer.parseInt(mSingleBenifit.activity_rule.discount_price);
                                    mSingleBenifit.amount_payable= CommonUtils.getFormatData(mPayAmount);
                                    // discount_price is the percentage still paid. 80 on 200 gives
                                    // a discount of 200 - 160 = 40. It is rounded before
                                    // subtraction so the deduction matches the recorded discount.
                                    dicountPrice = Double.valueOf(CommonUtils.getFormatData(mPayAmount - mPayAmount * discount_priceTemp / 100));
                                    mOverDicount += dicountPrice;//打折优惠金额
                                    mOverDicount=Double.parseDouble(CommonUtils.getFormatData(mOverDicount));
                                    mPayAmount = CommonUtils.getTwoDecimal((mPayAmount - Double.parseDouble(CommonUtils.getFormatData(dicountPrice))) + "");
                                    mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);
                                    Log.e("dis",mPayAmount+"         mPayAmount");
                                }
                        } else {
                            for (int i1 = 0; i1 < activity_list.size(); i1++) {
                                if (activity_list.get(i1).shop_activity_id.equals(mAllBenifit.get(i).shop_activity_id)) {
                                    activity_list.get(i1).clickState = "4";
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        /***
         * 抹零
         * */
        if (float_discount_list!=null&&float_discount_list.size() >= 1) {
            for (int i1 = 0; i1 < float_discount_list.size(); i1++) {
                // Each entry overwrites mFinishPay, so the last entry in the list decides the
                // result. A checked type 2 entry includes the delivery amount only if a checked
                // type 1 entry came before it, because mFloatAmount starts at 0 on every call.
                switch (Integer.parseInt(float_discount_list.get(i1).float_discount_type)) {
                    case 1://免配送费
                        Log.e("mFloatAmount", mFloatAmount + "" + float_discount_list.get(i1).checkState);

                        if (float_discount_list.get(i1).checkState) {
                            mFloatAmount = getFloatAmount();
                            Log.e("mFloatAmount", mFloatAmount + "" + float_discount_list.get(i1).checkState);
                            mFinishPay = mPayAmount + mNotEnjoy + mFloatAmount;
                        } else {
                            Log.e("mFloatAmount", mFloatAmount + "" + float_discount_list.get(i1).checkState);
                            mFinishPay = mPayAmount + mNotEnjoy ;
                        }


                        break;
                    case 2://零头抹除
                        if (float_discount_list.get(i1).checkState) {
                            isClick_save=float_discount_list.get(i1).isClick;
                            mRemoveChange = getRemoveChange();
                            isShowZero=true;
                            // The removable change is cut to two decimals before it is subtracted
                            // from the due amount.
                            Double   mRemove =  Double.parseDouble(df.format(Double.parseDouble(mRemoveChange+"")));
                            mRemoveChange=mRemove;
                            mFinishPay = mFloatAmount + mPayAmount + mNotEnjoy - mRemoveChange;
                        } else {

                            mFinishPay = mPayAmount + mNotEnjoy + mFloatAmount;
                            isShowZero=false;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            mFinishPay = mPayAmount + mNotEnjoy;
        }
        payWayPays = 0.0;
        // Discounts larger than the total clamp the amount due to zero, never below.
        if (mFinishPay < 0) {
            mFinishPay = 0.0;
        }
        surplusPay = mFinishPay;
        isFillPay = 0.0;
        // Only methods marked "1" that have a non-empty amount count. surplusPay is the due amount
        // minus these and can go negative when they exceed it.
        for (int k = 0; k < pay_method_list.size(); k++) {
            if (pay_method_list.get(k).pay_method_click.equals("1") && !TextUtils.isEmpty(pay_method_list.get(k).payWayAmount)) {
                surplusPay -= CommonUtils.getTwoDecimal(pay_method_list.get(k).payWayAmount+"");
                payWayPays+=CommonUtils.getTwoDecimal(pay_method_list.get(k).payWayAmount+"");
            }
        }
        Log.e("value","surplusPay**"+surplusPay);
        Log.e("value","mOverDicount**"+mOverDicount);
        Log.e("value","mNotEnjoy**"+mNotEnjoy);
        Log.e("value","mFloatAmount**"+mFloatAmount);
        Log.e("value","mFinishPay**"+mFinishPay);
        Log.e("value","mPayAmount**"+mPayAmount);
        Log.e("value","mRemoveChange**"+mRemoveChange);
        Log.e("value","mOverReduce**"+mOverReduce);
        // Runs last so the display reads the fully updated fields.
        refreshAmount();
    }


}

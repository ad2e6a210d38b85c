package com.milania.hdblite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.milania.hdblite.adapter.MultipleAccountPayAdapter;
import com.milania.hdblite.adapter.MultipleOtherPayAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.util.DeviceUtils;
import com.milania.hdblite.widget.FlowLayout;
import com.milania.hdblite.widget.GridViewEx;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements
        OnHttpListener, View.OnClickListener, TextWatcher {

    private MultipleAccountPayAdapter payAdapter;
    private MultipleOtherPayAdapter otherAdapter;
    private GridViewEx pay_type_gv;
    private Button mBtnClearChoose;
    private Button mConfrimBtn;
    private String remark="";
    private String remark_user="";
    private RelativeLayout discount_layout;
    private PayInfo.DiscountInfoBean discount_info;
    private String float_payable="0";
    private String float_payable_remark;
    private double mPayAmount=0d;
    private double mOrderAmount=0d;
    private double mFloatAmount;
    private String amount_payable;
    private View net_fail_page;
    private PayInfo mPayInfo;
    private ProgressBar pay_progress;
    private String back_detail;
    private OrderWaiterDetail waiterDetail;
    private FlowLayout flowlayout_activity;
    private TextView flowlayout_discount;
    private RelativeLayout flowlayout_right;
    private TextView flowLayout_others;
    private List<PayInfo.ActivityListBean> activity_list;
    private List<String> activity_ids;
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private List<PayMethodInfo> pay_method_info;
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    List<String> pay_method_id = new ArrayList<>();
    private String pos_method_id="";
    private String food_price;
    private double mNotEnjoy;
    private String order_id;
    private double mFinishPay;
    private Dialog mPayMoneyDialog;
    private String mResult;
    private OrderBiz orderBiz;
    private boolean float_click;
    private boolean moling_click;
    private RelativeLayout rl_account_float;
    private RelativeLayout rl_account_remove;
    private TextView text_float;
    private TextView text_moling;

    private int isShowRemove=1;
    private double mRemoveChange=0d;

    @Override
    public void onFailure(String message, int code, int requestCode) {
        // Every failure of this request queues the same submission again with the stored mResult.
        if (requestCode==201904){
            //重新提交POS支付结果
            orderBiz.addRequestCode(201904);
            orderBiz.submitSanXiaResult(mResult);
        }
        // Inputs are re-enabled on every failure so the user can try again.
        pay_type_gv.setEnabled(true);
        if (mPayMoneyDialog!=null&&mPayMoneyDialog.isShowing()){
            mPayMoneyDialog.dismiss();
        }
        dismissMyProgressDialog();
        mConfrimBtn.setClickable(true);
        mBtnClearChoose.setClickable(true);
        if (pay_progress!=null){
            pay_progress.setVisibility(View.GONE);
        }
        ToastUtils.showLongTost(MultiplePayAccountActivity.this, message);
        // 4001 and 4002 leave this screen. 4003 reloads the order detail. Other codes except 500
        // show the failure page only while waiterDetail or mPayInfo is still missing.
        if (code!=4001&&code!=4002){
            if (code==4003){
                showMyProgressDialog(false);
                onTopClearBtn(false);
                orderBiz.addRequestCode(113);
                orderBiz.getWaiterDetail(order_id);
            }else if (code!=500&&code!=4001&&code!=4002&&code!=4003&&(waiterDetail==null||mPayInfo==null)){
                net_fail_page.setVisibility(View.VISIBLE);
            }
        }else{
            Intent intent;
            // From home_page the order list opens with data 23; otherwise the tables screen opens.
            if (!TextUtils.isEmpty(back_detail)&&back_detail.equals("home_page")){
                intent=new Intent(this, OrdersActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("data", 23);
                intent.putExtras(bundle);
                // CLEAR_TOP closes every screen above an existing instance instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else{
                intent=new Intent(this, TablesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
        }
    }

    /**
     * mPayInfo must already hold the data to show. The parameter is read only for activity_change,
     * change_info, food_price and the list passed to isShowRemoveChange.
     */
    private void initViewData(PayInfo payInfo) {
        if (payInfo.activity_change!=null && payInfo.activity_change.equals("1")){
            ToastUtils.showLongTost(MultiplePayAccountActivity.this, payInfo.change_info);
            clearSeclectData();
        }
        // String.valueOf(0d) is "0.0", so this block is skipped only when float_payable is exactly
        // "0" and nothing is removed. clearSeclectData sets "0.00", which does not match "0".
        if (!TextUtils.equals(float_payable, "0") || !TextUtils.equals(String.valueOf(mRemoveChange), "0.0")){
            if (mPayInfo.float_discount_list!=null&&mPayInfo.float_discount_list.size()>0) {
                // Only a single float entry is checked: a cached amount of the other type is stale
                // and is cleared. With two or more entries, nothing is checked.
                if (mPayInfo.float_discount_list.size() == 1) {
                    String type = mPayInfo.float_discount_list.get(0).float_discount_type;
                    //1 浮动费用 2 抹零费用
                    if (!type.equals("2") && !TextUtils.equals(String.valueOf(mRemoveChange), "0.0")) {
                        //type不为2  且 已增加抹零，提示并清空数据 抹零金额改变
                        clearSeclectData();
                        Utils.showToast(MultiplePayAccountActivity.this, "抹零金额有误,请重新编辑结账信息", Toast.LENGTH_SHORT);
                    }
                    if (!type.equals("1") && !TextUtils.equals(float_payable, "0")) {
                        //type不为1  且 已增加浮动费用，提示并清空数据 浮动金额改变
                        clearSeclectData();
                        Utils.showToast(MultiplePayAccountActivity.this, "浮动金额有误,请重新编辑结账信息", Toast.LENGTH_SHORT);
                    }
                }
            }else{
                //entity为空，说明浮动或抹零费用全部删除
                Utils.showToast(MultiplePayAccountActivity.this, "浮动或抹零功能变动，请重新编辑结账信息", Toast.LENGTH_SHORT);
                clearSeclectData();
            }
        }

        // A non-empty pay_method_info means an earlier checkout is being edited. Every cached
        // method must still be in the server list, or the cache is dropped. An empty server list
        // skips this check.
        if (!Utils.isCollectionEmpty(pay_method_info)){//修改结账
            List<String> pminfo = new ArrayList<>();
            List<String> pminfo1 = new ArrayList<>();
            for (PayMethodInfo payMethodInfo:pay_method_info ) {
                pminfo.add(payMethodInfo.getPm_id());//结账信息中的支付方式
            }
            if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)) {
                for (PayInfo.PayMethodListBean payMethodListBean : mPayInfo.pay_method_list) {
                    pminfo1.add(payMethodListBean.pay_method_id);//缓存pay_method_list中的支付方式
                }
                if (!pminfo1.containsAll(pminfo)) {//包含则认为所有支付方式 都可用
                    Utils.showToast(MultiplePayAccountActivity.this, "支付方式有误,请重新编辑支付信息", Toast.LENGTH_SHORT);
                    clearSeclectData();
                }
            }
        }

        food_price=payInfo.food_price;
        // A null food_price throws NullPointerException and a non-numeric one throws
        // NumberFormatException.
        mPayAmount= Double.parseDouble(food_price);
        // Order 120 with food_price 100 gives mNotEnjoy 20.
        mNotEnjoy=mOrderAmount-mPayAmount;
        mFinishPay=mOrderAmount;

        Log.e("price","food_price"+food_price);
        Log.e("price","mNotEnjoy"+mNotEnjoy);
        Log.e("price","mFinishPay"+mFinishPay);


        if (mPayInfo.float_discount_list!=null&&mPayInfo.float_discount_list.size()>0){
            float_discount_list=mPayInfo.float_discount_list;
            for(int i=0;i<float_discount_list.size();i++){
                PayInfo.FloatDiscountListBean floatDiscountListBean = float_discount_list.get(i);
                if (floatDiscountListBean.float_discount_type.equals("1")){
                    discount_info = floatDiscountListBean.discount_info;
                    // orderBiz may still be null here, so it is created on first use. One remark
                    // request is queued per type 1 entry.
                    if (orderBiz==null){
                        orderBiz=new OrderBiz(this);
                        orderBiz.setHttpListener(this);
                    }
                    orderBiz.addRequestCode(121);
                    orderBiz.getAccountRemark();
                }
            }
            // Both "0" and "0.00" count as no float amount.
            if (!TextUtils.isEmpty(float_payable)&& !float_payable.equals("0")&&!float_payable.equals("0.00")){
                for(int i=0;i<float_discount_list.size();i++){
                    if (float_discount_list.get(i).float_discount_type.equals("1")){
                        float_discount_list.get(i).checkState=true;
                        float_click=true;
                        initOtherView(rl_account_float,text_float,float_click?1:2);
                    }
                }
            }
            // Removal is preselected only if it was already chosen before this refresh.
            if (moling_click){
                for(int i=0;i<float_discount_list.size();i++){
                    if (float_discount_list.get(i).float_discount_type.equals("2")){
                        float_discount_list.get(i).checkState=true;
                        moling_click=true;
                        initOtherView(rl_account_remove,text_moling,moling_click?1:2);
                    }
                }
            }
            otherAdapter.update(float_discount_list);
            // The placeholder shows only when there are no float entries.
            flowLayout_others.setVisibility(View.GONE);
        }else{
            flowLayout_others.setVisibility(View.VISIBLE);
        }
        if (mPayInfo.activity_list!=null&&mPayInfo.activity_list.size()>0){
            flowlayout_discount.setText("选择优惠活动");
            flowlayout_right.setVisibility(View.VISIBLE);
            discount_layout.setEnabled(true);
            activity_list = mPayInfo.activity_list;
            // Every activity is reset to "2" before the cached selections are applied again.
            Iterator<PayInfo.ActivityListBean> iterator = activity_list.iterator();
            while (iterator.hasNext()) {
                PayInfo.ActivityListBean next = iterator.next();
                next.clickState="2";
            }
            initChildView(activity_list);
        }else{
            flowlayout_discount.setText("暂无优惠活动");
            discount_layout.setEnabled(false);
            flowlayout_right.setVisibility(View.GONE);
        }

        if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)){
            pay_method_list.clear();

            // This entry is always at index 0 and starts at "3". Line 262 switches it to "2" when
            // any server method offers scan_pay_wx or scan_pay_ali.
            PayInfo payInfo1=new PayInfo();
            PayInfo.PayMethodListBean payMethodListBean = payInfo1.new PayMethodListBean();
            payMethodListBean.pay_channel_id="2";
            payMethodListBean.pay_scene_ids="web_wx,scan_native_wx,scan_pay_wx";
            payMethodListBean.pay_method_id="23";
            payMethodListBean.pay_method_name="线上支付";
            payMethodListBean.activities=null;
            payMethodListBean.pay_method_click="3";
            pay_method_list.add(payMethodListBean);

            for(int i=0;i<mPayInfo.pay_method_list.size();i++){
                // Only method "4" is taken from the server list here. The other server methods
                // enter pay_method_list only through the POS checks below.
                if (mPayInfo.pay_method_list.get(i).pay_method_id.equals("4")){
                    mPayInfo.pay_method_list.get(i).pay_method_name="现金支付";
                    mPayInfo.pay_method_list.get(i).pay_method_click="2";
                    pay_method_list.add(mPayInfo.pay_method_list.get(i));
                }
                if (!TextUtils.isEmpty(mPayInfo.pay_method_list.get(i).pay_channel_id) &&
                        !TextUtils.isEmpty(mPayInfo.pay_method_list.get(i).pay_scene_ids)&&
                        (mPayInfo.pay_method_list.get(i).pay_scene_ids.contains("scan_pay_wx")||
                                mPayInfo.pay_method_list.get(i).pay_scene_ids.contains("scan_pay_ali"))){
                    pay_method_list.get(0).pay_method_click="2";
                }
            }

            if (DeviceUtils.isTongLianaPos()) {
                //添加银行卡支付方式
                for (PayInfo.PayMethodListBean pmlbean : mPayInfo.pay_method_list) {
                    if (pmlbean.pay_method_id.equals("2028") || pmlbean.pay_method_id.equals("1028")) {
                        pmlbean.pay_method_click = "2";
                        // When both 2028 and 1028 are present, both are added and pos_method_id
                        // keeps the later one.
                        pos_method_id = pmlbean.pay_method_id;
                        pay_method_list.add(pmlbean);
                    }
                }
            }
            if (DeviceUtils.isSanXiaPos()) {
                //添加银行卡支付方式
                for (PayInfo.PayMethodListBean pmlbean : mPayInfo.pay_method_list) {
                    if (pmlbean.pay_method_id.equals("6028")) {
                        pmlbean.pay_method_click = "2";
                        pos_method_id = pmlbean.pay_method_id;
                        pay_method_list.add(pmlbean);
                    }
                }
            }

            // pay_method_list holds the same bean objects as mPayInfo.pay_method_list, so this
            // reset also changes the beans there.
            for (PayInfo.PayMethodListBean pmlb:pay_method_list) {
                //初始化 每种支付方式 的备注和 金额
                pmlb.pay_method_remark="";
                pmlb.payWayAmount="0.00";
            }
            if (!Utils.isCollectionEmpty(pay_method_info)){
                //有缓存
                if (!Utils.isCollectionEmpty(activity_list)){
                    initChildAndPay(activity_list);
                    initPayMethodId();
                }
                // For a duplicated pm_id the last price wins; the remark loop below also keeps the
                // last match.
                Map<String, String> map = new HashMap<>();
                for (int i=0;i<pay_method_info.size();i++){
                    map.put(pay_method_info.get(i).getPm_id(), pay_method_info.get(i).getPm_price());
                }
                //如果 它有缓存，让 有缓存的变亮，其余变灰
                for (int i=0;i<pay_method_list.size();i++){
                    if (map.containsKey(pay_method_list.get(i).pay_method_id)){
                        pay_method_list.get(i).pay_method_click="1";
                        //查看是否有 备注
                        for (PayMethodInfo pmi : pay_method_info) {
                            if (pmi.getPm_id().equals(pay_method_list.get(i).pay_method_id)) {
                                pay_method_list.get(i).pay_method_remark=pmi.getPay_method_remark();
                            }
                        }
                        pay_method_list.get(i).payWayAmount=map.get(pay_method_list.get(i).pay_method_id);
                    }else{
                        // Without a pay_method_id filter, every uncached method stays available;
                        // with one, only the listed methods do.
                        if(pay_method_id==null||pay_method_id.size()==0){
                            pay_method_list.get(i).pay_method_click="2";
                        }else{
                            if (pay_method_id.contains(pay_method_list.get(i).pay_method_id)){
                                pay_method_list.get(i).pay_method_click="2";
                            }else{
                                pay_method_list.get(i).pay_method_click="3";
                            }
                        }
                        // Only the exact text "0.00" greys out everything.
                        if (!TextUtils.isEmpty(amount_payable)&&amount_payable.equals("0.00")){//但如果没钱付，全部置灰
                            pay_method_list.get(i).pay_method_click="3";
                        }
                    }
                }
                payAdapter.update(pay_method_list);
            }else{//无修改结账缓存
                refreshPayView();
            }
            initPayMoneyDialog();

        }
        // This uses the mFloatAmount already set, since caculateAmount runs after it.
        isShowRemove = isShowRemoveChange(payInfo.float_discount_list);
        caculateAmount();
    }

    /**
     * Clears only the cached edit values. float_click, moling_click and mFloatAmount keep their
     * values.
     */
    private void clearSeclectData() {
        //清空已缓存的结账数据
        float_payable="0.00";
        float_payable_remark="";
        remark="";
        remark_user="";
        activity_ids=null;
        pay_method_info=null;
        mRemoveChange=0d;
    }

    /**
     * Reads mPayInfo.float_discount_list, not the parameter, and writes isClick into
     * this.float_discount_list at the same index, so both lists must be the same length. Only the
     * first entry that is not type 1 decides the result: 3 if the total falls in any of the b, s,
     * g or j ranges, 1 if it is type 2 and none match, 2 otherwise or when the list holds only
     * type 1 entries.
     */
    private int isShowRemoveChange(List<PayInfo.FloatDiscountListBean> float_discount_list) {
        int length=mPayInfo.float_discount_list.size();
        for (int a=0;a<length;a++){
            if (mPayInfo.float_discount_list.get(a).float_discount_type.equals("1")){
                this.float_discount_list.get(a).isClick=3;
            }else if (mPayInfo.float_discount_list.get(a).float_discount_type.equals("2")){
                PayInfo.FloatDiscountListBean floatDiscountListBean = mPayInfo.float_discount_list.get(a);
                if(floatDiscountListBean.discount_info.b!=null){
                    String upper= floatDiscountListBean.discount_info.b.max;
                    String under= floatDiscountListBean.discount_info.b.min;
                    // Ranges include min and exclude max. With mPayAmount 100, mNotEnjoy 20 and
                    // mFloatAmount 0 the total is 120: min 100, max 200 gives 3, but max 120 does
                    // not. A null or non-numeric min or max throws here.
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                if(floatDiscountListBean.discount_info.s!=null){
                    String upper= floatDiscountListBean.discount_info.s.max;
                    String under= floatDiscountListBean.discount_info.s.min;
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                if(floatDiscountListBean.discount_info.g!=null){
                    String upper= floatDiscountListBean.discount_info.g.max;
                    String under= floatDiscountListBean.discount_info.g.min;
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                if(floatDiscountListBean.discount_info.j!=null){
                    String upper= floatDiscountListBean.discount_info.j.max;
                    String under= floatDiscountListBean.discount_info.j.min;
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                return 1;
            }else{
                return 2;
            }
        }
        return 2;
    }

    private void initChildView(List<PayInfo.ActivityListBean> activity_list) {
        flowlayout_activity.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels, and the cast drops the fraction.
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_10);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
        for(int i=0;i<activity_list.size();i++){
            TextView textView = new TextView(this);
            textView.setClickable(true);
            textView.setText(activity_list.get(i).activity_name);
            // The tag carries shop_activity_id so a click can be matched to its activity.
            textView.setTag(activity_list.get(i).shop_activity_id);
            textView.setTextColor(getResources().getColor(R.color.shop_activity_text_color));
            textView.setTextSize(15.5f);
            textView.setBackgroundResource(R.drawable.float_textview_darkblack_border);
            textView.setOnClickListener(new MyClickListener(activity_list));
            tvList.add(textView);
            flowlayout_activity.addView(textView, layoutParams);
        }
        initChildAndPay(activity_list);
    }

    /**
     * Does nothing unless cached activity_ids exist. Each cached id is replayed through
     * getClickView in order, so the final clickView holds only ids that share a group with all of
     * them. Selected ids get "1", ids in clickView get "2", and the rest get "3".
     */
    private void initChildAndPay(List<PayInfo.ActivityListBean> activity_list) {
        choiceByTime(activity_list);
        if (activity_ids!=null&&activity_ids.size()>0){
            // Group state must be empty before the replay, or getClickView would narrow from
            // groups left over from an earlier selection.
            mListGroup.clear();
            clickViewState.clear();
            clickListBean.clear();
            clickViewState.addAll(activity_ids);
            List<String> clickViewTemp=null;//当前活动列表
            for (int i=0;i<clickViewState.size();i++){
                // getClickView reads mPayAmount, so the amount is recalculated before each step.
                caculateAmount();
                clickViewTemp=getClickView(clickViewState.get(i));
                clickView=clickViewTemp;
            }
            for (int i=0;i<activity_list.size();i++){
                if (activity_ids.contains(activity_list.get(i).shop_activity_id)){
                    activity_list.get(i).clickState="1";
                    clickListBean.add(activity_list.get(i));
                }else{
                    // A null clickView means the cached ids share no group, so every other
                    // activity is greyed.
                    if (clickView==null){
                        activity_list.get(i).clickState="3";
                    }else if (clickView.contains(activity_list.get(i).shop_activity_id)){
                        activity_list.get(i).clickState="2";
                    }else{
                        activity_list.get(i).clickState="3";
                    }
                }
            }
            refreshChileView(activity_list, tvList);
        }
    }

    List<String> clickView = new ArrayList<>();
    List<String> clickViewState = new ArrayList<>();
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<>();
    List<TextView> tvList = new ArrayList<>();
    List<List<String>> mListGroup = new ArrayList<>();

    /**
     * The first call searches mPayInfo.category_list; later calls only narrow mListGroup. Groups
     * of one id are ignored. With groups [a,b], [a,c], [b,d], id a gives [a,b,c], and a following
     * call with b gives [a,b]. Returns null when no group matches.
     */
    private List<String> getClickView(String id) {
        List<List<String>> clickView = new ArrayList<>();
        if (mListGroup!=null&&mListGroup.size()!=0){
            for (List<String> l : mListGroup) {
                if (l.size() > 1 &&l.contains(id)) {
                    clickView.add(l);
                }
            }
        }else{
            for (List<String> l : mPayInfo.category_list) {
                if (l.size() > 1 &&l.contains(id)) {
                    clickView.add(l);
                }
            }
        }
        // mListGroup is replaced here, so after a null result it is empty and the next call starts
        // again from category_list.
        mListGroup.clear();
        mListGroup.addAll(clickView);
        if(mListGroup==null||mListGroup.size()==0){
            return null;
        }
        List<String> clickViews = new ArrayList<>();
        for (List<String> str : mListGroup) {
            for (String s : str) {
                if (!clickViews.contains(s)){
                    clickViews.add(s);
                }
            }
        }
        List<PayInfo.ActivityListBean> listActivity = new ArrayList<>();
        for (int i=0;i<mPayInfo.activity_list.size();i++){
            if(clickViews.contains(mPayInfo.activity_list.get(i).shop_activity_id)){
                listActivity.add(mPayInfo.activity_list.get(i));
            }
        }

        for (int i=0;i<listActivity.size();i++){
            PayInfo.ActivityListBean.ActivityRuleBean activity_rule = listActivity.get(i).activity_rule;
            String shop_activity_id = listActivity.get(i).shop_activity_id;
            if (activity_rule!=null){
                //取出 完整订单的优惠券
                if(!TextUtils.isEmpty(activity_rule.full_price)
                        &&listActivity.get(i).activity_type.equals("1")
                        &&!listActivity.get(i).clickState.equals("1")){
                    // An id is dropped only when mPayAmount is below full_price; an equal amount
                    // keeps it. Activities already selected (clickState "1") skip both price
                    // checks.
                    if (mPayAmount<Double.parseDouble(activity_rule.full_price)){
                        clickViews.remove(listActivity.get(i).shop_activity_id);
                    }
                }
                //取出 区间订单 的优惠券
                if (!TextUtils.isEmpty(activity_rule.hight_price)
                        &&!TextUtils.isEmpty(activity_rule.low_price)
                        &&listActivity.get(i).activity_type.equals("2")
                        &&!listActivity.get(i).clickState.equals("1")){
                    // Both bounds are inclusive: with low 50 and high 100, 100 stays and 100.01 is
                    // dropped.
                    if (mPayAmount<Double.parseDouble(activity_rule.low_price)
                            ||mPayAmount>Double.parseDouble(activity_rule.hight_price)){
                        clickViews.remove(listActivity.get(i).shop_activity_id);
                    }
                }
            }

            // Any activity found in choiceByTimeList is dropped, whatever its price rule.
            for (int j=0;j<choiceByTimeList.size();j++){
                if (choiceByTimeList.get(j).shop_activity_id.equals(shop_activity_id)) {
                    clickViews.remove(shop_activity_id);
                }
            }
        }
        return clickViews;
    }

    private List<PayInfo.ActivityListBean> choiceByTimeList=new ArrayList<PayInfo.ActivityListBean>();
}

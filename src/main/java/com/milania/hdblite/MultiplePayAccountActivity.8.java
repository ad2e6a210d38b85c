package com.milania.hdblite;

import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milania.hdblite.adapter.MultipleOtherPayAdapter;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.widget.FlowLayout;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:多结算方式
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener,TextWatcher {

	private TextView amountPayableTx;//点击按钮后计算后的应收金额
	private TextView amount_payable_extra;//付款方式备注
	private TextView itemAmountTx;//应收金额
	private double mOrderAmount = 0;//订单金额（原始应收金额）
	private double mPayAmount = 0;//可享优惠金额
	private double mOverReduce = 0;//满减优惠金额
	private double mOverDicount = 0;//折扣优惠
	private TextView remove_tx;//抹零
	private TextView float_tx;//浮动金额
	private TextView float_extra;//浮动金额备注
	private double mNotEnjoy;//不参与活动金额
	private double isFillPay;
	private double mFinishPay;//计算优惠之后的应付金额
    /**
     * The "#.00" pattern gives no leading zero below 1. For example, 0.5 formats as ".50", which
     * is why callers prepend "0".
     */
    DecimalFormat df = new DecimalFormat("#.00");
	private List<PayMethodInfo> pay_method_info_click = new ArrayList<PayMethodInfo>();
	private List<String> strings = new ArrayList<>();

	private String float_payable = "0";
	private double mFloatAmount;//浮动金额
	private String float_payable_remark;// 浮动金额备注
    private double mRemoveChange = 0;//抹零金额
	private boolean moling_click;//抹零是否选中
	private boolean float_click;//浮动金额是否选中
	private List<PayInfo.FloatDiscountListBean> float_discount_list;
	// 功能性控件
	private TextView couponTx, memberTx;//会员优惠券、卡券优惠
	private RelativeLayout rl_account_vouchers, rl_account_card;// 卡券
	private RelativeLayout rl_account_float;//浮动金额
	private RelativeLayout rl_account_remove;//抹零
	private Button mBtnClearChoose;
	private MultipleOtherPayAdapter otherAdapter;
	private FlowLayout mFlowLayout;
	// 付款方式
	private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>();
	private List<PayInfo.PayMethodListBean> mPayWaysClick = new ArrayList<>();
	private PayInfo mPayInfo;
	// 活动
	private List<PayInfo.ActivityListBean> activity_list;//所有活动
	private List<String> activity_ids;//选择好的优惠活动id
	private List<PayInfo.ActivityListBean> mAllBenifit;

	List<String> clickViewState = new ArrayList<>();
	List<TextView> tvList = new ArrayList<>();

	private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
	private TextView text_float;
	private TextView text_moling;
	//外卖信息&堂食
	private OrderWaiterDetail waiterDetail;
	private boolean isShowZero = false;

	/**
	 * 不在适用时间段内的活动
	 */
	private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();
	private List<String> asList = null;

	private int isClick_save = 1;//是否点击保存，默认为1
	/**
	 * 刷新各种金额
	 */
	private void refreshAmount() {
		// 待收应收金额（优惠之后）
		if (mFinishPay < 0) {
			mFinishPay = 0;
			amountPayableTx.setText(mFinishPay+"");
		} else {
			if (mFinishPay == 0) mFinishPay = 0;
			if(mFinishPay<1.00){
					 String temp= df.format(Double.parseDouble(mFinishPay+""));
					// A value just under 1 can round up. For example, 0.996 formats as "1.00",
					// which already has its leading digit.
					if(temp.equals("1.00")){
						amountPayableTx.setText(temp);
					}else {
						amountPayableTx.setText("0" + temp);
					}
			}else {
				amountPayableTx.setText(df.format(Double.parseDouble(mFinishPay + "")));
			}
		}
		// The stored payable is the displayed text, so it carries the two-decimal format.
		waiterDetail.setAmount_payable(amountPayableTx.getText().toString().trim());
		//订单原始金额（优惠前）
		if(mOrderAmount<1){
			itemAmountTx.setText("0"+df.format(mOrderAmount));
		}else {
			itemAmountTx.setText("" + df.format(mOrderAmount));
		}
		//若无优惠，把原始应收金额设置无删除线
		if (!amountPayableTx.getText().toString().trim().equals(itemAmountTx.getText().toString().trim())) {
			// 设置删除线　
			itemAmountTx.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			itemAmountTx.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		}

        mPayWays.clear();
        mPayWaysClick.clear();
        for (int i = 0; i < pay_method_list.size(); i++) {
            if (pay_method_list.get(i).pay_method_click.equals("1")) {
                mPayWays.add(pay_method_list.get(i));
            }
            if(pay_method_list.get(i).pay_method_click.equals("2")){
                mPayWaysClick.add(pay_method_list.get(i));
            }
        }

		// With exactly one method in state "1" and none in state "2", that method takes the whole
		// payable amount.
		if (mPayWays.size() == 1&&mPayWaysClick.size()==0) {
			mPayWays.get(0).payWayAmount = mFinishPay + "";
		}

		String tempStr = "";
		for (int i = 0; i < mPayWays.size(); i++) {
		   // Every method in state "1" needs a numeric payWayAmount, or parseDouble throws.
		   if(Double.parseDouble(mPayWays.get(i).payWayAmount)<1){
			   tempStr += mPayWays.get(i).pay_method_name + ":" + "0"+df.format(Double.parseDouble(mPayWays.get(i).payWayAmount)) + ",";
		   }else {
			   tempStr += mPayWays.get(i).pay_method_name + ":" + df.format(Double.parseDouble(mPayWays.get(i).payWayAmount)) + ",";
		   }
			isFillPay += CommonUtils.getTwoDecimal(mPayWays.get(i).payWayAmount + "");
		}
		if (mPayWays.size() > 0) {
			// The trailing comma is dropped. This is only reached when at least one method was
			// appended, so tempStr ends with ",".
			amount_payable_extra.setText("(" + tempStr.substring(0, tempStr.length() - 1) + ")");
			amount_payable_extra.setVisibility(View.GONE);
		} else {
			amount_payable_extra.setVisibility(View.GONE);
		}
		//整单优惠
		if (mOverReduce == 0) {
			rl_account_card.setVisibility(View.GONE);
			waiterDetail.setFull_minus_price("0.00");
		} else {
			if(mOverReduce>0&&mOverReduce<1){
				memberTx.setText("" + df.format(mOverReduce));
			}else {
				memberTx.setText("" + df.format(mOverReduce));

			}
			rl_account_card.setVisibility(View.VISIBLE);
			// The full-minus price is stored as the raw double string, while the wipe-off price
			// below stores the displayed text.
			waiterDetail.setFull_minus_price(String.valueOf(mOverReduce));
		}
		//抹零金额
        if (mRemoveChange == 0) {
            // A zero wipe-off is shown as "0.00" only when isShowZero is set and isClick_save is
            // not 1. Otherwise, wipe-off is deselected, and so are all type "2" entries.
            if(isShowZero&&isClick_save!=1){
                remove_tx.setText("0.00");
                remove_tx.setVisibility(View.VISIBLE);
            } else {
                remove_tx.setVisibility(View.GONE);
				moling_click=false;
				if(!Utils.isCollectionEmpty(float_discount_list)){
					for (PayInfo.FloatDiscountListBean item:float_discount_list) {
						if(item.float_discount_type.equals("2")){
							item.checkState=false;
						}
					}
				}
            }
			waiterDetail.setNeglect_price("0.00");
        }else {
			remove_tx.setVisibility(View.VISIBLE);
			if(mRemoveChange>0&&mRemoveChange<1){
				remove_tx.setText("0"+ df.format(mRemoveChange));
			}else {
				remove_tx.setText("" +df.format(mRemoveChange));
			}
			waiterDetail.setNeglect_price(remove_tx.getText().toString());
		}
        // 卡券优惠
		if (mOverDicount == 0) {
			waiterDetail.setDiscount_price("0.00");
			rl_account_vouchers.setVisibility(View.GONE);
		} else {
			if(mOverDicount>0&&mOverDicount<1){
				couponTx.setText("0"+ df.format(mOverDicount));
			}else {
				couponTx.setText("" +df.format(mOverDicount));
			}
			rl_account_vouchers.setVisibility(View.VISIBLE);
			waiterDetail.setDiscount_price(String.valueOf(mOverDicount));
		}
		//浮动金额
		float_extra.setVisibility(View.GONE);
		if (mFloatAmount != 0 && mFloatAmount != 0) {
			if (!TextUtils.isEmpty(float_payable_remark)) {
				float_extra.setVisibility(View.VISIBLE);
				float_extra.setText("浮动金额备注:" + float_payable_remark);
				waiterDetail.setFloat_payable_remark(float_payable_remark);
			}
			float_tx.setVisibility(View.VISIBLE);
			// An amount with no sign is shown with "+" prepended. A value that already carries its
			// sign is shown as it is.
			if(float_payable.contains("-")||float_payable.contains("+")){
				float_tx.setText(float_payable);
			}else{
				float_tx.setText("+"+float_payable);
			}
			waiterDetail.setFloat_payable(float_payable);
		} else {
			float_extra.setVisibility(View.GONE);
			float_tx.setVisibility(View.GONE);
		}

		//---------------未选择抹零改变状态--------------
		if(float_discount_list!=null&&float_discount_list.size()>0){
		if(1==isShowRemoveChange(float_discount_list)){
			for (int i = 0; i <float_discount_list.size() ; i++) {
				float_discount_list.get(i).isClick=1;
				initOtherView(rl_account_remove,text_moling,3);
				}
			}
		if(2==isShowRemoveChange(float_discount_list)){
			for (int i = 0; i <float_discount_list.size() ; i++) {
				float_discount_list.get(i).isClick=2;
				initOtherView(rl_account_remove,text_moling,3);
			 }
		}
		if(3==isShowRemoveChange(float_discount_list)){
			for (int i = 0; i <float_discount_list.size() ; i++) {
				float_discount_list.get(i).isClick=3;
				initOtherView(rl_account_remove,text_moling,moling_click?1:2);
			 }
		}
		// The float row is reset to state 3 first. Only type "1" entries then set it to 1 or 2
		// from float_click.
		initOtherView(rl_account_float,text_float,3);
			for (int i = 0; i <float_discount_list.size() ; i++) {
				if(float_discount_list.get(i).float_discount_type.equals("1")){
					float_discount_list.get(i).isClick=3;
					initOtherView(rl_account_float,text_float,float_click?1:2);
				}
			}
		}
		// When the cached activity ids are not all in the current list, the cached discount texts
		// and payable overwrite the values computed above.
		if (waiterDetail != null&& activity_ids!=null) {
			//选择外卖列表进来，判断活动id是否在当前活动列表中
			if (mPayInfo.activity_list!=null&&mPayInfo.activity_list.size()!=0) {
				List tempActivityId = new ArrayList<>();
				for (int i = 0; i < activity_list.size(); i++) {
					tempActivityId.add(activity_list.get(i).shop_activity_id);
				}
				if (!tempActivityId.containsAll((waiterDetail.getActivity_ids()))) {//判断当前所有优惠活动列表是否包含外卖缓存的活动列表
					if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) &&
							!waiterDetail.getFull_minus_price().equals("0.00")) {
						memberTx.setText(waiterDetail.getFull_minus_price());
						rl_account_card.setVisibility(View.VISIBLE);
					}

					if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) &&
							!waiterDetail.getDiscount_price().equals("0.00")) {
						couponTx.setText(waiterDetail.getDiscount_price());
						rl_account_vouchers.setVisibility(View.VISIBLE);
					}
					amountPayableTx.setText(waiterDetail.getAmount_payable());
				}
			} else {
				if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) &&
						!waiterDetail.getFull_minus_price().equals("0.00")) {
					memberTx.setText(waiterDetail.getFull_minus_price());
					rl_account_card.setVisibility(View.VISIBLE);
				}

				if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) &&
						!waiterDetail.getDiscount_price().equals("0.00")) {
					couponTx.setText(waiterDetail.getDiscount_price());
					rl_account_vouchers.setVisibility(View.VISIBLE);
				}
				amountPayableTx.setText(waiterDetail.getAmount_payable());
			}
			// With two or more float discount entries, the computed wipe-off and float values
			// stand. Otherwise, the cached ones are restored and their options are marked as
			// chosen.
			if (mPayInfo.float_discount_list!=null&&mPayInfo.float_discount_list.size()!=0
					&&mPayInfo.float_discount_list.size()>=2) {//是否有抹零活动
			} else {//没有抹零活动,自动恢复之前的活动选择状态
				if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) &&
						!waiterDetail.getNeglect_price().equals("0.00")) {
					remove_tx.setText(waiterDetail.getNeglect_price());
					remove_tx.setVisibility(View.VISIBLE);
					moling_click=true;
					initOtherView(rl_account_remove, text_moling,moling_click?1:2);
				} else {
					remove_tx.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(waiterDetail.getFloat_payable()) &&
						!waiterDetail.getFloat_payable().equals("0.00")&&
						!waiterDetail.getFloat_payable().equals("0")) {
					if(waiterDetail.getFloat_payable().contains("-")||waiterDetail.getFloat_payable().contains("+")){
						float_tx.setText(waiterDetail.getFloat_payable());
					}else{
						float_tx.setText("+"+waiterDetail.getFloat_payable());
					}
					float_tx.setVisibility(View.VISIBLE);
					float_click=true;
					initOtherView(rl_account_float, text_float,float_click?1:2);
				} else {
					float_tx.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(waiterDetail.getFloat_payable_remark())) {
					float_extra.setVisibility(View.VISIBLE);
					float_extra.setText("浮动金额备注:" + waiterDetail.getFloat_payable_remark());
					float_extra.setVisibility(View.VISIBLE);
				} else {
					float_extra.setVisibility(View.GONE);
				}
				amountPayableTx.setText(waiterDetail.getAmount_payable());
			}
		}
       // The clear button shows whenever any discount row, wipe-off, float amount or extra pay
       // method is active.
       if(rl_account_card.getVisibility()== View.VISIBLE||rl_account_vouchers.getVisibility()== View.VISIBLE ||
					amount_payable_extra.getVisibility() == View.VISIBLE ||moling_click||float_click
					||(!Utils.isCollectionEmpty(pay_method_info_click))){
			mBtnClearChoose.setVisibility(View.VISIBLE);
		}else {
			mBtnClearChoose.setVisibility(View.GONE);
		}
		otherAdapter.update(float_discount_list);

	}

	/**
	 * Returns the amount to wipe off the payable total, using the first type "2" entry whose tier
	 * range holds the base mPayAmount + mNotEnjoy + mFloatAmount. Tiers are tried in the order b,
	 * s, g, j, and the first match wins. Returns 0 when no entry or tier matches.
	 */
	private double getRemoveChange(){
		double removeChange = 0;
		int size = mPayInfo.float_discount_list.size();
		for (int i= 0; i<size; i++) {
			if(mPayInfo.float_discount_list.get(i).float_discount_type.equals("2")){
				PayInfo.FloatDiscountListBean fdl=mPayInfo.float_discount_list.get(i);
				if(fdl==null){
					return 0;
				}else if(fdl!=null){
						if(fdl.discount_info.b!=null){
							String max = fdl.discount_info.b.max;
							String min = fdl.discount_info.b.min;
							// An empty max means no upper bound. Each range is half-open, [min,
							// max). min must parse as a number, or Double.valueOf throws.
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								// Tier b keeps only the part above the thousands. For example, a
								// base of 1234.56 wipes 234.56.
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)%1000;
								return removeChange;
							}
						}
				     if(fdl.discount_info.s!=null){
							String max = fdl.discount_info.s.max;
							String min = fdl.discount_info.s.min;
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								// Tier s wipes the remainder below 100. For example, a base of
								// 1234.56 wipes 34.56.
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)%100;
								return removeChange;
							}
						}
				      if(fdl.discount_info.g!=null){
							String max = fdl.discount_info.g.max;
							String min = fdl.discount_info.g.min;
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								// Tier g wipes the remainder below 10. For example, a base of
								// 1234.56 wipes 4.56.
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)%10;
								return removeChange;
							}
						}
					  if(fdl.discount_info.j!=null){
							String max = fdl.discount_info.j.max;
							String min = fdl.discount_info.j.min;
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								// Tier j wipes only the fraction. For example, a base of 1234.56
								// wipes about 0.56, with double rounding error.
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)-(int)(mPayAmount+mNotEnjoy+mFloatAmount);
								return removeChange;
							}
					  }
				}
			}
		}
		return 0;
	 }
    /**
     * float_payable must parse as a double. A leading "+" or "-" is accepted, and the default "0"
     * gives 0.
     */
    private double getFloatAmount(){
		double floatAmount = 0;
		floatAmount = Double.valueOf(float_payable);
		return floatAmount;
	}

	/**
	 * Returns null when there are no activities or none are selected. A single selection comes
	 * back as it is. Several selections are reordered by category_list.
	 */
	private List<PayInfo.ActivityListBean> getAllBenifit() {
		mAllBenifit = new ArrayList<>();List<PayInfo.ActivityListBean> list = new ArrayList<>();
		if (activity_list == null || activity_list.size() == 0) {
			return null;
		} else {
			Log.e("clickViewState",clickViewState.toString());
			for (int i = 0; i < activity_list.size(); i++) {
				if (clickViewState.contains(activity_list.get(i).shop_activity_id)) {
					mAllBenifit.add(activity_list.get(i));
					Log.e("list",activity_list.get(i).clickState);
				}
			}
			if(mAllBenifit.size()==1){
				return mAllBenifit;
			}else if(mAllBenifit.size()>1){

				orderList.clear();
				for (int i = 0; i < mAllBenifit.size(); i++) {

					orderList.add(mAllBenifit.get(i).shop_activity_id);
				}
				// 找出包含全部已选活动的分类，按该分类的顺序排列
				int index = 0;
				// index ends as the last category holding every selected id. If no category holds
				// them all, it stays 0.
				for (int j = 0; j < mPayInfo.category_list.size(); j++) {
                   List<String> tempList = mPayInfo.category_list.get(j);
					if(tempList.size()>=orderList.size()){
						int sum=0;
						for (int k = 0; k < orderList.size(); k++) {
							if(tempList.contains(orderList.get(k))){
								sum++;
								if(sum==orderList.size()){
									index=j;
								}
							}
						}
					}
				}
				// Only ids found in the chosen category are copied, so a selection absent from it
				// is left out of the result.
				for (int j = 0; j < mPayInfo.category_list.get(index).size(); j++) {
					for (int k = 0; k < mAllBenifit.size(); k++) {
						if(mPayInfo.category_list.get(index).get(j).equals(mAllBenifit.get(k).shop_activity_id)){
							list.add(mAllBenifit.get(k));
						}
					}
				}

				return list;
			}
		}
		return null;
	}

	//根据时间判断是否可以点击,如果满足满减条件按满减满额处理；
	private void choiceByTime(List<PayInfo.ActivityListBean> activity_list) {
		for (int i = 0; i < activity_list.size(); i++) {
			if(TimeUtil.getTimeSupport(activity_list.get(i).start_time, activity_list.get(i).end_time)){
				activity_list.get(i).clickState = "2";
				PayInfo.ActivityListBean.ActivityRuleBean activity_rule = activity_list.get(i).activity_rule;
				if (activity_rule != null) {
					if (!TextUtils.isEmpty(activity_rule.full_price)
							&&activity_list.get(i).activity_type.equals("1")) {
						if (mPayAmount >= Double.parseDouble(activity_rule.full_price)) {
							activity_list.get(i).clickState = "2";
						}else {
							activity_list.get(i).clickState = "3";
						}
				    }
					if (!TextUtils.isEmpty(activity_rule.hight_price)
							&&!TextUtils.isEmpty(activity_rule.low_price)&&activity_list.get(i).activity_type.equals("2")) {
						if (mPayAmount >= Double.parseDouble(activity_rule.low_price)
								&& Double.parseDouble(activity_rule.hight_price) >= mPayAmount) {
							activity_list.get(i).clickState = "2";
						}else {
							activity_list.get(i).clickState = "3";
						}
					}
				}

			}else {
				activity_list.get(i).clickState="3";
				choiceByTimeList.add(activity_list.get(i));
			}
		}
		refreshChileView(activity_list,tvList);
	}



	private List<String> orderList = new ArrayList<>();
	/**
	 * Builds one selectable tag per remark text. Selected texts are kept in strings, keyed by the
	 * text itself, so repeated texts share one state.
	 */
	private void initChildViews(String[] arr) {

		// 先清空FlowLayout内容，以防重复添加
		mFlowLayout.removeAllViews();
		// 流式布局属性
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// MarginLayoutParams margins are in pixels, not dp.
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < arr.length; i++) {
			final TextView tv = new TextView(this);
			tv.setText(arr[i]);
			// Texts already in asList start selected and are added to strings.
			if(asList!=null&&asList.contains(arr[i])){
				strings.add(arr[i]);
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.float_textview_blue_border);
			}else {
				tv.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
				tv.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView item = (TextView) v;
					String text = item.getText().toString();
					if (strings.contains(text)) {
						strings.remove(text);
						item.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
						v.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
					} else {

						// The check runs before adding, so at most five remarks can be selected.
						if (strings.size() > 4) {
							ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最多可选择5个备注项");
							return;
						}
						strings.add(text);
						item.setTextColor(getResources().getColor(R.color.white));
						v.setBackgroundResource(R.drawable.float_textview_blue_border);
					}
				}
			});
			mFlowLayout.addView(tv, lp);
		}
	}

}

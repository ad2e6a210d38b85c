/*
 * Shows one dine-in order, fetched by the id passed in the launching Intent, and drives the
 * actions staff can take on it. initialize sends the detail request under request code 111, and
 * onResponse routes every reply by its request code. A 111 reply stores the order in toshopDetail
 * and passes it to refurbish, which hides all action buttons and then rebuilds labels, visibility
 * and the dish list from the order's state fields. Most action buttons send an OrderBiz request
 * under their own code; on success the handler updates the local copy, re-renders, broadcasts the
 * new state and refetches with 111 so server data wins. The dish adapter posts Messages back
 * through handler to tick dishes for confirmation or to request a per-dish pickup reminder.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.OrderDetailWaiterAdapter;
import com.milania.hdblite.adapter.ToShopOrderDetailAdapter1;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.OrderToShopDetail;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.model.ToShopAddFoodResponse;
import com.milania.hdblite.model.ToShopOrderFood;
import com.milania.hdblite.widget.CustomDialog;
import com.milania.hdblite.widget.CustomRefundDialog;
import com.milania.hdblite.widget.ListViewEx;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 堂食订单详情
 */
public class OrderToShopDetailActivity extends BaseFragmentActivity implements OnHttpListener {
	/**
	 * Header label whose text initialize picks from the shop type, not from the order.
	 */
	private TextView mdeskNumber;

	private RelativeLayout toshop_detail_full_rl, toshop_detail_coupon_rl;
	private TextView toshop_detail_full_tx, toshop_detail_coupon_tx;
	private TextView amount_payable_tx, full_discount_tx, coupon_tx;
	private TextView paybill_detail_amount_payable_tx, paybill_detail_amount_payable111_tx;
	private LinearLayout callLy, tableLy;
	private TextView callTx, tableTx;
	private ImageView phoneImg;
	private TextView remarkTx, payTypeTx, payStatustx, phoneTx, amountPayableTx, numberTx, statusTx, createTx;
	private RelativeLayout paybill_detail_refund_cash_layout, paybill_detail_refund_whole_layout;
	private TextView paybill_detail_refund_cash, paybill_detail_refund_whole;
	private ListViewEx coolLv;
	private ToShopOrderDetailAdapter1 mAdapter;

	// 服务员动态
	private OrderDetailWaiterAdapter waiterAdapter;
	private ListViewEx waiterLv;

	private Button 	swivelTableBtn,
	/* 现金退款/整单退款 */ cash_refund, whole_single_refund,
	/* 更改订单 */ toshop_change_order;

	/* 底部按钮 */
	private Button bottom1Btn, bottom2Btn, bottom3Btn, bottom4Btn,bottom00Btn;
	private Button bottom0Btn;// 打印
	private Button bottomclean;
	private Button addOrderBtn;// 加单

	/**
	 * Latest order from a 111 reply or a pending-add 1111 reply; most click handlers return early
	 * while it is null, so those buttons do nothing until the first detail arrives.
	 */
	private OrderToShopDetail toshopDetail;

	private OrderBiz mOrderBiz;

	/**
	 * Flattened rows fed to mAdapter: original dishes, a remark row, then for each add-order a
	 * header row, its dishes and a remark row. Rebuilt on every refurbish.
	 */
	private List<ToShopOrderFood> mDataSource = new ArrayList<>();

	// 加单
	private ListViewEx listViewAddEx;
	/**
	 * Comma-joined ids of the dishes in listconfirm, built just before the confirm request and
	 * reset on every refurbish.
	 */
	private String order_content_ids = "";
	/**
	 * Set to "1" by refurbish only when an add-order awaits confirmation and confirm_order is "1".
	 * It is sent with the cancel request and cleared on every refurbish.
	 */
	private String confirm_add_order = "";

	// 记录确认加单的数目
	private List<ToShopOrderFood> listconfirm = new ArrayList<>();

	private DbConfig mDbConfig;

	/**
	 * Copy of the order last passed to refurbish; the clear-table dialog and the 215 reply read
	 * its table name and ids from it.
	 */
	private OrderToShopDetail mToshopDetail;

	private String order_id;

	/**
	 * Printer flag as last reported by a 9527 reply. refurbish styles the print button from it
	 * before the new check answers.
	 */
	private boolean ishasfullprinter;

	@Override
	protected void onCreate(Bundle savedInstanceState, String argStr) {
		// initialize writes to mdeskNumber, so findView has to run before initialize.
		setContentView(R.layout.order_toshop_detail);
	}

	/**
	 * Binds views and listeners. The shared clickListener handles most bottom buttons, while the
	 * phone, clean, print and pickup-reminder buttons get their own listeners.
	 */
	@Override
	protected void findView() {
		toshop_detail_full_rl = (RelativeLayout) findViewById(R.id.toshop_detail_full_rl);
		toshop_detail_coupon_rl = (RelativeLayout) findViewById(R.id.toshop_detail_coupon_rl);
		toshop_detail_full_tx = (TextView) findViewById(R.id.toshop_detail_full_tx);
		toshop_detail_coupon_tx = (TextView) findViewById(R.id.toshop_detail_coupon_tx);
		full_discount_tx = (TextView) findViewById(R.id.full_discount_tx);
		paybill_detail_amount_payable_tx = (TextView) findViewById(R.id.paybill_detail_amount_payable_tx);
		amount_payable_tx = (TextView) findViewById(R.id.amount_payable_tx);
		coupon_tx = (TextView) findViewById(R.id.coupon_tx);
		callLy = (LinearLayout) findViewById(R.id.fristcall_call_ly);
		callTx = (TextView) findViewById(R.id.fristcall_call_tx);
		// The pickup-number row and the table row start hidden; refurbish shows them depending on
		// payment_order and state.
		callLy.setVisibility(View.GONE);

		tableLy = (LinearLayout) findViewById(R.id.toshop_detail_tablename_ly);
		tableTx = (TextView) findViewById(R.id.toshop_detail_tablename_tx);
		tableLy.setVisibility(View.GONE);

		mdeskNumber = (TextView) findViewById(R.id.toshop_detail_tablename);

		phoneImg = (ImageView) findViewById(R.id.toshop_detail_phone_img);
		phoneTx = (TextView) findViewById(R.id.toshop_detail_phone_tx);
		numberTx = (TextView) findViewById(R.id.toshop_detail_number_tx);
		statusTx = (TextView) findViewById(R.id.toshop_detail_status_tx);
		createTx = (TextView) findViewById(R.id.toshop_detail_create_time_tx);
		payTypeTx = (TextView) findViewById(R.id.toshop_detail_pay_type_tx);
		payStatustx = (TextView) findViewById(R.id.toshop_detail_pay_status_tx);
		remarkTx = (TextView) findViewById(R.id.toshop_detail_remark_tx);
		amountPayableTx = (TextView) findViewById(R.id.toshop_detail_amount_payable_tx);

		// 点击转台
		swivelTableBtn = (Button) findViewById(R.id.takeout_detail_swiveltable_btn);
		swivelTableBtn.setOnClickListener(clickListener);

		// 现金退款
		cash_refund = (Button) findViewById(R.id.cash_refund);
		cash_refund.setOnClickListener(clickListener);
		// Both refund buttons start hidden and are shown only by refurbish, for paid, completed,
		// uncleared orders.
		cash_refund.setVisibility(View.GONE);
		// 整单退款
		whole_single_refund = (Button) findViewById(R.id.whole_single_refund);
		whole_single_refund.setOnClickListener(clickListener);
		whole_single_refund.setVisibility(View.GONE);

		// 更改订单
		toshop_change_order = (Button) findViewById(R.id.toshop_change_order);
		toshop_change_order.setOnClickListener(clickListener);

		// 四个有文字的按钮
		bottom1Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn1);
		bottom1Btn.setOnClickListener(clickListener);
		bottom2Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn2);
		bottom2Btn.setOnClickListener(clickListener);
		bottom3Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn3);
		bottom3Btn.setOnClickListener(clickListener);
		bottom4Btn = (Button) findViewById(R.id.toshop_detail_bottom_btn4);
		bottom4Btn.setOnClickListener(clickListener);

		addOrderBtn = (Button) findViewById(R.id.add_order_btn);// 加单
		addOrderBtn.setOnClickListener(clickListener);

		paybill_detail_refund_cash_layout = (RelativeLayout) findViewById(R.id.paybill_detail_refund_cash_layout);
		paybill_detail_refund_whole_layout = (RelativeLayout) findViewById(R.id.paybill_detail_refund_whole_layout);
		paybill_detail_refund_cash = (TextView) findViewById(R.id.paybill_detail_refund_cash);
		paybill_detail_refund_whole = (TextView) findViewById(R.id.paybill_detail_refund_whole);

		coolLv = (ListViewEx) findViewById(R.id.toshop_detail_cool_lv);
		// The adapter receives handler so dish rows can post the 311, 312 and 313 messages handled
		// near the end of this class.
		mAdapter = new ToShopOrderDetailAdapter1(this, handler);
		coolLv.setAdapter(mAdapter);

		// 刷新服务员动态
		waiterLv = (ListViewEx) findViewById(R.id.toshop_detail_waiter_lv);
		waiterAdapter = new OrderDetailWaiterAdapter(this);
		waiterLv.setAdapter(waiterAdapter);
		// 点击拨打电话
		phoneImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials only when an order has loaded and has a phone. ACTION_DIAL opens the
				// dialer with the number and does not place the call.
				if (toshopDetail != null && toshopDetail.getPhone() != null) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + toshopDetail.getPhone()));
					startActivity(intent);
				}
			}
		});

		// 清台
		bottomclean = (Button) findViewById(R.id.toshop_detail_bottom_clean);
		bottomclean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清台
				clearDialog();

			}
		});
		// 打印
		bottom0Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn0);
		// The print click is wrapped in SlowOnClickListener with 1000. The button stays disabled
		// until the 210 reply or failure re-enables it.
		bottom0Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (toshopDetail == null) {
					return;
				}
				bottom0Btn.setEnabled(false);
				// The request code is added to mOrderBiz before each call so the reply comes back
				// to onResponse or onFailure under that code.
				mOrderBiz.addRequestCode(210);
				mOrderBiz.printOrderAgain(order_id);

			}
		},1000));
		bottom00Btn = (Button) findViewById(R.id.takeout_detail_bottom_btn00);//通知取餐

		bottom00Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (toshopDetail == null) {
					return;
				}
				// Sent with a null dish id, whereas the handler's per-dish reminder passes one;
				// the reply is handled under 312.
				mOrderBiz.addRequestCode(312);
				mOrderBiz.orderReceiveRemind(order_id, null);

			}
		},1000));
		paybill_detail_amount_payable111_tx = (TextView) findViewById(R.id.paybill_detail_amount_payable111_tx);

	}

	/** 清台确认 */
	protected void clearDialog() {
		CustomDialog dialog = new CustomDialog(this);
		// Reads mToshopDetail, which refurbish sets; the clean button is only ever made visible
		// inside refurbish.
		dialog.setMessageTxText(mToshopDetail.getTable_name() + "是否确认清台?");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		// 清台后移除快照
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the table's remark snapshot before sending the clear request; the 215
				// reply then also clears the table's selected quantities.
				FoodRemarkCommon.remove(mToshopDetail.getTable_id());
				mOrderBiz.addRequestCode(215);
				mOrderBiz.clearShopTable(mToshopDetail.getOrder_id());
			}
		});
		dialog.show();
	}

	@Override
	protected void initialize() {
		// Without extras there is no order id, so the screen closes at once.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		mOrderBiz = new OrderBiz(this);
		mOrderBiz.setHttpListener(this);
		// 订单id
		order_id = bundle.getString("data");

		// First detail fetch; its 111 reply triggers the first refurbish.
		mOrderBiz.addRequestCode(111);
		mOrderBiz.getOrderToShopDetail(order_id);

		if (mDbConfig == null) {
			mDbConfig = new DbConfig(this);
		}
		// Shop type "6" gets a generic heading instead of the table label; refurbish also hides
		// most action buttons for that type.
		if (mDbConfig.getShopType().equals("6")) {
			mdeskNumber.setText("订单详情");
		} else {
			mdeskNumber.setText("桌号     ");
		}

	}

	/**
	 * View点击监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle;

			switch (v.getId()) {

					// Add-order uses a fresh OrderBiz so the refetch returns under 1111. That
					// handler either re-renders a still-pending add-order or opens
					// SelectFoodActivity.
					case R.id.add_order_btn:// 加单
						OrderBiz mBiz = new OrderBiz(OrderToShopDetailActivity.this);
						mBiz.setHttpListener(OrderToShopDetailActivity.this);
						mBiz.addRequestCode(1111);
						mBiz.getOrderToShopDetail(order_id);
						break;
					case R.id.cash_refund:// 现金退款
						initRefundDialog(false);
						break;
					case R.id.toshop_detail_bottom_btn3:
						if (toshopDetail == null) {
							return;
						}
						// Disabled until the 213 reply or failure re-enables it, so repeated taps
						// send one request.
						bottom3Btn.setEnabled(false);
						mOrderBiz.addRequestCode(213);
						mOrderBiz.completeOrder(order_id);

						break;


					case R.id.toshop_detail_bottom_btn1:
						if (toshopDetail == null) {
							return;
						}
						// Cancel is refused while the confirm button is disabled, that is, while a
						// confirm request is in flight; the confirm case checks the reverse.
						if (!bottom2Btn.isEnabled()) return;
						if (confirm_add_order != null && confirm_add_order.equals("1")) {

						}

						final CustomDialog customDialog = new CustomDialog(OrderToShopDetailActivity.this);
						customDialog.setMessageTxText("是否确认取消订单");
						customDialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

							@Override
							public void onClick(View v) {
								bottom1Btn.setEnabled(false);
								mOrderBiz.addRequestCode(211);
								mOrderBiz.cancelOrder(order_id, confirm_add_order);
							}
						});
						customDialog.show();

						break;
					case R.id.toshop_detail_bottom_btn2:

						if (toshopDetail == null) {
							return;
						}
						if (!bottom1Btn.isEnabled()) return;
						bottom2Btn.setEnabled(false);
						mOrderBiz.addRequestCode(212);
						// Example: listconfirm holding dishes with ids 5, 7 and 9 gives "5,7,9";
						// an empty list sends an empty string.
						order_content_ids = "";// 置空再赋值 防止多次点击
						for (int i = 0; i < listconfirm.size(); i++) {
							if (i == 0) {
								order_content_ids += listconfirm.get(i).getId();
							} else {
								order_content_ids += ("," + listconfirm.get(i).getId());
							}
						}
						mOrderBiz.confirmStateOrder(order_id, order_content_ids);

						break;
					case R.id.toshop_detail_bottom_btn4:
						if (toshopDetail == null) {
							return;
						}
						bottom4Btn.setEnabled(false);
						mOrderBiz.addRequestCode(214);
						// Same clear request as the clean button, but under 214, so its reply
						// re-enables bottom4Btn and broadcasts the cleared state.
						mOrderBiz.clearShopTable(toshopDetail.getOrder_id());
						break;

					case R.id.whole_single_refund:// 整单退款
						initRefundDialog(true);
						break;

					case R.id.takeout_detail_swiveltable_btn:// 转台
						if (toshopDetail == null) {
							return;
						}
						bundle = new Bundle();
						// The table name travels under the key table_id, and the real table id
						// travels under before_table_id_order.
						bundle.putString("table_id", toshopDetail.getTable_name());
						bundle.putString("where", "2");
						bundle.putString("order_id", order_id);
						bundle.putString("before_table_id_order", toshopDetail.getTable_id());
						startIntent(RotaryTablesActivity.class, bundle);

						break;
					case R.id.toshop_change_order:// 改单
						bundle = new Bundle();
						bundle.putString("data", order_id);
						// Reads toshopDetail directly; this button is only made visible by
						// refurbish, after a detail has loaded.
						bundle.putString("table_id", toshopDetail.getTable_id());
						bundle.putString("orderToShopDetail", "orderToShopDetail");
						startIntent(OrdersChangeActivity.class, bundle);
						break;

			}
		}

	};

	// 初始化通用退款弹出框
	private void initRefundDialog(final boolean isWholeOrder) {
		final CustomRefundDialog mRefundDialog = new CustomRefundDialog(this);
		mRefundDialog.setTextViewTypeText(isWholeOrder ? "整单退款" : "现金退款");
		String refundCash = toshopDetail.getRefund_cash();
		
		String refundAll = "";// 默认退款金额
		// A whole refund defaults to what is left after earlier cash refunds. Example: payable
		// "100" and refund_cash "30" give 70.0f, and MoneyUtil.convertTwoDecimal formats
		// String.valueOf of that value.
		if(isWholeOrder && !TextUtils.isEmpty(refundCash)){//整单退款退的是剩余的金额
			float a = Float.parseFloat(toshopDetail.getAmount_payable()) - Float.parseFloat(refundCash);
			refundAll = MoneyUtil.convertTwoDecimal(String.valueOf(a));
		}else{//其他情况的默认退款金额即为支付金额
			// With no earlier cash refund, the whole-refund default is the full payable amount.
			refundAll = toshopDetail.getAmount_payable();
		}
		// 设置默认实付金额和退款金额
		mRefundDialog.setEditeTextPriceTxt(isWholeOrder,toshopDetail.getAmount_payable(), isWholeOrder ? refundAll : refundCash);
		mRefundDialog.setConfirmClickListener(new CustomRefundDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				String price = mRefundDialog.getEditeTextPriceTxt();
				String reason = mRefundDialog.getEditeTextReasonTxt();
				// 退款
				mOrderBiz.addRequestCode(133);
				// Type "1" is sent for a whole refund and "2" for a cash refund; a successful 133
				// reply refetches the detail.
				mOrderBiz.orderRefund(order_id, isWholeOrder ? "1" : "2", reason, price);
			}
		});

		mRefundDialog.show();
		// Width is set after show(). On a 1080 px wide display the dialog gets 918 px.
		Window window = mRefundDialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp;
		lp = window.getAttributes();
		lp.width = (int) (display.getWidth() * 0.85);
		window.setAttributes(lp);
	}

	/**
	 * Rebuilds the whole screen from detail. It runs on every detail reply and after each local
	 * state change. It first hides every action button so that visibility comes only from the
	 * current detail, then shows buttons by state, payment_order, the confirm flags, clear and
	 * shop type.
	 */
	void refurbish(OrderToShopDetail detail) {

		// 设置所有底部按钮消失
		cash_refund.setVisibility(View.GONE);
		whole_single_refund.setVisibility(View.GONE);
		bottom00Btn.setVisibility(View.GONE);
		bottom0Btn.setVisibility(View.GONE);
		bottom1Btn.setVisibility(View.GONE);
		bottom2Btn.setVisibility(View.GONE);
		bottom3Btn.setVisibility(View.GONE);
		bottom4Btn.setVisibility(View.GONE);
		addOrderBtn.setVisibility(View.GONE);
		swivelTableBtn.setVisibility(View.GONE);
		bottomclean.setVisibility(View.GONE);

		toshop_change_order.setVisibility(View.GONE);
		// 检查是否绑定了打印单
		mOrderBiz.addRequestCode(9527);
		// A printer check is sent on every refurbish. Its 9527 reply restyles the print button,
		// while the lines below use the flag from the previous check.
		mOrderBiz.checkFullPrinter(order_id);
		this.mToshopDetail = detail;
		if (ishasfullprinter) {
			if (detail.getPrinter_times() != 0) {
				bottom0Btn.setText( "打印(" + detail.getPrinter_times() + ")");
			} else {
				bottom0Btn.setText("打印");
			}
			bottom0Btn.setEnabled(true);
			bottom0Btn.setTextColor(getResources().getColor(R.color.white));
			bottom0Btn.setBackgroundColor(getResources().getColor(R.color.title_blue));

		} else {
			bottom0Btn.setEnabled(false);
			bottom0Btn.setText("未关联打印机");
			bottom0Btn.setTextColor(getResources().getColor(R.color.darkblcak));
			bottom0Btn.setBackground(getResources().getDrawable(R.drawable.right_angle_bg));
		}

		// Per-render selection state is reset, so dishes ticked before a refresh must be ticked
		// again.
		order_content_ids = "";// 刷新一次数据就重新置空
		confirm_add_order = "";// 刷新一次数据就重新置空
		listconfirm = new ArrayList<>();// 刷新一次数据就重新置空

		phoneTx.setText(detail.getPhone());
		numberTx.setText(detail.getOrder_id());
		createTx.setText(detail.getCreate_time());
		amount_payable_tx.setText("订单总计:");// 设置标题
		amountPayableTx.setText("￥" + detail.getItem_amount());
		paybill_detail_amount_payable_tx.setText("￥" + detail.getAmount_payable());

		// Amounts arrive as strings, and only "0", "0.0" and "0.00" count as zero, so "0.000"
		// would still show a row.
		if (!TextUtils.isEmpty(detail.getFull_minus_price()) && !detail.getFull_minus_price().equals("0")
				&& !detail.getFull_minus_price().equals("0.0") && !detail.getFull_minus_price().equals("0.00")) {
			toshop_detail_full_rl.setVisibility(View.VISIBLE);
			full_discount_tx.setText("满减优惠:");
			toshop_detail_full_tx.setText("￥-" + detail.getFull_minus_price());
		} else {
			toshop_detail_full_rl.setVisibility(View.GONE);
		}
		// The discount row is considered only when there is no full-minus amount, so the two share
		// one row and the full-minus amount takes precedence.
		if (toshop_detail_full_rl.getVisibility() == View.GONE) {
			// 满折优惠
			if (!TextUtils.isEmpty(detail.getDiscount_price()) && !detail.getDiscount_price().equals("0")
					&& !detail.getDiscount_price().equals("0.0") && !detail.getDiscount_price().equals("0.00")) {
				toshop_detail_full_rl.setVisibility(View.VISIBLE);
				full_discount_tx.setText("满折优惠:");
				toshop_detail_full_tx.setText("￥-" + detail.getDiscount_price());
			} else {
				toshop_detail_full_rl.setVisibility(View.GONE);
			}
		}
		if (!TextUtils.isEmpty(detail.getCoupon_price()) && !detail.getCoupon_price().equals("0")
				&& !detail.getCoupon_price().equals("0.0") && !detail.getCoupon_price().equals("0.00")) {
			toshop_detail_coupon_rl.setVisibility(View.VISIBLE);
			coupon_tx.setText("代金券:");
			toshop_detail_coupon_tx.setText("￥-" + detail.getCoupon_price());
		} else {
			toshop_detail_coupon_rl.setVisibility(View.GONE);
		}
		// 显示部分退款

		if (!TextUtils.isEmpty(detail.getRefund_cash()) && !detail.getRefund_cash().equals("0")
				&& !detail.getRefund_cash().equals("0.0") && !detail.getRefund_cash().equals("0.00")) {
			paybill_detail_refund_cash_layout.setVisibility(View.VISIBLE);
			paybill_detail_refund_cash.setText("￥-" + detail.getRefund_cash());
		} else {
			paybill_detail_refund_cash_layout.setVisibility(View.GONE);
		}
		// 整单退款
		if (!TextUtils.isEmpty(detail.getRefund_all()) && !detail.getRefund_all().equals("0")
				&& !detail.getRefund_all().equals("0.0") && !detail.getRefund_all().equals("0.00")) {
			paybill_detail_refund_whole_layout.setVisibility(View.VISIBLE);
			paybill_detail_refund_whole.setText("￥-" + detail.getRefund_all());
		} else {
			paybill_detail_refund_whole_layout.setVisibility(View.GONE);
		}

		String message = detail.getMessage();

		remarkTx.setText(message);
		statusTx.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
		switch (detail.getState()) {
			case 1:
			case 2:
				statusTx.setTextColor(getResources().getColor(R.color.default_red));
				statusTx.setText(R.string.state_no);
				break;
			case 3:
				statusTx.setText("已确认");
				// In state 3, a pending add-order (confirm_add_order "1") overrides the status
				// text.
				if (!TextUtils.isEmpty(detail.getConfirm_add_order())
						&& detail.getConfirm_add_order().equals("1")
						)
					statusTx.setText("加单未确认");
				break;
			case 4:
				statusTx.setText("已完成");
				// The clean button is offered only while clear is not 1. For order_source "1" it
				// depends on web_table_occupy: 1 shows it, and 0 shows it only when before_table
				// is set. Other sources show it when table_id is non-empty and not "0".
				if (detail.getClear() != 1) {
					// 商户下单和其他来源的下单分别判断是否显示清台
					if (!TextUtils.isEmpty(detail.getOrder_source())
							&& detail.getOrder_source().equals("1")) {
						// 是商户下单才走if里面的
						if (detail.getWeb_table_occupy()==1 ) {// 1 占用  0空闲
							bottomclean.setVisibility(View.VISIBLE);
						} else if(detail.getWeb_table_occupy()==0&& !TextUtils.isEmpty(detail.getBefore_table())){
							// web_table_occupy==0空闲才显示清桌按钮 并且搜索到原来桌号的时候才会显示
							bottomclean.setVisibility(View.VISIBLE);
						}
					} else {
						bottomclean.setVisibility(TextUtils.isEmpty(detail.getTable_id())
								|| detail.getTable_id().equals("0") ? View.GONE : View.VISIBLE);
					}
				}
				// The pay_state switch below sets this label again in every case, so that switch
				// decides the text shown.
				paybill_detail_amount_payable111_tx.setText("实付金额:");// 设置标题
				 
				break;
			case 5:
				statusTx.setText("无效订单");
				break;
			default:
				statusTx.setText("");
				break;
		}
		switch (detail.getPay_method()) {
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
			default:
				payTypeTx.setText("");
				break;
		}
		switch (detail.getPay_state()) {
			case 0:
				payStatustx.setText("未支付");
				paybill_detail_amount_payable111_tx.setText("应付金额:");
				break;
			case 1:
				payStatustx.setText("已支付");
				paybill_detail_amount_payable111_tx.setText("实付金额:");
				break;
			default:
				payStatustx.setText("未支付");
				paybill_detail_amount_payable111_tx.setText("应付金额:");
				break;
		}
		 
		// 0 确认本单 1 确认加单 2 通知取餐 -1 无操作
		int operationstate = -1;
		switch (detail.getState()) {
		
			case 1:
				
			case 2:
				// In states 1 to 3, table transfer is offered unless payment_order is "3".
				if (TextUtils.isEmpty(detail.getPayment_order()) || !detail.getPayment_order().equals("3")) {
					swivelTableBtn.setVisibility(View.VISIBLE);
				}
				// 下面显示两个按钮，需要额外一个判断逻辑
				if (TextUtils.isEmpty(detail.getConfirm_order())) {
					// 两个按钮都不显示
					bottom1Btn.setVisibility(View.GONE);
					bottom2Btn.setVisibility(View.GONE);

				} else {

					bottom1Btn.setVisibility(View.VISIBLE);
					bottom2Btn.setVisibility(View.VISIBLE);

				}
				if(!TextUtils.isEmpty(detail.getConfirm_order())&&detail.getConfirm_order().equals("1")){

					operationstate = 0;
				}
				break;

			case 3:
				if (TextUtils.isEmpty(detail.getPayment_order()) || !detail.getPayment_order().equals("3")) {
					swivelTableBtn.setVisibility(View.VISIBLE);
				}
				// Add-order is offered once confirm_order is "1", but is hidden again while a
				// previous add-order still awaits confirmation.
				if(!TextUtils.isEmpty(detail.getConfirm_order())&&detail.getConfirm_order().equals("1")){
					addOrderBtn.setVisibility(View.VISIBLE);
					// 但是confirm_add_order = 1 加单还没有确认
					if(!TextUtils.isEmpty(detail.getConfirm_add_order())&&detail.getConfirm_add_order()
							.equals("1")
					){
						addOrderBtn.setVisibility(View.GONE);
					}

				}
				if (!TextUtils.isEmpty(detail.getConfirm_add_order())
						&& detail.getConfirm_add_order().equals("1")
						) {// 显示加单
					bottom1Btn.setVisibility(View.VISIBLE);
					bottom2Btn.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(detail.getConfirm_order())
							&& detail.getConfirm_order().equals("1")) {
						// Only here does confirm_add_order become "1" and the last add-order's
						// dishes become selectable.
						confirm_add_order = "1";
						operationstate = 1;
					}

				} else {// 去完成按钮或者加餐按钮都显示

					// Complete needs payment_order "1"; change-order and add-order also need
					// order_source "1".
					if (!TextUtils.isEmpty(detail.getPayment_order()) && detail.getPayment_order().equals("1")) {
						bottom3Btn.setVisibility(View.VISIBLE);
					}

					if (!TextUtils.isEmpty(detail.getPayment_order()) && detail.getPayment_order().equals("1")
							&& !TextUtils.isEmpty(detail.getOrder_source())
							&& detail.getOrder_source().equals("1")) {
						toshop_change_order.setVisibility(View.VISIBLE);
						addOrderBtn.setVisibility(View.VISIBLE);
					}
				}

				break;

			case 4:
				bottom0Btn.setVisibility(View.VISIBLE);

				// Paid orders with payment_order "3" show the call number. Until cleared they
				// offer 全部已取 and a reminder button whose text depends on remind_all.
				if (!TextUtils.isEmpty(detail.getPayment_order()) && detail.getPayment_order().equals("3")
						&& detail.getPay_state() == 1) {
					callLy.setVisibility(View.VISIBLE);
					callTx.setText("取餐号码:" + detail.getCall_number());

					bottom4Btn.setText("全部已取");

					if(detail.getClear()!= 1){
						bottom4Btn.setVisibility(View.VISIBLE);
						bottom00Btn.setVisibility(View.VISIBLE);
						statusTx.setText("待取餐");
						if(!TextUtils.isEmpty(detail.getRemind_all())&&detail.getRemind_all()
								.equals("1")){
							bottom00Btn.setText("全部通知取餐");
						}else{
							bottom00Btn.setText("再次通知取餐");
						}
						operationstate = 2;// 再次通知取餐
					}else{
						callLy.setVisibility(View.GONE);
						bottom00Btn.setVisibility(View.GONE);
					}

				} else {
					callLy.setVisibility(View.GONE);
					tableLy.setVisibility(View.VISIBLE);
					mDbConfig = new DbConfig(this);
					if (mDbConfig.getShopType().endsWith("6")) {
						tableTx.setText("");
					} else {
						tableTx.setText("" + detail.getTable_name());
					}

						// Relabels bottom4Btn for clearing. It was hidden at the top of refurbish,
						// and nothing in this branch shows it again.
						if(detail.getClear()!= 1 ){// 未清台才显示,并且已经付款成功才显示
							if(detail.getPay_state() == 1 ){
								bottom4Btn.setText("清台");
								if(detail.getTable_name() != null && detail.getTable_name().equals("打包")){
									// 打包不隐藏
								}else{
									bottom4Btn.setVisibility(View.GONE);;
								}

							}


						}


					}

				break;

			default:
				break;
		}

		// The table row is shown for every order whose payment_order is not "3", whatever the
		// state; mDbConfig is created here if initialize has not created it.
		if (TextUtils.isEmpty(detail.getPayment_order()) || !detail.getPayment_order().equals("3")) {
			tableLy.setVisibility(View.VISIBLE);
			if (mDbConfig == null) {
				mDbConfig = new DbConfig(this);
			}
			if (mDbConfig.getShopType().endsWith("6")) {
				tableTx.setText("");
			} else {
				tableTx.setText("" + detail.getTable_name());
			}

		}

		// The adapter first gets the raw dish list and then the combined list built below.
		mAdapter.update(detail.getOrder_content());

		mDataSource.clear();
		mDataSource.addAll(detail.getOrder_content());
		// 添加备注 显示
		ToShopOrderFood f = new ToShopOrderFood();
		f.setStatus(3);
		f.setMessage(detail.getMessage());
		mDataSource.add(f);

		// 本身 全部餐品
		if (operationstate == 0) {

			// Runs before the add-order rows are appended, so size - 1 stops just before the
			// remark row and marks only the original dishes.
			for (int i = 0; i < mDataSource.size() - 1; i++) {

				mDataSource.get(i).setAction(1);
			}
		}

		List<ToShopAddFoodResponse> add_order_contentlist = detail.getAdd_order_content();
		// 数组可能只有一个加单，可能多个加单
		int add_order_contentlistsize = add_order_contentlist.size();

		for (int i = 0; i < add_order_contentlistsize;i++) {
			ToShopAddFoodResponse response = add_order_contentlist.get(i);
			ToShopOrderFood item = new ToShopOrderFood();
			item.setStatus(1);
			item.setIndex(response.getIndex());
			item.setIs_confirm(response.isIs_confirm());
			mDataSource.add(item);
			mDataSource.addAll(response.getList());
			ToShopOrderFood f1 = new ToShopOrderFood();
			f1.setStatus(3);
			f1.setMessage(response.getMessage());
			mDataSource.add(f1);
		}
		// 只有最后一次加单的餐品可以确认
		if (operationstate == 1) {//加单

			if (add_order_contentlist != null
					&& add_order_contentlist.size() > 0) {
				// Marks exactly the last add-order's dishes. Example: 2 original dishes, their
				// remark, and one add-order of 2 dishes (header, 2 dishes, remark) give size 7. i
				// then runs from 7 - 2 - 1 = 4 to 5, skipping the header at 3 and the trailing
				// remark at 6.
				for (int i = mDataSource.size() - add_order_contentlist
						.get(add_order_contentlist.size()-1).getList().size()-1 ;i<mDataSource.size() -1;i++){
					mDataSource.get(i).setAction(1);
				}
			}
		}else if(operationstate == 2){// 通知取餐
			// Pickup mode marks every row except the final remark, including add-order headers and
			// earlier remark rows.
			for (int i = 0; i <  mDataSource.size() - 1; i++) {
				mDataSource.get(i).setAction(2);
			}
		}

		mAdapter.update(mDataSource);
		// 刷新动态
		if(detail.getWaiter_log_list()!=null){
			waiterAdapter.update(detail.getWaiter_log_list());}

		// 表示已经付款
		if (detail.getPay_state() == 1 && detail.getState() == 4 && detail.getClear()!= 1) {
			// 显示退款按钮
			cash_refund.setVisibility(View.VISIBLE);
			// Refund buttons appear only for orders with pay_state 1, state 4 and clear not 1. A
			// zero payable amount or any refund_all value hides both. When refund_cash equals
			// amount_payable, cash refund is shown again and whole refund stays hidden.
			whole_single_refund.setVisibility(View.VISIBLE);

			if (detail.getAmount_payable().equals("0") || detail.getAmount_payable().equals("0.0")
					|| detail.getAmount_payable().equals("0.00")) {
				// 零元订单不能退款
				cash_refund.setVisibility(View.GONE);
				whole_single_refund.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(detail.getRefund_all())) {
				cash_refund.setVisibility(View.GONE);
				whole_single_refund.setVisibility(View.GONE);
				// 已经全退
			}
			// The comparison is by string, so "50" and "50.00" do not match.
			if (!TextUtils.isEmpty(detail.getRefund_cash())
					&& detail.getAmount_payable().equals(detail.getRefund_cash())) {
				cash_refund.setVisibility(View.VISIBLE);
				whole_single_refund.setVisibility(View.GONE);
			}
		}

		// Shop type "6" overrides everything above. It keeps the print, pickup-reminder and refund
		// buttons and hides all the others.
		if (mDbConfig.getShopType().equals("6")) {
			bottom1Btn.setVisibility(View.GONE);
			bottom2Btn.setVisibility(View.GONE);
			bottom3Btn.setVisibility(View.GONE);
			bottom4Btn.setVisibility(View.GONE);
			addOrderBtn.setVisibility(View.GONE);
			swivelTableBtn.setVisibility(View.GONE);
			bottomclean.setVisibility(View.GONE);
			toshop_change_order.setVisibility(View.GONE);
		}

	}

	/**
	 * Pixel width of the default display, used by onResume to size the bottom buttons.
	 */
	public int getScreenWidth() {
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		return outSize.x;
	}

	public int getScreenHeight() {
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		return outSize.y;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 转台
		ViewGroup.LayoutParams layout_params_adapter = swivelTableBtn.getLayoutParams();
		// Each bottom button gets half the screen width minus dp_20 and one pixel, re-applied on
		// every resume. Example: a 1080 px screen with dp_20 resolving to 40 px gives 540 - 40 - 1
		// = 499 px.
		layout_params_adapter.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		swivelTableBtn.setLayoutParams(layout_params_adapter);
		// 现金退款
		ViewGroup.LayoutParams layout_params_adapter1 = cash_refund.getLayoutParams();
		layout_params_adapter1.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		cash_refund.setLayoutParams(layout_params_adapter1);
		// 整单退款
		ViewGroup.LayoutParams layout_params_adapter2 = whole_single_refund.getLayoutParams();
		layout_params_adapter2.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		whole_single_refund.setLayoutParams(layout_params_adapter2);

		// 打印订单
		ViewGroup.LayoutParams layout_params_adapter3 = bottom0Btn.getLayoutParams();
		layout_params_adapter3.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		bottom0Btn.setLayoutParams(layout_params_adapter3);
		// 接单
		ViewGroup.LayoutParams layout_params_adapter4 = bottom2Btn.getLayoutParams();
		layout_params_adapter4.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		bottom2Btn.setLayoutParams(layout_params_adapter4);

		// 清台
		ViewGroup.LayoutParams layout_params_adapter8 = bottomclean.getLayoutParams();
		layout_params_adapter8.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		bottomclean.setLayoutParams(layout_params_adapter8);
		// 加单
		ViewGroup.LayoutParams layout_params_adapter5 = addOrderBtn.getLayoutParams();
		layout_params_adapter5.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		addOrderBtn.setLayoutParams(layout_params_adapter5);
		// 完成订单
		ViewGroup.LayoutParams layout_params_adapter6 = bottom3Btn.getLayoutParams();
		layout_params_adapter6.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		bottom3Btn.setLayoutParams(layout_params_adapter6);
		// 全部已取
		ViewGroup.LayoutParams layout_params_adapter7 = bottom4Btn.getLayoutParams();
		layout_params_adapter7.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		bottom4Btn.setLayoutParams(layout_params_adapter7);

		// 改单
		ViewGroup.LayoutParams layout_params_adapter9 = toshop_change_order.getLayoutParams();
		layout_params_adapter9.width = (getScreenWidth() / 2) - (int) getResources().getDimension(R.dimen.dp_20) - 1;
		toshop_change_order.setLayoutParams(layout_params_adapter9);

	}

	@Override
	public void onResponse(Object object, int requestCode) {
		switch (requestCode) {
			// Mirrors refurbish's print-button styling. The count suffix uses toshopDetail only
			// when it has loaded.
			case 9527:// 检测是否关联全平台和博思得打印机
				if (object instanceof Boolean) {
					if ((boolean) object) {
						ishasfullprinter = true;
						if (toshopDetail != null && toshopDetail.getPrinter_times() != 0) {
							bottom0Btn.setText( "打印(" + toshopDetail.getPrinter_times() + ")");
						} else {
							bottom0Btn.setText("打印");
						}
						bottom0Btn.setEnabled(true);
						bottom0Btn.setTextColor(getResources().getColor(R.color.white));
						bottom0Btn.setBackgroundResource(R.color.title_blue);

					} else {
						ishasfullprinter = false;
						bottom0Btn.setEnabled(false);
						bottom0Btn.setText("未关联打印机");
						bottom0Btn.setTextColor(getResources().getColor(R.color.darkblcak));
						bottom0Btn.setBackground(getResources().getDrawable(R.drawable.right_angle_bg));
					}
				}
				break;

			case 210:// 打印
				if (object instanceof Boolean) {
					if ((boolean) object) {
						bottom0Btn.setEnabled(true);
						// The local print count is bumped on success without a refetch. Example: 2
						// becomes 3 and the label reads 打印(3).
						toshopDetail.setPrinter_times(toshopDetail.getPrinter_times()+1);
						if (toshopDetail.getPrinter_times() != 0) {
							bottom0Btn.setText( "打印(" + toshopDetail.getPrinter_times() + ")");
						} else {
							bottom0Btn.setText("打印");
						}
						Utils.showToast(this, "打印成功");

					}

				}
				break;
			case 133:// 退款
				dismissMyProgressDialog();
				if (object instanceof Boolean) {
					if ((boolean) object) {
						mOrderBiz.addRequestCode(111);
						mOrderBiz.getOrderToShopDetail(order_id);

					}
				}
				break;

			case 111:// 详情按订单id获取

				if (object instanceof OrderToShopDetail) {
					toshopDetail = (OrderToShopDetail) object;
					refurbish(toshopDetail);
				}
				break;

			case 311:// 提醒取餐
				if (object instanceof Boolean) {

					if ((boolean) object) {
						Utils.showToast(OrderToShopDetailActivity.this, "通知成功");
						// qucanToShopOrderFood is the dish stored by handler message 312 when the
						// reminder was sent; its remind_state becomes "1" before the full refetch.
						qucanToShopOrderFood.setRemind_state("1");// 成功后为 1，显示灰色 不可点击
						mAdapter.notifyDataSetChanged();
						mOrderBiz.addRequestCode(111);
						mOrderBiz.getOrderToShopDetail(order_id);

					}
				}

				break;
			case 312:// 提醒取餐

				if (object instanceof Boolean) {
					if ((boolean) object) {
						Utils.showToast(OrderToShopDetailActivity.this, "通知成功");
						// Clearing remind_all switches the reminder button to the 再次 text on the
						// immediate re-render; the refetch that follows replaces this with server
						// data.
						toshopDetail.setRemind_all("");
						refurbish(toshopDetail);
						mOrderBiz.addRequestCode(111);
						mOrderBiz.getOrderToShopDetail(order_id);

					}
				}

				break;
			case 211:// 取消订单
				if (object instanceof Boolean) {
					if ((boolean) object) {
						bottom1Btn.setEnabled(true);
						toshopDetail.setState(5);
						sendCycleBroadcast(5, null);
						refurbish(toshopDetail);

					}
				}
				// The refetch runs whether or not the cancel succeeded, so the screen ends on
				// server data. The 212, 213 and 214 cases follow the same pattern.
				mOrderBiz.addRequestCode(111);
				mOrderBiz.getOrderToShopDetail(order_id);

				break;

			case 212:// 接单
				if (object instanceof Boolean) {
					if ((boolean) object) {
						bottom2Btn.setEnabled(true);
						toshopDetail.setState(3);
						refurbish(toshopDetail);
						// 发送广播到堂食列表 orderstatus
						sendCycleBroadcast(3, null);

					}
				}

				// 此时的数据全部刷新一次
				mOrderBiz.addRequestCode(111);
				mOrderBiz.getOrderToShopDetail(order_id);

				break;
			case 214:// 清台
				if (object instanceof Boolean) {
					if ((boolean) object) {
						bottom4Btn.setEnabled(true);
						toshopDetail.setClear(1);
						sendCycleBroadcast(4, 1);// 清台 clear 1
						refurbish(toshopDetail);

					}

				}
				mOrderBiz.addRequestCode(111);
				mOrderBiz.getOrderToShopDetail(order_id);
				break;
			case 215:// 清台
				// Clears the table's stored quantities and remarks and refetches whatever the
				// reply is. Broadcast 36867 goes out for any Boolean reply, true or false.
				FoodSelectCommon.getInstance(this).clearBuyNum(mToshopDetail.getTable_id());
				FoodRemarkCommon.remove(mToshopDetail.getTable_id());
				mOrderBiz.addRequestCode(111);
				mOrderBiz.getOrderToShopDetail(order_id);
				if (object instanceof Boolean) {
					sendBroadcast(36867);
				}
				break;
			case 213:// 完成
				if (object instanceof Boolean) {
					if ((boolean) object) {
						bottom3Btn.setEnabled(true);
						toshopDetail.setState(4);
						refurbish(toshopDetail);
						// 发送广播到堂食列表
						sendCycleBroadcast(4, null);

					}
				}
				mOrderBiz.addRequestCode(111);
				mOrderBiz.getOrderToShopDetail(order_id);
				break;
			case 1111:
				if (object instanceof OrderToShopDetail){
					OrderToShopDetail detail = (OrderToShopDetail) object;
					// While an add-order is still pending, the screen re-renders to show its
					// confirm buttons instead of opening the menu.
					if(!TextUtils.isEmpty(detail.getConfirm_add_order())&&
							detail.getConfirm_add_order().equals("1")){
						toshopDetail = detail;
						refurbish(toshopDetail);
					}else{
						TableResponse table = new TableResponse();
						table.setId(toshopDetail.getTable_id());
						table.setIsDetail(1);
						table.setOrder_id(order_id);
						table.setHome(toshopDetail.getTable_name());
						// This second setId replaces the first; with an empty table_id, the order
						// id from the reply is used as the id.
						table.setId(TextUtils.isEmpty(toshopDetail.getTable_id()) ? detail.getOrder_id()
								: toshopDetail.getTable_id());
						Bundle bundle = new Bundle();
						bundle.putSerializable("table", table);
						startIntent(SelectFoodActivity.class,bundle);
					}
				}
		}

	}

	@Override
	public void onFailure(String errorMsg, int code, int requestCode) {
		// Re-enables the button disabled for that request code; every failure, including other
		// codes, ends in a toast of the error.
		switch (requestCode) {
			case 9527://检测是否关联全平台和博思得打印机
				bottom0Btn.setEnabled(true);
				break;
			case 210:// 打印
				bottom0Btn.setEnabled(true);
				break;
			case 133:// 退款
				dismissMyProgressDialog();
				break;
			case 211:// 取消订单
				bottom1Btn.setEnabled(true);
				break;

			case 212:// 接单
				bottom2Btn.setEnabled(true);
				break;

			case 214:// 清台
				bottom4Btn.setEnabled(true);
				break;
			case 213:// 完成
				bottom3Btn.setEnabled(true);
				break;

		}
		Utils.showToast(this, errorMsg);
	}

	/**
	 * Dish with a per-dish pickup reminder in flight; set by handler message 312 and read by the
	 * 311 reply.
	 */
	private ToShopOrderFood qucanToShopOrderFood;

	// Handler对象 与Activity关联
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages come from the dish adapter. 312 sends a per-dish reminder whose reply
			// arrives under request code 311. 311 and 313 tick and untick a dish for confirmation
			// by adding it to or removing it from listconfirm.
			switch (msg.what) {
				case 312:
					qucanToShopOrderFood = (ToShopOrderFood) msg.obj;

					mOrderBiz.addRequestCode(311);
					// 请求网络
					mOrderBiz.orderReceiveRemind(order_id, qucanToShopOrderFood.getId());

					break;

				case 311:
					ToShopOrderFood listadd = (ToShopOrderFood) msg.obj;
					// A ticked dish gets action -1 and actioncancel true; 313 restores action 1 so
					// the dish can be ticked again.
					listadd.setAction(-1);
					listadd.setState(false);
					listadd.setActioncancel(true);
					listconfirm.add(listadd);
					// 单个确认
					mAdapter.notifyDataSetChanged();
					break;
				case 313:
					ToShopOrderFood listremove = (ToShopOrderFood) msg.obj;
					// List.remove matches by equals, so removal relies on ToShopOrderFood's
					// equality.
					listconfirm.remove(listremove);
					listremove.setAction(1);
					listremove.setState(true);
					listremove.setActioncancel(false);
					mAdapter.notifyDataSetChanged();
					break;

			}
		}
	};

	/**
	 * 发送广播
	 *
	 */
	private final void sendCycleBroadcast(int state, Integer clear) {
		try {
			// Looks up the app's own package to build the action prefix. A NameNotFoundException
			// is swallowed, and nothing is sent.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Intent intent = new Intent();
			intent.setAction(packageInfo.packageName + ".broadcast");
			intent.putExtra("intent", 705);
			intent.putExtra("type", 2);
			intent.putExtra("order_id", order_id);
			intent.putExtra("state", state);
			if (null != clear) {
				intent.putExtra("clear", clear);
			}
			sendBroadcast(intent);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/** 接收广播 */
	@Override
	protected void onReceiveBroadcast(int intent, Bundle bundle) {
		// Broadcasts other than code 707 are ignored.
		if (intent != 707) {
			// 707 请求堂食订单详情
			return;
		}
		int type = bundle.getInt("type");
		String orderid = bundle.getString("order_id");

		switch (type) {
			case 1:

				break;
			case 3:
				// Type 3 refetches only when its order_id matches this screen's order; type 1 and
				// other types do nothing.
				if (orderid != null && order_id != null && order_id.equals(orderid)) {
					// 是当前进行的堂食订单更新数据
					mOrderBiz.addRequestCode(111);
					mOrderBiz.getOrderToShopDetail(order_id);
				}
				break;
		}
	}
}

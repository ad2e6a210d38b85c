/*
 * Shows one table's order to staff and runs the actions on it: printing, cancelling, clearing the
 * table, opening the cash box, showing a payment QR code, and handing off to the payment, cart,
 * add-food, edit and table-change screens. Loading is a two-step chain: checkFullPrinter (request
 * 9527) sets ishasfullprinter, then getWaiterDetail (request 111) returns the OrderWaiterDetail
 * that refurbish turns into labels, visibility and list rows. Every mOrderBiz request is tagged
 * with addRequestCode, and onResponse and onFailure branch on that same code, so the call site and
 * the case label must agree. waiterDetail and ishasfullprinter are shared between the callbacks,
 * and the printer check is sent first so that the redraw sees its answer. State changes go out
 * through sendCycleBroadcast, and a matching broadcast for this order triggers a reload.
 */
package com.milania.hdblite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milania.hdblite.adapter.OrderDetailWaiterAdapter;
import com.milania.hdblite.adapter.ToShopOrderDetailAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.CommodityResponse;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.model.ToShopAddFoodResponse;
import com.milania.hdblite.model.ToShopOrderFood;
import com.milania.hdblite.model.TwoDimensionCode;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.util.MyHandler;
import com.milania.hdblite.util.NetWorkUtils;
import com.milania.hdblite.util.TextStyleUtils;
import com.milania.hdblite.widget.CustomDialog;
import com.milania.hdblite.widget.ListViewEx;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener in three roles: OnHttpListener for every mOrderBiz result,
 * OnClickListener for the bottom bar, print and pay views, and OnRefreshListener for the
 * pull-to-refresh scroll view. A few views use the separate clickListener field instead, and the
 * back-order dialogs bring their own OnHttpListener.
 */
public class OrderWaiterDetailActivity extends BaseFragmentActivity implements OnHttpListener, OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Created only in initialize, with this activity as its HTTP listener, so every handler that
	 * calls it depends on initialize having run. Each request is preceded by addRequestCode, and
	 * that number comes back as requestCode in onResponse or onFailure.
	 */
	private OrderBiz mOrderBiz;

	private TextView tableNameTx;

	private TextView numberTx;

	private TextView statusTx;
	private TextView createTx;
	private TextView include_payMoney;
	private TextView remarkTx;
	private TextView amountPayableTx;
	private TextView item_amount_cash;
	private TextView itemAmountTx;
	private TextView discountVipTx;
	private TextView float_message;
	private RelativeLayout quick_entry;
	private RelativeLayout quick_entry_buttom;
	private RelativeLayout float_rl;
	private View show_quick;
	private ImageView show_hide_buttom;
	private LinearLayout include_bottom;

	private TextView vouchersTx;
	private TextView yinfu_pay;
	private RelativeLayout pay_card_layout;
	private RelativeLayout pay_vouchers_layout;
	private TextView pay_cardNum;
	private TextView pay_vouchersNum;
	private TextView pay_type;
	private ImageView img_cardRight;
	private Button changeBtn;
	private Button AccountsBtn;

	private Button swivelTableBtn;
	private Button addOrderBtn;
	private Button bottom1Btn;
	private TextView include_print;
	private Button bottom3Btn;
	private Button print_Btn;
	private Button clear_Btn;
	private Button open_cash_box;

	private TextView include_remark;
	private TextView include_cart;
	private TextView include_backTable;
	private TextView include_changeTable;
	private TextView include_viewOrder;
	private TextView include_add;

	/**
	 * Lists the ordered dishes. Its adapter starts with no data and is filled by refurbish from
	 * mDataSource. Several actions refuse to run while the adapter's list is empty.
	 */
	private ListViewEx coolLv;
	private ToShopOrderDetailAdapter adapter;

	/**
	 * Lists the staff operation log from getWaiter_log_list, refreshed in refurbish only when that
	 * list is non-null.
	 */
	private ListViewEx waiterLv;
	private OrderDetailWaiterAdapter waiterAdapter;
	private RelativeLayout inner;
	private LinearLayout CheckOutInformationLl;

	private ImageView show_hide, show_two_dimension;
	private Button AccountsBtn_buttom;
	private Button printBtn;
	private Button printBtn_buttom;
	private LinearLayout buttom_ll;
	/*
	 * 实付金额模块
	 */
	private TextView float_tx;
	private ImageView vip_img;
	private RelativeLayout userVipRl;
	private TextView float_remark_tx;
	private ImageView show_two_dimension_up;
	// 存储服务器返回的订单详情
	private OrderWaiterDetail waiterDetail;

	/*
	 * 结账信息显示模块
	 */
	private LinearLayout ll;
	private RelativeLayout rl_account_card;
	private TextView member_tx;
	private RelativeLayout rl_account_remove;
	private TextView remove_tx;
	private RelativeLayout rl_account_float;
	private TextView float_tx_;
	private RelativeLayout rl_account_vouchers;
	private TextView coupon_tx;
	private TextView yinfu_tx;

	private TextView float_extra;
	private TextView remove_extra;
	private TextView yinfu_remark;

	private LinearLayout pay_message;

	private LinearLayout closed_account;
	private ImageView closed_accountIV;
	/*
	 * 存储当前台次的菜品列表
	 */
	private List<ToShopOrderFood> mDataSource = new ArrayList<ToShopOrderFood>();
	/*
	 * 存储当前台次购物车中已选的菜品
	 */
	private List<CommodityResponse> foodSelect = new ArrayList<CommodityResponse>();
	/**
	 * Read from the "data" extra in initialize and replaced in onNewIntent. Every order request
	 * uses it, and onReceiveBroadcast compares incoming ids against it.
	 */
	private String order_id;
	/**
	 * table_name is copied from the loaded detail in refurbish, while tableName comes from the
	 * "tableName" extra and is only shown directly in onNewIntent.
	 */
	private String table_name;
	private String tableName;
	/**
	 * When it equals "home_page", the back key, the title-bar finish and a successful cancel
	 * (request 211) just finish this screen instead of opening TablesActivity. It is also
	 * forwarded to the payment screen.
	 */
	private String back_detail;
	/**
	 * The launching extras, kept so that later handlers can copy "isSpread", "mIsVisibleAfter" and
	 * "moling_click" into the bundles for the payment screen. initialize finishes the activity
	 * when the extras are null, so the later reads assume it is set.
	 */
	private Bundle bundle;
	private PullToRefreshScrollView mScrollViewHeader;

	/**
	 * When true, both checkout buttons read "清台" and open clearDialog instead of the payment
	 * screen.
	 */
	private boolean is_refund;

	private ImageView mQuickTotal;
	private RelativeLayout mQuickCatalog;
	private RelativeLayout mQuickMimiss;
	private TextView pop_quick_total;
	private TextView pop_quick_call;
	private TextView pop_quick_order;

	/**
	 * Holds the payment method names joined by spaces, built in refurbish. It starts as null,
	 * which TextUtils.isEmpty in setCartDrawable treats as empty.
	 */
	private String pay_message_type;

	private LinearLayout has_checked_power;
	private TextView two_dimension_pay;
	/**
	 * The QR-code payment dialog, built once in intdialog, shown by showTwoDimensionDialog and
	 * dismissed and released in onDestroy.
	 */
	private Dialog dialog;
	private ImageView two_dimension_img;

	// 首次加载失败时是否显示断网页面
	private boolean is_Check_netWork = true;
	/**
	 * The offline page. onFailure shows it for requests 111 and 9527 while is_Check_netWork is
	 * set, and the refresh button and onRefresh hide it again.
	 */
	private View net_fail;

	/**
	 * Set only from a Boolean answer to request 9527. refurbish and setCartDrawable read it to
	 * choose the print labels and to enable or disable all three print buttons.
	 */
	private boolean ishasfullprinter = false;

	/**
	 * Request code for openCashBox. Both onResponse and onFailure handle it and re-enable the cash
	 * box button.
	 */
	protected static final int REQUEST_CODE_OPEN_CASH_BOX = 123;

	/**
	 * Only inflates the layout. Views are looked up and wired in findView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState, String savedInstanceStateKey) {
		setContentView(R.layout.order_waiter_detail);
	}

	/**
	 * Binds every view and attaches the click handlers. Many action buttons are hidden here, and
	 * refurbish later decides their visibility and enabled state from the order's state.
	 */
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void findView() {
		net_fail = findViewById(R.id.ll_net_work_fail_page);
		findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reload only runs when NetWorkUtils reports a connection; otherwise the tap
				// does nothing and the offline page stays up. initialize re-reads the extras,
				// builds a fresh OrderBiz and restarts the printer-then-detail chain.
				if (NetWorkUtils.isNetworkConnected(OrderWaiterDetailActivity.this)) {
					net_fail.setVisibility(View.GONE);
					initialize();
				}
			}
		});
		// Must run before either QR icon can be tapped, because showTwoDimensionDialog writes into
		// two_dimension_pay, which is created here.
		intdialog();
		pay_type = (TextView) findViewById(R.id.pay_type);

		img_cardRight = (ImageView) findViewById(R.id.img_cardRight);

		item_amount_cash = (TextView) findViewById(R.id.item_amount_cash);
		pay_cardNum = (TextView) findViewById(R.id.pay_cardNum);
		pay_vouchersNum = (TextView) findViewById(R.id.pay_vouchersNum);
		float_message = (TextView) findViewById(R.id.float_message);
		yinfu_pay = (TextView) findViewById(R.id.yinfu_pay);
		pay_message = (LinearLayout) findViewById(R.id.pay_message);
		pay_message.setOnClickListener(this);
		pay_card_layout = (RelativeLayout) findViewById(R.id.pay_card_layout);
		pay_vouchers_layout = (RelativeLayout) findViewById(R.id.pay_vouchers_layout);
		float_rl = (RelativeLayout) findViewById(R.id.float_rl);
		show_quick = (View) findViewById(R.id.show_quick);
		inner = (RelativeLayout) findViewById(R.id.scroInner);

		show_two_dimension = (ImageView) findViewById(R.id.show_two_dimension);
		show_two_dimension.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTwoDimensionDialog();
			}
		});
		has_checked_power = (LinearLayout) findViewById(R.id.has_checked_power);
		// The section is shown only when isJurisdiction("31") holds when the views are bound. It
		// is not rechecked on later redraws.
		has_checked_power.setVisibility(FuntionUtils.isJurisdiction("31") ? View.VISIBLE : View.GONE);

		open_cash_box = (Button) findViewById(R.id.open_cash_box);
		open_cash_box.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until the cash-box response or failure re-enables it,
				// so a second tap cannot send another request while one is pending.
				open_cash_box.setEnabled(false);
				mOrderBiz.addRequestCode(REQUEST_CODE_OPEN_CASH_BOX);
				mOrderBiz.openCashBox(MainApplication.getShopId(), MainApplication.getUserId_2(), order_id);
			}
		});
		pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);
		pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);
		pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);
		mQuickTotal = (ImageView) findViewById(R.id.quick_total);
		// mQuickTotal and mQuickCatalog are shown alternately: the icon opens the catalog, and
		// every catalog choice or the dismiss area swaps them back.
		mQuickTotal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickCatalog.setVisibility(View.VISIBLE);
				mQuickTotal.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.order_quick_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
				Bundle bundle = new Bundle();
				bundle.putInt("data", 21);
				bundle.putBoolean("is_quick", true);
				startIntent(OrdersActivity.class, bundle);
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);

			}
		});
		findViewById(R.id.call_quick_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_quick", true);
				startIntent(CallServiceActivity.class, bundle);
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.printer_quick_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);
		mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);
		mQuickMimiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);

			}
		});
		float_tx = (TextView) findViewById(R.id.float_tx);
		float_remark_tx = (TextView) findViewById(R.id.float_remark_tx);
		vip_img = (ImageView) findViewById(R.id.vip_img);
		userVipRl = (RelativeLayout) findViewById(R.id.vip_rl);
		// refurbish may later remove this listener for settled orders and attach it again,
		// depending on table type and pay method.
		userVipRl.setOnClickListener(clickListener);
		CheckOutInformationLl = (LinearLayout) findViewById(R.id.ll_check_out_information);
		itemAmountTx = (TextView) findViewById(R.id.item_amount_tx);
		discountVipTx = (TextView) findViewById(R.id.discount_vip_tx);
		vouchersTx = (TextView) findViewById(R.id.vouchers_tx);

		tableNameTx = (TextView) findViewById(R.id.waiter_detail_table_name);
		numberTx = (TextView) findViewById(R.id.waiter_detail_number_tx);
		statusTx = (TextView) findViewById(R.id.waiter_detail_status_tx);
		createTx = (TextView) findViewById(R.id.waiter_detail_create_time_tx);
		remarkTx = (TextView) findViewById(R.id.waiter_detail_remark_tx);
		amountPayableTx = (TextView) findViewById(R.id.waiter_detail_amount_payable_tx);

		changeBtn = (Button) findViewById(R.id.waiter_detail_change_btn);
		// These buttons start hidden and refurbish hides them again before deciding per state, so
		// their visibility never carries over from an earlier redraw.
		changeBtn.setVisibility(View.GONE);
		changeBtn.setOnClickListener(clickListener);
		swivelTableBtn = (Button) findViewById(R.id.waiter_detail_swiveltable_btn);
		swivelTableBtn.setVisibility(View.GONE);
		swivelTableBtn.setOnClickListener(clickListener);
		bottom1Btn = (Button) findViewById(R.id.waiter_detail_bottom_btn1); // 撤台/撤单
		bottom1Btn.setVisibility(View.GONE);
		include_print = (TextView) findViewById(R.id.include_print);
		bottom3Btn = (Button) findViewById(R.id.waiter_detail_bottom_btn3); // 清台/修改
		bottom3Btn.setVisibility(View.GONE);
		bottom3Btn.setOnClickListener(clickListener);
		clear_Btn = (Button) findViewById(R.id.clear_Btn);
		clear_Btn.setOnClickListener(clickListener);

		addOrderBtn = (Button) findViewById(R.id.add_order_btn); // 加单
		addOrderBtn.setVisibility(View.GONE);
		addOrderBtn.setOnClickListener(clickListener);

		coolLv = (ListViewEx) findViewById(R.id.waiter_detail_cool_lv);
		// Created with a null list; refurbish fills it through adapter.update.
		adapter = new ToShopOrderDetailAdapter(this, null);
		coolLv.setAdapter(adapter);

		waiterLv = (ListViewEx) findViewById(R.id.waiter_detail_waiter_lv);
		waiterAdapter = new OrderDetailWaiterAdapter(this);
		waiterLv.setAdapter(waiterAdapter);

		print_Btn = (Button) findViewById(R.id.print_Btn);
		// The list is empty only when the order has no dishes and no add-order blocks, because
		// refurbish appends the footer row only when dishes exist. In that case a toast is shown
		// and nothing is sent. Otherwise printOrderAgain goes out under code 210, and onResponse
		// shows a toast on a true result.
		print_Btn.setOnClickListener(new SlowOnClickListener(new OnClickListener() { // 打印

					@Override
					public void onClick(View v) {
						if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
							Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
							return;
						}

						if (waiterDetail != null) {
							mOrderBiz.addRequestCode(210); // 打印
							showMyProgressDialog(false);
							mOrderBiz.printOrderAgain(order_id);
						}
					}
				}, 0));

		bottom1Btn.setOnClickListener(new SlowOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On confirm, the table's stored remarks are removed before cancelOrder is sent
				// under code 211. A true result marks the order state 5, broadcasts it, and either
				// finishes or returns to TablesActivity.
				CustomDialog dialog = new CustomDialog(OrderWaiterDetailActivity.this);
				dialog.setMessageTxText("是否确认取消订单?");
				dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

					@Override
					public void onClick(View v) {
						FoodRemarkCommon.remove(waiterDetail.getTable_id());
						mOrderBiz.addRequestCode(211); // 撤台
						mOrderBiz.cancelOrder(order_id, null);
						showMyProgressDialog(false);
					}
				});
				dialog.show();
			}
		}, 1000));

		// Both views route through this activity's onClick, where show_hide collapses the bottom
		// bar and AccountsBtn picks clearing or payment.
		show_hide = (ImageView) findViewById(R.id.show_hide);// 隐藏快捷表单
		show_hide.setOnClickListener(this);
		AccountsBtn = (Button) findViewById(R.id.AccountsBtn); // 结账
		AccountsBtn.setOnClickListener(this);

		// A pull gesture calls onRefresh, which restarts the printer-then-detail chain. Request
		// 111 or a 9527 failure ends the spinner through onRefreshComplete.
		mScrollViewHeader = (PullToRefreshScrollView) findViewById(R.id.sv_tables);
		mScrollViewHeader.setOnRefreshListener(this);

		include_remark = (TextView) findViewById(R.id.include_remark);
		include_remark.setOnClickListener(this);
		// setBounds must be called before setCompoundDrawables, which draws with the drawable's
		// existing bounds. The same step is repeated for every compound icon in this class.
		Drawable drawable1 = getResources().getDrawable(R.drawable.remark_function_default);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		include_remark.setCompoundDrawables(null, drawable1, null, null);
		include_remark.setTextColor(getResources().getColor(R.color.darkwhite));
		include_cart = (TextView) findViewById(R.id.include_cart); // 购物车
		include_cart.setOnClickListener(this);
		Drawable drawable2 = getResources().getDrawable(R.drawable.cart_funtion_press);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		include_cart.setCompoundDrawables(null, drawable2, null, null);
		include_cart.setTextColor(getResources().getColor(R.color.darkblcak));
		include_backTable = (TextView) findViewById(R.id.include_backTable);
		include_backTable.setOnClickListener(this);
		include_changeTable = (TextView) findViewById(R.id.include_changeTable);
		include_changeTable.setOnClickListener(this);
		include_viewOrder = (TextView) findViewById(R.id.include_viewOrder);
		include_viewOrder.setOnClickListener(this);
		// Relabelled at runtime. This entry opens OrdersChangeActivity with the full loaded
		// detail.
		include_viewOrder.setText("修改订单");
		include_add = (TextView) findViewById(R.id.include_add);
		include_add.setOnClickListener(this);
		include_payMoney = (TextView) findViewById(R.id.include_payMoney);
		include_payMoney.setOnClickListener(this);
		Drawable drawable5 = getResources().getDrawable(R.drawable.print_function_default);
		drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
		include_print.setCompoundDrawables(null, drawable5, null, null);
		include_print.setTextColor(getResources().getColor(R.color.darkwhite));
		quick_entry = (RelativeLayout) findViewById(R.id.quick_entry);
		quick_entry_buttom = (RelativeLayout) findViewById(R.id.quick_entry_buttom);
		show_hide_buttom = (ImageView) findViewById(R.id.show_hide_buttom);
		show_hide_buttom.setOnClickListener(this);
		include_bottom = (LinearLayout) findViewById(R.id.include_bottom);
		closed_account = (LinearLayout) findViewById(R.id.closed_account);
		closed_accountIV = (ImageView) findViewById(R.id.closed_accountIV);
		AccountsBtn_buttom = (Button) findViewById(R.id.AccountsBtn_buttom); // 结账
		AccountsBtn_buttom.setOnClickListener(this);
		show_two_dimension_up = (ImageView) findViewById(R.id.show_two_dimension_up);
		show_two_dimension_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTwoDimensionDialog();
			}
		});
		printBtn = (Button) findViewById(R.id.printBtn);
		printBtn.setOnClickListener(this);
		printBtn_buttom = (Button) findViewById(R.id.print_buttom);
		printBtn_buttom.setOnClickListener(this);

		/*
		 * 结账信息显示模块
		 */
		rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
		rl_account_vouchers = (RelativeLayout) findViewById(R.id.rl_account_vouchers);
		rl_account_float = (RelativeLayout) findViewById(R.id.rl_account_float);
		member_tx = (TextView) findViewById(R.id.member_tx);
		coupon_tx = (TextView) findViewById(R.id.coupon_tx);
		float_tx_ = (TextView) findViewById(R.id.float_tx_);
		float_extra = (TextView) findViewById(R.id.float_extra);
		yinfu_remark = (TextView) findViewById(R.id.yinfu_remark);
		rl_account_remove = (RelativeLayout) findViewById(R.id.rl_account_remove);
		remove_tx = (TextView) findViewById(R.id.remove_tx);
		remove_extra = (TextView) findViewById(R.id.remove_extra);
		yinfu_tx = (TextView) findViewById(R.id.yinfu_tx);
		ll = (LinearLayout) findViewById(R.id.ll);
		buttom_ll = (LinearLayout) findViewById(R.id.buttom_ll);

	}

	/**
	 * Reads the order id and the payable amount from waiterDetail, so it needs a loaded detail.
	 * The amount is shown at once, while the QR image arrives later through request 323, which
	 * loads the qrcode URL into two_dimension_img.
	 */
	protected void showTwoDimensionDialog() {
		mOrderBiz.addRequestCode(323);
		showMyProgressDialog(false);
		mOrderBiz.getOrderTwoDimension(waiterDetail.getOrder_id());
		two_dimension_pay.setText("￥" + waiterDetail.getAmount_payable());
		dialog.show();
	}


	/**
	 * The dialog is not cancelable, so only its cancel button or onDestroy closes it.
	 */
	private void intdialog() {
		dialog = new Dialog(this, R.style.twoDimensiondialog);
		dialog.setCancelable(false);
		// 设置布局
		View contentView = LayoutInflater.from(this).inflate(R.layout.two_dimension, null);
		two_dimension_pay = (TextView) contentView.findViewById(R.id.two_dimension_pay);
		contentView.findViewById(R.id.two_dimension_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		two_dimension_img = (ImageView) contentView.findViewById(R.id.two_dimension_img);
		dialog.setContentView(contentView);
	}

	/**
	 * If no detail has been loaded yet, the full printer-then-detail chain runs again. Otherwise
	 * the cached detail is redrawn with no network call.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (waiterDetail == null) {
			mOrderBiz.addRequestCode(9527);
			mOrderBiz.checkFullPrinter(order_id);
			showMyProgressDialog(false);
		} else {
			refurbish(waiterDetail);
		}
	}

	/**
	 * Each resume requests the badge counts under code 100. onResponse handles them through its
	 * instanceof MetaResponnse check at the top, not through a case.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mOrderBiz.addRequestCode(100);
		mOrderBiz.getMeta();
	}

	/**
	 * With no extras there is nothing to show, so the activity finishes. A detail passed in as
	 * "WaiterDetail" is drawn after the printer check with no fetch, while a null one makes the
	 * 9527 response fetch it under code 111. is_Check_netWork is reset so that only the first
	 * failure of this load shows the offline page.
	 */
	protected void initialize() {
		bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		is_Check_netWork = true;
		mOrderBiz = new OrderBiz(this);
		mOrderBiz.setHttpListener(this);
		mOrderBiz.unReceiverBroadcast();
		order_id = bundle.getString("data");
		tableName = bundle.getString("tableName");
		if (bundle.containsKey("back_detail")) {
			back_detail = bundle.getString("back_detail");
		}
		is_refund = bundle.getBoolean("is_refund", false);
		waiterDetail = (OrderWaiterDetail) bundle.getSerializable("WaiterDetail");
		showMyProgressDialog(false);		
		mOrderBiz.addRequestCode(9527);
		mOrderBiz.checkFullPrinter(order_id);
	}

	/**
	 * Rebuilds the whole screen from one detail and may run many times, for example after each
	 * response, a restart or a local state change, so it first resets clear_Btn and hides the
	 * action buttons before choosing per state. The first state switch sets the status text and
	 * panels, and the second sets the buttons. It then rebuilds the dish rows and finishes with
	 * setCartDrawable.
	 */
	@SuppressLint("ResourceAsColor")
	void refurbish(OrderWaiterDetail waiterDetail) {
		// clear_Btn goes back to grey and disabled on every redraw, and only the state branches
		// below enable it again.
		clear_Btn.setBackgroundResource(R.color.dash_line);
		clear_Btn.setTextColor(getResources().getColor(R.color.clear_text));
		clear_Btn.setEnabled(false);
		inner.setVisibility(View.VISIBLE);
		bottom1Btn.setEnabled(true);
		AccountsBtn_buttom.setEnabled(true);
		show_hide_buttom.setEnabled(true);
		pay_message.setEnabled(true);
		// 支付方式
		if (Utils.isCollectionEmpty(waiterDetail.getPay_method_info())) {
			pay_card_layout.setVisibility(View.GONE);
			pay_vouchers_layout.setVisibility(View.GONE);
			pay_type.setText("请选择支付方式");
		} else {
			pay_message_type = "";
			pay_card_layout.setVisibility(View.VISIBLE);
			pay_vouchers_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < waiterDetail.getPay_method_info().size(); i++) {
				String type = waiterDetail.getPay_method_info().get(i).getPm_name() + " ";

				pay_message_type = pay_message_type + type;

			}
			pay_type.setText(pay_message_type.toString().substring(0, pay_message_type.toString().length() - 1));

		}

		/*
		 * 结账信息显示模块
		 */
		item_amount_cash.setText("￥" + waiterDetail.getItem_amount());
		pay_cardNum.setText("￥-" + waiterDetail.getUser_vip().getDiscount());
		// The comparison is on the raw string, so only "0" or "0.00" hides the member-card row.
		// Any other value is formatted by MoneyUtil.convertTwoDecimal and shown with a "￥-"
		// prefix.
		if (waiterDetail.getDiscount().equals("0") || waiterDetail.getDiscount().equals("0.00")) {
			pay_cardNum.setText("-0.00");
			pay_card_layout.setVisibility(View.GONE);
		} else {
			pay_card_layout.setVisibility(View.VISIBLE);
			pay_cardNum.setText("￥-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount()));
		}

		// Only the exact string "0" hides the voucher row.
		if (waiterDetail.getVouchers().equals("0")) {
			pay_vouchers_layout.setVisibility(View.GONE);
		} else {
			pay_vouchers_layout.setVisibility(View.VISIBLE);
			pay_vouchersNum.setText("￥-" + MoneyUtil.convertTwoDecimal(waiterDetail.getVouchers()));
		}
		yinfu_pay.setText("￥" + waiterDetail.getAmount_payable());
		// Labels are changed here only when a printer is linked. When none is linked,
		// setCartDrawable relabels all three buttons "未关联打印机".
		if (ishasfullprinter) {
			printBtn.setText("打印预结单");
			printBtn_buttom.setText("打印预结单");
			print_Btn.setText("打印已结单");
		}

		table_name = waiterDetail.getTable_name();
		tableNameTx.setText(waiterDetail.getTable_name());
		numberTx.setText(waiterDetail.getOrder_id());
		createTx.setText(waiterDetail.getCreate_time());
		amountPayableTx.setText("￥" + waiterDetail.getAmount_payable());
		itemAmountTx.setText(waiterDetail.getItem_amount() + "元"); // 菜品金额
		if (TextUtils.isEmpty(waiterDetail.getDiscount())) {
			discountVipTx.setText("-0.00元"); // 会员折扣
		} else {
			discountVipTx.setText("-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount()) + "元"); // 会员折扣
		}

		if (TextUtils.isEmpty(waiterDetail.getVouchers())) {
			vouchersTx.setText("-0.00元"); // 优惠券
		} else {
			vouchersTx.setText("-" + MoneyUtil.convertTwoDecimal(waiterDetail.getVouchers()) + "元"); // 优惠券
		}
		// This row is hidden for an empty value, "0.00" or "0", and the same three-way test guards
		// the next two rows.
		if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) && !waiterDetail.getFull_minus_price().equals("0.00") && !waiterDetail.getFull_minus_price().equals("0")) {
			rl_account_card.setVisibility(View.VISIBLE);
			member_tx.setText("￥-" + MoneyUtil.convertTwoDecimal(waiterDetail.getFull_minus_price()));
		} else {
			rl_account_card.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) && !waiterDetail.getDiscount_price().equals("0.00") && !waiterDetail.getDiscount_price().equals("0")) {
			rl_account_vouchers.setVisibility(View.VISIBLE);
			coupon_tx.setText("￥-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount_price()));
		} else {
			rl_account_vouchers.setVisibility(View.GONE);
		}
		// 浮动金额
		if (!TextUtils.isEmpty(waiterDetail.getFloat_payable()) && !waiterDetail.getFloat_payable().equals("0.00") && !waiterDetail.getFloat_payable().equals("0")) {
			rl_account_float.setVisibility(View.VISIBLE);
			// A negative amount already carries its sign: "-5" shows as "￥" plus the formatted
			// value, while "5" shows as "￥+" plus the formatted value.
			if (waiterDetail.getFloat_payable().contains("-")) {
				float_tx_.setText("￥" + MoneyUtil.convertTwoDecimal(waiterDetail.getFloat_payable()));
			} else {
				float_tx_.setText("￥+" + MoneyUtil.convertTwoDecimal(waiterDetail.getFloat_payable()));
			}
		} else {
			rl_account_float.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(waiterDetail.getFloat_payable_remark())) {
			float_extra.setText("(" + waiterDetail.getFloat_payable_remark() + ")");
			float_extra.setVisibility(View.VISIBLE);
		} else {
			float_extra.setVisibility(View.GONE);
		}

		// 抹零
		if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) && !waiterDetail.getNeglect_price().equals("0.00") && !waiterDetail.getNeglect_price().equals("0")) {
			rl_account_remove.setVisibility(View.VISIBLE);
			// This amount is shown as received, without MoneyUtil formatting.
			remove_tx.setText("￥-" + waiterDetail.getNeglect_price());
		} else {
			rl_account_remove.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(waiterDetail.getNeglect_remark())) {
			remove_extra.setVisibility(View.VISIBLE);
			remove_extra.setText("(" + waiterDetail.getNeglect_remark() + ")");
		} else {
			remove_extra.setVisibility(View.GONE);
		}
		// 银付明细
		if ((waiterDetail.getPay_method_info() != null) && waiterDetail.getPay_method_info().size() != 0) {
			yinfu_remark.setVisibility(View.VISIBLE);
			String remark = "";
			for (int i = 0; i < waiterDetail.getPay_method_info().size(); i++) {
				String data = waiterDetail.getPay_method_info().get(i).getPm_name() + ":￥" + waiterDetail.getPay_method_info().get(i).getPm_price() + "、";
				remark = remark + data;
			}
			yinfu_remark.setText("(" + remark.toString().substring(0, remark.toString().length() - 1) + ")");
		} else {
			yinfu_remark.setVisibility(View.GONE);
		}
		/*
		 * 结账信息显示模块
		 */

		remarkTx.setText(waiterDetail.getMessage());
		statusTx.setTextColor(getResources().getColor(R.color.order_detals_state_red));
		// States 1 and 2 share the red "not confirmed" text. States outside 1 to 5 clear the
		// status text.
		switch (waiterDetail.getState()) {
		case 1:
		case 2:
			statusTx.setTextColor(getResources().getColor(R.color.default_red));
			statusTx.setText(R.string.state_no);
			break;
		case 3: // 已确认
			// 判断是否是预结账
			if (waiterDetail.getWait_state().equals("2") && FuntionUtils.isJurisdiction("32")) {
				statusTx.setText("预结账");
				quick_entry_buttom.setVisibility(View.VISIBLE);
				include_bottom.setVisibility(View.GONE);
				quick_entry.setVisibility(View.GONE);
				print_Btn.setText("打印预结单");
				onClick(show_hide_buttom);
				include_payMoney.setEnabled(true);
			} else {
				// Without that check, a pre-checkout order is locked: the pay entry is disabled,
				// the closed-account panel is shown and only the clear button is enabled.
				if (waiterDetail.getWait_state().equals("2")) {
					include_payMoney.setEnabled(false);
					statusTx.setText("预结账");
					yinfu_tx.setText("实付金额");
					print_Btn.setText("打印预结单");
					quick_entry.setVisibility(View.GONE);
					quick_entry_buttom.setVisibility(View.GONE);
					findViewById(R.id.include_bottom).setVisibility(View.GONE);
					closed_account.setVisibility(View.VISIBLE);
					clear_Btn.setVisibility(View.VISIBLE);
					clear_Btn.setBackgroundResource(R.color.color_2b1002);
					clear_Btn.setTextColor(getResources().getColor(R.color.white));
					clear_Btn.setEnabled(true);
				} else {
					include_payMoney.setEnabled(false);
					statusTx.setText("已确认");
					quick_entry_buttom.setVisibility(View.VISIBLE);
					include_bottom.setVisibility(View.GONE);
					quick_entry.setVisibility(View.GONE);
				}
			}
			break;
		case 4: // 已结账
			print_Btn.setText("打印已结单");
			statusTx.setText("已结账");
			yinfu_tx.setText("实付金额");
			quick_entry.setVisibility(View.GONE);
			quick_entry_buttom.setVisibility(View.GONE);
			findViewById(R.id.include_bottom).setVisibility(View.GONE);
			closed_account.setVisibility(View.VISIBLE);
			closed_accountIV.setVisibility(View.VISIBLE);
			break;
		case 5: // 无效订单
			statusTx.setText("无效订单");
			quick_entry.setVisibility(View.GONE);
			quick_entry_buttom.setVisibility(View.GONE);
			findViewById(R.id.include_bottom).setVisibility(View.GONE);

			break;
		default:
			statusTx.setText("");
			break;
		}
		// Every action button is hidden here before the second switch, so a button shown for an
		// earlier state does not stay visible after a redraw.
		bottom1Btn.setVisibility(View.GONE);
		Drawable drawable5 = getResources().getDrawable(R.drawable.print_function_default);
		drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
		include_print.setCompoundDrawables(null, drawable5, null, null);
		include_print.setTextColor(getResources().getColor(R.color.darkwhite));
		bottom3Btn.setVisibility(View.GONE);
		addOrderBtn.setVisibility(View.GONE);
		changeBtn.setVisibility(View.GONE);
		swivelTableBtn.setVisibility(View.GONE);
		CheckOutInformationLl.setVisibility(View.GONE);
		switch (waiterDetail.getState()) {
		case 1:
		case 2:
		case 3: // 已确认
			bottom1Btn.setVisibility(View.GONE);
			addOrderBtn.setVisibility(View.VISIBLE);
			bottom3Btn.setVisibility(View.VISIBLE);
			print_Btn.setVisibility(View.VISIBLE);
			changeBtn.setVisibility(View.VISIBLE);
			swivelTableBtn.setVisibility(View.VISIBLE);
			// For payment_order "2" or "3", all three print buttons are hidden and both checkout
			// buttons switch to the small confirm background.
			if (waiterDetail.getPayment_order() != null && (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3"))) {
				print_Btn.setVisibility(View.GONE);
				printBtn_buttom.setVisibility(View.GONE);
				printBtn.setVisibility(View.GONE);
				AccountsBtn_buttom.setBackgroundResource(R.drawable.btn_confirm_small);
				AccountsBtn.setBackgroundResource(R.drawable.btn_confirm_small);
			}
			break;
		case 4: // 已结账
			CheckOutInformationLl.setVisibility(View.GONE);
			vip_img.setVisibility(View.GONE);
			userVipRl.setOnClickListener(null);
			print_Btn.setVisibility(View.VISIBLE);
			Drawable drawable2 = getResources().getDrawable(R.drawable.print_function_press);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			include_print.setCompoundDrawables(null, drawable2, null, null);
			include_print.setTextColor(getResources().getColor(R.color.darkblcak));
			// Table types 1 to 3 get the clear button, which is enabled unless getClear() is "1".
			switch (waiterDetail.getTable_type()) {
			case 1:
			case 2:
			case 3:
				vip_img.setVisibility(View.VISIBLE);
				userVipRl.setOnClickListener(clickListener);
				clear_Btn.setVisibility(View.VISIBLE);
				if (waiterDetail.getClear().equals("1")) {
					clear_Btn.setBackgroundResource(R.color.dash_line);
					clear_Btn.setTextColor(getResources().getColor(R.color.clear_text));
					clear_Btn.setEnabled(false);
				} else {
					clear_Btn.setBackgroundResource(R.color.color_2b1002);
					clear_Btn.setTextColor(getResources().getColor(R.color.white));
					clear_Btn.setEnabled(true);
				}
				break;
			default:
				break;
			}
			// A settled order whose pay_method is set and is not "4" keeps the member row tappable
			// with its arrow, whatever the table type.
			if (waiterDetail != null && waiterDetail.getPay_method() != null && (!waiterDetail.getPay_method().equals("4"))) {
				vip_img.setVisibility(View.VISIBLE);
				userVipRl.setOnClickListener(clickListener);
			}
			break;
		case 5: // 无效订单
			// A void order on table types 1 to 3 always gets an enabled clear button.
			switch (waiterDetail.getTable_type()) {
			case 1:
			case 2:
			case 3:
				clear_Btn.setVisibility(View.VISIBLE);
				clear_Btn.setBackgroundResource(R.color.color_2b1002);

				clear_Btn.setTextColor(getResources().getColor(R.color.white));
				clear_Btn.setEnabled(true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		adapter.update(waiterDetail.getOrder_content());
		// Each dish gets the total quantity of all dishes sharing its tag_name. Example: tag A
		// with quantities 2 and 3 and tag B with 1 give both A rows 5 and the B row 1. Each pass
		// rescans the whole list.
		for (int i = 0; i < waiterDetail.getOrder_content().size(); i++) {
			String tag_name = waiterDetail.getOrder_content().get(i).getTag_name();
			int tag_number = 0;
			for (int j = 0; j < waiterDetail.getOrder_content().size(); j++) {
				if (waiterDetail.getOrder_content().get(j).getTag_name().equals(tag_name)) {
					tag_number += waiterDetail.getOrder_content().get(j).getItem_number();
				}
			}
			waiterDetail.getOrder_content().get(i).setTag_number(tag_number);
		}

		mDataSource.clear();
		// mDataSource holds the same dish objects, so the tag totals set above show in the list.
		List<ToShopOrderFood> foods = waiterDetail.getOrder_content();
		mDataSource.addAll(foods);

		// A footer row with status 3 carries the order message and is added only when the order
		// has dishes.
		ToShopOrderFood order = new ToShopOrderFood();
		order.setStatus(3);
		order.setAll_message(waiterDetail.getMessage());
		if ((waiterDetail.getOrder_content() != null) && waiterDetail.getOrder_content().size() > 0) {
			mDataSource.add(order);
		}

		// 添加加单的菜品到UI上
		List<ToShopAddFoodResponse> adds = waiterDetail.getAdd_order_content();
		int addSize = adds != null ? adds.size() : 0;
		for (int i = 0; i < addSize; ++i) {
			ToShopAddFoodResponse response = adds.get(i);
			ToShopOrderFood add = new ToShopOrderFood();
			add.setStatus(1);
			add.setIndex(response.getIndex());
			add.setIs_confirm(response.isIs_confirm());
			mDataSource.add(add);

			List<ToShopOrderFood> list = response.getList();
			for (int j = 0; j < response.getList().size(); j++) {
				String tag_name = response.getList().get(j).getTag_name();
				int tag_number = 0;
				for (int z = 0; z < response.getList().size(); z++) {
					if (response.getList().get(z).getTag_name().equals(tag_name)) {
						tag_number += response.getList().get(z).getItem_number();
					}
				}
				response.getList().get(j).setTag_number(tag_number);
			}

			mDataSource.addAll(list);

			ToShopOrderFood order2 = new ToShopOrderFood();
			order2.setStatus(3);
			order2.setAll_message(response.getMessage());
			mDataSource.add(order2);
		}
		// Replaces the raw dish list shown a moment earlier with the full row list built above.
		adapter.update(mDataSource);

		// 填充ListView服务员操作记录
		if (waiterDetail.getWaiter_log_list() != null) {
			waiterAdapter.update(waiterDetail.getWaiter_log_list());
		}

		// setCartDrawable resets both checkout labels to "结账", so the "清台" choice below must come
		// after it to take effect.
		setCartDrawable(waiterDetail);
		if (is_refund || waiterDetail.getWait_state().equals("2")) {
			AccountsBtn.setText("清台");
			AccountsBtn_buttom.setText("清台");
		} else {
			AccountsBtn.setText("结账");
			AccountsBtn_buttom.setText("结账");
		}
	}

	/**
	 * The running activity is reused for a new order. Only order_id and tableName are taken from
	 * the new extras; the saved bundle, back_detail and is_refund keep their old values. The
	 * detail is fetched directly under code 111, so ishasfullprinter keeps its previous answer.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		order_id = bundle.getString("data");
		if (order_id != null) {
			mOrderBiz.addRequestCode(111);
			showMyProgressDialog(false);
			mOrderBiz.getWaiterDetail(order_id);
		}
		String tableName = bundle.getString("tableName");
		if (tableName != null) {
			this.tableName = tableName;
			tableNameTx.setText(this.tableName);
		}
	}

	/** 修改底边的控件 */
	private void setCartDrawable(OrderWaiterDetail detail) {
		// With a linked printer, all three print buttons are enabled and restyled. Their labels
		// are the ones refurbish already set.
		if (ishasfullprinter) {
			print_Btn.setEnabled(true);
			printBtn_buttom.setEnabled(true);
			printBtn.setEnabled(true);

			print_Btn.setTextColor(getResources().getColor(R.color.color_2b1002));
			print_Btn.setBackground(getResources().getDrawable(R.drawable.content_bg_common));

			printBtn_buttom.setTextColor(getResources().getColor(R.color.color_2b1002));
			printBtn_buttom.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));

			printBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
			printBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));

		} else {
			// Without one, all three print buttons are disabled and relabelled. Later in this
			// method, that label text is compared to pick a background.
			print_Btn.setEnabled(false);
			print_Btn.setText("未关联打印机");
			print_Btn.setTextColor(getResources().getColor(R.color.darkblcak));
			print_Btn.setBackgroundResource(R.color.dash_line);

			printBtn_buttom.setEnabled(false);
			printBtn_buttom.setText("未关联打印机");
			printBtn_buttom.setTextColor(getResources().getColor(R.color.darkblcak));
			printBtn_buttom.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));

			printBtn.setEnabled(false);
			printBtn.setText("未关联打印机");
			printBtn.setTextColor(getResources().getColor(R.color.darkblcak));
			printBtn.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));
		}
		if (FuntionUtils.isJurisdiction("29") && detail.getState() != 4 && detail.getState() != 5) {
			bottom1Btn.setVisibility(View.GONE);
		} else {
			bottom1Btn.setVisibility(View.GONE);
		}
		/** 没有结账相关权限的角色看不到结账按钮 */
		if (!FuntionUtils.isJurisdiction("27") && !FuntionUtils.isJurisdiction("30")) {
			if (FuntionUtils.isJurisdiction("20")) {
				if (detail.getPayment_order() != null && (detail.getPayment_order().equals("2") || detail.getPayment_order().equals("3"))) {
					ll.setVisibility(View.GONE);
					buttom_ll.setVisibility(View.GONE);
					if (detail.getState() == 4) {
						print_Btn.setVisibility(View.VISIBLE);
					} else {
						print_Btn.setVisibility(View.GONE);
					}
					printBtn_buttom.setVisibility(View.GONE);
					printBtn.setVisibility(View.GONE);
					AccountsBtn_buttom.setBackgroundResource(R.drawable.btn_confirm_small);
					AccountsBtn.setBackgroundResource(R.drawable.btn_confirm_small);
				}
				AccountsBtn.setVisibility(View.GONE);
				AccountsBtn_buttom.setVisibility(View.GONE);

				pay_type.setVisibility(TextUtils.isEmpty(pay_message_type) ? View.GONE : View.VISIBLE);
				img_cardRight.setVisibility(View.INVISIBLE);
				// The background is chosen by comparing the button label, so it depends on the
				// exact text set by the no-printer branch above.
				if (printBtn_buttom.getText().toString().equals("未关联打印机")) {
					printBtn_buttom.setBackgroundResource(R.drawable.bg_ddd_coners);
					printBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
				} else {
					printBtn_buttom.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
					printBtn.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
				}

				pay_message.setEnabled(false);
			}
		} else {
			AccountsBtn.setVisibility(View.VISIBLE);
			AccountsBtn_buttom.setVisibility(View.VISIBLE);
			pay_type.setVisibility(View.VISIBLE);
			img_cardRight.setVisibility(View.VISIBLE);
			// Even with checkout rights, a pre-checkout order (state 3, wait_state "2") is
			// read-only without isJurisdiction("32"), matching the locked layout refurbish draws
			// in that case.
			if (detail.getState() == 3 && detail.getWait_state().equals("2") && !FuntionUtils.isJurisdiction("32")) {
				pay_message.setEnabled(false);
				img_cardRight.setVisibility(View.INVISIBLE);
			} else {
				pay_message.setEnabled(true);
				img_cardRight.setVisibility(View.VISIBLE);
			}
		}
		AccountsBtn.setText("结账");
		AccountsBtn_buttom.setText("结账");
		// Without this right the entry is greyed out and made unclickable. Nothing in this method
		// makes it clickable again.
		if (!FuntionUtils.isJurisdiction("24")) { // 换台权限
			Drawable drawable1 = getResources().getDrawable(R.drawable.change_function_default);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			include_changeTable.setCompoundDrawables(null, drawable1, null, null);
			include_changeTable.setTextColor(getResources().getColor(R.color.darkwhite));
			include_changeTable.setClickable(false);
		}
		// 整台退单
		if (FuntionUtils.isJurisdiction("29")) {
			Drawable drawable2 = getResources().getDrawable(R.drawable.back_function_press);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			include_backTable.setCompoundDrawables(null, drawable2, null, null);
			include_backTable.setTextColor(getResources().getColor(R.color.darkblcak));
			include_backTable.setClickable(true);
		} else {
			Drawable drawable2 = getResources().getDrawable(R.drawable.back_function_default);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			include_backTable.setCompoundDrawables(null, drawable2, null, null);
			include_backTable.setTextColor(getResources().getColor(R.color.darkwhite));
			include_backTable.setClickable(false);
		}
		// 购物车
		foodSelect = FoodSelectCommon.getInstance(getApplicationContext()).getCommsBuyList(detail.getTable_id());
		if (foodSelect != null && foodSelect.size() > 0) {
			Drawable drawable3 = getResources().getDrawable(R.drawable.cart_funtion_press);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
			include_cart.setCompoundDrawables(null, drawable3, null, null);
			include_cart.setTextColor(getResources().getColor(R.color.darkblcak));
			include_cart.setClickable(true);
		} else {
			Drawable drawable3 = getResources().getDrawable(R.drawable.cart_function_default);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
			include_cart.setCompoundDrawables(null, drawable3, null, null);
			include_cart.setTextColor(getResources().getColor(R.color.darkwhite));
			include_cart.setClickable(false);

		}

	}

	/**
	 * Handles every view registered with this activity. It is also called directly, with
	 * pay_message and show_hide_buttom, so that other paths reuse the same branches.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.AccountsBtn:
			// A refund, or a pre-checkout order, offers to clear the table. Otherwise the tap goes
			// through the pay_message branch, which opens the payment screen.
			if (is_refund || waiterDetail.getWait_state().equals("2")) {
				if (waiterDetail != null) {
					clearDialog();

				}
			} else {
				onClick(pay_message);
			}
			break;
		case R.id.AccountsBtn_buttom:
			if (is_refund || waiterDetail.getWait_state().equals("2")) {
				if (waiterDetail != null) {
					clearDialog();

				}
			} else {
				onClick(pay_message);
			}
			break;
		case R.id.show_hide:
			setBottomHide();
			break;
		case R.id.show_hide_buttom:
			setBottomShow();
			break;
		// Only payment_order "1", "2" or "3" opens the dialog, and the branches are the same; any
		// other value does nothing. Each confirm listener gets its own OrderBiz from getNewBiz, so
		// the result goes to the inline listener and not to this activity's onResponse.
		case R.id.include_backTable: // 退单
			if (waiterDetail != null) {
				if (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3")) {
					CustomDialog dialog = new CustomDialog(this);
					dialog.setMessageTxText(TextStyleUtils.getTwoSizeFont(getApplication(), waiterDetail.getTable_name() + "是否确认撤单?", "撤单后订单将作废请与顾客确认", true));
					dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

						// The OrderBiz is created when the dialog listener is built, that is, when
						// the back-order entry is tapped, not when the user confirms.
						OrderBiz mOrderBiz = OrderBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {

							@Override
							public void onResponse(Object result, int requestCode) {
								// Only a Boolean true counts as success. It then wipes the table's
								// remarks, selections and buy counts and returns to TablesActivity
								// with CLEAR_TOP before finishing.
								if (!(result instanceof Boolean) || !(Boolean) result) {
									dismissMyProgressDialog();
									return;
								}
								FoodRemarkCommon.remove(waiterDetail.getTable_id());
								FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearSelMap();
								FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearBuyNum(waiterDetail.getTable_id());
								Utils.showToast(getApplicationContext(), waiterDetail.getTable_name() + "撤单成功");
								Intent intent = new Intent(OrderWaiterDetailActivity.this, TablesActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}

							@Override
							public void onFailure(String message, int code, int requestCode) {
								dismissMyProgressDialog();
								Utils.showToast(OrderWaiterDetailActivity.this, message);
							}
						});

						@Override
						public void onClick(View v) {
							clear_Btn.setEnabled(false);
							mOrderBiz.addRequestCode(214);
							mOrderBiz.cancelOrder(order_id, null);
							showMyProgressDialog(false);
						}
					});
					dialog.show();

				} else if (waiterDetail.getPayment_order().equals("1")) {
					CustomDialog dialog = new CustomDialog(this);
					dialog.setMessageTxText(TextStyleUtils.getTwoSizeFont(getApplication(), waiterDetail.getTable_name() + "是否确认撤单?", "撤单后订单将作废请与顾客确认", true));
					dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

						OrderBiz mOrderBiz = OrderBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {

							@Override
							public void onResponse(Object result, int requestCode) {
								if (!(result instanceof Boolean) || !(Boolean) result) {
									dismissMyProgressDialog();
									return;
								}
								FoodRemarkCommon.remove(waiterDetail.getTable_id());
								FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearSelMap();
								FoodSelectCommon.getInstance(OrderWaiterDetailActivity.this).clearBuyNum(waiterDetail.getTable_id());
								Utils.showToast(getApplicationContext(), waiterDetail.getTable_name() + "撤单成功");
								Intent intent = new Intent(OrderWaiterDetailActivity.this, TablesActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}

							@Override
							public void onFailure(String message, int code, int requestCode) {
								dismissMyProgressDialog();
								Utils.showToast(OrderWaiterDetailActivity.this, message);
							}
						});

						@Override
						public void onClick(View v) {
							clear_Btn.setEnabled(false);
							mOrderBiz.addRequestCode(214);
							mOrderBiz.cancelOrder(order_id, null);
							showMyProgressDialog(false);
						}
					});
					dialog.show();
				}
			}
			break;
		// Uses the same empty-list guard and code 210 print request as print_Btn.
		case R.id.print_buttom: // 打印
			if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
				Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
				return;
			}
			if (waiterDetail != null) {
				mOrderBiz.addRequestCode(210); // 打印
				showMyProgressDialog(false);
				mOrderBiz.printOrderAgain(order_id);
			}
			break;
		case R.id.printBtn: // 打印
			if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
				Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
				return;
			}
			if (waiterDetail != null) {
				mOrderBiz.addRequestCode(210); // 打印
				showMyProgressDialog(false);
				mOrderBiz.printOrderAgain(order_id);
			}
			break;
		// Opens the cart for this table and order, then finishes this screen.
		case R.id.include_cart:// 购物车
			TableResponse table = new TableResponse();
			table.setIsDetail(2);
			table.setId(waiterDetail.getTable_id());
			table.setIs_waiter("1");
			table.setOrder_id(order_id);
			table.setHome(waiterDetail.getTable_name());
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("table", table);
			bundle2.putString("payment_order", waiterDetail.getPayment_order());
			startIntent(CartDetailActivity.class, bundle2);
			finish();
			break;
		// Passes the whole loaded detail, so OrdersChangeActivity starts from the data shown here.
		case R.id.include_viewOrder:// 修改订单
			if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
				Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
				return;
			}
			Bundle bundle5 = new Bundle();
			bundle5.putSerializable("WaiterDetail", waiterDetail);
			bundle5.putString("data", waiterDetail.getOrder_id());
			bundle5.putString("table_id", waiterDetail.getTable_id());
			startIntent(OrdersChangeActivity.class, bundle5);
			break;
		// Opens dish selection for this table with the booked people count, marking the request as
		// coming from the detail screen through "where_cart".
		case R.id.include_add: // 加单
			TableResponse table2 = new TableResponse();
			table2.setIsDetail(2);
			table2.setId(waiterDetail.getTable_id());
			table2.setIs_waiter("1");
			table2.setOrder_id(order_id);
			table2.setPeople_number(waiterDetail.getBook_people_number());
			table2.setHome(waiterDetail.getTable_name());
			Bundle bundles = new Bundle();
			bundles.putString("where_cart", "detail");
			bundles.putString("payment_order", waiterDetail.getPayment_order());
			bundles.putSerializable("table", table2);
			startIntent(SelectFoodActivity.class, bundles);
			break;
		// The change-table screen opens only when an order id is known and the dish list is not
		// empty.
		case R.id.include_changeTable: // 改台
			if (order_id != null) {
				if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
					Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
					return;
				}

				Bundle bundleS = new Bundle();
				bundleS.putString("where", "3");
				bundleS.putString("table_id", waiterDetail.getTable_name());
				bundleS.putString("order_id", order_id);
				bundleS.putString("before_table_id_order", waiterDetail.getTable_id());
				startIntent(RotaryTablesActivity.class, bundleS);
			}
			break;
		case R.id.include_payMoney: // 买单
			onClick(pay_message);
			break;
		// The settled or void check reads the status text written by refurbish, not waiterDetail's
		// state. moling_click is forced true when the rounding-off row is visible; otherwise the
		// launch bundle's value is copied, which is false when the key is absent.
		case R.id.pay_message:
			if (statusTx.getText().toString().equals("已结账") || statusTx.getText().toString().equals("无效订单")) {
				return;
			}
			if (waiterDetail == null) {
				return;
			}
			Intent intent = new Intent(this, MultiplePayAccountActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("order_id", waiterDetail.getOrder_id());
			bundle.putSerializable("WaiterDetail", waiterDetail);
			if ((!TextUtils.isEmpty(back_detail)) && back_detail.equals("home_page")) {
				bundle.putString("back_detail", back_detail);
			}
			if (this.bundle.containsKey("isSpread")) {
				bundle.putBoolean("isSpread", this.bundle.getBoolean("isSpread"));
			}
			if (this.bundle.containsKey("mIsVisibleAfter")) {
				bundle.putBoolean("mIsVisibleAfter", this.bundle.getBoolean("mIsVisibleAfter"));
			}
			bundle.putBoolean("moling_click", rl_account_remove.getVisibility() == View.VISIBLE ? true : this.bundle.getBoolean("moling_click"));

			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		CustomDialog dialog = new CustomDialog(this);
		if (FuntionUtils.isJurisdiction("30")) { // 结账
			dialog.setMessageTxText(table_name + "桌是否确认结账?");
			if (Utils.isCollectionEmpty(waiterDetail.getPay_method_info())) {
				Utils.showToast(this, "请选择支付方式");
				if (statusTx.getText().toString().equals("已结账")) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("order_id", waiterDetail.getOrder_id());
				bundle.putString("pay_type", pay_type.getText().toString());
				bundle.putString("item_amount", waiterDetail.getAmount_payable());
				if (this.bundle.containsKey("isSpread")) {
					bundle.putBoolean("isSpread", this.bundle.getBoolean("isSpread"));
				}
				bundle.putSerializable("WaiterDetail", waiterDetail);
				startIntent(MultiplePayAccountActivity.class, bundle);
				return;
			}
		} else if (FuntionUtils.isJurisdiction("27")) { // 顾客买单
			dialog.setMessageTxText(table_name + "桌是否确认提交结账?");
		}
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				double amount_payable = Double.valueOf(waiterDetail.getAmount_payable());
				if (FuntionUtils.isJurisdiction("30")) { // 结账
					mOrderBiz.addRequestCode(112);
					showMyProgressDialog(false);
					mOrderBiz.getSubmitCheckout(order_id, "1");
				} else if (FuntionUtils.isJurisdiction("27")) { // 顾客买单
					mOrderBiz.addRequestCode(113);
					showMyProgressDialog(false);
					mOrderBiz.getSubmitCheckout(order_id, "0");
				}
			}
		});
		dialog.show();
	}

	/** 点菜详情不显示底部轮训栏 */
	private void setBottomHide() {
		// Collapses to the small bottom handle and hides the full action bar.
		quick_entry_buttom.setVisibility(View.VISIBLE);
		quick_entry.setVisibility(View.GONE);
		findViewById(R.id.include_bottom).setVisibility(View.GONE);
	}

	/** 点菜详情显示底部轮训栏并滚动到底部 */
	private void setBottomShow() {
		// Expands the bottom bar, then scrolls so that the bottom of the content is in view. The
		// scroll is posted instead of run inline, so it runs after the visibility changes above.
		// Example: content 1800 px in a 1200 px viewport scrolls to 600; content shorter than the
		// viewport gives a negative offset, clamped to 0.
		MyHandler handler = new MyHandler(this);
		quick_entry_buttom.setVisibility(View.GONE);
		quick_entry.setVisibility(View.VISIBLE);
		findViewById(R.id.include_bottom).setVisibility(View.VISIBLE);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mScrollViewHeader.getRefreshableView() != null && inner != null) {
					int offset = (inner.getMeasuredHeight() - ((ScrollView) mScrollViewHeader.getRefreshableView()).getHeight());
					offset = offset < 0 ? 0 : offset;
					((ScrollView) mScrollViewHeader.getRefreshableView()).smoothScrollTo(0, offset);
				}
			}
		});
	}

	/**
	 * Badge counts are handled first, whatever the request code. The switch then routes each
	 * tagged request.
	 */
	@Override
	public void onResponse(Object result, int requestCode) {
		if (result instanceof MetaResponnse) {
			MetaResponnse response = (MetaResponnse) result;
			// Example: 2 calls and 3 unread orders show 2, 3 and a total of 5. Zero counts are set
			// INVISIBLE, so each badge keeps its layout space.
			pop_quick_total.setText((response.getCallingNum() + response.getUnReadNum()) + "");
			pop_quick_order.setText(response.getUnReadNum() + "");
			pop_quick_call.setText(response.getCallingNum() + "");
			if (response.getCallingNum() == 0) {
				pop_quick_call.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_call.setVisibility(View.VISIBLE);
			}
			if (response.getUnReadNum() == 0) {
				pop_quick_order.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_order.setVisibility(View.VISIBLE);
			}
			if (response.getCallingNum() + response.getUnReadNum() == 0) {
				pop_quick_total.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_total.setVisibility(View.VISIBLE);
			}
		}

		switch (requestCode) {
		// Stores the fresh detail and redraws. Clearing is_Check_netWork here means that later
		// failures of request 111 only show a toast, not the offline page.
		case 111:
			dismissMyProgressDialog();
			mScrollViewHeader.onRefreshComplete();
			if (result instanceof OrderWaiterDetail) {
				waiterDetail = (OrderWaiterDetail) result;
				refurbish(waiterDetail);
				// 首次进入
				if (is_Check_netWork) {
					is_Check_netWork = false;

				}
			}
			break;
		// After the customer checkout request, any Boolean result reloads through the
		// printer-then-detail chain.
		case 113:
			dismissMyProgressDialog();
			if (result instanceof Boolean) {
				mOrderBiz.addRequestCode(9527);
				mOrderBiz.checkFullPrinter(order_id);
				showMyProgressDialog(false);
			}
			break;
		// On true, the order is marked settled locally, announced and redrawn at once. Any Boolean
		// result then reloads from the server, so the screen ends up matching the server.
		case 112: // 结账
			dismissMyProgressDialog();
			if (result instanceof Boolean) {
				if ((Boolean) result) {
					sendCycleBroadcast(4);
					waiterDetail.setState(4);
					refurbish(waiterDetail);
				}

				mOrderBiz.addRequestCode(9527);
				mOrderBiz.checkFullPrinter(order_id);
				showMyProgressDialog(false);
			}
			break;
		// On true, the order becomes void locally and is announced. The screen then finishes when
		// opened from "home_page", and otherwise returns to TablesActivity.
		case 211: // 取消订单
			dismissMyProgressDialog();
			if (result instanceof Boolean) {
				if ((Boolean) result) {
					waiterDetail.setState(5);
					sendCycleBroadcast(5);
					if ((!TextUtils.isEmpty(back_detail)) && back_detail.equals("home_page")) {
						finish();
						return;
					}
					Intent intent = new Intent(this, TablesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			break;
		case 210: // 打印
			dismissMyProgressDialog();
			if (result instanceof Boolean) {
				if ((Boolean) result) {
					Utils.showToast(this, "打印成功");
				}
			}
			break;
		case 213:// 撤台
			dismissMyProgressDialog();
			if (result instanceof Boolean && (Boolean) result) {
				bottom3Btn.setEnabled(true);
				waiterDetail.setState(4);
				refurbish(waiterDetail);
				sendCycleBroadcast(4);
			}
			mOrderBiz.addRequestCode(111);
			mOrderBiz.getWaiterDetail(order_id);
			showMyProgressDialog(false);
			break;
		// The table's buy counts and remarks are wiped before the result is checked. Any Boolean
		// result, true or false, then leaves the screen: holders of isJurisdiction("20") go to
		// TablesActivity, and everyone else just finishes.
		case 215:
			FoodSelectCommon.getInstance(this).clearBuyNum(waiterDetail.getTable_id());
			FoodRemarkCommon.remove(waiterDetail.getTable_id());
			dismissMyProgressDialog();
			if (result instanceof Boolean) {
				clear_Btn.setEnabled(true);
				waiterDetail.setTable_type(4);
				if (FuntionUtils.isJurisdiction("20")) {
					Intent intent = new Intent(this, TablesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					finish();
				}
			}
			break;
		case 214: // 撤单

			dismissMyProgressDialog();
			FoodSelectCommon.getInstance(this).clearBuyNum(waiterDetail.getTable_id());
			FoodRemarkCommon.remove(waiterDetail.getTable_id());
			if (result instanceof Boolean) {
				clear_Btn.setEnabled(true);
				waiterDetail.setState(5);
				sendCycleBroadcast(5);
				refurbish(waiterDetail);

			}
			mOrderBiz.addRequestCode(111);
			showMyProgressDialog(false);
			mOrderBiz.getWaiterDetail(order_id);
			break;
		// A success re-enables the button, collapses the quick menu, shows a toast and reloads the
		// order detail.
		case REQUEST_CODE_OPEN_CASH_BOX: // 打开钱箱
			open_cash_box.setEnabled(true);
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			ToastUtils.showLongTost(this, "钱箱已打开");
			mOrderBiz.addRequestCode(111);
			mOrderBiz.getWaiterDetail(order_id);
			showMyProgressDialog(false);
			break;
		// Loads the returned qrcode image URL into the dialog opened by showTwoDimensionDialog,
		// using Universal Image Loader.
		case 323: // 二维码
			dismissMyProgressDialog();
			TwoDimensionCode twoDimensionCode = (TwoDimensionCode) result;
			ImageLoader.getInstance().displayImage(twoDimensionCode.qrcode, two_dimension_img);
			break;
		// A non-Boolean result leaves ishasfullprinter unchanged. With no detail yet, or while a
		// pull refresh is running, the detail is fetched and request 111 redraws it. Otherwise the
		// cached detail is redrawn now with the new printer answer.
		case 9527: // 全能机
			if (result instanceof Boolean) {
				Boolean isTrue = (Boolean) result;
				if (isTrue) {
					ishasfullprinter = (true);
				} else {
					ishasfullprinter = (false);
				}
			}
			if ((waiterDetail == null) || (mScrollViewHeader.getState() == PullToRefreshBase.State.REFRESHING)) {
				mOrderBiz.addRequestCode(111);
				mOrderBiz.getWaiterDetail(order_id);
			} else {
				dismissMyProgressDialog();
				refurbish(waiterDetail);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every failure dismisses the progress dialog and ends with a long toast of the message plus
	 * the request code, whatever the branch.
	 */
	@Override
	public void onFailure(String message, int code, int requestCode) {
		dismissMyProgressDialog();
		switch (requestCode) {
		case 111:
			// The offline page appears only on the first failure after initialize or onRefresh,
			// because the flag is cleared here.
			if (is_Check_netWork) {
				is_Check_netWork = false;
				net_fail.setVisibility(View.VISIBLE);
			}
			mScrollViewHeader.onRefreshComplete();
			break;
		case REQUEST_CODE_OPEN_CASH_BOX: // 打开钱箱
			dismissMyProgressDialog();
			open_cash_box.setEnabled(true);
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		// Shows the offline page while the flag is set, without clearing it, and ends any
		// pull-refresh spinner.
		case 9527: // 全能机
			dismissMyProgressDialog();
			mScrollViewHeader.onRefreshComplete();
			if (is_Check_netWork) {
				net_fail.setVisibility(View.VISIBLE);
			}
			Log.e("printeall", "printeallprinteallprinteallprinteall");

			break;
		case 210: // 打印
			dismissMyProgressDialog();
			break;
		case 113:
			dismissMyProgressDialog();
			break;
		case 214: // 撤单

		case 323: // 二维码
		case 213:// 撤台

		case 215:

		case 112: // 结账
			dismissMyProgressDialog();
			break;
		// After a failed cancel, the detail is reloaded to show the state the server holds.
		case 211: // 取消订单
			dismissMyProgressDialog();
			mOrderBiz.addRequestCode(111);
			mOrderBiz.getWaiterDetail(order_id);
			showMyProgressDialog(false);
			break;
		default:
			dismissMyProgressDialog();
			break;
		}
		ToastUtils.showLongTost(this, message + "  请求ma" + requestCode);
	}

	/**
	 * Click listener for views that are not routed through the activity's onClick. Only clear_Btn
	 * and vip_rl have branches; other ids fall through.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_Btn: // 清台
				if (waiterDetail != null) {
					clearDialog();

				}
				break;
			case R.id.vip_rl:
				// Opens the payment screen with the member data and the full detail, carrying over
				// the same launch flags and moling_click rule as the pay_message branch.
				Bundle bundle = new Bundle();
				bundle.putString("order_id", waiterDetail.getOrder_id());
				bundle.putString("item_amount", waiterDetail.getItem_amount());
				bundle.putSerializable("vip", waiterDetail.getUser_vip());
				bundle.putSerializable("WaiterDetail", waiterDetail);
				if (OrderWaiterDetailActivity.this.bundle.containsKey("isSpread")) {
					bundle.putBoolean("isSpread", OrderWaiterDetailActivity.this.bundle.getBoolean("isSpread"));
				}
				if (OrderWaiterDetailActivity.this.bundle.containsKey("mIsVisibleAfter")) {
					bundle.putBoolean("mIsVisibleAfter", OrderWaiterDetailActivity.this.bundle.getBoolean("mIsVisibleAfter"));
				}
				bundle.putBoolean("moling_click", rl_account_remove.getVisibility() == View.VISIBLE ? true : OrderWaiterDetailActivity.this.bundle.getBoolean("moling_click"));
				startIntent(MultiplePayAccountActivity.class, bundle);

				break;
			}
		}
	};



	/**
	 * Asks before clearing the table. On confirm, an empty dish list is refused; otherwise the
	 * table's remarks are removed first and clearShopTable is sent under code 215.
	 */
	protected void clearDialog() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessageTxText(waiterDetail.getTable_name() + "是否确认清台?");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
					Utils.showToast(OrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
					return;
				}
				FoodRemarkCommon.remove(waiterDetail.getTable_id());
				mOrderBiz.addRequestCode(215);// 清台
				mOrderBiz.clearShopTable(waiterDetail.getOrder_id());
				showMyProgressDialog(false);
			}
		});
		dialog.show();

	}

	/**
	 * Sends an app-wide broadcast whose action is the package name plus ".broadcast", carrying
	 * this order id and the new state. A NameNotFoundException for the app's own package is
	 * swallowed, and then nothing is sent.
	 */
	private final void sendCycleBroadcast(int state) {
		// 直接发送广播
		try {
			PackageInfo mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Intent intent = new Intent();
			intent.setAction(mPackageInfo.packageName + ".broadcast");
			intent.putExtra("intent", 705);
			intent.putExtra("type", 1);
			intent.putExtra("order_id", order_id);
			intent.putExtra("state", state);
			sendBroadcast(intent);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * Reloads only for message 707 with type 3 whose order id equals this screen's order_id. Other
	 * messages, or a null id on either side, are ignored.
	 */
	@Override
	protected void onReceiveBroadcast(int what, Bundle bundle) {
		if (what == 707) { // 获取状态信息
			int type = bundle.getInt("type");
			String id = bundle.getString("order_id");
			if (type == 3) {
				if ((id != null) && (order_id != null)) {
					if (order_id.equals(id)) {
						mOrderBiz.addRequestCode(111);
						mOrderBiz.getWaiterDetail(order_id);
						showMyProgressDialog(false);
					}
				}
			}
		}
	}

	/**
	 * The condition groups as (back_detail is "home_page") or (the launch bundle has "isSpread");
	 * either one just finishes, and otherwise TablesActivity is opened with CLEAR_TOP. Back is
	 * always consumed, and other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((!TextUtils.isEmpty(back_detail)) && back_detail.equals("home_page") || bundle.containsKey("isSpread")) {
				finish();
			} else {
				Intent intent = new Intent(this, TablesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * Uses the same back rule as onKeyDown, then lets the base class run its own finish handling.
	 */
	@Override
	public void actionFinish(View v) {
		if ((!TextUtils.isEmpty(back_detail)) && back_detail.equals("home_page") || bundle.containsKey("isSpread")) {
			finish();
		} else {
			Intent intent = new Intent(this, TablesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.actionFinish(v);
	}

	/**
	 * The QR dialog is dismissed here so that its window does not stay attached to a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/* ------------------------- 刷新 ----------------------- */

	/**
	 * 刷新 Scrollview
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Restarts the load chain like initialize does, without rebuilding OrderBiz. The flag is
		// set again so that a failure shows the offline page, and the 9527 response sees the
		// REFRESHING state and fetches the detail.
		is_Check_netWork = true;
		mOrderBiz.addRequestCode(9527);
		mOrderBiz.checkFullPrinter(order_id);
		net_fail.setVisibility(View.GONE);
		showMyProgressDialog(false);
	}

}

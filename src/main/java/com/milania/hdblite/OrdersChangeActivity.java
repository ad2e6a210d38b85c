/*
 * Edits the item quantities of an existing order and submits the changed list. initialize either
 * takes the order content from a serialized OrderWaiterDetail extra or fetches the detail under
 * REQUEST_DETAIL. showFoods merges the main and added items into one adapter list and records each
 * row's original count in mOriginal. The plus and minus buttons change the food objects in place
 * and refresh the total. Confirming compares every row with mOriginal and sends the whole list
 * through ShopBiz under REQUEST_CHANGE, and the request code handed back to onResponse tells which
 * step finished.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.biz.ShopBiz;
import com.milania.hdblite.model.OrderToShopDetail;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.ToShopAddFoodResponse;
import com.milania.hdblite.model.ToShopOrderFood;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改订单：改订单（extra "data"）中各菜品的数量，减到 0 即退掉该菜品，提交到 URL_CHANGE_ORDER。
 * 从服务员订单详情来时带 "WaiterDetail"，从到店订单详情来时带 "orderToShopDetail"，
 * 从餐台来时只有订单号，先取服务员订单详情。改好后回到对应的订单详情，或刷新餐台。
 */
public class OrdersChangeActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

	/**
	 * Request codes set on the biz object before each call and returned in onResponse, separating
	 * the detail fetch from the submit.
	 */
	private static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_CHANGE = 2;
	/** 餐台页收到后重新加载餐台 */
	private static final int BROADCAST_RELOAD_TABLES = 36867;

	private String mOrderId;
	private String mTableId;
	/**
	 * Both flags come only from whether the matching extra exists; they choose which detail to
	 * fetch and which page to reopen after a successful change.
	 */
	private boolean mFromToShop;
	private boolean mFromWaiterDetail;

	/** 订单菜品行 id → 原数量 */
	private final Map<String, Integer> mOriginal = new HashMap<String, Integer>();
	private ChangeAdapter mAdapter;
	private ListView mListView;
	private TextView mTvTotal;
	private Button mBtnEnsure;
	private ShopBiz mShopBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.orders_change);
	}

	@Override
	protected void findView() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_foods);
		mTvTotal = (TextView) findViewById(R.id.tv_select_total);
		mBtnEnsure = (Button) findViewById(R.id.btn_select_ok);
		mBtnEnsure.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("data");
		mTableId = intent.getStringExtra("table_id");
		mFromToShop = intent.hasExtra("orderToShopDetail");
		mFromWaiterDetail = intent.hasExtra("WaiterDetail");
		// Without an order number there is nothing to load or change, so the page closes before
		// any adapter or biz object is created.
		if (mOrderId == null) {
			finish();
			return;
		}
		mAdapter = new ChangeAdapter();
		mListView.setAdapter(mAdapter);
		mShopBiz = new ShopBiz(this);
		mShopBiz.setHttpListener(this);

		OrderWaiterDetail detail = (OrderWaiterDetail) intent.getSerializableExtra("WaiterDetail");
		if (detail != null) {
			// A serialized waiter detail is shown directly, with no network request.
			showFoods(detail.getOrder_content(), detail.getAdd_order_content());
		} else {
			// 没带订单内容时先取最新的订单详情
			OrderBiz orderBiz = OrderBiz.getNewBiz(this, this);
			// The code must be set before the fetch so that onResponse routes the reply to
			// showFoods.
			orderBiz.addRequestCode(REQUEST_DETAIL);
			if (mFromToShop) {
				orderBiz.getOrderToShopDetail(mOrderId);
			} else {
				orderBiz.getWaiterDetail(mOrderId);
			}
			showMyProgressDialog(false);
		}
	}

	/** 订单的菜品与加菜的菜品一起列出，各记下原数量 */
	private void showFoods(List<ToShopOrderFood> content, List<ToShopAddFoodResponse> added) {
		List<ToShopOrderFood> foods = new ArrayList<ToShopOrderFood>();
		// mOriginal is rebuilt on every call so its counts match the list the adapter is about to
		// show.
		mOriginal.clear();
		List<ToShopOrderFood> all = new ArrayList<ToShopOrderFood>();
		if (content != null) {
			all.addAll(content);
		}
		if (added != null) {
			for (ToShopAddFoodResponse add : added) {
				if (add.getList() != null) {
					all.addAll(add.getList());
				}
			}
		}
		for (ToShopOrderFood food : all) {
			// Rows without an id are dropped, and an id seen again keeps only its first row; an
			// item present both in the order and in an added batch therefore appears once, with
			// the count of its first occurrence.
			if (food.getId() != null && !mOriginal.containsKey(food.getId())) {
				// Counts are cast to int here and again on submit, so both sides of the change
				// check use the same whole number.
				mOriginal.put(food.getId(), (int) food.getItem_number());
				foods.add(food);
			}
		}
		mAdapter.update(foods);
		showTotal();
	}

	private void showTotal() {
		double total = 0d;
		for (ToShopOrderFood food : mAdapter.getmDataSource()) {
			// The total sums price times whole count, e.g. rows at 12.5 × 2 and 8 × 0 give 25.00;
			// a row reduced to 0 adds nothing.
			total += food.getPrice() * (int) food.getItem_number();
		}
		mTvTotal.setText(String.format(getResources().getString(R.string.format_money_sign),
				MoneyUtil.convertTwoDecimal(String.valueOf(total))));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_select_ok:
			boolean changed = false;
			for (ToShopOrderFood food : mAdapter.getmDataSource()) {
				// Any row whose current count differs from its recorded original marks the order
				// as changed; with no difference, no request is sent.
				if (mOriginal.get(food.getId()) != (int) food.getItem_number()) {
					changed = true;
				}
			}
			if (!changed) {
				Utils.showToast(this, "订单没有改动");
				return;
			}
			mBtnEnsure.setEnabled(false);
			mShopBiz.addRequestCode(REQUEST_CHANGE);
			// The full list is sent, unchanged rows included, together with the table id from the
			// extras, which is null when no "table_id" was passed.
			mShopBiz.changeOrderContent(mOrderId, mTableId, mAdapter.getmDataSource());
			showMyProgressDialog(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(Object result, int requestCode) {
		dismissMyProgressDialog();
		// A detail reply only fills the list and returns before the success handling; the confirm
		// button was never disabled for it.
		if (requestCode == REQUEST_DETAIL) {
			if (result instanceof OrderWaiterDetail) {
				OrderWaiterDetail detail = (OrderWaiterDetail) result;
				showFoods(detail.getOrder_content(), detail.getAdd_order_content());
			} else if (result instanceof OrderToShopDetail) {
				OrderToShopDetail detail = (OrderToShopDetail) result;
				showFoods(detail.getOrder_content(), detail.getAdd_order_content());
			}
			return;
		}
		mBtnEnsure.setEnabled(true);
		Utils.showToast(this, "订单修改成功");
		// Coming from either order detail, that page is reopened with CLEAR_TOP, which removes the
		// pages stacked above it; coming from the table page, the tables are told to reload
		// instead.
		if (mFromWaiterDetail || mFromToShop) {
			// 重新打开订单详情，以显示改后的订单
			Intent intent = new Intent(this, mFromToShop ? OrderToShopDetailActivity.class
					: OrderWaiterDetailActivity.class);
			intent.putExtra("data", mOrderId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			sendBroadcast(BROADCAST_RELOAD_TABLES);
		}
		finish();
	}

	@Override
	public void onFailure(String msg, int errorCode, int requestCode) {
		dismissMyProgressDialog();
		mBtnEnsure.setEnabled(true);
		Utils.showToast(this, msg);
	}

	/** 订单菜品行：菜名、单价、原数量和加减按钮 */
	private class ChangeAdapter extends BaseAbsAdapter<ToShopOrderFood> {

		ChangeAdapter() {
			super(OrdersChangeActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_food_item, null);
			}
			final ToShopOrderFood food = mDataSource.get(position);
			// num is read when the row is bound; the handlers compute from it, and
			// notifyDataSetChanged rebinds the row so the next tap sees the new value.
			final int num = (int) food.getItem_number();
			((TextView) convertView.findViewById(R.id.tv_food_name)).setText(food.getFood_name());
			((TextView) convertView.findViewById(R.id.tv_food_price)).setText("￥"
					+ MoneyUtil.convertTwoDecimal(String.valueOf(food.getPrice())));
			((TextView) convertView.findViewById(R.id.tv_food_stock)).setText("原" + mOriginal.get(food.getId()) + "份");
			((TextView) convertView.findViewById(R.id.tv_food_num)).setText(String.valueOf(num));
			convertView.findViewById(R.id.btn_food_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food.setItem_number(num + 1);
					notifyDataSetChanged();
					showTotal();
				}
			});
			convertView.findViewById(R.id.btn_food_reduce).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Counts never go below 0, while adding has no upper limit.
					if (num > 0) {
						food.setItem_number(num - 1);
						notifyDataSetChanged();
						showTotal();
					}
				}
			});
			return convertView;
		}
	}
}

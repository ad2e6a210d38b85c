/*
 * Cart screen for one table. It reads the table from the intent, lists its pending items from
 * FoodSelectCommon through SelectFoodAdapter, and refreshes the count and total each time the
 * adapter reports a change. From here the user goes on to order confirmation. Back, whether the
 * button or the key, reopens the table's order detail when there is an order id, then closes this
 * screen.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.adapter.SelectFoodAdapter;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.listener.OnProductSelectListener;
import com.milania.hdblite.model.TableResponse;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.MoneyUtil;


/**
 * 购物车：餐台（extra "table"）在 FoodSelectCommon 中已选而未下单的菜品，可改数量，
 * 再到 OrderEnsureActivity 确认下单。订单详情打开购物车后已关闭，返回时重新打开该订单详情。
 */
public class CartDetailActivity extends BaseActivity implements View.OnClickListener, OnProductSelectListener {

	private TableResponse mTable;
	private FoodSelectCommon mFoodCommon;
	private SelectFoodAdapter mAdapter;
	private ListView mListView;
	private TextView mTvEmpty;
	private TextView mTvCount;
	private TextView mTvTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.cart_detail);
	}

	@Override
	protected void findView() {
		// May be null; initialize() closes the screen in that case.
		mTable = (TableResponse) getIntent().getSerializableExtra("table");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.btn_select_ok).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_foods);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty_foods);
		mTvCount = (TextView) findViewById(R.id.tv_select_count);
		mTvTotal = (TextView) findViewById(R.id.tv_select_total);
	}

	@Override
	protected void initialize() {
		if (mTable == null) {
			// Returning here matters: everything after this uses mTable.
			finish();
			return;
		}
		mFoodCommon = FoodSelectCommon.getInstance(this);
		mAdapter = new SelectFoodAdapter(this, mTable.getId());
		// The adapter calls back onProductSelected after each quantity change, which keeps the
		// summary in step.
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		// 减到 0 的菜品留在列表中，便于再加回来
		mAdapter.update(mFoodCommon.getCommsBuyList(mTable.getId()));
		// Called once by hand so the summary is filled before any change.
		onProductSelected();
	}

	@Override
	public void onProductSelected() {
		String tableId = mTable.getId();
		mTvEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		// Count and total come from FoodSelectCommon for this table rather than from the adapter
		// rows; the total is formatted to two decimals inside the format_money_sign pattern.
		mTvCount.setText("已选" + mFoodCommon.getBuyCount(tableId) + "份");
		mTvTotal.setText(String.format(getResources().getString(R.string.format_money_sign),
				MoneyUtil.convertTwoDecimal(String.valueOf(mFoodCommon.getBuyTotal(tableId)))));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			back();
			break;
		case R.id.btn_select_ok:
			SelectFoodActivity.toEnsure(this, mTable);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sent through back() so the key behaves like the back button; returning true stops
			// the default finish.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 回到该订单的详情（它在打开购物车时已关闭） */
	private void back() {
		if (!TextUtils.isEmpty(mTable.getOrder_id())) {
			Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
			intent.putExtra("data", mTable.getOrder_id());
			// CLEAR_TOP reuses an existing detail instance in the task and closes the screens
			// above it; otherwise a new one starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}

/*
 * A table browser with three ViewPager pages, in order all, idle and in use. Each page is a
 * pull-to-refresh scroll view wrapping a grid with its own GridTableAdapter. Selecting a page by
 * swipe, by tab click or from onStart highlights its tab and asks TableBiz for tables with that
 * page's state filter and any search key. The request code sent with each call tells onResponse
 * and onFailure which page to update. Tapping a table opens food selection for idle tables, or
 * order details for occupied or settling ones.
 */
package com.milania.hdblite.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milania.hdblite.OrderToShopDetailActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.adapter.GridTableAdapter;
import com.milania.hdblite.adapter.PageAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.TableBiz;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.widget.GridViewEx;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 桌台类型
 *
 */
@SuppressLint("DefaultLocale")
public class TablesFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,
		OnHttpListener {
	// 桌台状态，空闲
	private static final String TABLE_STATE_IDLE = "0";
	// 桌台状态，在用
	private static final String TABLE_STATE_USING = "1";
	// 桌台状态，结
	private static final String TABLE_STATE_JIE = "2";

	/**
	 * Page indices; they must match the order the views are added in findView, because ViewPager
	 * positions index that list.
	 */
	private static final int SLID_TO_ALL = 0, SLID_TO_IDLE = 1,
			SLID_TO_USING = 2;

	/**
	 * Request codes set on TableBiz before each fetch and handed back in the callbacks to pick the
	 * page's scroll view and adapter.
	 */
	private static final int REQUEST_CODE_ALL_TABLES_REFRESH = 1;
	private static final int REQUEST_CODE_IDLE_TABLES_REFRESH = 2;
	private static final int REQUEST_CODE_USING_TABLES_REFRESH = 3;

	private EditText mEtTable;
	private TextView mTvAll, mTvIdle, mTvUsing;
	private Button mBtnSearch;
	private ViewPager mVpTables;
	private PullToRefreshScrollView mSvAllT, mSvIdleT, mSvUsingT;
	private GridViewEx mGvAllTables, mGvIdleTables, mGvUsingTables;
	private GridTableAdapter mAllTableAdapter, mIdleTableAdapter,
			mUsingTableAdapter;
	private TableBiz mTableBiz;

	private List<View> views;
	/**
	 * Index of the current page, shared by the click, refresh, response and page-change handlers.
	 */
	private int mCurrIndex;

	/**
	 * mSearchKey is the filter sent with the request; mSearchKeySign marks that a search was made,
	 * so an empty result shows a not-found toast instead of clearing the grid.
	 */
	private String mSearchKey, mSearchKeySign;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, String currentItem) {
		return inflater.inflate(R.layout.alltables, container, false);
	}

	@Override
	protected void findView() {
		mEtTable = (EditText) findViewById(R.id.et_table_search);
		mBtnSearch = (Button) findViewById(R.id.btn_table_search);
		mBtnSearch.setOnClickListener(this);
		mTvAll = (TextView) findViewById(R.id.tv_table_type_all);
		mTvAll.setOnClickListener(this);
		mTvIdle = (TextView) findViewById(R.id.tv_table_type_idle);
		mTvIdle.setOnClickListener(this);
		mTvUsing = (TextView) findViewById(R.id.tv_table_type_using);
		mTvUsing.setOnClickListener(this);
		mVpTables = (ViewPager) findViewById(R.id.vp_tables);
		views = new ArrayList<View>();

		// All three pages inflate the same layout, so each scroll view and grid is looked up
		// inside its own inflated view rather than the fragment root.
		View vAllTables = LayoutInflater.from(getActivity()).inflate(
				R.layout.grid_tables, null);
		mSvAllT = (PullToRefreshScrollView) vAllTables
				.findViewById(R.id.sv_tables);
		mSvAllT.setOnRefreshListener(this);
		mGvAllTables = (GridViewEx) vAllTables.findViewById(R.id.gv_tables);
		mGvAllTables.setOnItemClickListener(this);
		mAllTableAdapter = new GridTableAdapter(getActivity());
		mGvAllTables.setAdapter(mAllTableAdapter);
		views.add(vAllTables);

		View vIdleTables = LayoutInflater.from(getActivity()).inflate(
				R.layout.grid_tables, null);
		mSvIdleT = (PullToRefreshScrollView) vIdleTables
				.findViewById(R.id.sv_tables);
		mSvIdleT.setOnRefreshListener(this);
		mGvIdleTables = (GridViewEx) vIdleTables.findViewById(R.id.gv_tables);
		mGvIdleTables.setOnItemClickListener(this);
		mIdleTableAdapter = new GridTableAdapter(getActivity());
		mGvIdleTables.setAdapter(mIdleTableAdapter);
		views.add(vIdleTables);

		View vUsingTables = LayoutInflater.from(getActivity()).inflate(
				R.layout.grid_tables, null);
		mSvUsingT = (PullToRefreshScrollView) vUsingTables
				.findViewById(R.id.sv_tables);
		mSvUsingT.setOnRefreshListener(this);
		mGvUsingTables = (GridViewEx) vUsingTables.findViewById(R.id.gv_tables);
		mGvUsingTables.setOnItemClickListener(this);
		mUsingTableAdapter = new GridTableAdapter(getActivity());
		mGvUsingTables.setAdapter(mUsingTableAdapter);
		views.add(vUsingTables);

		mVpTables.setAdapter(new PageAdapter(views));
		mVpTables.setOnPageChangeListener(this);

		mTableBiz = new TableBiz(getActivity());
		mTableBiz.setHttpListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The shop URL is reloaded from the current user on every start before the first fetch.
		// The All page is then selected and its tables fetched.
		mTableBiz.setShopUrl(MainApplication.getUser_2().getShop_url());
		onPageSelected(0);
	}

	@Override
	public void onResponse(Object data, int requestCode) {
		// Any response clears the search box and key, so later refreshes fetch without a filter.
		mEtTable.setText("");
		mSearchKey = "";
		switch (requestCode) {
		case REQUEST_CODE_ALL_TABLES_REFRESH:
			mSvAllT.onRefreshComplete();
			TableResponse[] tableResponseAlls = (TableResponse[]) data;
			// An empty result after a search shows a toast and keeps the old grid; any other
			// result, even an empty one, replaces the grid. For example, a search that matches
			// nothing leaves the previously listed tables on screen.
			if (tableResponseAlls.length == 0
					&& !Utils.isStringEmpty(mSearchKeySign)) {
				Utils.showToast(getActivity(), R.string.table_not_find);
				mSearchKeySign = "";
			} else if (tableResponseAlls.length == 0
					&& Utils.isStringEmpty(mSearchKeySign)) {
				mAllTableAdapter.update(Arrays.asList(tableResponseAlls));
			} else
				mAllTableAdapter.update(Arrays.asList(tableResponseAlls));
			break;
		case REQUEST_CODE_IDLE_TABLES_REFRESH:
			mSvIdleT.onRefreshComplete();
			TableResponse[] tableResponseIdles = (TableResponse[]) data;
			if (tableResponseIdles.length == 0
					&& !Utils.isStringEmpty(mSearchKeySign)) {
				Utils.showToast(getActivity(), R.string.table_not_find);
				mSearchKeySign = "";
			} else if (tableResponseIdles.length == 0
					&& Utils.isStringEmpty(mSearchKeySign)) {
				mIdleTableAdapter.update(Arrays.asList(tableResponseIdles));
			} else
				mIdleTableAdapter.update(Arrays.asList(tableResponseIdles));
			break;
		case REQUEST_CODE_USING_TABLES_REFRESH:
			mSvUsingT.onRefreshComplete();
			TableResponse[] tableResponseUsings = (TableResponse[]) data;
			if (tableResponseUsings.length == 0
					&& !Utils.isStringEmpty(mSearchKeySign)) {
				Utils.showToast(getActivity(), R.string.table_not_find);
				mSearchKeySign = "";
			} else if (tableResponseUsings.length == 0
					&& Utils.isStringEmpty(mSearchKeySign)) {
				mUsingTableAdapter.update(Arrays.asList(tableResponseUsings));
			} else
				mUsingTableAdapter.update(Arrays.asList(tableResponseUsings));
			break;
		default:
			break;
		}
		// Clears the search mark and moves the pager back to the page recorded in mCurrIndex.
		mSearchKeySign = "";
		mVpTables.setCurrentItem(mCurrIndex);
	}

	/**
	 * On failure only the refresh spinner stops; the page keeps its previous tables.
	 */
	@Override
	public void onFailure(String message, int code, int requestCode) {
		switch (requestCode) {
		case REQUEST_CODE_ALL_TABLES_REFRESH:
			mSvAllT.onRefreshComplete();
			break;
		case REQUEST_CODE_IDLE_TABLES_REFRESH:
			mSvIdleT.onRefreshComplete();
			break;
		case REQUEST_CODE_USING_TABLES_REFRESH:
			mSvUsingT.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both keys are cleared first, so a tab click fetches unfiltered, and only the search
		// button sets a key.
		mSearchKey = "";
		mSearchKeySign = "";
		switch (v.getId()) {
		case R.id.btn_table_search:
			// The search keeps mCurrIndex, so it filters the page currently shown.
			mSearchKey = mEtTable.getText().toString().trim();
			mSearchKeySign = mEtTable.getText().toString().trim();
			break;
		case R.id.tv_table_type_all:
			mCurrIndex = SLID_TO_ALL;
			break;
		case R.id.tv_table_type_idle:
			mCurrIndex = SLID_TO_IDLE;
			break;
		case R.id.tv_table_type_using:
			mCurrIndex = SLID_TO_USING;
			break;
		default:
			break;
		}
		mVpTables.setCurrentItem(mCurrIndex);
		// Called directly so a fetch also happens when the pager is already on this page, such as
		// a search on the current tab.
		onPageSelected(mCurrIndex);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		refreshView.getLoadingLayoutProxy().setRefreshingLabel(
				getString(R.string.loading_data));
		// Fetches for the current page rather than the view that was pulled. The All page passes
		// an empty state filter, and the others pass "0" or "1".
		switch (mCurrIndex) {
		case SLID_TO_ALL:
			mGvAllTables.setVisibility(View.VISIBLE);
			mTableBiz.addRequestCode(REQUEST_CODE_ALL_TABLES_REFRESH);
			mTableBiz.getTables(MainApplication.getShopId(), "", mSearchKey);
			break;
		case SLID_TO_IDLE:
			mGvIdleTables.setVisibility(View.VISIBLE);
			mTableBiz.addRequestCode(REQUEST_CODE_IDLE_TABLES_REFRESH);
			mTableBiz.getTables(MainApplication.getShopId(), TABLE_STATE_IDLE,
					mSearchKey);
			break;
		case SLID_TO_USING:
			mGvUsingTables.setVisibility(View.VISIBLE);
			mTableBiz.addRequestCode(REQUEST_CODE_USING_TABLES_REFRESH);
			mTableBiz.getTables(MainApplication.getShopId(), TABLE_STATE_USING,
					mSearchKey);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	protected void initialize() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is taken from the grid that was tapped, so the same handler serves all three
		// pages.
		GridTableAdapter mGridTableAdapter = (GridTableAdapter) parent
				.getAdapter();
		TableResponse table = mGridTableAdapter.getItem(position);

		// State "0" opens food selection with the table under "table". States "1" and "2" pass the
		// order id under "data". Any other state does nothing.
		if (TABLE_STATE_IDLE.equals(table.getUse_state())) {
			Bundle data = new Bundle();
			data.putSerializable("table", table);
			startIntent(SelectFoodActivity.class, data);
		} else if (TABLE_STATE_USING.equals(table.getUse_state())
				|| TABLE_STATE_JIE.equals(table.getUse_state())) {
			Bundle data = new Bundle();
			data.putSerializable("data", table.getOrder_id());
			// is_waiter "1" opens the waiter order detail and an empty value opens the to-shop
			// detail; any other value opens nothing.
			if ("1".equals(table.getIs_waiter())) {
				startIntent(OrderWaiterDetailActivity.class, data);
			} else if (Utils.isStringEmpty(table.getIs_waiter())) {
				startIntent(OrderToShopDetailActivity.class, data);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		// Clears all three tab highlights before marking the selected one, so exactly one tab
		// looks selected for positions 0 to 2.
		mCurrIndex = pos;
		mTvAll.setSelected(false);
		mTvIdle.setSelected(false);
		mTvUsing.setSelected(false);
		switch (mCurrIndex) {
		case SLID_TO_ALL:
			mTvAll.setSelected(true);
			// Refreshes through the pull handler, passing this page's scroll view so its loading
			// label is set.
			onPullDownToRefresh(mSvAllT);
			break;
		case SLID_TO_IDLE:
			mTvIdle.setSelected(true);
			onPullDownToRefresh(mSvIdleT);
			break;
		case SLID_TO_USING:
			mTvUsing.setSelected(true);
			onPullDownToRefresh(mSvUsingT);
			break;
		default:
			break;
		}
	}
}

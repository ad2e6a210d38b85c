/*
 * Hosts two order-list pages in a ViewPager with three tab labels above them, and on start sends a
 * request to open the cash box. Tab clicks set mCurrIndex and move the pager, and onPageSelected
 * highlights the matching tab for both clicks and swipes. A quick panel is opened by quick_total
 * and closed by quick_dimiss or order_quick_bt. The only reply handled is the cash-box request: a
 * Boolean result shows a confirmation toast, and a failure shows the error text.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.CheckedOrderClerkAdapter;
import com.milania.hdblite.adapter.OrderToShopAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.fragment.OrderFrament;
import com.milania.hdblite.fragment.OrderWaiterFrament;
import com.milania.hdblite.fragment.PageListfragment;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.util.ArrayList;

public class CheckActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, OnHttpListener{

	private ViewPager mPages;
	private RelativeLayout mQuickCatalog; // 全部订单框
	private RelativeLayout mQuickMimiss; // 其他区域
	private TextView pop_quick_total, pop_quick_call, pop_quick_order;
	private ImageView mQuickTotal; // 全

	private TextView mTvUsing;
	private TextView mTvAll;
	private TextView mTvIdle;
	/**
	 * Tab indices used as pager positions; mCurrIndex holds the last one applied.
	 */
	private static final int SLID_TO_ALL = 0;
	private static final int SLID_TO_USING = 1;
	private static final int SLID_TO_IDLE = 2;
	private int mCurrIndex = SLID_TO_ALL;
	private OrderBiz mOrederBiz;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_table_type_all:// 全部
			mCurrIndex = SLID_TO_ALL;
			break;
		case R.id.tv_table_type_using:// 就餐

			mCurrIndex = SLID_TO_USING;

			break;
		case R.id.tv_table_type_idle:// 闲置

			mCurrIndex = SLID_TO_IDLE;
			break;
		case R.id.quick_total:
			// 全部订单
			mQuickCatalog.setVisibility(View.VISIBLE);
			mQuickTotal.setVisibility(View.GONE);
			break;

		case R.id.quick_dimiss:// 取消
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		case R.id.order_quick_bt:
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// This runs after every click, including the quick-panel ones; for those, mCurrIndex is
		// unchanged and the current page is simply re-applied.
		mPages.setCurrentItem(mCurrIndex);
		// Reading back getCurrentItem rather than using mCurrIndex highlights the page the pager
		// actually shows, because ViewPager clamps an index past its last page.
		onPageSelected(mPages.getCurrentItem());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		setContentView(R.layout.checked);
	}

	@Override
	protected void findView() {
		
		
		mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);
		mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);
		mQuickMimiss.setOnClickListener(this);
		findViewById(R.id.order_quick_bt).setOnClickListener(this);
		pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);
		pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);
		pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);
		mQuickTotal = (ImageView) findViewById(R.id.quick_total);
		mQuickTotal.setOnClickListener(this);
		mTvUsing = (TextView) findViewById(R.id.tv_table_type_using);
		mTvUsing.setOnClickListener(this);
		mTvAll = (TextView) findViewById(R.id.tv_table_type_all);
		mTvAll.setOnClickListener(this);
		mTvIdle = (TextView) findViewById(R.id.tv_table_type_idle);
		mTvIdle.setOnClickListener(this);
		mPages = (ViewPager) findViewById(R.id.vp_tables);
	}

	private  ArrayList<PageListfragment> fragments;


	@Override
	protected void initialize() {
		// Both pages receive the user and shop ids read from MainApplication at this moment, with
		// the waiter page first and the shop page second.
		OrderWaiterFrament orderWaiterFrament = new  OrderWaiterFrament(new CheckedOrderClerkAdapter(this),MainApplication.getUserId_2(),MainApplication.getShopId());
		fragments=new ArrayList<>();
		fragments.add(orderWaiterFrament);
		OrderFrament orderFrament = new OrderFrament(new OrderToShopAdapter(this),3,MainApplication.getUserId_2(),MainApplication.getShopId());
		fragments.add(orderFrament);
		mPages.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments));
		mPages.setOnPageChangeListener(this);
		
		// Setting the listener does not report the initial page, so the first tab is highlighted
		// by hand.
		onPageSelected(0);
		mOrederBiz = new OrderBiz(this);
		mOrederBiz.setHttpListener(this);
		mOrederBiz.unReceiverBroadcast();
		// This runs in initialize, so each time the screen is created a cash-box request is sent,
		// and its reply arrives in onResponse.
		mOrederBiz.openCashBox(MainApplication.getShopId(), MainApplication.getUserId_2(), "");
	}
	
	/**
	 * Returns the prebuilt fragments from the list by position, so page order follows the order in
	 * which initialize added them.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<PageListfragment> list;
		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<PageListfragment> list) {
			super(fm);
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int index) {
		// All three labels are cleared before one is selected, so exactly one tab shows as
		// selected for indices 0 to 2 and none for any other index.
		mCurrIndex = index;
		mTvAll.setSelected(false);
		mTvIdle.setSelected(false);
		mTvUsing.setSelected(false);
		switch (index) {
		case SLID_TO_ALL:
			mTvAll.setSelected(true);
			break;
		case SLID_TO_IDLE:
			mTvIdle.setSelected(true);
			break;
		case SLID_TO_USING:
			mTvUsing.setSelected(true);
			break;
		}
	}



	@Override
	public void onResponse(Object result, int requestCode) {
		// Any Boolean reply, true or false, shows the cash-box toast; results of other types are
		// ignored.
		if (result instanceof Boolean) {
			ToastUtils.showLongTost(this, "钱箱已开启");
		}
	}



	@Override
	public void onFailure(String errorMsg, int requestCode, int statusCode) {
		ToastUtils.showLongTost(this, errorMsg);
	}
}

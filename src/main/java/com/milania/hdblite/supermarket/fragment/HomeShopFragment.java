/*
 * Shows the supermarket home grid: eight tiles for stock-in, stock-out, stock list, sales
 * statistics, collecting payment and three order lists. Each tile opens its screen on tap.
 * initialize builds the tile list and the helper objects, and uses the adapter created in
 * findView, so findView has to run first. On resume, and on broadcast 707, it asks OrderBiz for
 * meta data; the MetaResponnse reply updates the count shown on the type-7 tile. Dragging tiles
 * into a new order saves that order locally, on the current user object and on the server.
 */
package com.milania.hdblite.supermarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.adapter.HomeAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.HomeType;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.supermarket.activity.GoodsListActivity;
import com.milania.hdblite.supermarket.activity.SalesStatisticsActivity;
import com.milania.hdblite.supermarket.activity.ScaleActivity;
import com.milania.hdblite.widget.DragGridView;
import com.milania.hdblite.zxing.activity.ScanActivity;
import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class HomeShopFragment extends BaseFragment implements View.OnClickListener,OnHttpListener{

	/**
	 * Kept in step with the adapter's list so a tapped position maps to the right tile.
	 */
	private DragGridView gridView;
	private HomeAdapter homeAdapter;
	private List<HomeType> homeTypes = new ArrayList<HomeType>();
	private OrderBiz mOrederBiz;
	private DbConfig mDbConfig;
	private UserBiz mUserBiz;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, String tag) {
		View view = inflater.inflate(R.layout.home_new, container, false);
		return view;
	}

	@Override
	protected void findView() {
		gridView = (DragGridView) findViewById(R.id.gridview);
		homeAdapter = new HomeAdapter(getActivity());
		gridView.setAdapter(homeAdapter);
		// Colour 0 is fully transparent, which hides the default pressed highlight on grid items.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tile type, not position, selects the target. Positions index homeTypes, so the
				// list must match what the adapter shows after any drag.
				HomeType homeType = homeTypes.get(position);
				Intent intent;
				Bundle b = new Bundle();
				switch (homeType.getType()) {
					case 100:
						intent = new Intent(getActivity(), ZxingActivity.class);
						b.putString("home_shop_fragment", "homeShopFragment");
						break;
					case 101:
						// On mobile devices stock-out opens the scanner, with is_sell set to true;
						// otherwise it opens the scale screen.
						if (MainApplication.getInstance().isIsMobile()) {
							intent = new Intent(getActivity(), ScanActivity.class);
							b.putBoolean("is_sell", true);
						}
						else {
							intent = new Intent(getActivity(), ScaleActivity.class);
						}
						break;
					case 102:
						intent = new Intent(getActivity(), GoodsListActivity.class);
						break;
					case 103:
						intent = new Intent(getActivity(), SalesStatisticsActivity.class);
						break;
					case 33:
						intent = new Intent(getActivity(), GatheringActivity.class);
						break;
					default:
						// Types 23, 7 and 3, and any type not listed above, open OrdersActivity
						// with the type passed as "data" to choose the order list.
						intent = new Intent(getActivity(), OrdersActivity.class);
						b.putInt("data", homeType.getType());
						break;
				}
				intent.putExtras(b);
				getActivity().startActivity(intent);
				
			}
		});
	}

	@Override
	protected void initialize() {
		// Clearing first lets a 709 broadcast rebuild the tiles without duplicating them.
		homeTypes.clear();
		HomeType t = new HomeType();
		t.setImgId(R.drawable.goods_add);
		t.setType(100);
		t.setTypeNme("商品入库");
		homeTypes.add(t);
		
		t = new HomeType();
		t.setImgId(R.drawable.goods_reduces);
		t.setType(101);
		t.setTypeNme("商品出库");
		homeTypes.add(t);
		
		t = new HomeType();
		t.setImgId(R.drawable.goods_list);
		t.setType(102);
		t.setTypeNme("库存列表");
		homeTypes.add(t);
		
		t = new HomeType();
		t.setImgId(R.drawable.goods_sales_statistics);
		t.setType(103);
		t.setTypeNme("销售统计");
		homeTypes.add(t);
		
		t = new HomeType();
		t.setImgId(R.drawable.goods_gathering);
		t.setType(33);
		t.setTypeNme("收款");
		homeTypes.add(t);
		
		t = new HomeType();
		t.setImgId(R.drawable.home_waiter);
		t.setType(23);
		t.setTypeNme("店员订单");
		homeTypes.add(t);
		
		t = new HomeType();
		t.setImgId(R.drawable.home_paybill);
		t.setType(7);
		t.setTypeNme("买单订单");
		homeTypes.add(t);
		
		t = new HomeType();
		t.setImgId(R.drawable.home_toshop);
		t.setType(3);
		t.setTypeNme("到店订单");
		homeTypes.add(t);
		homeAdapter.update(homeTypes);
		
		// Both business objects report back to this fragment's onResponse and onFailure.
		mOrederBiz = new OrderBiz(getActivity());
        mOrederBiz.setHttpListener(this);
        mOrederBiz.unReceiverBroadcast();
        
        mDbConfig= new DbConfig(getActivity());
		mUserBiz = new UserBiz(getActivity());
		mUserBiz.setHttpListener(this);
		
		homeAdapter.SetOnUpdateFoodStateListener(new UpdateLocationListener());
	}
	
	/**
	 * Called after the user drags tiles. The callback supplies the reordered list and its sort
	 * string, which is written to DbConfig, stored on the current user and sent to the server
	 * through UserBiz.
	 */
	class UpdateLocationListener implements HomeAdapter.OnUpdateLocationListener {

		@Override
		public void getUpdateLocation(String powerSort, List<HomeType> homeTypes) {
			// Replaces the contents rather than the reference, because the click listener and the
			// adapter both read this list.
			HomeShopFragment.this.homeTypes.clear();
			HomeShopFragment.this.homeTypes.addAll(homeTypes);
			homeAdapter.notifyDataSetChanged();
			
			mDbConfig.setPowerSort(powerSort);
			MainApplication.getUser_2().setPower_sort(powerSort);
			mUserBiz.UpdateLocation(powerSort);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-fetches meta on every resume so the tile counts stay current.
		mOrederBiz.getMeta();
	}
	
	/**
	 * Only the tile with type 7 receives the payover count. The adapter is refreshed even when o
	 * is not a MetaResponnse.
	 */
	private void initOrder(Object o){
		if(o instanceof MetaResponnse){
			MetaResponnse mr = (MetaResponnse)o;
			if(mr!=null&&homeAdapter.getmDataSource()!=null){
				for (int i = 0; i < homeAdapter.getmDataSource().size(); i++) {
					if(homeAdapter.getmDataSource().get(i).getType()==7){
						homeAdapter.getmDataSource().get(i).setNum(mr.getPayoverNum());
					}
				}
			}
		}
		homeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onReceiveBroadcast(int state, Bundle bdl) {
		switch (state) {
		// 707 re-requests meta; the null check covers a broadcast that arrives before initialize
		// has created mOrederBiz.
		case 707:
			if (mOrederBiz != null) {
				mOrederBiz.getMeta();
			}
			break;
		case 709:
			// 709 rebuilds the whole tile list and recreates the Biz objects.
			initialize();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onResponse(Object o, int tag) {
		if (o instanceof MetaResponnse) {
			initOrder((MetaResponnse) o);
		}
	}

	@Override
	public void onFailure(String message, int errorNo, int tag) {
	}
}

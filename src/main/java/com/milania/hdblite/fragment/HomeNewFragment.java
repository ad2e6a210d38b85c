/*
 * Builds the restaurant home grid from a fixed list of features and drops those the waiter has no
 * permission for. It orders the rest by the saved power_sort and opens the matching screen on a
 * tap. When a tile is dragged, the adapter reports the new order, which is stored locally, on the
 * user object and on the server. Each resume asks OrderBiz for meta counts, and the response
 * writes unhandled counts onto the tiles. Broadcast 707 refreshes the counts and 709 rebuilds the
 * whole list.
 */
package com.milania.hdblite.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.milania.hdblite.CallServiceActivity;
import com.milania.hdblite.CheckActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.adapter.HomeAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.HomeType;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.widget.DragGridView;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 餐饮店首页：按服务员权限显示功能，按 power_sort 排序，拖动可调整并保存排序。
 * 订单类功能的编号即 OrdersActivity 的 "data"。
 */
public class HomeNewFragment extends BaseFragment implements OnHttpListener {

	/**
	 * Tiles 100, 101 and 30 open their own screens; every other tile number is an order type
	 * passed on to OrdersActivity.
	 */
	private static final int TYPE_TABLES = 100;
	private static final int TYPE_CALLING = 101;
	private static final int TYPE_CHECK = 30;

	private DragGridView gridView;
	private HomeAdapter homeAdapter;
	private List<HomeType> homeTypes = new ArrayList<HomeType>();
	private OrderBiz mOrederBiz;
	private DbConfig mDbConfig;
	private UserBiz mUserBiz;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, String tag) {
		return inflater.inflate(R.layout.home_new, container, false);
	}

	@Override
	protected void findView() {
		gridView = (DragGridView) findViewById(R.id.gridview);
		homeAdapter = new HomeAdapter(getActivity());
		gridView.setAdapter(homeAdapter);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes homeTypes, which stays in the adapter's order because
				// initialize and the drag listener update both together.
				HomeType homeType = homeTypes.get(position);
				Intent intent;
				Bundle b = new Bundle();
				switch (homeType.getType()) {
					case TYPE_TABLES:
						intent = new Intent(getActivity(), TablesActivity.class);
						break;
					case TYPE_CALLING:
						intent = new Intent(getActivity(), CallServiceActivity.class);
						break;
					case TYPE_CHECK:
						intent = new Intent(getActivity(), CheckActivity.class);
						break;
					default:
						intent = new Intent(getActivity(), OrdersActivity.class);
						// Only order tiles carry data; the empty bundle is still attached for the
						// other screens.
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
		// Cleared first so that a rebuild through broadcast 709 does not append a second copy of
		// each tile.
		homeTypes.clear();
		add(TYPE_TABLES, "餐桌", R.drawable.home_tables, null);
		add(21, "待处理订单", R.drawable.home_pending, "21");
		// The permission checked and the tile type are separate arguments; here the permission is
		// "20" while the type is 23.
		add(23, "店员订单", R.drawable.home_waiter, "20");
		add(3, "到店订单", R.drawable.home_toshop, "3");
		add(6, "订桌订单", R.drawable.home_reserve, "6");
		add(1, "外卖订单", R.drawable.home_takeout, "1");
		add(7, "买单订单", R.drawable.home_paybill, "7");
		add(TYPE_CHECK, "结账", R.drawable.home_check, "30");
		add(TYPE_CALLING, "呼叫服务", R.drawable.home_calling, null);
		// Sorting runs before update, so the adapter first shows the saved order.
		sortByPowerSort();
		homeAdapter.update(homeTypes);

		mOrederBiz = new OrderBiz(getActivity());
		mOrederBiz.setHttpListener(this);
		mOrederBiz.unReceiverBroadcast();

		mDbConfig = new DbConfig(getActivity());
		mUserBiz = new UserBiz(getActivity());
		mUserBiz.setHttpListener(this);
		homeAdapter.SetOnUpdateFoodStateListener(new UpdateLocationListener());
	}

	// power 为空的功能所有服务员都有
	private void add(int type, String name, int imgId, String power) {
		// Without the permission the tile is left out of homeTypes, so it is neither shown nor
		// counted.
		if (power != null && !FuntionUtils.isJurisdiction(power)) {
			return;
		}
		HomeType t = new HomeType();
		t.setType(type);
		t.setTypeNme(name);
		t.setImgId(imgId);
		homeTypes.add(t);
	}

	// 按保存的排序 (如 "7,100,21") 排列，排序里没有的功能保持原顺序排在后面
	private void sortByPowerSort() {
		String powerSort = MainApplication.getUser_2() == null ? null : MainApplication.getUser_2().getPower_sort();
		if (TextUtils.isEmpty(powerSort)) {
			return;
		}
		// Entries are trimmed before comparing, so "7, 100" also matches.
		List<String> sort = Arrays.asList(powerSort.split(","));
		List<HomeType> sorted = new ArrayList<HomeType>();
		// Trace: tiles [100, 21, 3, 7, 101] with "7,100,21" first take 7, 100 and 21 in that
		// order. The loop below then appends 3 and 101 in their built order. A repeated or unknown
		// id adds nothing, because of the contains check and the failed match.
		for (String s : sort) {
			for (HomeType t : homeTypes) {
				if (String.valueOf(t.getType()).equals(s.trim()) && !sorted.contains(t)) {
					sorted.add(t);
				}
			}
		}
		for (HomeType t : homeTypes) {
			if (!sorted.contains(t)) {
				sorted.add(t);
			}
		}
		homeTypes.clear();
		homeTypes.addAll(sorted);
	}

	class UpdateLocationListener implements HomeAdapter.OnUpdateLocationListener {

		@Override
		public void getUpdateLocation(String powerSort, List<HomeType> types) {
			// The adapter's dragged list replaces homeTypes, so item clicks keep matching what is
			// shown.
			HomeNewFragment.this.homeTypes.clear();
			HomeNewFragment.this.homeTypes.addAll(types);
			homeAdapter.notifyDataSetChanged();
			// Each save overwrites the previous order in DbConfig, on the in-memory user and,
			// through UpdateLocation, on the server.
			mDbConfig.setPowerSort(powerSort);
			MainApplication.getUser_2().setPower_sort(powerSort);
			mUserBiz.UpdateLocation(powerSort);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are fetched again every time the fragment comes back into view.
		mOrederBiz.getMeta();
	}

	// 各功能的未处理数
	private void initOrder(MetaResponnse mr) {
		// Counts are written onto the adapter's own items; tiles 23, 30 and 100 have no case here
		// and keep their value.
		for (HomeType t : homeAdapter.getmDataSource()) {
			switch (t.getType()) {
				case 21:
					t.setNum(mr.getUnReadNum());
					break;
				case 3:
					t.setNum(mr.getToshopNum());
					break;
				case 6:
					t.setNum(mr.getReserveNum());
					break;
				case 1:
					t.setNum(mr.getTakeoutNum());
					break;
				case 7:
					t.setNum(mr.getPayoverNum());
					break;
				case TYPE_CALLING:
					t.setNum(mr.getCallingNum());
					break;
				default:
					break;
			}
		}
		homeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onReceiveBroadcast(int state, Bundle bdl) {
		// 707 only refreshes the counts. 709 reruns initialize, which rereads permissions and the
		// sort order and creates the biz objects again.
		switch (state) {
			case 707:
				if (mOrederBiz != null) {
					mOrederBiz.getMeta();
				}
				break;
			case 709:
				initialize();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResponse(Object o, int tag) {
		// Only meta responses are handled. Other results from OrderBiz or UserBiz, including the
		// reply to the sort upload, are ignored, as are failures below.
		if (o instanceof MetaResponnse) {
			initOrder((MetaResponnse) o);
		}
	}

	@Override
	public void onFailure(String message, int errorNo, int tag) {
	}
}

/*
 * Lists orders found by either an order id or a start/end time range passed in the extras.
 * initialize sends one OrderBiz search and attaches an OrderPayBillAdapter. onResponse fills that
 * adapter from the returned OrderList, or shows a toast when nothing was found.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.widget.ListView;

import com.milania.hdblite.adapter.OrderPayBillAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.model.OrderList;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.List;

public class OrderSearchResultActivity extends BaseActivity implements
		OnHttpListener {

	private ListView orders_list;
	private OrderBiz mOrderBiz;
	private OrderPayBillAdapter orderPayBillAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState, String entrance) {
		setContentView(R.layout.order_search_result);
	}

	@Override
	protected void findView() {
		orders_list = (ListView) findViewById(R.id.orders_list);
		
	}

	@Override
	protected void initialize() {
		Bundle extras = getIntent().getExtras();
		// With no extras at all, the screen closes without searching.
		if (extras == null) {
			finish();
			return;
		}
		if (mOrderBiz == null) {
			mOrderBiz = new OrderBiz(this);
			mOrderBiz.setHttpListener(this);
		}
		showMyProgressDialog(false);
		mOrderBiz.addRequestCode(300);
		// An order_id takes precedence. Otherwise both start and end must be present and are sent
		// as decimal strings of the longs. With neither, no search is sent.
		if(extras.containsKey("order_id")){
			String order_id = extras.getString("order_id");
			mOrderBiz.searchOrders(order_id, null, null);
		}else if(extras.containsKey("start") && extras.containsKey("end")){
			long start = extras.getLong("start");
			long end = extras.getLong("end");
			mOrderBiz.searchOrders(null, String.valueOf(start), String.valueOf(end));
		}
		orderPayBillAdapter = new OrderPayBillAdapter(this);
		orders_list.setAdapter(orderPayBillAdapter);
	}


	@Override
	public void onResponse(Object result, int mRequestTag) {
		dismissMyProgressDialog();
		if(result instanceof OrderList){
			OrderList orderList = (OrderList) result;
			List<Order> list  = orderList.getList();
			// An empty result only shows a toast, and the list keeps whatever it already
			// displayed.
			if(Utils.isCollectionEmpty(list)){
				ToastUtils.showLongTost(this, "暂无搜索结果");
			}else{
				orderPayBillAdapter.update(list);
			}
		}
	}

	@Override
	public void onFailure(String t, int errorNo, int strMsgResId) {
		dismissMyProgressDialog();
		ToastUtils.showLongTost(this, t);
	}

}

/*
 * Lists orders for a clerk view, one order_clerk_item row each, showing table name, total
 * portions, item summary, creation time as hour and minute, amount payable and a state label.
 * Tapping a row opens a detail screen chosen by the order type and passes the order id in a Bundle
 * under "data". update replaces the list; getView inflates a row once, caches its views in a
 * ViewHolder and rebinds text, color and click listener on every call.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.OrderPayBillDetailActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.Order;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderClerkAdapter extends BaseAbsAdapter<Order> {
	private class ViewHolder
	{
		private TextView bookTx;
		private TextView phoneTx;
		private TextView storeNumTx;
		private TextView storeMessagTx;
		private TextView stateTx;
		private TextView createTimeTx;
		private TextView amountTx;
	}


	/**
	 * Both formatters belong to this adapter instance; getView parses with the long pattern and
	 * prints with the short one.
	 */
	private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public OrderClerkAdapter(Context context) {
		super(context);
	}

	/**
	 * Clears then copies, so a null list leaves the adapter empty.
	 */
	@Override
	public void update(List<Order> list) {
		mDataSource.clear();
		if (list != null) {
			mDataSource.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holdView;
		if (convertView == null) {
			holdView = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_clerk_item, null);
			holdView.bookTx = (TextView) convertView.findViewById(R.id.clerk_item_book_tx);
			holdView.storeNumTx = (TextView) convertView.findViewById(R.id.clerk_item_storenum_tx);
			holdView.storeMessagTx = (TextView) convertView.findViewById(R.id.clerk_item_store_message_tx);
			holdView.createTimeTx = (TextView) convertView.findViewById(R.id.clerk_item_create_time_tx);
			holdView.stateTx = (TextView) convertView.findViewById(R.id.clerk_item_state_tx);
			holdView.amountTx = (TextView) convertView.findViewById(R.id.clerk_item_amount_tx);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}

		final Order response = mDataSource.get(position);
		holdView.storeNumTx.setText("共"+response.getStore_total()+"份");
		holdView.storeMessagTx.setText(response.getStore_list());

		holdView.bookTx.setText(response.getTable_name());

		// A create_time in yyyy-MM-dd HH:mm:ss form is shown as its hour and minute only; text
		// that fails to parse leaves just the label.
		try {
			Date date = dateTimeFormat.parse(response.getCreate_time());
			holdView.createTimeTx.setText("创建时间:"+shortTimeFormat.format(date));
		} catch (ParseException e1) {
			e1.getMessage();
			holdView.createTimeTx.setText("创建时间:");
		}
		holdView.amountTx.setText("￥"+response.getAmount_payable());


		// The default color is set before the switch so a recycled row loses the red used for
		// states 1 and 2; unknown states show an empty label.
		holdView.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
		switch (response.getState()) {
			case 1:
			case 2:
				holdView.stateTx.setTextColor(mContext.getResources().getColor(R.color.default_red));
				holdView.stateTx.setText(R.string.state_no);
				break;
			case 3:
				holdView.stateTx.setText("已确认");
				break;
			case 4:
				holdView.stateTx.setText("已完成");
				break;
			case 5:
				holdView.stateTx.setText("无效订单");
				break;
			default:
				holdView.stateTx.setText("");
				break;
		}

		// A new listener replaces the one on a recycled row, and because response is final each
		// listener opens the order bound at this call; the listener is wrapped in
		// SlowOnClickListener with 700.
		convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到详情
				Bundle data = new Bundle();
				data.putString("data", response.getOrder_id());
				Intent intent;

				Log.e("GeTuiService=====",""+response.getType());
				// Type 7 opens OrderPayBillDetailActivity; every other type opens
				// OrderWaiterDetailActivity with an extra back_detail set to home_page.
				if (response.getType()==7){
					intent = new Intent(mContext, OrderPayBillDetailActivity.class);
				}
				else {
					data.putString("back_detail","home_page");
					intent = new Intent(mContext, OrderWaiterDetailActivity.class);
				}
				intent.putExtras(data);
				mContext.startActivity(intent);

			}
		},700));
		return convertView;
	}
	
	
	
}

/*
 * Shows waiter orders on the checkout screen: table, time placed, the payable amount and whether
 * the bill has been settled. Tapping a row opens OrderWaiterDetailActivity for that order, passing
 * the order id in the Intent.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.Order;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 结账页的服务员订单列表：桌台、下单时间、金额和状态。点一行打开该订单详情去结账。
 */
public class CheckedOrderClerkAdapter extends BaseAbsAdapter<Order> {

	public CheckedOrderClerkAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_checked_order_clerk, null);
			holder.mTableTx = (TextView) convertView.findViewById(R.id.checked_table_tx);
			holder.mCreateTimeTx = (TextView) convertView.findViewById(R.id.checked_create_time_tx);
			holder.mAmountTx = (TextView) convertView.findViewById(R.id.checked_amount_tx);
			holder.mStateTx = (TextView) convertView.findViewById(R.id.checked_state_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = mDataSource.get(position);
		holder.mTableTx.setText(order.getTable_name());
		holder.mCreateTimeTx.setText(order.getCreate_time());
		// The amount is appended as the model returns it, with no formatting to two decimal
		// places.
		holder.mAmountTx.setText("￥" + order.getAmount_payable());
		// Only state 4 is shown as settled; every other state, including unknown ones, shows 未结账.
		holder.mStateTx.setText(order.getState() == 4 ? "已结账" : "未结账");
		// 每次绑定都重设，复用的行打开的是当前订单
		convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderWaiterDetailActivity.class);
				// The detail screen must read the order id from the same "data" key.
				intent.putExtra("data", order.getOrder_id());
				mContext.startActivity(intent);
			}
		}, 700));
		return convertView;
	}

	private class ViewHolder {
		private TextView mTableTx;
		private TextView mCreateTimeTx;
		private TextView mAmountTx;
		private TextView mStateTx;
	}
}

/*
 * Lists orders waiting to be paid: order id, time placed, the payable amount and a status label
 * from stateText. Tapping a row opens OrderPayBillDetailActivity for that order, passing the order
 * id under the key "data".
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.OrderPayBillDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.Order;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 买单订单列表：订单号、下单时间、金额和状态。点一行打开该订单的买单详情。
 */
public class OrderPayBillAdapter extends BaseAbsAdapter<Order> {

	public OrderPayBillAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_order_pay_bill, null);
			holder.mOrderIdTx = (TextView) convertView.findViewById(R.id.paybill_order_id_tx);
			holder.mCreateTimeTx = (TextView) convertView.findViewById(R.id.paybill_create_time_tx);
			holder.mAmountTx = (TextView) convertView.findViewById(R.id.paybill_amount_tx);
			holder.mStateTx = (TextView) convertView.findViewById(R.id.paybill_state_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = mDataSource.get(position);
		// Adds the 订单号： label in front of the raw id.
		holder.mOrderIdTx.setText("订单号：" + order.getOrder_id());
		holder.mCreateTimeTx.setText(order.getCreate_time());
		holder.mAmountTx.setText("￥" + order.getAmount_payable());
		holder.mStateTx.setText(stateText(order.getState()));
		// 每次绑定都重设，复用的行打开的是当前订单
		convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderPayBillDetailActivity.class);
				// OrderPayBillDetailActivity must read the order id from the same "data" key.
				intent.putExtra("data", order.getOrder_id());
				mContext.startActivity(intent);
			}
		}, 700));
		return convertView;
	}

	/**
	 * Maps a numeric state to its label. States 1 and 2 both show 未支付; for example, 3 gives 已确认,
	 * and 0 or 6 give an empty label.
	 */
	private String stateText(int state) {
		switch (state) {
			case 1:
			case 2:
				return "未支付";
			case 3:
				return "已确认";
			case 4:
				return "已完成";
			case 5:
				return "无效订单";
			default:
				return "";
		}
	}

	private class ViewHolder {
		private TextView mOrderIdTx;
		private TextView mCreateTimeTx;
		private TextView mAmountTx;
		private TextView mStateTx;
	}
}

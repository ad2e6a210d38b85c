/*
 * Shows the waiter action log on the order detail screen, one string per row, exactly as given.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 订单详情里的服务员操作记录，waiter_log_list 的每一条是一行已排好的文字，原样显示。
 */
public class OrderDetailWaiterAdapter extends BaseAbsAdapter<String> {

	public OrderDetailWaiterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_order_detail_waiter, null);
			holder.mLogTx = (TextView) convertView.findViewById(R.id.waiter_log_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each string is shown unchanged; any formatting must already be in the text.
		holder.mLogTx.setText(mDataSource.get(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView mLogTx;
	}
}

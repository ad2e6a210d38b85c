/*
 * Shows customers' calls for service, one row per CallService with the table, content, time and an
 * action button. The button is enabled only for pending calls, and a tap passes the row position
 * to the OnPositionClickListener, which looks up the item itself.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.listener.OnPositionClickListener;
import com.milania.hdblite.model.CallService;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 顾客呼叫服务员的消息列表。state "0" 未处理，行上的按钮把行号交给监听者去处理；"1" 已处理。
 */
public class CallServiceAdapter extends BaseAbsAdapter<CallService> {
	/**
	 * Optional; while it is null, taps on the button do nothing.
	 */
	private OnPositionClickListener mListener;

	public CallServiceAdapter(Context context) {
		super(context);
	}

	public void setClickListener(OnPositionClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_call_service, null);
			holder.mTableTx = (TextView) convertView.findViewById(R.id.call_table_tx);
			holder.mContentTx = (TextView) convertView.findViewById(R.id.call_content_tx);
			holder.mTimeTx = (TextView) convertView.findViewById(R.id.call_time_tx);
			holder.mDealBtn = (Button) convertView.findViewById(R.id.call_deal_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CallService service = mDataSource.get(position);
		holder.mTableTx.setText(service.getTable_name());
		holder.mContentTx.setText(service.getContent());
		holder.mTimeTx.setText(service.getCreate_time());
		// Only the string "0" counts as pending; "1", any other value or null shows 已处理 with the
		// button disabled.
		boolean pending = "0".equals(service.getState());
		holder.mDealBtn.setText(pending ? "处理" : "已处理");
		holder.mDealBtn.setEnabled(pending);
		// 每次绑定都重设，复用的行报告的是当前行号
		holder.mDealBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Only the position is reported, so the listener must read the same data list
					// that this adapter is showing.
					mListener.onPosition(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView mTableTx;
		private TextView mContentTx;
		private TextView mTimeTx;
		private Button mDealBtn;
	}
}

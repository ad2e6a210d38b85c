/*
 * Draws the payment-method cells on the payment screen, showing only each PayMethod's name.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.PayMethod;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 收款页的支付方式格子，每格显示支付方式名称。
 */
public class PayChannelAdapter extends BaseAbsAdapter<PayMethod> {

	public PayChannelAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pay_channel, null);
			holder.mNameTx = (TextView) convertView.findViewById(R.id.pay_channel_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shows the name only; the id and other fields of the PayMethod stay with the item in the
		// data list.
		holder.mNameTx.setText(mDataSource.get(position).getPay_method_name());
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameTx;
	}
}

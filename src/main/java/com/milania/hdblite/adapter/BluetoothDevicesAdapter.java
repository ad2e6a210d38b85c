/*
 * Lists the Bluetooth devices the caller supplies, one row per device with its name, hardware
 * address and a paired or unpaired label. Rows reuse inflated views through a ViewHolder stored in
 * the view's tag.
 */
package com.milania.hdblite.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 搜索到的蓝牙设备：名称、地址和配对状态。
 */
public class BluetoothDevicesAdapter extends BaseAbsAdapter<BluetoothDevice> {

	public BluetoothDevicesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bluetooth_device, null);
			holder.mNameTx = (TextView) convertView.findViewById(R.id.device_name_tx);
			holder.mAddressTx = (TextView) convertView.findViewById(R.id.device_address_tx);
			holder.mBondTx = (TextView) convertView.findViewById(R.id.device_bond_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BluetoothDevice device = mDataSource.get(position);
		holder.mNameTx.setText(device.getName());
		holder.mAddressTx.setText(device.getAddress());
		// Only BOND_BONDED counts as paired; any other state, including one still bonding, shows
		// 未配对.
		holder.mBondTx.setText(device.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "未配对");
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameTx;
		private TextView mAddressTx;
		private TextView mBondTx;
	}
}

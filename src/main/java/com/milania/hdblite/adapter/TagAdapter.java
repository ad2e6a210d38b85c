/*
 * Shows each TagModel in a row of the item_tag layout. Recycled rows are reused through a
 * ViewHolder kept as the view's tag.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.TagModel;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 标签管理列表：标签名和它关联的打印机。
 */
public class TagAdapter extends BaseAbsAdapter<TagModel> {

	public TagAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched. A recycled row brings its ViewHolder back
		// through getTag, and both texts are set again below either way.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tag, null);
			holder.mNameTx = (TextView) convertView.findViewById(R.id.tag_name_tx);
			holder.mPrinterTx = (TextView) convertView.findViewById(R.id.tag_printer_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TagModel model = mDataSource.get(position);
		holder.mNameTx.setText(model.getTag_name());
		// TextUtils.isEmpty treats null and "" alike, so a tag with no printer shows the
		// placeholder rather than a blank.
		holder.mPrinterTx.setText(TextUtils.isEmpty(model.getPrinter_name()) ? "未关联打印机" : model.getPrinter_name());
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameTx;
		private TextView mPrinterTx;
	}
}

/*
 * Shows each desk as one text row holding the value of getDesk, using the shop_set_item layout
 * with a view holder so recycled rows skip the view lookups.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.DeskModel;
import com.landatia.library.adapter.BaseAbsAdapter;

public class DeskAdapter  extends BaseAbsAdapter<DeskModel>{

	public DeskAdapter(Context context) {
		super(context);
	}

	class CustomViewHolder {
		public TextView txtName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CustomViewHolder();
			convertView = mInflater.inflate(R.layout.shop_set_item,
					null);
			// Only the content text view is looked up; the rest of the shared layout keeps its
			// inflated state.
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CustomViewHolder) convertView.getTag();
		}
		viewHolder.txtName.setText(mDataSource.get(position).getDesk());
		return convertView;
	}

}

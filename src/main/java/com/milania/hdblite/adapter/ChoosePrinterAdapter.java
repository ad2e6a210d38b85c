/*
 * Shows printers as rows with a name and a checked or unchecked mark. setCheck lets at most one
 * row be marked. The mark is read from each model's hasChecked flag, so setCheck rewrites the
 * flags across the whole data list and then refreshes the view.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.PrinterModel;
import com.landatia.library.adapter.BaseAbsAdapter;

public class ChoosePrinterAdapter extends BaseAbsAdapter<PrinterModel>{
	
	public ChoosePrinterAdapter(Context context) {
		super(context);
	}

	class CustomViewHolder {
		public TextView txtName;
		public RelativeLayout rl;
		public ImageView mImageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CustomViewHolder();
			convertView = mInflater.inflate(R.layout.shop_set_item,
					null);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.rl = (RelativeLayout) convertView
					.findViewById(R.id.rl_about_us);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_adapter_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CustomViewHolder) convertView.getTag();
		}
		// The background is reset to white on every bind, so a recycled row never keeps a color
		// set elsewhere.
		viewHolder.rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		if (mDataSource.get(position).hasChecked) {
			viewHolder.mImageView.setImageResource(R.drawable.mark_checked);
		}else{
			viewHolder.mImageView.setImageResource(R.drawable.mark_uncheck);
		}
		viewHolder.txtName.setText(mDataSource.get(position).getName());
		return convertView;
	}
	
	/**
	 * Records the last position passed to setCheck, starting at -1.
	 */
	private int check  = -1;	
	/**
	 * Sets hasChecked true only at position and false everywhere else. For example, setCheck(2) on
	 * four printers marks only the third. A position outside 0..size-1, such as -1, clears every
	 * mark.
	 */
	public void setCheck(int position) {
		check = position;
		for (int i = 0; i < mDataSource.size(); i++) {
			if (position == i) {
				mDataSource.get(i).hasChecked = true;				
			}else {
				mDataSource.get(i).hasChecked = false;	
			}
		}
		notifyDataSetChanged();
	}
}

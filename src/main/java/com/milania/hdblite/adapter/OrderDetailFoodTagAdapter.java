/*
 * Lists an order's food items in order_ensure_item rows with price, name, count and an optional
 * message, and shows a tag header above the first item of each run of equal tag names. getView
 * inflates a row once, caches its views in a ViewHolder and rebinds everything on each call,
 * comparing each item with the one before it. getDataSource hands out the list the adapter reads.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.CommodityResponse;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class OrderDetailFoodTagAdapter extends BaseAbsAdapter<CommodityResponse> {
	public OrderDetailFoodTagAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holdView;
		if (convertView == null) {
			holdView = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_ensure_item, null);
			holdView.mTvFoodName = (TextView) convertView.findViewById(R.id.tv_food_name);
			holdView.mTvFoodPrice = (TextView) convertView.findViewById(R.id.tv_food_price);
			holdView.mTvFoodNum = (TextView) convertView.findViewById(R.id.tv_food_sel_num);
			holdView.mTvFoodTag = (TextView) convertView.findViewById(R.id.tv_food_tag);
			// The count color never varies between items, so it is set once when the row is
			// inflated.
			holdView.mTvFoodNum.setTextColor(mContext.getResources().getColor(R.color.order_number));
			holdView.mTvFoodClaim = (TextView) convertView.findViewById(R.id.tv_food_claim);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}

		final CommodityResponse response = mDataSource.get(position);
		holdView.mTvFoodPrice.setText("￥" + response.getPrice());
		holdView.mTvFoodName.setText(response.getFood_name());
		holdView.mTvFoodTag.setText(response.getTag_name());
		holdView.mTvFoodNum.setText("X" + String.valueOf(response.getItem_number()));

		// The header shows only at the first row or when the tag differs from the previous item,
		// so items must be grouped by tag; tags A, A, B give visible, hidden, visible.
		if (position == 0) {
			holdView.mTvFoodTag.setVisibility(View.VISIBLE);
		} else if (position > 0) {
			CommodityResponse response1 = mDataSource.get(position - 1);
			if (response.getTag_name().equals(response1.getTag_name())) {
				holdView.mTvFoodTag.setVisibility(View.GONE);
			} else {
				holdView.mTvFoodTag.setVisibility(View.VISIBLE);
			}
		}
		// Visibility is set in both branches so a recycled row never keeps an earlier item's
		// message.
		if(!Utils.isStringEmpty(response.getMessage())){
			holdView.mTvFoodClaim.setVisibility(View.VISIBLE);
			holdView.mTvFoodClaim.setText(response.getMessage());
		}else{
			holdView.mTvFoodClaim.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	private class ViewHolder{
		private TextView mTvFoodName;
		private TextView mTvFoodPrice;
		private TextView mTvFoodNum;
		private TextView mTvFoodTag;
		private TextView mTvFoodClaim;
	}
	
	/**
	 * Returns the adapter's own list object, not a copy.
	 */
	public List<CommodityResponse> getDataSource() {
		return mDataSource;
	}
}

/*
 * Binds an order's food items to order_detail_food_item rows, showing the name, an "x" before the
 * item number and a "￥" before the price. getView inflates each row once, keeps its three
 * TextViews in a ViewHolder tag, and sets all three texts on every call so a recycled row shows
 * only the current item.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.CommodityResponse;
import com.landatia.library.adapter.BaseAbsAdapter;

public class OrderDetailFoodAdapter extends BaseAbsAdapter<CommodityResponse> {
	private class ViewHolder
	{
		private TextView mGoodsName;// 名
		private TextView mCountTv;// 数量
		private TextView mPriceTv;// 价格
		
	}
	public OrderDetailFoodAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holdView;
		if (convertView == null) {
			holdView = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_detail_food_item, null);
			holdView.mGoodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holdView.mPriceTv = (TextView) convertView.findViewById(R.id.goods_price);
			holdView.mCountTv = (TextView) convertView.findViewById(R.id.goods_count);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}

		final CommodityResponse response = mDataSource.get(position);
		holdView.mGoodsName.setText(response.getFood_name());
		holdView.mCountTv.setText("x" + response.getItem_number());
		holdView.mPriceTv.setText("￥" + response.getPrice());
		return convertView;
	}
	
	
	
}

/*
 * Renders each Goods in the base adapter's data source as a list row with image, name, inventory
 * count and price, caching the row's child views in a ViewHolder stored as the view's tag so
 * recycled rows skip the lookups.
 */
package com.milania.hdblite.supermarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.model.Goods;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;

/**
 * 
 * @ClassName   类名: GoodsListAdapter
 * @Description 功能说明: 商品列表适配器
 */
public class GoodsListAdapter extends BaseAbsAdapter<Goods> {

	public GoodsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// four views are found once and kept in the tag; a recycled row reads that holder back
		// instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goods_list_item, null);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_inventory_num = (TextView) convertView.findViewById(R.id.goods_inventory_num);
			holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods resp = mDataSource.get(position);
		// 设置商品图片
		Glide.with(mContext).load(resp.getBig_img()).placeholder(R.drawable.ic_zhengshi).into(holder.goods_img);
		holder.goods_name.setText(resp.getFood_name());
		holder.goods_inventory_num.setText("数量:" + resp.getInventory());
		// The price goes through MoneyUtil.convertTwoDecimal and gets a yuan sign in front; the
		// inventory value is shown as text after a quantity label.
		holder.goods_price.setText("￥" + MoneyUtil.convertTwoDecimal(resp.getPrice()));

		return convertView;
	}

	private class ViewHolder {

		private ImageView goods_img;
		private TextView goods_name;
		private TextView goods_inventory_num;
		private TextView goods_price;
	}

}

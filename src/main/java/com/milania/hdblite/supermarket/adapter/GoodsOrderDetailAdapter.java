/*
 * Binds each ToShopOrderFood line of an order to a row showing its name, a "×"-prefixed quantity
 * and a formatted price, caching the three text views in a ViewHolder kept as the row's tag.
 */
package com.milania.hdblite.supermarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.ToShopOrderFood;
import com.milania.hdblite.util.DecimalFormatUtils;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;

/**
 * 
 * @ClassName   类名: GoodsOrderDetailAdapter
 * @Description 功能说明: 订单商品适配器
 */
public class GoodsOrderDetailAdapter extends BaseAbsAdapter<ToShopOrderFood> {

	public GoodsOrderDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goods_order_detail_item, null);
			holder.item_goods_name = (TextView) convertView.findViewById(R.id.item_goods_name);
			holder.item_goods_num = (TextView) convertView.findViewById(R.id.item_goods_num);
			holder.item_goods_price = (TextView) convertView.findViewById(R.id.item_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToShopOrderFood resp = mDataSource.get(position);
		holder.item_goods_name.setText(resp.getFood_name());
		// The quantity string comes from DecimalFormatUtils.getAutoDecimal, which is given both
		// the item number and the spu type, and the "×" sign is joined on before String.format is
		// called.
		holder.item_goods_num.setText(String.format("×" + DecimalFormatUtils.getAutoDecimal(resp.getItem_number(), resp.getSpu_type())));
		// The price is turned into a String, passed through MoneyUtil.convertDecimal and placed
		// into the format_money string resource, so the currency layout comes from resources.
		holder.item_goods_price.setText(String.format(mContext.getString(R.string.format_money), MoneyUtil.convertDecimal(String.valueOf(resp.getPrice()))));

		return convertView;
	}

	private class ViewHolder {
		TextView item_goods_name;
		TextView item_goods_num;
		TextView item_goods_price;
	}

}

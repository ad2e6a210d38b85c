/*
 * Fills each row of an ordered-dish list from the OrderDetailContent at that position, showing the
 * name, the quantity, an optional message and a line total. Row views are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.OrderDetailContent;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 菜品详情
 * 
 */
public class GoodsItemAdapter extends BaseAbsAdapter<OrderDetailContent> {

    public GoodsItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its four TextViews are looked up once and stored in the tag. A
        // recycled row gets them back from getTag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.detail_goods_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.count = (TextView) convertView.findViewById(R.id.goods_count);
            holder.price = (TextView) convertView.findViewById(R.id.goods_price);
            holder.mOtherContent = (TextView) convertView.findViewById(R.id.other_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetailContent bean = mDataSource.get(position);
        holder.name.setText(bean.getName());
        holder.count.setText(bean.getItem_number() + "份");
        // A null or empty message hides the extra line with GONE, so it takes no space. A
        // non-empty message must set VISIBLE again because a recycled row may arrive hidden.
        if (bean.getMessage() != null && !bean.getMessage().equalsIgnoreCase("")) {
            holder.mOtherContent.setText(bean.getMessage());
            holder.mOtherContent.setVisibility(View.VISIBLE);
        } else {
            holder.mOtherContent.setVisibility(View.GONE);
        }

        try {
            // The line total is unit price times quantity, for example price 12 and quantity 3
            // give a total of 36. If this throws, the price view keeps whatever text the recycled
            // row already had.
            holder.price.setText("￥" + bean.getPrice() * (bean.getItem_number()));
        } catch (Exception e) {
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView name;
        private TextView count;
        private TextView price;
        private TextView mOtherContent;
    }
}

/*
 * Lists products with price, name and a quantity field, reading and writing quantities in the
 * ProductSelectCommon store keyed by product id. The add and reduce buttons update that store and
 * tell the OnProductSelectListener through sendTotal. They then call notifyDataSetChanged, so
 * button images and row backgrounds are recomputed from the store. getDataSource returns the
 * backing list itself.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.common.ProductSelectCommon;
import com.milania.hdblite.listener.OnProductSelectListener;
import com.milania.hdblite.model.ProductInfoResp;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MainAdapter extends BaseAbsAdapter<ProductInfoResp> {

    // 购物车基类
    private ProductSelectCommon mProductCommon;

    // 当前选中状态监听
    private OnProductSelectListener mListener;

    public MainAdapter(Context context) {
        super(context);
        // The store comes from ProductSelectCommon.getInstance with this context, and every row
        // reads from it.
        mProductCommon = ProductSelectCommon.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_item, null);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.mBuyNumberBtn = (EditText) convertView.findViewById(R.id.etBuyNumber);
            holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ibAdd);
            holder.ibReduce = (ImageButton) convertView.findViewById(R.id.ibReduce);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductInfoResp resp = mDataSource.get(position);
        final int id = resp.getId();
        // 价格
        holder.tvPrice.setText("￥" + resp.getPrice());
        // 名称
        holder.tvName.setText(resp.getFood_name());
        // 购买数量
        int num = 0;
        // The shown quantity comes from the store, not from the item; an id absent from the store
        // shows 0.
        if (mProductCommon.getBuyNum().containsKey(id)) {
            num = ((ProductInfoResp) mProductCommon.getBuyNum().get(id)).getBuyNumber();
        }
        holder.mBuyNumberBtn.setText(String.valueOf(num));
        final EditText mTempBuyNumEt = holder.mBuyNumberBtn;
        // A zero quantity selects the "least" reduce image and the default add image.
        holder.ibReduce
                .setBackgroundResource(num == 0 ? R.drawable.least_ic : R.drawable.main_reduce_commodity_bg);
        holder.ibAdd.setBackgroundResource(num == 0 ? R.drawable.main_add_commodity_ic_default
                : R.drawable.main_add_commodity_ic);
        // A new listener is built on each bind, capturing this row's item, id and EditText, so a
        // recycled row always acts on the item it currently shows.
        OnClickListener mClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                int num = 0;
                switch (viewId) {
                    // 增加
                    case R.id.ibAdd:
                        // Add starts from the stored count, not from the item's own field. For
                        // example, a stored 2 writes 3 to the item and back to the store.
                        if (mProductCommon.getBuyNum().containsKey(id)) {
                            num = ((ProductInfoResp) mProductCommon.getBuyNum().get(id)).getBuyNumber();
                        }
                        resp.setBuyNumber(++num);
                        mProductCommon.updateBuyNum(resp);
                        sendTotal();
                        mTempBuyNumEt.setText(String.valueOf(num));
                        notifyDataSetChanged();
                        break;
                    // 降低
                    case R.id.ibReduce:
                        // Reduce does nothing when the id is absent or the stored count is already
                        // 0, so this button never takes the count below zero. A stored 1 becomes
                        // 0.
                        if (mProductCommon.getBuyNum().containsKey(id)) {
                            if (((ProductInfoResp) mProductCommon.getBuyNum().get(id)).getBuyNumber() == 0) {
                                return;
                            }
                        } else {
                            return;
                        }
                        if (mProductCommon.getBuyNum().containsKey(id)) {
                            num = ((ProductInfoResp) mProductCommon.getBuyNum().get(id)).getBuyNumber();
                        }
                        resp.setBuyNumber(--num);
                        mProductCommon.updateBuyNum(resp);
                        mTempBuyNumEt.setText(String.valueOf(num));
                        sendTotal();
                        notifyDataSetChanged();
                        break;
                }
            }
        };
        holder.ibAdd.setOnClickListener(mClickListener);
        holder.ibReduce.setOnClickListener(mClickListener);
        // The highlight depends only on whether the store has an entry for the id, not on its
        // quantity.
        convertView.setBackgroundResource(mProductCommon.getBuyNum().containsKey(id) ? R.color.home_product_selected_color
                : R.color.white);
        return convertView;
    }

    // 通知界面发生改变
    private void sendTotal() {
        // With no listener set, the total change is simply not reported.
        if (mListener != null) {
            mListener.onProductSelected();
        }
    }

    private class ViewHolder {
        private TextView tvPrice;
        private TextView tvName;
        private ImageButton ibAdd;
        private ImageButton ibReduce;
        private EditText mBuyNumberBtn;
    }

    public List<ProductInfoResp> getDataSource() {
        return mDataSource;
    }

    public void setListener(OnProductSelectListener mListener) {
        this.mListener = mListener;
    }
}

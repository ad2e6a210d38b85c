/*
 * Binds takeout Order items to list rows that also show the order number and a labelled phone, and
 * opens OrderTakeOutItemActivity on tap. update replaces the data set, and getView fills each row
 * from its position, reusing recycled row views through a ViewHolder stored in the view tag. Rows
 * show portion count, message, creation time, payable amount, state and an unread marker. Tapping
 * an order whose knownstate is not 2 sets it to 2, calls changeTakeoutNumt on BeepCommon and
 * redraws the list.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdblite.OrderTakeOutItemActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.common.BeepCommon;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.Order;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderTakeOutWaitAdapter extends BaseAbsAdapter<Order> {

    /**
     * getView reads create_time with the long pattern and prints only HH:mm, so a time part of
     * 21:07:33 is shown as 21:07.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OrderTakeOutWaitAdapter(Context context) {
        super(context);
    }

    @Override
    public void update(List<Order> list) {
        // The old rows are cleared before the new ones are added. A null argument therefore
        // empties the list rather than keeping stale rows.
        mDataSource.clear();
        if (list != null) {
            mDataSource.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // Fresh rows are inflated and their eight child views cached in a ViewHolder on the tag.
        // Recycled rows read the holder back and skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.order_takeout_wait_item,
                    null);

            holder.phoneTx = (TextView) view.findViewById(R.id.takeout_item_phone_tx);
            holder.storeNumTx = (TextView) view.findViewById(R.id.takeout_item_storenum_tx);
            holder.storeMessagTx = (TextView) view.findViewById(R.id.takeout_item_store_message_tx);
            holder.createTimeTx = (TextView) view.findViewById(R.id.takeout_item_create_time_tx);
            holder.stateTx = (TextView) view.findViewById(R.id.takeout_item_state_tx);
            holder.amountTx = (TextView) view.findViewById(R.id.takeout_item_amount_tx);
            holder.newsImg = (ImageView) view.findViewById(R.id.takeout_item_news_Img);
            holder.orderTx = (TextView) view.findViewById(R.id.paybill_item_create_order_tx);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Order order = mDataSource.get(position);

        // TextUtils.isEmpty covers both null and the empty string, so either shows the phone label
        // alone instead of the label followed by null.
        if (TextUtils.isEmpty(order.getPhone())){
            holder.phoneTx.setText("手机:");
        }else{
            holder.phoneTx.setText("手机:"+order.getPhone());
        }
        holder.storeNumTx.setText("共"+order.getStoreNum()+"份");
        holder.storeMessagTx.setText(order.getStore_message());
        // On a parse failure the label is written without a time, which also clears any time a
        // recycled row still showed.
        try {
            Date dataTime = dateTimeFormat.parse(order.getCreate_time());
            holder.createTimeTx.setText("创建时间:" + (timeFormat.format(dataTime)));
        } catch (ParseException e) {
            e.getMessage();
            holder.createTimeTx.setText("创建时间:");
        }

        // Shows the same order id that a tap sends to OrderTakeOutItemActivity.
        holder.orderTx.setText("订单编号："+order.getOrder_id());

        // Appended without formatting, so the amount string appears exactly as the Order holds it
        // after the currency sign.
        holder.amountTx.setText("￥"+order.getAmount_payable());

        // Only states 1 and 2 set red, so the default colour must be restored on every bind.
        // Otherwise a recycled row could keep red for states 3 to 5.
        holder.stateTx.setTextColor(mContext.getResources().getColor(
                R.color.txt_generate_order_color));
        switch (order.getState()) {
            case 1:
            case 2:
                holder.stateTx.setTextColor(mContext.getResources().getColor(
                        R.color.default_red));
                holder.stateTx.setText(R.string.state_no);
                break;
            case 3:
                holder.stateTx.setText("已确认");
                break;
            case 4:
                holder.stateTx.setText("已完成");
                break;
            case 5:
                holder.stateTx.setText("无效订单");
                break;
            default:
                holder.stateTx.setText("");
                break;
        }
        // Any knownstate other than 2 shows the unread marker. Setting both branches keeps
        // recycled rows from inheriting the previous item's visibility.
        if (order.getKnownstate() != 2) {
            holder.newsImg.setVisibility(View.VISIBLE);
        }else{
            holder.newsImg.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so it always refers to the Order now at this
        // position, captured as final.
        view.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first open only, knownstate becomes 2, changeTakeoutNumt is called once
                // and the list is redrawn. Repeat taps just open OrderTakeOutItemActivity with
                // the id under "data".
                if (order.getKnownstate() != 2) {
                    order.setKnownstate(2);
                    BeepCommon.getInstance(mContext).changeTakeoutNumt(1);
                    OrderTakeOutWaitAdapter.this.notifyDataSetChanged();
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", order.getOrder_id());
                Intent intent = new Intent(mContext, OrderTakeOutItemActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        },700));

        return view;
    }

    private class ViewHolder {
        private TextView phoneTx, amountTx, createTimeTx, stateTx, storeMessagTx, storeNumTx,orderTx;
        private ImageView newsImg;
    }
}

/*
 * Binds dine-in Order items to list rows and opens OrderToShopDetailActivity on tap. update
 * replaces the data set, and getView fills each recycled or new row through a ViewHolder kept in
 * the view tag. A row shows phone, portion count, message, creation time, amount, table name, a
 * state label refined by extra order fields, an unread marker and a refund marker. The first tap
 * on an order whose knownstate is not 2 sets it to 2, calls changetoshopNum on BeepCommon and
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

import com.milania.hdblite.OrderToShopDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.common.BeepCommon;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.Order;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderToShopAdapter extends BaseAbsAdapter<Order> {

    /**
     * create_time is parsed with the long pattern and redisplayed as HH:mm only, so a time part of
     * 19:45:00 shows as 19:45.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OrderToShopAdapter(Context context) {
        super(context);
    }

    @Override
    public void update(List<Order> list) {
        // Clear-then-add keeps the list equal to the last call. A null list leaves it empty.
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
        // On a fresh inflate the nine child views are looked up once and cached. A recycled view
        // returns its cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.order_toshop_item,
                    null);

            holder.phoneTx = (TextView) view.findViewById(R.id.toshop_item_phone_tx);
            holder.storeNumTx = (TextView) view.findViewById(R.id.toshop_item_storenum_tx);
            holder.storeMessagTx = (TextView) view.findViewById(R.id.toshop_item_store_message_tx);
            holder.createTimeTx = (TextView) view.findViewById(R.id.toshop_item_create_time_tx);
            holder.stateTx = (TextView) view.findViewById(R.id.toshop_item_state_tx);
            holder.amountTx = (TextView) view.findViewById(R.id.toshop_item_amount_tx);
            holder.deskTypeNameTx = (TextView) view.findViewById(R.id.toshop_item_desk_type_name_tx);
            holder.newsImg = (ImageView) view.findViewById(R.id.toshop_item_news_Img);
            holder.toshop_item_refund= (ImageView) view.findViewById(R.id.toshop_item_refund);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Order order = mDataSource.get(position);

        holder.phoneTx.setText(order.getPhone());
        holder.storeNumTx.setText("共" + order.getStoreNum() + "份");
        holder.storeMessagTx.setText(order.getStore_message());
        // Even when parsing fails, the label is rewritten without a time so recycled rows drop the
        // old value.
        try {
            Date dataTime = dateTimeFormat.parse(order.getCreate_time());
            holder.createTimeTx.setText("创建时间:" + (timeFormat.format(dataTime)));
        } catch (ParseException e) {
            e.getMessage();
            holder.createTimeTx.setText("创建时间:");
        }

        // The amount string is appended as given after the currency sign, with no rounding or
        // formatting.
        holder.amountTx.setText("￥" + order.getAmount_payable());
        // A null table name gives an empty field rather than the text null. Writing it in both
        // branches clears recycled rows.
        if(order.getTable_name()!=null){
            holder.deskTypeNameTx.setText("" + order.getTable_name());
        }else {
            holder.deskTypeNameTx.setText("");
        }

        // Restores the default colour first, because only states 1 and 2 switch to red and
        // recycled rows would otherwise keep it.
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
                // State 3 shows a different label when confirm_add_order is exactly "1". Null,
                // empty or other values keep the confirmed label, and isEmpty runs first so equals
                // is never called on null.
                if(!TextUtils.isEmpty(order.getConfirm_add_order())&&order.getConfirm_add_order().equals("1")){
                    holder.stateTx.setText("加单未确认");
                }
                break;
            case 4:
                holder.stateTx.setText("已完成");
                // State 4 changes its label only when payment_order is exactly "3" and clear is
                // not 1. For example, payment_order "3" with clear 0 shows the alternate label,
                // while clear 1 keeps the completed one.
                if(!TextUtils.isEmpty(order.getPayment_order())&&order.getPayment_order().equals("3")&&order.getClear()!=1){
                    holder.stateTx.setText("待取餐");
                }
                break;
            case 5:
                holder.stateTx.setText("无效订单");
                break;
            default:
                holder.stateTx.setText("");
                break;
        }

        // Any knownstate other than 2 shows the unread marker, and both branches are set for
        // recycled rows.
        if (order.getKnownstate() != 2) {
            holder.newsImg.setVisibility(View.VISIBLE);
        } else {
            holder.newsImg.setVisibility(View.GONE);
        }

        // The refund marker hides for a null or empty refund amount or the exact string "0.00".
        // Only that text counts as zero here, so a value such as "0" or "0.0" shows the marker.
        if(TextUtils.isEmpty(order.getRefund_amount())||order.getRefund_amount().equals("0.00")){
            holder.toshop_item_refund.setVisibility(View.GONE);
        }else {
            holder.toshop_item_refund.setVisibility(View.VISIBLE);
        }

        // Rebound on each bind so the tap acts on the Order now at this position, not on one from
        // the row's earlier use.
        view.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The knownstate change, counter call and redraw happen only on the first tap of
                // this Order object. Every tap then opens the detail screen with the id under
                // "data".
                if (order.getKnownstate() != 2) {
                    order.setKnownstate(2);
                    BeepCommon.getInstance(mContext).changetoshopNum(1);
                    OrderToShopAdapter.this.notifyDataSetChanged();
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", order.getOrder_id());
                Intent intent = new Intent(mContext, OrderToShopDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }, 700));

        return view;
    }

    private class ViewHolder {
        private TextView phoneTx, amountTx, createTimeTx, stateTx, storeMessagTx, storeNumTx;
        private TextView deskTypeNameTx;
        private ImageView newsImg;
        private ImageView toshop_item_refund;
    }
}

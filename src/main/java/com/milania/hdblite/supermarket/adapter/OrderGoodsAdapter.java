/*
 * Lists orders with id, creation time, payable amount and a state label coloured by state, and a
 * tap on a row opens OrderGoodsDetailActivity for that order id. update replaces the whole data
 * source before refreshing, and getView recycles rows through a ViewHolder kept in the view tag.
 */
package com.milania.hdblite.supermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.supermarket.activity.OrderGoodsDetailActivity;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 商超订单适配器
 */
public class OrderGoodsAdapter extends BaseAbsAdapter<Order> {

  private SimpleDateFormat df0 = new SimpleDateFormat("HH:mm");
  /**
   * df1 both parses and re-formats the creation time, so only strings in exactly this pattern show
   * a time.
   */
  private SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public OrderGoodsAdapter(Context context) {
    super(context);
  }

  @Override
  public void update(List<Order> list) {
    // Clearing first means a null list leaves the adapter empty instead of keeping the old orders.
    mDataSource.clear();
    if (list != null) {
      mDataSource.addAll(list);
    }
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.order_goods_item, null);
      holder.bookTx = (TextView) convertView
          .findViewById(R.id.clerk_item_order_id_tx);
      holder.createTimeTx = (TextView) convertView
          .findViewById(R.id.clerk_item_create_time_tx);
      holder.stateTx = (TextView) convertView
          .findViewById(R.id.clerk_item_state_tx);
      holder.amountTx = (TextView) convertView
          .findViewById(R.id.clerk_item_amount_tx);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final Order response = mDataSource.get(position);

    holder.bookTx.setText("订单编号 " + response.getOrder_id());
    Date date;
    try {
      date = df1.parse(response.getCreate_time());
      holder.createTimeTx.setText("下单时间:" + df1.format(date));
    } catch (ParseException e) {
      e.getMessage();
      // If the time fails to parse, the label is shown with no time after it.
      holder.createTimeTx.setText("下单时间:");
    }
    holder.amountTx.setText("￥" + response.getAmount_payable());
    // All three colours are reset on every bind because a recycled row may still carry the grey or
    // red of another state; the switch then overrides only what differs.
    holder.bookTx
        .setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
    holder.amountTx
        .setTextColor(mContext.getResources().getColor(R.color.default_red_new));
    holder.stateTx
        .setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
    // States 1 and 2 share the state_no text in red, state 5 greys the id and state and turns the
    // amount from red to the normal colour, and any other value clears the label.
    switch (response.getState()) {
      case 1:
      case 2:
        holder.stateTx
            .setTextColor(mContext.getResources().getColor(R.color.default_red_new));
        holder.stateTx.setText(R.string.state_no);
        break;
      case 3: // 已确认
        holder.stateTx.setText("已确认");
        break;
      case 4: // 已完成
        holder.stateTx.setText("已完成");
        break;
      case 5: // 无效订单
        holder.stateTx.setText("无效订单");
        holder.bookTx.setTextColor(mContext.getResources().getColor(R.color.font_gray2));
        holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.font_gray2));
        holder.amountTx.setTextColor(mContext.getResources()
            .getColor(R.color.txt_generate_order_color));
        break;
      default:
        holder.stateTx.setText("");
        break;
    }
    // The click listener is set again on every bind so the order it captures is the one at the
    // row's current position; 700 is passed to SlowOnClickListener along with the click handler.
    convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The detail screen gets the order id under the "data" key of the extras bundle.
        bundle.putString("data", response.getOrder_id());
        Intent intent = new Intent(mContext, OrderGoodsDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
      }
    }, 700));
    return convertView;
  }

  private class ViewHolder {
    private TextView bookTx;
    private TextView createTimeTx;
    private TextView stateTx;
    private TextView amountTx;
  }
}

/*
 * Binds table-booking Order items to list rows and opens a detail screen when a row is tapped.
 * update replaces the whole data set, and getView then fills each row from its position, reusing
 * recycled row views through a ViewHolder kept in the view tag. A row shows phone, creation time,
 * room kind, booking time, party size, state and an unread marker. The first tap on an order whose
 * knownstate is not 2 sets it to 2, calls changeReserveNum on BeepCommon and redraws so the marker
 * hides, and every tap starts OrderTableDetailActivity with the order id.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdblite.OrderTableDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.common.BeepCommon;
import com.milania.hdblite.listener.SlowOnClickListener;
import com.milania.hdblite.model.Order;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderTableAdapter extends BaseAbsAdapter<Order> {

    /**
     * Both formats belong to this adapter instance. getView parses create_time with the long
     * pattern and reprints only hours and minutes, so a value whose time part is 14:30:59 shows as
     * 14:30 and its date part is dropped.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OrderTableAdapter(Context context) {
        super(context);
    }

    @Override
    public void update(List<Order> list) {
        // Replaces rather than appends: old rows are cleared first, and a null list leaves the
        // adapter empty instead of reaching addAll.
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
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its child views are looked up once and cached in a ViewHolder on the tag. A recycled row
        // takes its holder back from the tag and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.order_table_item,
                    null);

            holder.phoneTx = (TextView) view.findViewById(R.id.table_item_phone_tx);
            holder.createTimeTx = (TextView) view.findViewById(R.id.table_item_create_time_tx);
            holder.stateTx = (TextView) view.findViewById(R.id.table_item_state_tx);
            holder.bookRoomTx = (TextView) view.findViewById(R.id.table_item_book_room_tx);
            holder.bookTimeTx = (TextView) view.findViewById(R.id.table_item_book_time_tx);
            holder.peopleNumTx = (TextView) view.findViewById(R.id.table_item_people_number_tx);
            holder.newsImg = (ImageView) view.findViewById(R.id.table_item_news_Img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Order order = mDataSource.get(position);

        holder.phoneTx.setText(order.getPhone());
        // If create_time does not match the full pattern, the label is still set, with no time, so
        // a recycled row never keeps the previous order's time.
        try {
            Date dataTime = dateTimeFormat.parse(order.getCreate_time());
            holder.createTimeTx.setText("创建时间:" + (timeFormat.format(dataTime)));
        } catch (ParseException e) {
            e.getMessage();
            holder.createTimeTx.setText("创建时间:");
        }

        String bookRoom = order.getBook_room();
        // Only the strings "0" and "1" map to a room kind. Null or any other value blanks the
        // field, which also clears text left behind by a recycled row.
        if (bookRoom != null) {
            if (bookRoom.equals("0")) {
                holder.bookRoomTx.setText("大厅");
            } else if (bookRoom.equals("1")) {
                holder.bookRoomTx.setText("包间");
            } else {
                holder.bookRoomTx.setText("");
            }
        } else {
            holder.bookRoomTx.setText("");
        }
        holder.bookTimeTx.setText("预定时间"+order.getBook_time());
        holder.peopleNumTx.setText(order.getBook_people_number() + "人");

        // The colour is reset before the switch because only states 1 and 2 set red. Without the
        // reset, a recycled row that last showed state 1 would keep red text for state 3, 4 or 5.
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

        // Any knownstate other than 2 counts as not yet opened and shows the marker. Both branches
        // set visibility, so recycled rows never inherit it.
        if (order.getKnownstate() != 2) {
            holder.newsImg.setVisibility(View.VISIBLE);
        }else{
            holder.newsImg.setVisibility(View.GONE);
        }
        // A new listener is set on every bind because recycled rows change items. The final order
        // captured here ties the tap to the item now at this position.
        view.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check limits the counter call and the redraw to the first tap on this Order
                // object. Later taps only open the detail screen.
                if (order.getKnownstate() != 2) {
                    order.setKnownstate(2);
                    BeepCommon.getInstance(mContext).changeReserveNum(1);
                    OrderTableAdapter.this.notifyDataSetChanged();
                }
                Bundle bundle = new Bundle();
                // The detail screen receives only the order id, under the key "data".
                bundle.putString("data", order.getOrder_id());
                Intent intent = new Intent(mContext, OrderTableDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        },700));

        return view;
    }

    private class ViewHolder {
        private TextView phoneTx, amountTx, createTimeTx, stateTx,
                bookRoomTx, bookTimeTx, peopleNumTx, storeMessagTx, storeNumTx;
        private ImageView newsImg;
    }
}

/*
 * Shows a list of orders, one order_list_item row each, with phone, portion count, price, creation
 * time and a state label whose text, background and color come from the order's state code. update
 * swaps the whole list, and getView inflates each row once, caches its views in a ViewHolder and
 * restyles the row on every call. Bold text is toggled through each TextView's paint, so every
 * call first clears bold and hides the point view, and only state 1 sets them again.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.Order;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

/**
 * 订单适配器
 */
public class OrderAdapter extends BaseAbsAdapter<Order> {

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * Clears before copying so the adapter holds only the new items; a null list leaves it empty.
     */
    @Override
    public void update(List<Order> list) {
        mDataSource.clear();
        if (list != null) {
            mDataSource.addAll(list);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView;
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_list_item, null);

            holdView.mPhoneNumber = (TextView) convertView.findViewById(R.id.phone_number);
            holdView.mStoreCount = (TextView) convertView.findViewById(R.id.count);
            holdView.mPrice = (TextView) convertView.findViewById(R.id.price);
            holdView.mStoreName = (TextView) convertView.findViewById(R.id.name);
            holdView.CreateTime = (TextView) convertView.findViewById(R.id.time);
            holdView.mState = (TextView) convertView.findViewById(R.id.status);
            holdView.mPrint = (TextView) convertView.findViewById(R.id.print);
            holdView.mPoint = (TextView) convertView.findViewById(R.id.point);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        // 获得该条数据对象
        Order dish = mDataSource.get(position);

        // The fake-bold flag lives on the view's paint and survives view recycling, so a row
        // reused from a state-1 order would stay bold without this reset.
        setTextView(holdView.mState);
        setTextView(holdView.mPhoneNumber);
        setTextView(holdView.mStoreCount);
        setTextView(holdView.mPrice);
        setTextView(holdView.mStoreName);
        setTextView(holdView.CreateTime);
        setTextView(holdView.mPrint);
        holdView.mPoint.setVisibility(View.GONE);

        // State 1 is the only case that makes the row bold and shows the point; state 2 and any
        // unknown code share its label, background and color but stay plain; states 3, 4 and 5
        // each have their own label, background and color.
        switch (dish.getState()) {
            case 1:
                holdView.mState.setText(R.string.state_no);
                setTextViewBold(holdView.mState);
                setTextViewBold(holdView.mPhoneNumber);
                setTextViewBold(holdView.mStoreCount);
                setTextViewBold(holdView.mPrice);
                setTextViewBold(holdView.mStoreName);
                setTextViewBold(holdView.CreateTime);
                setTextViewBold(holdView.mPrint);
                holdView.mPoint.setVisibility(View.VISIBLE);
                holdView.mState.setBackgroundResource(R.drawable.order_status_nobg);
                holdView.mState.setTextColor(mContext.getResources().getColor(R.color.order_price));
                break;
            case 2:
                holdView.mState.setText(R.string.state_no);
                holdView.mState.setBackgroundResource(R.drawable.order_status_nobg);
                holdView.mState.setTextColor(mContext.getResources().getColor(R.color.order_price));
                break;
            case 3:
                holdView.mState.setText(R.string.state_yes);
                holdView.mState.setBackgroundResource(R.drawable.order_status_ingbg);
                holdView.mState.setTextColor(mContext.getResources().getColor(R.color.common_bg_color));
                break;
            case 4:
                holdView.mState.setText(R.string.state_finish);
                holdView.mState.setBackgroundResource(R.drawable.order_status_yesbg);
                holdView.mState.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 5:
                holdView.mState.setText(R.string.state_cancel);
                holdView.mState.setBackgroundResource(R.drawable.order_status_cancel);
                holdView.mState.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            default:
                holdView.mState.setText(R.string.state_no);
                holdView.mState.setBackgroundResource(R.drawable.order_status_nobg);
                holdView.mState.setTextColor(mContext.getResources().getColor(R.color.order_price));
                break;
        }
        // mPrint is made visible on every row regardless of state.
        holdView.mPrint.setVisibility(View.VISIBLE);
        // The count gets a fixed suffix and the price a ￥ prefix, both using the model values as
        // returned without formatting.
        holdView.mStoreCount.setText(dish.getStoreNum() + "份");
        holdView.mPrice.setText("￥" + dish.getItem_amount());
        holdView.CreateTime.setText("" + dish.getCreate_time());
        holdView.mPhoneNumber.setText(dish.getPhone());
        return convertView;
    }

    /**
     * 加粗
     */
    public void setTextViewBold(TextView textView) {
        // Changes the view's own paint; the flag stays set until setTextView clears it, which
        // getView relies on for recycled rows.
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * Clears the fake-bold flag; getView calls it on every styled TextView before applying the
     * state-specific styling.
     */
    public void setTextView(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(false);
    }

    /**
     * Holds one row's views so findViewById runs only at inflation.
     */
    private class ViewHolder {

        private TextView mPhoneNumber;// 手机
        private TextView mStoreCount;// 份数
        private TextView mPrice;// 价格
        private TextView mStoreName;// 菜名
        private TextView CreateTime;// 时间
        private TextView mState;// 状态
        private TextView mPrint;// 打印
        private TextView mPoint;// 蓝点

    }

}

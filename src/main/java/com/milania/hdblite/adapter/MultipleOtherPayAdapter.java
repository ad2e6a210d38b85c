/*
 * Renders float-discount options as rows of the account_paylist_item layout, coloring each name
 * cell from the item's checkState and isClick fields. getView inflates a row once, caches its
 * views in an ItemView tag and restyles the row on every call, so the item fields alone decide how
 * a row looks. setSelect keeps a string and asks the list to redraw.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.PayInfo;
import com.landatia.library.adapter.BaseAbsAdapter;

public class MultipleOtherPayAdapter extends BaseAbsAdapter<PayInfo.FloatDiscountListBean> {

    public MultipleOtherPayAdapter(Context context) {
        super(context);
    }

    private String se = "浮动金额";

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ItemView holdView;
        if (convertView == null) {
            holdView = new ItemView();
            convertView = mInflater.inflate(R.layout.account_paylist_item, null);
            holdView.payTx = (TextView) convertView.findViewById(R.id.pay_tx);
            holdView.payCheck = (ImageView) convertView.findViewById(R.id.pay_checked);
            convertView.setTag(holdView);
        } else {
            holdView = (ItemView) convertView.getTag();
        }

        String float_discount_name = getmDataSource().get(position).float_discount_name;

        holdView.payTx.setText("" + float_discount_name);

        // Checked items get the blue background with white text; unchecked items get the bordered
        // background with the order text color.
        if (getmDataSource().get(position).checkState) {
            holdView.payTx.setBackgroundResource(R.drawable.pay_textview_blue);
            holdView.payTx.setTextColor(mContext.getResources().getColor(R.color.white));
            holdView.payTx.setTextColor(Color.WHITE);
        } else {

            holdView.payTx.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
            holdView.payTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
        }
        // This check runs after the checkState branch, so an isClick of 1 overrides it with the
        // gray bordered style whatever checkState is.
        if (getmDataSource().get(position).isClick == 1) {
            holdView.payTx.setBackgroundResource(R.drawable.pay_textview_dark_border);
            holdView.payTx.setTextColor(mContext.getResources().getColor(R.color.default_gray));
        }

        Log.e("isclick", "" + getmDataSource().get(position).isClick);

        return convertView;
    }


    class ItemView {
        public TextView payTx;
        public ImageView payCheck;
    }

    /**
     * Replaces the stored value and redraws every visible row.
     */
    public void setSelect(String se){
        this.se = se;
        notifyDataSetChanged();
    }

}

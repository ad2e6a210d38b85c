/*
 * Renders a list of payment methods as rows of the account_paylist_item layout, styling each row
 * by its pay_method_click code and showing the paid amount only for code "1". setBottomLayout
 * hands in a TextView whose visibility getCount reads to cap the row count at 4, so it has to be
 * called before the adapter holds a non-empty list. getView inflates a row once, keeps its child
 * views in an ItemView tag, and on every call resets the row to the default style before applying
 * the code-specific one.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.PayInfo;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

public class MultipleAccountPayAdapter extends BaseAbsAdapter<PayInfo.PayMethodListBean> {

    /**
     * Only its visibility is read, and only to decide whether getCount caps the list.
     */
    private TextView flowLayout_pay;

    public MultipleAccountPayAdapter(Context context) {
        super(context);
    }

    /**
     * Example: with 6 methods, a visible flowLayout_pay gives 4 rows and any other visibility
     * gives 6; an empty or missing list returns 0 before the TextView is read.
     */
    @Override
    public int getCount() {
        if (Utils.isCollectionEmpty(mDataSource)) {
            return 0;
        } else {

            if (flowLayout_pay.getVisibility() == View.VISIBLE) {

                if (mDataSource.size() > 4) {
                    return 4;
                } else {
                    return mDataSource.size();
                }
            } else {
                return mDataSource != null ? mDataSource.size() : 0;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ItemView holdView;

        if (convertView == null) {
            holdView = new ItemView();
            convertView = mInflater.inflate(R.layout.account_paylist_item, null);
            holdView.pay_item_layout = (RelativeLayout) convertView.findViewById(R.id.pay_item_layout);
            holdView.payTx = (TextView) convertView.findViewById(R.id.pay_tx);
            holdView.pay_price = (TextView) convertView.findViewById(R.id.pay_price);
            holdView.payCheck = (ImageView) convertView.findViewById(R.id.pay_checked);
            convertView.setTag(holdView);
        } else {
            holdView = (ItemView) convertView.getTag();
        }

        String pay_method_name = getmDataSource().get(position).pay_method_name;
        String pay_method_click = getmDataSource().get(position).pay_method_click;

        holdView.payTx.setText(pay_method_name);

        // Recycled rows keep the last style applied to them, so these lines restore the default
        // look first; code "3" and any unmatched code end up with this default.
        holdView.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_dark_border);
        holdView.payTx.setTextColor(mContext.getResources().getColor(R.color.default_gray));
        holdView.payCheck.setEnabled(true);
        holdView.pay_price.setVisibility(View.GONE);
        // Code "1" gets the blue background, white text and the amount; code "2" gets the bordered
        // background with the order text color.
        if (pay_method_click.equals("1")) {
            holdView.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_blue);
            holdView.payTx.setTextColor(mContext.getResources().getColor(R.color.white));

            // The exact string "0.0" is shown as "0.00"; every other value goes through
            // MoneyUtil.convertTwoDecimal.
            if(mDataSource.get(position).payWayAmount.equals("0.0")){
                holdView.pay_price.setText("0.00");
            }else{
                holdView.pay_price.setText(MoneyUtil.convertTwoDecimal(mDataSource.get(position).payWayAmount));
            }
            Log.i("TAG", "-----》" + mDataSource.get(position).payWayAmount);
            holdView.pay_price.setVisibility(View.VISIBLE);
        } else if (pay_method_click.equals("2")) {
                holdView.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                holdView.payTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
        } else if (pay_method_click.equals("3")) {
            holdView.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_dark_border);
            holdView.payTx.setTextColor(mContext.getResources().getColor(R.color.default_gray));
        }


        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ItemView {
        public TextView payTx, pay_price;
        public ImageView payCheck;
        private RelativeLayout pay_item_layout;
    }

    /**
     * Stores the TextView and redraws, so the row limit in getCount takes effect at once.
     */
    public void setBottomLayout(TextView flowLayout_pay) {
        this.flowLayout_pay = flowLayout_pay;
        this.notifyDataSetChanged();
    }
}

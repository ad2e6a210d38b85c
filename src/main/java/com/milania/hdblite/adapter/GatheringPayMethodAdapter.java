/*
 * Lists payment methods, each with a name, an icon and a check mark whose visibility and enabled
 * state come from the item's pay_method_click code. getView reads the three values through
 * getmDataSource and sets the text and icon. It then maps the code: "1" shows the check, "2" hides
 * it, and "3" hides and disables it.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.GathringPayMethodInfo;
import com.landatia.library.adapter.BaseAbsAdapter;

public class GatheringPayMethodAdapter extends BaseAbsAdapter<GathringPayMethodInfo> {

    public GatheringPayMethodAdapter(Context context) {
        super(context);
    }

    class ItemView {
        public TextView payTx;
        public ImageView payCheck;
        public ImageView pay_method_icon;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView holder;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.gathering_paylist_item, null);
            holder.payTx = (TextView)convertView.findViewById(R.id.pay_tx);
            holder.pay_method_icon = (ImageView)convertView.findViewById(R.id.pay_method_icon);
            holder.payCheck = (ImageView)convertView.findViewById(R.id.pay_checked);
            convertView.setTag(holder);
        } else {
            holder = (ItemView)convertView.getTag();
        }
        String pay_method_name = getmDataSource().get(position).getPay_method_name();
        int pay_method_icon = getmDataSource().get(position).getPay_method_icon();
        String pay_method_click = getmDataSource().get(position).getPay_method_click();
        holder.payTx.setText(pay_method_name);
        holder.pay_method_icon.setBackgroundResource(pay_method_icon);
        // Re-enabled on every bind, so a view recycled from a "3" row does not stay disabled.
        // Visibility has no such reset, so a code outside 1–3 keeps the recycled view's
        // visibility.
        holder.payCheck.setEnabled(true);
        // A null code throws here.
        if (pay_method_click.equals("1")) {
            holder.payCheck.setVisibility(View.VISIBLE);
        } else if (pay_method_click.equals("2")) {
            holder.payCheck.setVisibility(View.GONE);
        } else if (pay_method_click.equals("3")) {
            holder.payCheck.setVisibility(View.GONE);
            holder.payCheck.setEnabled(false);
        }

        return convertView;
    }

}

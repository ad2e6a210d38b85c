/*
 * Lists food type names and marks at most one row as selected: the row at the position stored by
 * setViewColor. getView compares each row's position with that field and sets or clears the text
 * view's selected flag to match.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.landatia.library.adapter.BaseAbsAdapter;


public class FoodManagementTypeAdapter extends BaseAbsAdapter<String> {
    class TypeFoodViewHolder {
        public TextView mFoodTypeTv;
    }

    /**
     * -1 matches no row, so nothing is selected until setViewColor is called.
     */
    private int mViewPosition = -1;

    /**
     * Only stores the position. No refresh is triggered, so the list shows it after the next
     * redraw.
     */
    public void setViewColor(int position) {
        mViewPosition = position;
    }

    public FoodManagementTypeAdapter(Context context) {
        super(context);
    }

    private TextView mFoodTypeTv;

    private RelativeLayout mReLayout;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeFoodViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TypeFoodViewHolder();
            convertView = mInflater.inflate(R.layout.item_food_management_type, null);
            viewHolder.mFoodTypeTv = (TextView)convertView.findViewById(R.id.tx_food_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TypeFoodViewHolder)convertView.getTag();
        }
        // Calls toString on each entry, so a null entry throws.
        viewHolder.mFoodTypeTv.setText(mDataSource.get(position).toString());

        if (position == mViewPosition) {
            viewHolder.mFoodTypeTv.setSelected(true);
        } else {
            viewHolder.mFoodTypeTv.setSelected(false);
        }

        return convertView;
    }
}

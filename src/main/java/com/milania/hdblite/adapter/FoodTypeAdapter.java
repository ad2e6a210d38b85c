/*
 * Renders food tags as tabs, each with a name, a count badge and a bottom line under the current
 * tab. The current tab is the position last stored by setViewColor. Each bind resets the line and
 * the text color, then marks only that position, so recycled views keep no stale highlight.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.FoodTagResponse;
import com.landatia.library.adapter.BaseAbsAdapter;


public class FoodTypeAdapter extends BaseAbsAdapter<FoodTagResponse> {

    private class ViewHolder {
        TextView mBtnType;
        TextView mTvNum;
        TextView mTvBottomLine;
        RelativeLayout mReLayout;
    }

    /**
     * -1 matches no position, so no tab shows its line until setViewColor runs.
     */
    private int mViewPosition = -1;

    /**
     * Stores the position only; it takes effect on the next bind.
     */
    public void setViewColor(int position) {
        mViewPosition = position;
    }

    public FoodTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.custom_horizontal_grid_item, null);
            holder.mReLayout = (RelativeLayout)convertView.findViewById(R.id.reLayout);
            holder.mBtnType = (TextView)convertView.findViewById(R.id.btnType);
            holder.mTvNum = (TextView)convertView.findViewById(R.id.tv_tag_number);
            holder.mTvBottomLine = (TextView)convertView.findViewById(R.id.tv_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        FoodTagResponse baseResponse = (FoodTagResponse)mDataSource.get(position);
        holder.mBtnType.setText(baseResponse.getTag_name());
        holder.mTvNum.setText(String.valueOf(baseResponse.getFoodNum()));
        // The badge shows only for a special tag that has dishes. A count of 3 with is_special_tag
        // "1" shows it. A count of 0, or a null, empty or other flag, hides it.
        if (baseResponse.getFoodNum() > 0
            && ((TextUtils.isEmpty(baseResponse.getIs_special_tag()) ? false
                : baseResponse.getIs_special_tag().equals("1")))) {
            holder.mTvNum.setVisibility(View.VISIBLE);
        } else {
            holder.mTvNum.setVisibility(View.GONE);
        }
        holder.mTvBottomLine.setVisibility(View.INVISIBLE);
        // The selected tab gets the same color as the others, so the bottom line is its only
        // visible difference.
        holder.mBtnType.setTextColor(mContext.getResources().getColor(R.color.color_2b1002));
        if (position == mViewPosition) {
            holder.mBtnType.setTextColor(mContext.getResources().getColor(R.color.color_2b1002));
            holder.mTvBottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}

/*
 * Renders each dining table as a grid cell from a TableResponse. The label joins the getHome and
 * getDesk values with a dash. Background, pot icon, text colours and the visibility of the top
 * bar, head count and order status follow from three strings: order state, table state and use
 * state. Cells are recycled through a ViewHolder in the view tag. The two helper methods toggle
 * fake bold on a TextView's paint.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.TableResponse;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 开台桌台适配器
 */
public class GridTableAdapter extends BaseAbsAdapter<TableResponse> {

    public GridTableAdapter(Context context) {
        super(context);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first use the nine views are found once and cached in the holder. Later calls reuse
        // them from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_table_item, null);
            holder.llTable = (RelativeLayout) convertView.findViewById(R.id.ll_grid_table);
            holder.llTop = (LinearLayout) convertView.findViewById(R.id.top_ll);
            holder.tvOpen_table_time = (TextView) convertView.findViewById(R.id.open_table_time_tv);
            holder.pot = (ImageView) convertView.findViewById(R.id.pot);
            holder.tvState_of_tables = (TextView) convertView.findViewById(R.id.state_of_tables_tv);
            holder.tvTable = (TextView) convertView.findViewById(R.id.tv_grid_table);
            holder.tvGrid_table_num = (TextView) convertView.findViewById(R.id.tv_grid_table_num);
            holder.tvNumber_meals = (TextView) convertView.findViewById(R.id.number_meals_tv);
            holder.tvOrder_status = (TextView) convertView.findViewById(R.id.order_status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fake bold is cleared on every bind, because the label's paint may have been made bold by
        // setTextViewBold on an earlier use of the view.
        setTextView(holder.tvTable);
        holder.tvTable.setText(mDataSource.get(position).getHome() + "-" + mDataSource.get(position).getDesk());
        // The idle background is the default, and the checks below may replace it. They are
        // separate ifs rather than else-if, so the last match wins. An order state containing "就餐"
        // overrides "已开台", and a table state containing "已下单" overrides all of them.
        holder.llTable.setBackgroundResource(R.drawable.table_state_idle);
        // 桌台状态
        holder.tvOpen_table_time.setText(mDataSource.get(position).getOrder_state());
        if (mDataSource.get(position).getOrder_state().equals("待清台")) {
            holder.llTable.setBackgroundResource(R.drawable.table_state_check);
            holder.pot.setBackgroundResource(R.drawable.pot_green_bg);
        }
        if (mDataSource.get(position).getOrder_state().equals("已开台")) {
            holder.llTable.setBackgroundResource(R.drawable.table_state_use);
            holder.pot.setBackgroundResource(R.drawable.pot_white_bg);
        }
        if (mDataSource.get(position).getOrder_state().contains("就餐")) {
            holder.llTable.setBackgroundResource(R.drawable.table_state_eating);
            holder.pot.setBackgroundResource(R.drawable.pot_red_bg);
        }
        if(mDataSource.get(position).getTable_state().contains("已下单")) {
        	holder.llTable.setBackgroundResource(R.drawable.table_state_eating);
            holder.pot.setBackgroundResource(R.drawable.pot_red_bg);
        }
        //桌台状态
        holder.tvState_of_tables.setText(mDataSource.get(position).getOrder_state());
        //点餐状态
        holder.tvOrder_status.setText(mDataSource.get(position).getTable_state());
        // A null or empty head count shows "0". Otherwise the small line joins the count, "人", two
        // spaces and the create time, so a count of "4" reads "4人" followed by the time.
        if (TextUtils.isEmpty(mDataSource.get(position).getPeople_number())) {
            holder.tvNumber_meals.setText("0");
            holder.tvGrid_table_num.setText("0人" + "  " + mDataSource.get(position).getCreate_time());
        } else {
            //总人头数
            holder.tvNumber_meals.setText(mDataSource.get(position).getPeople_number());
            //小桌上人头数 开台时间
            holder.tvGrid_table_num.setText(mDataSource.get(position).getPeople_number() + "人" + "  " + mDataSource.get(position).getCreate_time());
        }
        // Use state "0" is the free layout. It hides the top bar, pot, small count line and order
        // status and switches to dark label colours. "1" and "2" show the same views with white
        // text. Any other value sets no visibility or colour here, so those keep whatever state
        // the view last had.
        if ("0".equals(mDataSource.get(position).getUse_state())) {
            holder.llTop.setVisibility(View.GONE);
            holder.pot.setVisibility(View.GONE);
            holder.tvGrid_table_num.setVisibility(View.GONE);
            holder.tvGrid_table_num.setText("空闲中");
            // getColor resolves the colour resource to an ARGB int through the context's
            // resources, unlike the Color.WHITE constant used in the other branches.
            holder.tvNumber_meals.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvTable.setTextColor(mContext.getResources().getColor(R.color.color_2b1002));
            holder.tvGrid_table_num.setTextColor(mContext.getResources().getColor(R.color.table_text_num));
            holder.tvNumber_meals.setText("0");
            holder.tvOrder_status.setVisibility(View.GONE);
        } else if ("1".equals(mDataSource.get(position).getUse_state())) {
            holder.llTop.setVisibility(View.VISIBLE);
            holder.tvNumber_meals.setTextColor(Color.WHITE);
            holder.tvTable.setTextColor(Color.WHITE);
            holder.tvGrid_table_num.setTextColor(Color.WHITE);
            holder.tvGrid_table_num.setVisibility(View.VISIBLE);
            holder.pot.setVisibility(View.VISIBLE);
            holder.tvOrder_status.setVisibility(View.VISIBLE);
        } else if ("2".equals(mDataSource.get(position).getUse_state())) {
            holder.llTop.setVisibility(View.VISIBLE);
            holder.pot.setVisibility(View.VISIBLE);
            holder.tvNumber_meals.setTextColor(Color.WHITE);
            holder.tvTable.setTextColor(Color.WHITE);
            holder.tvGrid_table_num.setTextColor(Color.WHITE);
            holder.tvGrid_table_num.setVisibility(View.VISIBLE);
            holder.tvOrder_status.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Sets fake bold on the view's own TextPaint, so it stays on the view until setTextView clears
     * it. The adapter itself only calls setTextView.
     */
    public void setTextViewBold(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    public void setTextView(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(false);
    }

    /**
     * Cached child views of one grid cell, stored in the cell's tag.
     */
    private class ViewHolder {
        private RelativeLayout llTable;
        private LinearLayout llTop;
        private ImageView pot;
        private TextView tvOpen_table_time;
        private TextView tvState_of_tables;
        private TextView tvTable;
        private TextView tvGrid_table_num;
        private TextView tvNumber_meals;
        private TextView tvOrder_status;
    }
}

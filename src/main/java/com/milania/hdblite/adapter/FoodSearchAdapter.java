/*
 * Shows dish search results as rows of food names and reports the tapped name to an
 * OnMainSearchListener. Each bind attaches a click handler that captures the row's
 * CommodityResponse, so recycled rows report the item they currently show. Only the name is passed
 * on, not the record. getDataSource returns the backing list itself.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.listener.OnMainSearchListener;
import com.milania.hdblite.model.CommodityResponse;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class FoodSearchAdapter extends BaseAbsAdapter<CommodityResponse> {
    public FoodSearchAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        private TextView tvName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_search_pop_item, null);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final CommodityResponse resp = mDataSource.get(position);
        holder.tvName.setText(resp.getFood_name());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked at tap time; with no listener set, taps are ignored.
                if (mSearchListener != null) {
                    mSearchListener.onSearch(resp.getFood_name());
                }
            }
        });
        return convertView;
    }

    private OnMainSearchListener mSearchListener;

    public void setListener(OnMainSearchListener listener) {
        mSearchListener = listener;
    }

    public List<CommodityResponse> getDataSource() {
        return mDataSource;
    }

}

/*
 * Shows company search results as a list of title names and reports a tapped row to a registered
 * listener. Each bind attaches a new click handler that captures the row's InvoiceRowSet. A tap
 * therefore delivers both the title name as the search key and the full record. With no listener
 * set, taps do nothing. getDataSource hands the backing list itself to callers.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.InvoiceRowSet;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class CompanySearchAdapter extends BaseAbsAdapter<InvoiceRowSet> {

    public CompanySearchAdapter(Context context) {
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
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InvoiceRowSet resp = mDataSource.get(position);
        holder.tvName.setText(resp.getTitle_name());
        // The handler is replaced on every bind, so a recycled view reports the item it currently
        // shows, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after binding still receives
                // taps.
                if (mSearchListener != null) {
                    mSearchListener.onSearchCompany(resp.getTitle_name(), resp);
                }
            }
        });
        return convertView;
    }

    private OnSearchCompanyListener mSearchListener;

    public void setListener(OnSearchCompanyListener listener) {
        mSearchListener = listener;
    }

    public interface OnSearchCompanyListener {
        public void onSearchCompany(String searchKey, InvoiceRowSet resp);
    }

    public List<InvoiceRowSet> getDataSource() {
        return mDataSource;
    }

}

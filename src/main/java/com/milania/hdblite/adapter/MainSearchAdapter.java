/*
 * Shows search suggestions, one product name per row. Tapping a row passes that name to the
 * OnMainSearchListener given through setListener. getDataSource returns the backing list itself.
 */
package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.listener.OnMainSearchListener;
import com.milania.hdblite.model.ProductInfoResp;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MainSearchAdapter extends BaseAbsAdapter<ProductInfoResp> {
    // 当前选中状态监听
    private OnMainSearchListener mSearchListener;

    public MainSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the name view is cached in the holder, stored in the view's tag on first inflate.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_search_pop_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // resp is captured for the click listener. A recycled row gets a new listener bound to its
        // current item.
        final ProductInfoResp resp = mDataSource.get(position);
        holder.tvName.setText(resp.getFood_name());
        // Fires only on a completed tap, so a touch that becomes a scroll does not trigger the
        // search.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps made before setListener is called are ignored.
                if (mSearchListener != null) {
                    mSearchListener.onSearch(resp.getFood_name());
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
    }

    public void setListener(OnMainSearchListener mSearchListener) {
        this.mSearchListener = mSearchListener;
    }

    public List<ProductInfoResp> getDataSource() {
        return mDataSource;
    }

}

package com.milania.hdblite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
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

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_search_pop_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // resp is captured for the touch listener. A recycled row gets a new listener bound to its
        // current item.
        final ProductInfoResp resp = mDataSource.get(position);
        holder.tvName.setText(resp.getFood_name());
        // Fires on ACTION_DOWN, before the finger lifts, so a touch that becomes a scroll still
        // triggers the search. Returning false leaves the event to the list's own handling.
        convertView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mSearchListener != null) {
                            mSearchListener.onSearch(resp.getFood_name());
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
    }

    /**
     * Passing null stops search callbacks.
     */
    public void setListener(OnMainSearchListener mSearchListener) {
        this.mSearchListener = mSearchListener;
    }

    /**
     * Returns the adapter's backing list itself.
     */
    public List<ProductInfoResp> getDataSource() {
        return mDataSource;
    }

}

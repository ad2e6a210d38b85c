/*
 * Positions from 0 to size-1 are data rows and the rest are footers. Each footer gets its own view
 * type, so RecyclerView builds one holder around that exact view. Subclasses fill rows in
 * bindData, while clicks are wired here at bind time.
 */
package com.sunmi.widget.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates one row layout per data item, and shows footer views after the last
 * item. Footers are not bound and never report clicks, so a reported position always indexes the
 * data list.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_ITEM = 0;
    // Footer i has view type TYPE_FOOTER + i.
    private static final int TYPE_FOOTER = 1000;

    protected Context mContext;
    protected List<T> mList;
    private final int mLayoutId;
    private final List<View> mFooterViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public BaseRvAdapter(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<T>() : list;
        this.mLayoutId = layoutId;
    }

    protected abstract void bindData(BaseViewHolder holder, T data, int position);

    public void setDataArray(List<T> list) {
        // Nothing is notified here, so the list shows the new data only after the adapter is
        // refreshed.
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        // A full refresh follows because the new footer changes the item count and the view types.
        notifyDataSetChanged();
    }

    public void setOnItemClickListner(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 items and 2 footers give positions 5 and 6 the types 1000 and 1001, which
        // onCreateViewHolder maps back to footer indexes 0 and 1.
        return position < mList.size() ? TYPE_ITEM : TYPE_FOOTER + position - mList.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER) {
            // The stored footer view itself becomes the holder's itemView instead of an inflated
            // layout.
            return new BaseViewHolder(mFooterViews.get(viewType - TYPE_FOOTER));
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position >= mList.size()) {
            return;
        }
        bindData(holder, mList.get(position), position);
        if (mOnItemClickListener == null) {
            return;
        }
        // A listener is attached only if one is set at bind time; rows bound earlier get it when
        // they are next bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the position from bind time goes
                // stale after inserts or removals; NO_POSITION and footer positions are ignored.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION && pos < mList.size()) {
                    mOnItemClickListener.onItemClickListener(v, pos);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
}

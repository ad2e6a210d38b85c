/*
 * Lists string entries and tracks which ones are selected, keeping the strings themselves rather
 * than their positions. getView draws each row's text and picks the selected or default icon by
 * checking the set. updateSelect toggles an entry and refreshes the list so the icons follow.
 * setSelect can swap in a set the caller holds, and getSelect returns the live set, so changes
 * made through either side show on the next redraw.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.HashSet;

public class ChooseClaimAdapter extends BaseAbsAdapter<String> {
    /**
     * Keyed by item text, so two equal strings in the list share one selected state.
     */
    private HashSet<String> mSelect = new HashSet<String>();

    public ChooseClaimAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.choose_claim_item, null);
            holder.mAddressTv = (TextView) convertView
                    .findViewById(R.id.name_tv);
            holder.mIsSelectedIv = (ImageView) convertView
                    .findViewById(R.id.isSelected_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String item = mDataSource.get(position);
        holder.mAddressTv.setText(item);

        if (mSelect.contains(item)) {
            holder.mIsSelectedIv
                    .setImageResource(R.drawable.choose_address_selected_ic_new);
        } else {
            holder.mIsSelectedIv
                    .setImageResource(R.drawable.choose_address_default_ic_new);
        }

        return convertView;
    }

    /**
     * Toggles the name: it is removed if present, otherwise added. For example, two calls with "A"
     * leave the set as it was. The name need not appear in the data list.
     */
    public void updateSelect(String name) {
        if (mSelect.contains(name)) {
            mSelect.remove(name);
        } else {
            mSelect.add(name);
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and the current set is kept. No refresh happens here, so visible
     * rows change only on the next redraw.
     */
    public void setSelect(HashSet<String> mSelect) {
        if (mSelect != null) {
            this.mSelect = mSelect;
        }
    }

    public HashSet<String> getSelect() {
        return mSelect;
    }

    private class ViewHolder {
        private TextView mAddressTv;
        private ImageView mIsSelectedIv;
    }

}

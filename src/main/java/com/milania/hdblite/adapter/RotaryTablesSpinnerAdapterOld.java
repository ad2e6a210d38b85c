/*
 * Fills spinner rows from a list of strings, showing each string unchanged in the same row layout
 * that the TableResponse spinner adapter uses.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class RotaryTablesSpinnerAdapterOld extends BaseAbsAdapter<String> {
    public RotaryTablesSpinnerAdapterOld(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Rows are inflated only when none is offered for reuse; after that, the holder in the tag
        // supplies the TextView.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.rotary_tables_spinner_item, null);
            holder.mTextView = (TextView) convertView.findViewById(R.id.table_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, because a reused row still shows its old text.
        holder.mTextView.setText(mDataSource.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView mTextView;
    }
}

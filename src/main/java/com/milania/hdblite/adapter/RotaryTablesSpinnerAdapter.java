/*
 * Fills spinner rows from TableResponse items, each row being one TextView. An inflated row keeps
 * its ViewHolder in its tag, so a recycled row is refilled without looking the view up again.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.TableResponse;
import com.landatia.library.adapter.BaseAbsAdapter;

public class RotaryTablesSpinnerAdapter extends BaseAbsAdapter<TableResponse> {
    public RotaryTablesSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when the spinner offers none to reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.rotary_tables_spinner_item, null);
            holder.mTextView = (TextView) convertView.findViewById(R.id.table_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TableResponse tableResponse = mDataSource.get(position);
        // When home is set, the two values are joined with a hyphen, so home A and desk 12 show as
        // A-12; otherwise only the desk is shown.
        if (tableResponse.getHome() != null) {
            holder.mTextView.setText(tableResponse.getHome() + "-" + tableResponse.getDesk());
        } else {
            holder.mTextView.setText(tableResponse.getDesk());
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView mTextView;
    }
}

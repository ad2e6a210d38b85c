package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.PrinterModel;
import com.milania.hdblite.widget.SwipeMenuLayout;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * Row adapter for printers. Each row can swipe open a delete button, and every action goes to the
 * listener with the row's index in the data source.
 */
public class PrinterAdapter extends BaseAbsAdapter<PrinterModel> {
    private OnClickBtnListener mListener;

    public PrinterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomViewHolder holder;

        if (convertView == null) {
            holder = new CustomViewHolder();

            convertView = mInflater.inflate(R.layout.item_printer_swipe, null);
            holder.root_layout = (SwipeMenuLayout) convertView.findViewById(R.id.root_layout);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.txtName = (TextView) convertView.findViewById(R.id.content_tv);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);

            // Listeners are attached once per inflated view. They read holder.position when
            // clicked, not the position captured here, because the view is later reused for other
            // rows. Without a listener the row is left to the list's own item click.
            if (mListener != null) {
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClickListener(holder.position);
                    }
                }
            });

            holder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemtLongClickListener(holder.position);
                    }

                    // Consumed, so lifting the finger does not also open the printer.
                    return true;
                }
            });
            }

            final CustomViewHolder cvh = holder;

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the delete tap does nothing and the swipe menu stays
                    // open.
                    if (mListener != null) {
                        mListener.OnClickListener(cvh.position);
                        cvh.root_layout.quickClose();
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (CustomViewHolder) convertView.getTag();
        }

        // Recycled rows must report the row they currently show
        holder.position = position;
        holder.txtName.setText(mDataSource.get(position).getName());

        return convertView;
    }

    class CustomViewHolder {
        SwipeMenuLayout root_layout;
        LinearLayout item_layout;

        public TextView txtName;
        Button btnDelete;
        int position;
    }

    /**
     * May be null; then a row tap goes to the list's OnItemClickListener. Set it before the rows
     * are laid out.
     */
    public void setOnClickBtnListener(OnClickBtnListener listener) {
        mListener = listener;
    }

    public interface OnClickBtnListener {
        public void OnItemClickListener(int position);
        public void OnItemtLongClickListener(int position);
        public void OnClickListener(int position);
    }
}

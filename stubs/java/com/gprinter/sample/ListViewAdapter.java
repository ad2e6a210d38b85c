/*
 * Stand-in for ListViewAdapter of the Gprinter SDK's sample code (not served by any registry
 * reachable here): shows the printer slot rows of GprinterUtils.getOperateItemData. A row's
 * button sends Message{what = 1, arg1 = row} to the given handler (connect or disconnect).
 */
package com.gprinter.sample;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Map<String, Object>> mList;
    private final Handler mHandler;

    public ListViewAdapter(Context context, List<Map<String, Object>> list, Handler handler) {
        mContext = context;
        mList = list;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowViews row;
        if (convertView == null) {
            row = new RowViews(mContext);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (RowViews) convertView.getTag();
        }
        Map<String, Object> item = mList.get(position);
        row.title.setText(text(item.get("titel")));
        row.info.setText(text(item.get("info")));
        row.button.setText(text(item.get("status")));
        row.button.setEnabled(!"disable".equals(item.get("btenable")));
        row.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.obtainMessage(1, position, 0).sendToTarget();
            }
        });
        return convertView;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static class RowViews {
        final LinearLayout root;
        final TextView title;
        final TextView info;
        final Button button;

        RowViews(Context context) {
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setTextSize(16);
            info = new TextView(context);
            info.setTextSize(13);
            texts.addView(title);
            texts.addView(info);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            button = new Button(context);
            // Not focusable, so the row itself still gets the list's clicks and long presses.
            button.setFocusable(false);
            root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

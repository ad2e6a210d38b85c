/*
 * Sets up a seven-column GridView in code, with full parent width, wrapped height, vertically
 * centred items and two-pixel gaps between cells.
 */
package com.milania.hdblite.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 星期GridView
 */
public class CalendarGridView extends GridView {

    private Context mContext;

    public CalendarGridView(Context context) {
        super(context);
        mContext = context;
        setGirdView();
    }

    private void setGirdView() {
        setLayoutParams(new LinearLayout.LayoutParams
                (-1, -2));
        setNumColumns(7);
        setGravity(Gravity.CENTER_VERTICAL);
        setVerticalSpacing(2);
        setHorizontalSpacing(2);
        // The context passed to the constructor must be an Activity, because its window manager
        // supplies the display; any other context fails this cast with ClassCastException.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int cellWidth = display.getWidth() / 7;
        int surplusBlankSpace = (display.getWidth() - cellWidth * 7) / 2;
        setPadding(-10, -10, -10, -10);
    }
}

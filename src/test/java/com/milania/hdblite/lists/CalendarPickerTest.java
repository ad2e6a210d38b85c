package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.milania.hdblite.DateActivity;
import com.milania.hdblite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The calendar picker. Nothing in the app starts it or reads its "time" (see README), so
 * it is started directly: tap a day of the month shown, confirm, and the day is returned.
 */
public class CalendarPickerTest extends ListsTestBase {

    @Test
    public void tappedDayIsReturned() throws Exception {
        DateActivity d = Robolectric.buildActivity(DateActivity.class).setup().get();
        GridView grid = null;
        for (View v : all(d.getWindow().getDecorView())) {
            if (v instanceof GridView && v.isShown()) {
                grid = (GridView) v;
            }
        }
        // the 15th of the month shown sits in the 3rd or 4th week: take the cell of that day
        View cell = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            Date day = (Date) grid.getChildAt(i).getTag();
            if (day != null && new SimpleDateFormat("dd").format(day).equals("15")
                    && text(d, R.id.day_message).equals(new SimpleDateFormat("yyyy-MM").format(day))) {
                cell = grid.getChildAt(i);
            }
        }
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        d.findViewById(R.id.btn_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format((Date) cell.getTag()),
                shadowOf(d).getResultIntent().getStringExtra("time"));
    }
}

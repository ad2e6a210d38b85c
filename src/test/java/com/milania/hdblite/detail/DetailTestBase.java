package com.milania.hdblite.detail;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.R;
import com.milania.hdblite.common.FoodSelectCommon;

import org.junit.Before;

/** The way to an order's detail as the app joins it: home → table board → a table. */
abstract class DetailTestBase extends AppTestBase {

    @Before
    public void emptyCarts() {
        // the carts live in the process, like the app's
        FoodSelectCommon.getInstance(null).clearBuyNum();
    }

    /** Adds one of the dish to the cart in the dish choice. */
    @SuppressWarnings("unchecked")
    static void clickDish(Activity select, String name) throws Exception {
        AdapterView<ListAdapter> list = (AdapterView<ListAdapter>) select.findViewById(R.id.lv_foods);
        waitFor("the dishes", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                row.findViewById(R.id.btn_food_add).performClick();
                return;
            }
        }
        throw new AssertionError("no dish " + name + " in " + rows(list));
    }

    /** Pulls the view down the way a finger does (pull to refresh). */
    static void pull(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 1200, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 1200, 0));
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    JsonObject order(String id) {
        JsonObject o = server.state.find("orders", "id", id);
        assertNotNull(o);
        return o;
    }

    JsonObject table(String id) {
        return server.state.find("tables", "id", id);
    }
}

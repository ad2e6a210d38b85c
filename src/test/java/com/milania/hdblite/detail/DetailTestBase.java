package com.milania.hdblite.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.model.TableResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** The way to an order's detail as the app joins it: home → table board → a table. */
abstract class DetailTestBase extends AppTestBase {

    @Before
    public void emptyCarts() {
        // the carts live in the process, like the app's
        FoodSelectCommon.getInstance(null).clearBuyNum();
    }

    /** Logs in as the restaurant waiter, opens the board from the home grid and taps the table. */
    TablesActivity tapTable(String desk) throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickItem(home, "餐桌");
        Intent board = waitForStart(main, TablesActivity.class);
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class, board).setup().get();
        GridView[] grid = new GridView[1];
        int[] at = new int[1];
        waitFor("table " + desk + " on the board", () -> {
            for (View v : all(tables.getWindow().getDecorView())) {
                if (v.getId() == R.id.gv_tables && ((GridView) v).getAdapter() != null) {
                    ListAdapter a = ((GridView) v).getAdapter();
                    for (int i = 0; i < a.getCount(); i++) {
                        if (desk.equals(((TableResponse) a.getItem(i)).getDesk())) {
                            grid[0] = (GridView) v;
                            at[0] = i;
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        grid[0].performItemClick(grid[0].getAdapter().getView(at[0], null, grid[0]), at[0], at[0]);
        return tables;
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

    /** Picks an entry of the board's action popup (shown for a waiter's order). */
    void chooseAction(TablesActivity tables, String action) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the action popup", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        PopupWindow popup = app.getLatestPopupWindow();
        clickItem((GridView) popup.getContentView().findViewById(R.id.multiple_GV), action);
    }

    /** Clicks the row of a list or grid whose view shows the text. */
    static void clickItem(AdapterView<ListAdapter> list, String label) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (texts(row).contains(label)) {
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(list));
    }

    /** Clicks a button the way a user can: it must be on screen and enabled. */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(a.getResources().getResourceEntryName(id) + " is shown", v.isShown());
        assertTrue(a.getResources().getResourceEntryName(id) + " is enabled", v.isEnabled());
        v.performClick();
    }

    /** Pulls the view down the way a finger does (pull to refresh). */
    static void pull(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 1200, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 1200, 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** The texts of each row of a list, as its adapter draws them. */
    static List<String> rows(AdapterView<ListAdapter> list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(String.join(" ", texts(a.getView(i, null, (ViewGroup) list))));
        }
        return out;
    }

    /** The texts of the shown text views inside a view. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    JsonObject order(String id) {
        JsonObject o = server.state.find("orders", "id", id);
        assertNotNull(o);
        return o;
    }

    JsonObject table(String id) {
        return server.state.find("tables", "id", id);
    }

    /** The shop gets a printer that the server prints its orders on. */
    void addPrinter() {
        JsonObject p = new JsonObject();
        p.addProperty("id", "1");
        p.addProperty("shop_id", "1");
        p.addProperty("name", "前台打印机");
        server.state.list("printers").add(p);
    }
}

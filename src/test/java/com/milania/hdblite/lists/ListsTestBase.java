package com.milania.hdblite.lists;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The way to the order lists as the app joins it: login → home tile (or the orders button). */
abstract class ListsTestBase extends AppTestBase {

    /** Logs in as the restaurant waiter and taps the home tile with the label. */
    OrdersActivity openTile(String label) throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        Intent i = tapTile(main, label, OrdersActivity.class);
        return Robolectric.buildActivity(OrdersActivity.class, i).setup().get();
    }

    static Intent tapTile(MainActivity main, String label, Class<?> screen) throws Exception {
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickItem(home, label);
        return waitForStart(main, screen);
    }

    /** The shown pull-to-refresh list of the id (its rows are in getRefreshableView()). */
    static PullToRefreshListView pullList(Activity a, int id) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == id && v instanceof PullToRefreshListView && v.isShown()) {
                return (PullToRefreshListView) v;
            }
        }
        return null;
    }

    /** Waits until the shown list of the id holds the order rows (footers left out). */
    static ListView waitRows(Activity a, int id, int count) throws Exception {
        waitFor(count + " rows", () -> {
            PullToRefreshListView v = pullList(a, id);
            return v != null && rows(v.getRefreshableView()).size() == count;
        });
        return pullList(a, id).getRefreshableView();
    }

    /** Pulls the list up (load more) as the widget does when the finger lets go at its end. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView v) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
    }

    /** Clicks the row of a list or grid whose view shows the text. */
    protected static View clickItem(AdapterView<?> list, String label) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (a.getItemViewType(i) >= 0 && texts(row).contains(label)) {
                if (!row.hasOnClickListeners() || !row.performClick()) {
                    list.performItemClick(row, i, a.getItemId(i));
                }
                return row;
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(list));
    }

    /** The texts of the order rows of a list (header and footer views left out). */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItemViewType(i) >= 0) {
                out.add(String.join(" ", texts(a.getView(i, null, list))));
            }
        }
        return out;
    }

    JsonObject order(String id) {
        return server.state.find("orders", "id", id);
    }

    /** Adds an order of the kind to shop 1, made at the time (epoch seconds), with one cola. */
    JsonObject addOrder(String id, String kind, int state, long createTime) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_sn", "SN" + id);
        o.addProperty("shop_id", "1");
        o.addProperty("type", kind);
        o.addProperty("table_id", "");
        o.addProperty("state", state);
        o.addProperty("pay_state", 0);
        o.addProperty("phone", "1390000" + id);
        o.addProperty("create_time", createTime);
        JsonArray foods = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("food_id", "105");
        f.addProperty("food_name", "可乐");
        f.addProperty("food_price", "5.00");
        f.addProperty("food_num", 1);
        foods.add(f);
        o.add("foods", foods);
        o.addProperty("price", "5.00");
        server.state.list("orders").add(o);
        return o;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

/*
 * Seeds ten open calls at table 4 with ids 4 to 13, opens the call list from the board's quick
 * menu, and checks paging and handling. The first page holds ten calls, newest first. A drag to
 * the bottom loads the next page, which brings two more calls, the last with id 2. Handling the
 * newest call changes its state both on the server and in the adapter, and the rest stay open.
 */
package com.milania.hdblite.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.milania.hdblite.CallServiceActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.adapter.CallServiceAdapter;
import com.milania.hdblite.model.CallService;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The waiter calls, from the board's quick menu: the open calls, page by page, and handling one. */
public class CallServiceTest extends TablesTestBase {

    @Test
    public void theOpenCallsArePagedAndOneIsHandled() throws Exception {
        for (int id = 4; id <= 13; id++) {
            JsonObject c = new JsonObject();
            c.addProperty("calling_list_id", String.valueOf(id));
            c.addProperty("shop_id", "1");
            c.addProperty("table_id", "4");
            c.addProperty("content", "结账");
            c.addProperty("state", "0");
            // Each higher id gets a later create_time, so id 13 is the newest.
            c.addProperty("create_time", 1765951000 + id);
            server.state.list("calls").add(c);
        }
        TablesActivity tables = openBoard();
        tables.findViewById(R.id.quick_total).performClick();
        tables.findViewById(R.id.call_quick_bt).performClick();
        Intent intent = waitForStart(tables, CallServiceActivity.class);
        assertTrue(intent.getBooleanExtra("is_quick", false));
        CallServiceActivity calls = Robolectric.buildActivity(CallServiceActivity.class, intent).setup().get();
        // The adapter is read from its private field, so the test can count rows and read items
        // directly.
        CallServiceAdapter adapter = (CallServiceAdapter) field(calls, "mCallServiceAdapter");
        waitFor("the first page", () -> adapter.getCount() == 10);
        // Table 4 appears in the list as 包间-B1.
        assertEquals("13", adapter.getItem(0).getCalling_list_id());
        assertEquals("包间-B1", adapter.getItem(0).getTable_name());

        // scrolled to its end, the list asks for the calls before the last one shown
        ListView list = ((PullToRefreshListView) calls.findViewById(R.id.call_service_ll)).getRefreshableView();
        long t = SystemClock.uptimeMillis();
        // Dragging from y 400 up to 0 moves the list to its end, which fires the load of the next
        // page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 0, 0));
        waitFor("the next page", () -> adapter.getCount() == 12);
        // After the load there are 12 rows: ten from the first page plus two more, the oldest with
        // id 2.
        assertEquals("2", adapter.getItem(11).getCalling_list_id());

        // the waiter handles the newest call
        adapter.getView(0, null, list).findViewById(R.id.call_deal_btn).performClick();
        waitFor("the call handled", () -> "1".equals(adapter.getItem(0).getState()));
        JsonObject handled = server.state.find("calls", "calling_list_id", "13");
        assertEquals("1", handled.get("state").getAsString());
        // Along with the state change, the server records wid 11 on the handled call.
        assertEquals("11", handled.get("wid").getAsString());
        List<String> open = new ArrayList<>();
        for (CallService c : adapter.getmDataSource()) {
            if ("0".equals(c.getState())) {
                open.add(c.getCalling_list_id());
            }
        }
        // Only call 13 changed, so the other eleven rows are still open.
        assertEquals(11, open.size());
    }
}

/*
 * Tests the checkout screen reached from the restaurant home's 结账 tile. Opening it is expected to
 * trigger the cash box and list one order in each of two fragments. listOf finds a fragment by its
 * class and returns the ListView inside its pull-to-refresh list. Clicking a clerk row then opens
 * the order's detail screen.
 */
package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.milania.hdblite.CheckActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.fragment.OrderFrament;
import com.milania.hdblite.fragment.OrderWaiterFrament;
import com.milania.hdblite.fragment.PageListfragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The checkout list from the restaurant home's 结账 tile. */
public class CheckListTest extends ListsTestBase {

    /**
     * The first fragment of the wanted class wins. An AssertionError names the class when none is
     * attached.
     */
    private static ListView listOf(CheckActivity c, Class<?> kind) {
        for (Fragment f : c.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return ((PageListfragment<?>) f).listView.getRefreshableView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void checkoutListOpensTheCashBoxAndListsTodaysOrders() throws Exception {
        // Order 4301 is given table "2", which the clerk list shows as A2.
        addOrder("4301", "waiter", 0, now()).addProperty("table_id", "2");
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        Intent i = tapTile(main, "结账", CheckActivity.class);
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, i).setup().get();
        // The toast comes from a background call, so it is polled. Then exactly one cash_box_log
        // entry is expected.
        waitFor("the cash box", () -> "钱箱已开启".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state.list("cash_box_log").size());
        waitFor("today's clerk order", () -> rows(listOf(check, OrderWaiterFrament.class)).size() == 1);
        waitFor("the in-shop order", () -> rows(listOf(check, OrderFrament.class)).size() == 1);
        assertTrue(rows(listOf(check, OrderFrament.class)).get(0).contains("B1"));
        ListView clerk = listOf(check, OrderWaiterFrament.class);
        assertTrue(rows(clerk).get(0).contains("A2"));
        // Clicking the A2 row passes the order id 4301 to the detail screen under "data".
        clickItem(clerk, "A2");
        assertEquals("4301", waitForStart(check, OrderWaiterDetailActivity.class).getStringExtra("data"));
    }
}

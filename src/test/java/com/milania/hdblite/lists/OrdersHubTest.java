/*
 * Drives OrdersActivity as the hub for the order kinds. The orders button and the home tiles open
 * it, and a popup switches between the kinds the account's power allows. Each kind's list has its
 * own paging and sort rules. Tests change the fake server state before logging in, so the app
 * reads the changed account or orders; ids() pulls the order numbers out of the pay-bill rows.
 */
package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milania.hdblite.MainActivity;
import com.milania.hdblite.OrderToShopDetailActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The orders hub, from MainActivity's orders button and the home tiles. */
public class OrdersHubTest extends ListsTestBase {

    @Test
    public void ordersButtonShowsClerkOrdersAndTheirHistory() throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        main.findViewById(R.id.btn_order1).performClick();
        Intent i = waitForStart(main, OrdersActivity.class);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, i).setup().get();
        // no clerk order today: the in-progress tab offers the history footer
        waitFor("the history footer", () -> {
            // The footer may not exist yet, so a null view and a hidden one both count as not
            // ready.
            View load = orders.findViewById(R.id.tv_load);
            return load != null && load.isShown();
        });
        // The footer loads earlier clerk orders, which here hold the A1 order.
        orders.findViewById(R.id.tv_load).performClick();
        ListView ing = waitRows(orders, R.id.toshop_listView, 1);
        assertTrue(rows(ing).toString(), rows(ing).get(0).contains("A1"));
    }

    @Test
    public void kindPopupOffersTheAllowedKindsAndOpensTheirLists() throws Exception {
        // The power list of account 11 is set before login, so the popup is built from it; the
        // takeout entry is expected hidden with this list.
        server.state.find("accounts", "id", "11").addProperty("power", "3,6,7,20,21,30");
        OrdersActivity orders = openTile("店员订单");
        orders.findViewById(R.id.order_kind_tx).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View pop = popup.getContentView();
        assertFalse("no takeout power", pop.findViewById(R.id.select_takeout_rl).getVisibility() == View.VISIBLE);
        assertTrue(pop.findViewById(R.id.select_toshop_rl).getVisibility() == View.VISIBLE);
        pop.findViewById(R.id.select_toshop_rl).performClick();
        // Choosing a kind closes the popup and retitles the hub.
        assertFalse(popup.isShowing());
        assertEquals("用户到店订单", ((TextView) orders.findViewById(R.id.order_titel_tx)).getText().toString());
        ListView list = waitRows(orders, R.id.listView, 1);
        clickItem(list, "B1");
        Intent detail = waitForStart(orders, OrderToShopDetailActivity.class);
        // The detail gets the order id in its data extra, not the row text.
        assertEquals("1002", detail.getStringExtra("data"));
    }

    @Test
    public void payBillListSortsByTimeFromTheTitle() throws Exception {
        // With 1105 added now, the default order still puts 1103 first because it is in progress,
        // then the newer 1105, and 1104 last.
        addOrder("1105", "paybill", 1, now());
        OrdersActivity orders = openTile("买单订单");
        ListView list = waitRows(orders, R.id.listView, 3);
        // in progress first, then the newest
        assertEquals(Arrays.asList("1103", "1105", "1104"), ids(list));
        // Tapping the title switches to plain newest-first order and hides the title icon.
        orders.findViewById(R.id.order_titel_tx).performClick();
        waitFor("newest first", () -> ids(list).equals(Arrays.asList("1105", "1103", "1104")));
        assertEquals(View.GONE, orders.findViewById(R.id.title_icon).getVisibility());

        // the pay-bill list hides the search bar; the to-shop list shows it again
        assertEquals(View.GONE, orders.findViewById(R.id.order_select_rl).getVisibility());
        orders.findViewById(R.id.order_kind_tx).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_toshop_rl).performClick();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.order_select_rl).getVisibility());
    }

    @Test
    public void takeoutListPagesByTen() throws Exception {
        // Twelve takeout orders join the one the server already has. Ten load first and a pull-up
        // brings the other three, 13 in all.
        for (int n = 0; n < 12; n++) {
            addOrder(String.valueOf(3000 + n), "takeout", 0, now() - n);
        }
        OrdersActivity orders = openTile("外卖订单");
        ListView list = waitRows(orders, R.id.listView, 10);
        // Newest first: 3000 has the latest create_time, and its phone is 1390000 followed by the
        // id.
        assertTrue(rows(list).get(0).contains("13900003000"));
        pullUp(pullList(orders, R.id.listView));
        waitRows(orders, R.id.listView, 13);
        // A pull-up past the end only toasts that there is no more data and adds no rows.
        pullUp(pullList(orders, R.id.listView));
        waitFor("the last page", () -> "没有更多数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows(list).size());
    }

    /** The order ids of the pay-bill rows ("订单号：1103"). */
    static java.util.List<String> ids(ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String row : rows(list)) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("订单号：(\\d+)").matcher(row);
            out.add(m.find() ? m.group(1) : row);
        }
        return out;
    }
}

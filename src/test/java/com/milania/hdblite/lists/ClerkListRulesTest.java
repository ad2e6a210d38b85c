/*
 * Checks two rules of the clerk order list in OrdersActivity: the first in-progress page of today
 * is stored in the local greenDAO table and stays on screen when a later start's request is
 * refused, and pulling up loads the next page only of the tab it is pulled on. Each test seeds
 * orders on the fake server with addOrder, opens the list from the home tile and waits for rows
 * before asserting.
 */
package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The paging and cache rules of the clerk lists (WaitOrderFragmentLite). */
public class ClerkListRulesTest extends ListsTestBase {

    @Test
    public void todaysInProgressPageIsCachedAndShownOnTheNextStart() throws Exception {
        addOrder("4001", "waiter", 0, now());
        OrdersActivity orders = openTile("店员订单");
        waitRows(orders, R.id.toshop_listView, 1);
        // unique() expects a single cached row, so the first start must have written one page, and
        // its first order must be the one just added.
        GreenWaiterLiteOrder cached = MainApplication.getInstance().getDaoSession()
                .getGreenWaiterLiteOrderDao().queryBuilder().unique();
        assertEquals("4001", cached.getData().getOrder().get(0).getOrder_id());
        // logged in elsewhere: the server refuses the list, the cached page stays on screen
        server.state.find("accounts", "id", "11").addProperty("token", "elsewhere");
        // A new OrdersActivity built from a copy of the first intent stands for the next start of
        // the same list.
        Intent i = new Intent(orders.getIntent());
        OrdersActivity again = Robolectric.buildActivity(OrdersActivity.class, i).setup().get();
        waitFor("the refusal", () -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The one row comes from the cache, since the server sent no list after refusing the
        // token.
        assertEquals(1, rows(pullList(again, R.id.toshop_listView).getRefreshableView()).size());
    }

    @Test
    public void pullUpPagesTheTabItIsPulledOn() throws Exception {
        // Twelve in-progress orders, each one second older than the last, make a first page of ten
        // and a second page of two.
        for (int n = 0; n < 12; n++) {
            addOrder(String.valueOf(4100 + n), "waiter", 0, now() - n);
        }
        addOrder("4200", "waiter", 2, now());
        OrdersActivity orders = openTile("店员订单");
        waitRows(orders, R.id.toshop_listView, 10);
        // The tab label counts all 12 orders, not only the 10 shown.
        assertEquals("进行中(12)", text(orders, R.id.toptoshop_tx));
        pullUp(pullList(orders, R.id.toshop_listView));
        waitRows(orders, R.id.toshop_listView, 12);
        // The closed tab loads its own list; its single row (order 4200, state 2) shows that the
        // pulled-up pages did not mix into it.
        orders.findViewById(R.id.toptakeout_tx).performClick();
        waitRows(orders, R.id.takeout_listView, 1);
        assertEquals("已关闭(1)", text(orders, R.id.toptakeout_tx));
    }
}

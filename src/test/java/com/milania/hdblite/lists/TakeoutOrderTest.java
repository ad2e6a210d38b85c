/*
 * Opens takeout order 1101 from its list and acts on it from the detail screen. Accepting sets
 * order_state 3 on the server. Cancelling sets order_state 5 and state 2, after which a reopened
 * detail no longer offers the accept button. openTakeout waits for the address so the detail has
 * loaded before any button is pressed.
 */
package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milania.hdblite.OrderTakeOutItemActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A takeout order from the takeout list: load, accept, cancel. */
public class TakeoutOrderTest extends ListsTestBase {

    private OrderTakeOutItemActivity openTakeout() throws Exception {
        OrdersActivity orders = openTile("外卖订单");
        clickItem(waitRows(orders, R.id.listView, 1), "13900000011");
        Intent i = waitForStart(orders, OrderTakeOutItemActivity.class);
        // The list passes the order id to the detail, not the row.
        assertEquals("1101", i.getStringExtra("data"));
        OrderTakeOutItemActivity d = Robolectric.buildActivity(OrderTakeOutItemActivity.class, i).setup().get();
        waitFor("the order", () -> "幸福路8号3单元501".equals(text(d, R.id.address_content)));
        return d;
    }

    @Test
    public void acceptTheTakeoutOrder() throws Exception {
        OrderTakeOutItemActivity d = openTakeout();
        // Amounts are shown with the yuan sign and two decimals.
        assertEquals("￥54.00", text(d, R.id.money_content));
        assertEquals("￥5.00", text(d, R.id.fare_content_tv));
        d.findViewById(R.id.btnOrders).performClick();
        waitFor("accepted", d::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, order("1101").get("order_state").getAsInt());
    }

    @Test
    public void cancelClosesTheOrderAndItCannotBeAcceptedAfter() throws Exception {
        OrderTakeOutItemActivity d = openTakeout();
        d.findViewById(R.id.btnCancelOrders).performClick();
        waitFor("cancelled", d::isFinishing);
        assertEquals(5, order("1101").get("order_state").getAsInt());
        assertEquals(2, order("1101").get("state").getAsInt());
        // Reusing the first intent reopens the same order, now loaded as cancelled.
        OrderTakeOutItemActivity again = Robolectric.buildActivity(OrderTakeOutItemActivity.class, d.getIntent()).setup().get();
        // A shown total means the reload has finished; only then does the accept button's
        // visibility mean anything.
        waitFor("the order", () -> !text(again, R.id.money_content).isEmpty());
        assertTrue(!again.findViewById(R.id.btnOrders).isShown());
    }
}

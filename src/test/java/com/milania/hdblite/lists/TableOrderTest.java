/*
 * Opens the table booking list and checks the unprocessed booking's row and its detail screen. It
 * then confirms the booking there and checks two results: the server order moves to order_state 3,
 * and the still-open list row changes to confirmed through the broadcast the detail sends.
 */
package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.milania.hdblite.OrderTableDetailActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A table booking from the booking list: its detail, confirm, and the list row follows. */
public class TableOrderTest extends ListsTestBase {

    @Test
    public void confirmTheBooking() throws Exception {
        OrdersActivity orders = openTile("订桌订单");
        ListView list = waitRows(orders, R.id.listView, 1);
        String row = rows(list).get(0);
        assertTrue(row, row.contains("未处理") && row.contains("包间") && row.contains("6人"));
        // The row is found by the booker's phone, which the booking row shows.
        clickItem(list, "13900000012");
        Intent i = waitForStart(orders, OrderTableDetailActivity.class);
        OrderTableDetailActivity d = Robolectric.buildActivity(OrderTableDetailActivity.class, i).setup().get();
        waitFor("the booking", () -> "包间".equals(text(d, R.id.table_detail_book_room_tx)));
        assertEquals("6人", text(d, R.id.table_detail_people_tx));
        assertEquals("2025-12-18 18:00", text(d, R.id.table_detail_book_time_tx));
        d.findViewById(R.id.btnOrders).performClick();
        // The detail finishes once the confirm request is done, so finishing marks the server
        // change as made.
        waitFor("confirmed", d::isFinishing);
        assertEquals(3, order("1102").get("order_state").getAsInt());
        // the list's row follows the broadcast the detail sends
        waitFor("the row", () -> rows(list).toString().contains("已确认"));
    }
}

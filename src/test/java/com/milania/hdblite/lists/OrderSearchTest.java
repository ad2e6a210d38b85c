/*
 * Searches the clerk orders by keyword. The hub's search bar starts OrderSearchActivity for the
 * in-progress orders. A dish name returns the matching order row, and a name that no order has
 * shows the empty notice and leaves no rows.
 */
package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.milania.hdblite.OrderSearchActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search the clerk orders by keyword, from the hub's search button. */
public class OrderSearchTest extends ListsTestBase {

    @Test
    public void keywordFindsTheClerkOrderByItsDish() throws Exception {
        OrdersActivity orders = openTile("店员订单");
        orders.findViewById(R.id.order_select_rl).performClick();
        Intent i = waitForStart(orders, OrderSearchActivity.class);
        // The search is scoped by the order_type extra, which the in-progress tab sets to "ing".
        assertEquals("ing", i.getStringExtra("order_type"));
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, i).setup().get();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("宫保");
        search.findViewById(R.id.btn_search).performClick();
        ListView list = waitRows(search, R.id.listView, 1);
        assertTrue(rows(list).toString(), rows(list).get(0).contains("A1"));
        ((EditText) search.findViewById(R.id.et_search_content)).setText("水煮鱼");
        search.findViewById(R.id.btn_search).performClick();
        // The list from the first search is reused, so the second search must empty it rather than
        // only show the notice over the old rows.
        waitFor("no match", () -> search.findViewById(R.id.tv_is_exist).isShown());
        assertEquals(0, rows(list).size());
    }
}

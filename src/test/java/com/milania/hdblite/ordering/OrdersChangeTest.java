/*
 * Changes the dish counts of desk A1's existing order 1001 through its change screen. A1 is tapped
 * on the board, the change action chosen, and the started screen is built. The test waits for the
 * order's two dishes to load, adjusts one count down and one up, and submits. It then checks the
 * toast, the screen closing and the server's order and stock.
 */
package com.milania.hdblite.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milania.hdblite.OrdersChangeActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Changing the dish counts of a table's order. */
public class OrdersChangeTest extends OrderingTestBase {

    @Test
    public void changeTheCountsOfAnOrder() throws Exception {
        // A1 is a table in use, so tapping it offers actions instead of a head count.
        TablesActivity tables = tapTable("A1");
        chooseAction("修改订单");
        Intent intent = waitForStart(tables, OrdersChangeActivity.class);
        OrdersChangeActivity change = Robolectric.buildActivity(OrdersChangeActivity.class, intent).setup().get();
        // The order's dishes load from the server, so the list is polled until both lines show.
        waitFor("the order's dishes", () -> rows(change, R.id.lv_foods).size() == 2);
        // The order starts as 2 × 28 + 1 × 5 = 61.
        assertEquals("合计：￥61.00", text(change, R.id.tv_select_total));

        tapDish(change, "宫保鸡丁", R.id.btn_food_reduce);
        tapDish(change, "可乐", R.id.btn_food_add);
        // One 宫保鸡丁 fewer and one 可乐 more: 61 − 28 + 5 = 38.
        assertEquals("合计：￥38.00", text(change, R.id.tv_select_total));
        click(change, R.id.btn_select_ok);
        // The change is sent asynchronously, so the test waits for the success toast.
        waitFor("the change", () -> "订单修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());

        JsonObject order = state("orders", "1001");
        assertEquals("38.00", order.get("price").getAsString());
        JsonArray foods = order.getAsJsonArray("foods");
        // The first food line (宫保鸡丁) drops from 2 to 1 and the second (可乐) rises from 1 to 2, in
        // the order's stored line order.
        assertEquals(1, foods.get(0).getAsJsonObject().get("food_num").getAsInt());
        assertEquals(2, foods.get(1).getAsJsonObject().get("food_num").getAsInt());
        // the stock follows: one 宫保鸡丁 back, one more 可乐 out
        assertEquals(51, state("dishes", "101").get("inventory").getAsInt());
        assertEquals(99, state("dishes", "105").get("inventory").getAsInt());
    }
}

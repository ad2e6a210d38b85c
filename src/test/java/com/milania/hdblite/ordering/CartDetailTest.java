/*
 * Follows one table's added dishes from the dish picker, through the cart reached from the order
 * detail, to their confirmation as a new batch on the existing order. The cart outlives the
 * picker, so the later screens still see the two colas chosen there.
 */
package com.milania.hdblite.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milania.hdblite.CartDetailActivity;
import com.milania.hdblite.OrderEnsureActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.TableResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dishes chosen for a table's order wait in its cart until they are ordered. */
public class CartDetailTest extends OrderingTestBase {

    @Test
    public void cartOfAnOrderIsOrderedLater() throws Exception {
        // dishes chosen for the order of A1, then left
        TablesActivity tables = tapTable("A1");
        chooseAction("加菜");
        Intent add = waitForStart(tables, SelectFoodActivity.class);
        // A table opened for adding dishes carries isDetail 2 into the picker.
        assertEquals(2, ((TableResponse) add.getSerializableExtra("table")).getIsDetail());
        SelectFoodActivity select = selectFood(add);
        assertEquals("大厅-A1 加菜", text(select, R.id.tv_title));
        tapDish(select, "可乐", R.id.btn_food_add);
        tapDish(select, "可乐", R.id.btn_food_add);
        // Leaving the picker keeps the chosen dishes in the table's cart.
        click(select, R.id.tv_back);

        // the order's detail opens its cart
        tapAgain(tables, "A1");
        chooseAction("订单详情");
        OrderWaiterDetailActivity detail = Robolectric.buildActivity(OrderWaiterDetailActivity.class,
                waitForStart(tables, OrderWaiterDetailActivity.class)).setup().get();
        waitFor("the order", () -> "1001".equals(text(detail, R.id.waiter_detail_number_tx)));
        click(detail, R.id.show_hide_buttom);
        // The cart bar is clickable here because the cart holds dishes.
        assertTrue("the cart has dishes", detail.findViewById(R.id.include_cart).isClickable());
        click(detail, R.id.include_cart);
        CartDetailActivity cart = Robolectric.buildActivity(CartDetailActivity.class,
                waitForStart(detail, CartDetailActivity.class)).setup().get();
        // Two of the same dish make one row: 2 × 5.00 = 10.00.
        assertEquals(1, rows(cart, R.id.lv_foods).size());
        assertEquals("已选2份", text(cart, R.id.tv_select_count));
        assertEquals("合计：￥10.00", text(cart, R.id.tv_select_total));
        tapDish(cart, "可乐", R.id.btn_food_reduce);
        assertEquals("已选1份", text(cart, R.id.tv_select_count));
        // Taking one away leaves 1 × 5.00.
        assertEquals("合计：￥5.00", text(cart, R.id.tv_select_total));

        // ordered: the dish joins order 1001 as an added batch
        click(cart, R.id.btn_select_ok);
        OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class,
                waitForStart(cart, OrderEnsureActivity.class)).setup().get();
        // The ensure screen opens in its add-to-order mode rather than as a new order.
        assertEquals("确认加单", text(ensure, R.id.shopTitle_tv));
        click(ensure, R.id.btn_ensure_order);
        // After ordering, the detail screen opens again for order 1001.
        assertEquals("1001", waitForStart(ensure, OrderWaiterDetailActivity.class).getStringExtra("data"));
        JsonObject order = state("orders", "1001");
        assertEquals("66.00", order.get("price").getAsString());
        JsonArray foods = order.getAsJsonArray("foods");
        assertEquals(3, foods.size());
        // The added dish is the order's third food entry, in batch 1, with one portion.
        assertEquals(1, foods.get(2).getAsJsonObject().get("batch").getAsInt());
        assertEquals(1, foods.get(2).getAsJsonObject().get("food_num").getAsInt());
    }
}

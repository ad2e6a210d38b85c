/*
 * Checks the rules that ordering depends on, at two levels. The cart singleton is exercised
 * directly with dishes built in memory, with counts and totals kept separately per table id. The
 * other tests go through the screens and the fake server. They check that an empty order is
 * refused, that the server recomputes the price from the dishes, and that a server-side price
 * change is asked about before ordering. They also check that a shortage of stock cuts the count
 * before a second tap orders.
 */
package com.milania.hdblite.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milania.hdblite.OrderEnsureActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.ShopBiz;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.model.CommodityResponse;
import com.milania.hdblite.model.OrderWaiterResponse;
import com.landatia.library.http.OnHttpListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules ordering rests on: the carts per table, the empty order, the prices, stock and total. */
public class OrderingRulesTest extends OrderingTestBase {

    /**
     * Gson fills only the id from the JSON, so every other field keeps its default until price and
     * count are set below.
     */
    private static CommodityResponse dish(String id, double price, int num) {
        CommodityResponse d = new Gson().fromJson("{\"id\":\"" + id + "\"}", CommodityResponse.class);
        d.setPrice(price);
        d.setBuyNumber(num);
        return d;
    }

    @Test
    public void amountsAndTotalsAreKeptPerTable() {
        // The same process-wide instance the screens use; the base class clears it before each
        // test, so these counts start from zero.
        FoodSelectCommon carts = FoodSelectCommon.getInstance(RuntimeEnvironment.getApplication());
        carts.updateBuyNum(dish("101", 28, 2), "1");
        carts.updateBuyNum(dish("105", 5, 1), "1");
        carts.updateBuyNum(dish("101", 28, 1), "2");
        // Table "1" holds 2 × 101 at 28 and 1 × 105 at 5: count 3, total 56 + 5 = 61.
        assertEquals(3, carts.getBuyCount("1"));
        assertEquals(61.0, carts.getBuyTotal("1"), 0.001);
        // The same dish id under table "2" is a separate entry with its own count of 1.
        assertEquals(1, carts.getBuyNum("2", "101"));
        assertEquals(28.0, carts.getBuyTotal("2"), 0.001);

        // a count of 0 leaves the cart; a new price counts for that table only
        carts.updateBuyNum(dish("105", 5, 0), "1");
        // The price update names table "2" only; the checks after it look at table 1, which must
        // still total 2 × 28 = 56.
        carts.batchUpdatePrice(Arrays.asList(dish("x", 30, 0)), "2");
        assertEquals(56.0, carts.getBuyTotal("1"), 0.001);
        // Setting 105 to a count of 0 removed its line, leaving only dish 101 in table 1's list.
        assertEquals(1, carts.getCommsBuyList("1").size());

        // Clearing by table id empties table 1 and leaves table 2's single portion.
        carts.clearBuyNum("1");
        assertEquals(0, carts.getBuyCount("1"));
        assertEquals(1, carts.getBuyCount("2"));
    }

    @Test
    public void anEmptyOrderIsRefused() throws Exception {
        // With nothing added, the dish screen's confirm must stop at a toast.
        SelectFoodActivity select = openIdleTable("A2", "2");
        click(select, R.id.btn_select_ok);
        assertEquals("请先选择菜品", ShadowToast.getTextOfLatestToast());
        // No next started activity means the confirm screen was never opened.
        assertNull(org.robolectric.Shadows.shadowOf(select).getNextStartedActivity());

        // the confirm screen sends nothing without dishes either
        int orders = server.state.list("orders").size();
        // Builds the confirm screen directly with an empty list, to test its own guard apart from
        // the dish screen's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEnsureActivity.class);
        // Reuses the table extra the board gave the dish screen, so the confirm screen gets a real
        // table.
        intent.putExtra("table", select.getIntent().getSerializableExtra("table"));
        intent.putExtra("list", new ArrayList<CommodityResponse>());
        OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class, intent).setup().get();
        // Clears the earlier toast so the assertion below can only pass on a toast from the
        // confirm screen.
        ShadowToast.reset();
        click(ensure, R.id.btn_ensure_order);
        assertEquals("请先选择菜品", ShadowToast.getTextOfLatestToast());
        // Gives any request that did slip out time to reach the fake server before the orders are
        // counted again.
        Thread.sleep(300);
        assertEquals(orders, server.state.list("orders").size());
        // The button stays enabled, so the waiter can still add dishes and submit.
        assertTrue(ensure.findViewById(R.id.btn_ensure_order).isEnabled());
    }

    @Test
    public void theServerTotalIsTheSumOfTheDishes() throws Exception {
        openIdleTable("A3", "2");
        // a total that does not match the dishes is not taken
        OrderWaiterResponse[] answer = new OrderWaiterResponse[1];
        ShopBiz biz = new ShopBiz(RuntimeEnvironment.getApplication());
        biz.setHttpListener(new OnHttpListener() {
            @Override
            public void onResponse(Object result, int requestCode) {
                answer[0] = (OrderWaiterResponse) result;
            }

            @Override
            public void onFailure(String msg, int errorCode, int requestCode) {
            }
        });
        // The float 1f sent here does not match the dishes: 2 × 28 + 3 × 12 = 56 + 36 = 92.
        biz.addWaiterGenOrder("fapiao", MainApplication.user.getId(), "2", "1", 1f, "3",
                Arrays.asList(dish("101", 28, 2), dish("104", 12, 3)), "", null);
        // The call answers asynchronously through the listener, so the test polls until the holder
        // is filled.
        waitFor("the order", () -> answer[0] != null);
        assertTrue(answer[0].isResult());
        // The stored price is the dishes' sum, 92.00, not the sent figure.
        assertEquals("92.00", state("orders", answer[0].getOrder_id()).get("price").getAsString());
    }

    @Test
    public void aPriceChangeIsConfirmedBeforeOrdering() throws Exception {
        // One 可乐 at the cart's price of 5.
        OrderEnsureActivity ensure = ensureWith("可乐", 1);
        // Raises the dish's price on the server after the cart was built, so the confirm screen
        // still holds the old price.
        server.state.find("dishes", "id", "105").addProperty("price", "6.00");
        // Orders are counted now so the assertion below can prove the dialog itself created none
        // and only the confirmation created one.
        int orders = server.state.list("orders").size();
        click(ensure, R.id.btn_ensure_order);
        waitFor("the price dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("部分菜品价格已变动，是否按新价格下单？",
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // 确定 orders at the new prices
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper before waiting for the next
        // screen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        String id = waitForStart(ensure, OrderWaiterDetailActivity.class).getStringExtra("data");
        assertEquals(orders + 1, server.state.list("orders").size());
        // One portion at the new price: 1 × 6 = 6.00, on both the order and its single food line.
        assertEquals("6.00", state("orders", id).get("price").getAsString());
        assertEquals("6.00", state("orders", id).getAsJsonArray("foods").get(0).getAsJsonObject().get("food_price").getAsString());
    }

    @Test
    public void aDishShortOfStockIsCutToWhatIsLeft() throws Exception {
        // Three portions of dish 101 at 28, 84 in all, while the stock still allows them.
        OrderEnsureActivity ensure = ensureWith("宫保鸡丁", 3);
        // Cuts the server's stock to one portion after the cart was filled.
        server.state.find("dishes", "id", "101").addProperty("inventory", 1);
        // This first tap only checks the stock; the dialog shows, and no detail screen is started
        // until the second tap.
        click(ensure, R.id.btn_ensure_order);
        waitFor("the stock dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("部分菜品库存不足，已改为可点的份数",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The count was cut from 3 to 1, so the total is 1 × 28.
        assertEquals("合计：￥28.00", text(ensure, R.id.tv_sure_total_pay));
        assertTrue(rows(ensure, R.id.lv_ensure_foods).get(0).contains("X1"));

        // The second tap, now within stock, places the order.
        click(ensure, R.id.btn_ensure_order);
        String id = waitForStart(ensure, OrderWaiterDetailActivity.class).getStringExtra("data");
        JsonObject order = state("orders", id);
        assertEquals("28.00", order.get("price").getAsString());
        // The one remaining portion was taken, leaving 1 − 1 = 0.
        assertEquals(0, state("dishes", "101").get("inventory").getAsInt());
    }

    /** Table A2 opened, the dish chosen so many times, on to the confirm screen. */
    private OrderEnsureActivity ensureWith(String name, int times) throws Exception {
        // Every caller starts from desk A2 for two people, so the order lands on table id "2".
        SelectFoodActivity select = openIdleTable("A2", "2");
        for (int i = 0; i < times; i++) {
            tapDish(select, name, R.id.btn_food_add);
        }
        click(select, R.id.btn_select_ok);
        // the system hands an activity its extras as a parcelled copy
        Intent intent = waitForStart(select, OrderEnsureActivity.class);
        // Without this round trip the confirm screen would get the very extras objects the dish
        // screen put in the intent, and changes to one would show in the other.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so the intent is read back from its start.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is complete once read, so the parcel goes back to the pool.
        parcel.recycle();
        return Robolectric.buildActivity(OrderEnsureActivity.class, copy).setup().get();
    }
}

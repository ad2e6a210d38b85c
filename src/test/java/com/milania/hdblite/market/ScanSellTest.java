/*
 * Covers the phone's scan-to-sell screen and the stock-out screen, which both fill a cart from
 * goods codes and make a goods order on the server when confirmed. It also covers the stock query
 * that the stock list opens on a counter device. Codes are typed into the code field with a search
 * action, passed to the scan callback, or sent as scanner keys. Lookups answer later, so the tests
 * wait for the counts to change. Stock is checked by the screen against the goods' stock while the
 * cart fills, and again by the server when the sale is made.
 */
package com.milania.hdblite.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.activity.GoodsListActivity;
import com.milania.hdblite.supermarket.activity.ReduceGoodsActivity;
import com.milania.hdblite.zxing.activity.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Selling by scanning (the stock-out tile on a phone) and the stock query of the stock list. */
public class ScanSellTest extends MarketTestBase {

    @Test
    public void typedCodesFillTheCartAndTheSaleLowersTheStock() throws Exception {
        home();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, tile(101, ScanActivity.class)).setup().get();
        search(scan, "6901234567892");
        // tv_total_number counts items, not lines, so a second scan of the same code raises it to
        // 2.
        waitFor("one in the cart", () -> "1".equals(text(scan, R.id.tv_total_number)));
        search(scan, "6901234567892");
        waitFor("the same line twice", () -> "2".equals(text(scan, R.id.tv_total_number)));
        search(scan, "6920000000011");
        waitFor("a second line", () -> "3".equals(text(scan, R.id.tv_total_number)));
        // Two waters at 2.00 and one bag of chips at 6.50 give 4.00 + 6.50 = 10.50.
        assertEquals("10.50", text(scan, R.id.tv_total_pay));

        scan.findViewById(R.id.btn_ensure_sel).performClick();
        Intent pay = waitForStart(scan, GatheringActivity.class);
        assertEquals("10.50", pay.getStringExtra("home_shop_order"));
        assertTrue(pay.getBooleanExtra("order_type_goods", false));
        assertTrue(pay.getBooleanExtra("order_type_scan", false));
        // The order is made before the gathering screen opens, so its id comes in the intent and
        // the server already holds it.
        JsonObject order = server.state.find("orders", "id", pay.getStringExtra("order_id"));
        assertEquals("goods", order.get("type").getAsString());
        // wid 21 is the logged-in waiter's account id.
        assertEquals("21", order.get("wid").getAsString());
        assertEquals("10.50", order.get("price").getAsString());
        // Stock drops by what was sold: water from 50 to 48, chips from 3 to 2.
        assertEquals(48, goods("1").get("inventory").getAsInt());
        assertEquals(2, goods("2").get("inventory").getAsInt());
        assertTrue(scan.isFinishing());
    }

    /** The stock-out screen ReduceGoodsActivity (started by its intent): each good scanned counts one. */
    @Test
    public void reduceScreenCountsEachScannedGoodAndMakesTheOrder() throws Exception {
        home();
        ReduceGoodsActivity reduce = Robolectric.buildActivity(ReduceGoodsActivity.class).setup().get();
        // The scan callback is called directly in place of the camera.
        reduce.onScanQRCodeSuccess("6901234567892");
        waitFor("one in the list", () -> "1".equals(text(reduce, R.id.tv_total_number)));
        reduce.onScanQRCodeSuccess("6920000000011");
        waitFor("a second line", () -> "2".equals(text(reduce, R.id.tv_total_number)));
        // One water and one bag of chips give 2.00 + 6.50 = 8.50, and one water leaves 49 in
        // stock.
        assertEquals("8.50", text(reduce, R.id.tv_total_pay));
        reduce.findViewById(R.id.btn_ensure_sel).performClick();
        Intent pay = waitForStart(reduce, GatheringActivity.class);
        assertEquals("8.50", pay.getStringExtra("home_shop_order"));
        assertEquals("8.50", server.state.find("orders", "id", pay.getStringExtra("order_id")).get("price").getAsString());
        assertEquals(49, goods("1").get("inventory").getAsInt());
    }

    @Test
    public void unknownOffSaleAndShortGoodsAreRefused() throws Exception {
        home();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, tile(101, ScanActivity.class)).setup().get();
        search(scan, "1234567890128");
        waitFor("the unknown code refused", () -> "未入库商品".equals(toast()));
        search(scan, "6930000000022");
        waitFor("goods off sale refused", () -> "商品已下架".equals(toast()));

        // 薯片 has 3 in stock: a fourth is not added.
        for (int i = 1; i <= 3; i++) {
            search(scan, "6920000000011");
            final String n = String.valueOf(i);
            waitFor(n + " in the cart", () -> n.equals(text(scan, R.id.tv_total_number)));
        }
        search(scan, "6920000000011");
        waitFor("the stock cap", () -> "库存不足".equals(toast()));
        assertEquals("3", text(scan, R.id.tv_total_number));

        // Sold elsewhere meanwhile: the server refuses the sale and the stock stays.
        goods("2").addProperty("inventory", 2);
        int orders = server.state.list("orders").size();
        scan.findViewById(R.id.btn_ensure_sel).performClick();
        // The server now holds 2 bags, fewer than the 3 in the cart, and refuses the whole sale
        // with a toast naming the goods.
        waitFor("the sale refused", () -> "薯片库存不足".equals(toast()));
        assertEquals(orders, server.state.list("orders").size());
        assertEquals(2, goods("2").get("inventory").getAsInt());
        // With no order made, no payment screen is started.
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void scannerKeysQueryTheStockFromTheStockList() throws Exception {
        home();
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, tile(102, GoodsListActivity.class)).setup().get();
        list.findViewById(R.id.title_query).performClick();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, waitForStart(list, ScanActivity.class)).setup().get();
        // Opened from the stock list, the scan screen carries the query title instead of selling.
        assertEquals("库存查询", text(scan, R.id.tvTitle));
        // The code comes in as key events, as a hardware scanner sends them, and lands in the code
        // field.
        scanKeys(scan, "6901234567892");
        assertEquals("6901234567892", text(scan, R.id.et_good_code));
        waitFor("the goods shown", () -> "矿泉水".equals(text(scan, R.id.goods_name)));
        assertEquals("x 50", text(scan, R.id.goods_price));
        assertEquals("￥2.00", text(scan, R.id.goods_inventory_num));
    }

    /**
     * Types a code and fires the search editor action, as the keyboard's search key would.
     */
    private static void search(ScanActivity scan, String code) {
        EditText et = (EditText) scan.findViewById(R.id.et_good_code);
        et.setText(code);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}

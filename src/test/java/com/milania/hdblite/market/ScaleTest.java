/*
 * Runs the counter version (sw600dp) of the stock-out tile, ScaleActivity, which shows the shop's
 * goods in a grid and keeps a cart with a running total. Counted goods add one per tap, while
 * weighed goods take the weight typed in grams into the weight field, which is emptied once used.
 * Paying opens a confirm dialog and then the gathering screen, with the total and the cart lines.
 * The cart is later cleared through the screen's static instance, which is released when the
 * screen is destroyed. Each test first waits for GoodsCode to hold the shop's goods before opening
 * the counter.
 */
package com.milania.hdblite.market;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.activity.OrderGoodsDetailActivity;
import com.milania.hdblite.supermarket.activity.ScaleActivity;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.supermarket.model.GoodsCode;
import com.milania.hdblite.supermarket.model.MenusBean;
import com.milania.hdblite.supermarket.present.PayDialog;
import com.milania.hdblite.zxing.activity.ZxingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The scale counter (the stock-out tile on a counter device): goods by weight or count, paid through the gathering screen. */
@Config(qualifiers = "sw600dp")
public class ScaleTest extends MarketTestBase {

    @Test
    public void weighedAndCountedGoodsArePaidAsOneGoodsOrder() throws Exception {
        home();
        // The counter device keeps the shop's goods from the main screen's start.
        waitFor("the goods kept", () -> GoodsCode.getInstance().getGood().containsKey("2000000000015"));
        // Type 101 opens ScaleActivity here, not the phone's scan screen, because of the sw600dp
        // qualifier.
        ActivityController<ScaleActivity> c = Robolectric.buildActivity(ScaleActivity.class, tile(101, ScaleActivity.class)).setup();
        ScaleActivity scale = c.get();
        // The live screen is held as the static instance until it is destroyed.
        assertSame(scale, ScaleActivity.getInstance());

        pick(scale, "矿泉水");
        pick(scale, "矿泉水");
        // Goods sold by weight need the scale's weight first.
        pick(scale, "苹果");
        // With the weight field empty, the weighed good is refused and nothing is added.
        assertEquals("请先将商品放上秤", toast());
        ((EditText) scale.findViewById(R.id.scale_weight_et)).setText("1500");
        pick(scale, "苹果");
        ListView cart = (ListView) scale.findViewById(R.id.scale_cart_lv);
        // Two taps on the water make one counted line of two, and the apples make a second line.
        assertEquals(2, cart.getAdapter().getCount());
        // Two waters at 2.00 plus 1.5 kg at 9.80 give 4.00 + 14.70 = 18.70.
        assertEquals("18.70", text(scale, R.id.scale_total_tx));

        scale.findViewById(R.id.scale_pay_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("￥18.70", ((android.widget.TextView) dialog.findViewById(R.id.pay_dialog_money_tx)).getText().toString());
        dialog.findViewById(R.id.pay_dialog_ensure_btn).performClick();
        Intent pay = waitForStart(scale, GatheringActivity.class);
        assertEquals("18.70", pay.getStringExtra("moneyOrder"));
        assertTrue(pay.getBooleanExtra("isLibrary", false));
        @SuppressWarnings("unchecked")
        List<MenusBean> menus = (List<MenusBean>) pay.getSerializableExtra("goodsOrder");
        // Lines reach the gathering screen in the order they were added, carrying unit prices
        // rather than line totals: 2.0 per water and 9.8 per kilo.
        assertEquals(asList("1", "3"), asList(menus.get(0).getGoodId(), menus.get(1).getGoodId()));
        assertEquals(asList("￥2.0", "￥9.8"), asList(menus.get(0).getGoodPrice(), menus.get(1).getGoodPrice()));
        // The counted line carries 2000 for its two bottles; the weighed line carries its 1500 g.
        assertEquals(asList(2000, 1500), asList(menus.get(0).getNet(), menus.get(1).getNet()));

        // Once paid, the gathering screens clear the counter for the next customer.
        ScaleActivity.getInstance().payCompleteToReMenu();
        assertEquals(0, cart.getAdapter().getCount());
        assertEquals("0.00", text(scale, R.id.scale_total_tx));
        c.pause().stop().destroy();
        // Destroying the screen releases the static instance.
        assertNull(ScaleActivity.getInstance());
    }

    /** A customer's code that pays at once ends the sale on the counter too: a receipt, and the cart cleared. */
    @Test
    public void counterIsClearedWhenTheCustomersCodePaysAtOnce() throws Exception {
        // A printer is added first, since the receipt job asserted below needs one.
        addPrinter("2");
        home();
        waitFor("the goods kept", () -> GoodsCode.getInstance().getGood().containsKey("2000000000015"));
        ScaleActivity scale = Robolectric.buildActivity(ScaleActivity.class, tile(101, ScaleActivity.class)).setup().get();
        ((EditText) scale.findViewById(R.id.scale_weight_et)).setText("2250");
        pick(scale, "苹果");
        pick(scale, "矿泉水");
        pick(scale, "矿泉水");
        scale.findViewById(R.id.scale_pay_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_ensure_btn).performClick();
        GatheringActivity g = Robolectric.buildActivity(GatheringActivity.class, waitForStart(scale, GatheringActivity.class)).setup().get();
        // PayMoneyOrder holds the goods order's id once the gathering screen has made it; the pay
        // channels must also have loaded beyond the first before position 1 can be tapped.
        waitFor("the goods order and the pay channels", () -> !PayDialog.PayMoneyOrder.isEmpty()
                && g.gv_pay_channel.getAdapter() != null && g.gv_pay_channel.getAdapter().getCount() > 1);
        // The channel at position 1 opens the scanner for the customer's payment code.
        g.gv_pay_channel.performItemClick(null, 1, 1);
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, waitForStart(g, ZxingActivity.class)).setup().get();
        // The code arrives as scanner key presses; it pays at once, so the scanner moves straight
        // to the order detail.
        scanKeys(zxing, "284567890123456789");
        waitForStart(zxing, OrderGoodsDetailActivity.class);
        String orderId = PayDialog.PayMoneyOrder;
        assertEquals(1, server.state.find("orders", "id", orderId).get("pay_state").getAsInt());
        waitFor("the receipt", () -> server.state.find("print_jobs", "order_id", orderId) != null);
        assertEquals(1, server.state.list("print_jobs").size());
        // With no further step from the test, the finished payment has emptied the counter's cart
        // and total.
        assertEquals(0, ((ListView) scale.findViewById(R.id.scale_cart_lv)).getAdapter().getCount());
        assertEquals("0.00", text(scale, R.id.scale_total_tx));
    }

    @Test
    public void eachWeighedLineIsRoundedToTheCent() throws Exception {
        home();
        waitFor("the goods kept", () -> GoodsCode.getInstance().getGood().containsKey("2000000000015"));
        ScaleActivity scale = Robolectric.buildActivity(ScaleActivity.class, tile(101, ScaleActivity.class)).setup().get();
        EditText weight = (EditText) scale.findViewById(R.id.scale_weight_et);
        // 9.80 × 1.234 kg = 12.0932 → 12.09; 9.80 × 0.555 kg = 5.439 → 5.44
        weight.setText("1234");
        pick(scale, "苹果");
        // A weight is used once: after an add the field is empty, so the next weighed line needs a
        // new weight.
        assertEquals("", weight.getText().toString());
        weight.setText("555");
        pick(scale, "苹果");
        ListView cart = (ListView) scale.findViewById(R.id.scale_cart_lv);
        // The row view is built straight from the adapter; row 0 is the first apple line.
        android.view.View line = cart.getAdapter().getView(0, null, cart);
        assertEquals("1.234kg", ((android.widget.TextView) line.findViewById(R.id.scale_cart_num)).getText().toString());
        assertEquals("￥12.09", ((android.widget.TextView) line.findViewById(R.id.scale_cart_amount)).getText().toString());
        assertEquals("17.53", text(scale, R.id.scale_total_tx));
        // Tapping a line takes it out of the cart.
        cart.performItemClick(null, 0, 0);
        // Removing the 12.09 line leaves only the 5.44 one.
        assertEquals("5.44", text(scale, R.id.scale_total_tx));
    }

    /**
     * Finds the grid cell by goods name and taps it, failing the test if no such goods are shown.
     */
    private static void pick(ScaleActivity scale, String name) {
        GridView grid = (GridView) scale.findViewById(R.id.scale_goods_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((Goods) grid.getAdapter().getItem(i)).getFood_name())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no goods " + name);
    }
}

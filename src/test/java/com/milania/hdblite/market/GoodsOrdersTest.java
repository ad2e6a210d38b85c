/*
 * Covers the supermarket's goods orders. Tile 23 opens the clerk order list, whose
 * OrderGoodsAdapter row opens OrderGoodsDetailActivity. The detail then either sends an unpaid
 * order to GatheringActivity or prints a paid one again. The list is found by walking the whole
 * view tree for a ListView holding that adapter, which may be wrapped in a HeaderViewListAdapter.
 */
package com.milania.hdblite.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.activity.OrderGoodsDetailActivity;
import com.milania.hdblite.supermarket.adapter.OrderGoodsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The goods orders: the clerk orders of the supermarket open the goods order's detail, to pay or to print again. */
public class GoodsOrdersTest extends MarketTestBase {

    @Test
    public void anUnpaidGoodsOrderOpensItsDetailAndGoesToPayment() throws Exception {
        // Order 2001's create_time is set to now so that it is listed, as the only row.
        server.state.find("orders", "id", "2001").addProperty("create_time", System.currentTimeMillis() / 1000);
        home();
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, tile(23, OrdersActivity.class)).setup().get();
        waitFor("the goods orders", () -> adapter(orders.getWindow().getDecorView()) != null
                && adapter(orders.getWindow().getDecorView()).getCount() == 1);
        OrderGoodsAdapter list = adapter(orders.getWindow().getDecorView());
        // The row view is built straight from the adapter with no parent, and its own click
        // listener opens the detail.
        View row = list.getView(0, null, null);
        assertEquals("订单编号 2001", ((android.widget.TextView) row.findViewById(R.id.clerk_item_order_id_tx)).getText().toString());
        assertEquals("￥10.50", ((android.widget.TextView) row.findViewById(R.id.clerk_item_amount_tx)).getText().toString());
        row.performClick();
        Intent open = waitForStart(orders, OrderGoodsDetailActivity.class);
        assertEquals("2001", open.getStringExtra("data"));

        OrderGoodsDetailActivity detail = Robolectric.buildActivity(OrderGoodsDetailActivity.class, open).setup().get();
        waitFor("the detail", () -> "2001".equals(text(detail, R.id.goods_detail_order_id_tx)));
        assertEquals("10.50", text(detail, R.id.goods_detail_amount_payable_tx));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_btn).getVisibility());
        // An unpaid order shows the pay button and hides the reprint button.
        assertEquals(View.GONE, detail.findViewById(R.id.takeout_detail_bottom_btn0).getVisibility());
        detail.findViewById(R.id.pay_btn).performClick();
        Intent pay = waitForStart(detail, GatheringActivity.class);
        // Payment gets the payable amount as home_shop_order, the order id, and a flag marking a
        // goods order.
        assertEquals("10.50", pay.getStringExtra("home_shop_order"));
        assertEquals("2001", pay.getStringExtra("order_id"));
        assertTrue(pay.getBooleanExtra("order_type_goods", false));
    }

    @Test
    public void aPaidGoodsOrderIsPrintedAgain() throws Exception {
        // A printer for shop 2 must exist for the reprint to reach the server's print_jobs.
        addPrinter("2");
        home();
        // The detail is opened directly with order 2002, which must load as paid.
        Intent open = new Intent(main, OrderGoodsDetailActivity.class).putExtra("data", "2002");
        OrderGoodsDetailActivity detail = Robolectric.buildActivity(OrderGoodsDetailActivity.class, open).setup().get();
        waitFor("the detail", () -> "已结账".equals(text(detail, R.id.goods_detail_status_tx)));
        assertEquals(View.GONE, detail.findViewById(R.id.pay_btn).getVisibility());
        detail.findViewById(R.id.takeout_detail_bottom_btn0).performClick();
        waitFor("printed", () -> "打印成功".equals(toast()));
        // The print job recorded on the server carries the order id, showing that the reprint
        // reached it.
        assertEquals("2002", server.state.find("print_jobs", "order_id", "2002").get("order_id").getAsString());
    }

    /**
     * Depth-first search for the first ListView whose adapter, once unwrapped from a
     * HeaderViewListAdapter, is an OrderGoodsAdapter. It returns null when there is none, which
     * the wait treats as not loaded yet.
     */
    private static OrderGoodsAdapter adapter(View v) {
        if (v instanceof ListView) {
            ListAdapter a = ((ListView) v).getAdapter();
            if (a instanceof HeaderViewListAdapter) {
                a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (a instanceof OrderGoodsAdapter) {
                return (OrderGoodsAdapter) a;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                OrderGoodsAdapter a = adapter(((ViewGroup) v).getChildAt(i));
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }
}

package com.milania.hdblite.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.OrderPayBillDetailActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.adapter.HomeAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** The ways to the payment screens as the app joins them, and the customer's side of a payment. */
abstract class PayTestBase extends AppTestBase {

    /** The scan screens load no beep on a silent device (Robolectric's player cannot open it). */
    @Before
    public void silent() {
        putOnSilent();
    }

    /** Restaurant waiter: home tile 买单订单 → the pay-bill list → the bill's row → its detail, loaded. */
    OrderPayBillDetailActivity openBill(String orderId) throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickItem(home, "买单订单");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, waitForStart(main, OrdersActivity.class)).setup().get();
        waitFor("the bill's row", () -> findRow(orders, "订单号：" + orderId) != null);
        findRow(orders, "订单号：" + orderId).performClick();
        Intent i = waitForStart(orders, OrderPayBillDetailActivity.class);
        OrderPayBillDetailActivity bill = Robolectric.buildActivity(OrderPayBillDetailActivity.class, i).setup().get();
        waitFor("the bill", () -> orderId.equals(text(bill, R.id.paybill_detail_number_tx)));
        return bill;
    }

    /** Supermarket waiter: the home tile 收款 (33) opens the take-a-payment screen with no amount. */
    GatheringActivity openGathering() throws Exception {
        MainActivity main = login(MARKET_WAITER, MARKET_PASSWORD);
        waitFor("the shop home", () -> main.findViewById(R.id.gridview) != null
                && ((AdapterView<?>) main.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
        HomeAdapter tiles = (HomeAdapter) grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            if (tiles.getItem(i).getType() == 33) {
                grid.performItemClick(null, i, i);
            }
        }
        return gathering(waitForStart(main, GatheringActivity.class));
    }

    /** The take-a-payment screen, once the shop's pay methods came (code holds the answer's code). */
    static GatheringActivity gathering(Intent i) throws Exception {
        GatheringActivity g = Robolectric.buildActivity(GatheringActivity.class, i).setup().get();
        java.lang.reflect.Field answered = GatheringActivity.class.getDeclaredField("code");
        answered.setAccessible(true);
        waitFor("the shop's pay methods", () -> answered.getInt(g) != 0);
        return g;
    }

    /** The customer's wallet pays the waiting payment of the order, through the server's path. */
    void walletPays(String orderId) throws Exception {
        String tradeNo = null;
        for (JsonElement e : server.state.list("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (orderId.equals(p.get("order_id").getAsString()) && p.has("state") && "0".equals(p.get("state").getAsString())) {
                tradeNo = p.get("trade_no").getAsString();
            }
        }
        try (InputStream in = new URL("http://www.waiter-server.example/waiter/pay/wallet?trade_no=" + tradeNo).openStream()) {
            in.read();
        }
    }

    /** Lets the clock of the main looper run on (the payment screens poll on delays). */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    JsonObject order(String id) {
        return server.state.find("orders", "id", id);
    }

    /** The row of the shown pay-bill list that shows the text, or null. */
    static View findRow(Activity a, String label) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == R.id.listView && v instanceof PullToRefreshListView && v.isShown()) {
                ListView list = ((PullToRefreshListView) v).getRefreshableView();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (texts(row).contains(label)) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

}

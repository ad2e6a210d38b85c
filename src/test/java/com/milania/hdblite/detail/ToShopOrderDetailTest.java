/*
 * Drives the customer's in-shop order 1002 at table B1 through its detail screen and checks each
 * button's effect on the screen and on the server's orders, tables, dishes, print jobs and
 * feedback lists. openB1 reaches the detail the way the app does, from the table board. open
 * builds the detail straight from an intent carrying the order id, so a rule test can change the
 * server's order first. Both routes end in show, which waits until the order has loaded. Row
 * helpers build each list row from the adapter and match it by its visible texts, because the list
 * may not have laid out its children.
 */
package com.milania.hdblite.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milania.hdblite.OrderToShopDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.RotaryTablesActivity;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.TableResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer's in-shop order (1002 at table B1), and the rules its buttons rest on. */
public class ToShopOrderDetailTest extends DetailTestBase {

    /**
     * tapTable comes from the base class; for this in-shop table the board goes straight to
     * OrderToShopDetailActivity.
     */
    private OrderToShopDetailActivity openB1() throws Exception {
        TablesActivity tables = tapTable("B1");
        Intent i = waitForStart(tables, OrderToShopDetailActivity.class);
        return show(i);
    }

    /** The detail opened as the board opens it, for the rule cases that set the order up first. */
    private OrderToShopDetailActivity open() throws Exception {
        // Logs in first, since nothing else has logged in the waiter on this route.
        login(WAITER, WAITER_PASSWORD);
        return show(new Intent().putExtra("data", "1002"));
    }

    /**
     * The number text is set only when the server's answer has been bound, so once it reads 1002
     * every other field of the order is on screen.
     */
    private OrderToShopDetailActivity show(Intent i) throws Exception {
        OrderToShopDetailActivity d = Robolectric.buildActivity(OrderToShopDetailActivity.class, i).setup().get();
        waitFor("the order", () -> "1002".equals(text(d, R.id.toshop_detail_number_tx)));
        return d;
    }

    @SuppressWarnings("unchecked")
    private static String dishes(OrderToShopDetailActivity d) {
        // Joins the visible texts of every dish row, which lets tests check dish names and row
        // states such as ticked or notified.
        return rows((AdapterView<ListAdapter>) d.findViewById(R.id.toshop_detail_cool_lv)).toString();
    }

    /** Clicks the action of the dish row that shows the name. */
    @SuppressWarnings("unchecked")
    private static void clickDishAction(OrderToShopDetailActivity d, String name) {
        // Rows come from getView with no recycled view, so each is a fresh inflation bound to the
        // adapter's item.
        AdapterView<ListAdapter> list = (AdapterView<ListAdapter>) d.findViewById(R.id.toshop_detail_cool_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                row.findViewById(R.id.food_action_tx).performClick();
                return;
            }
        }
        // The message lists every row's texts to show what the list held.
        throw new AssertionError(name + " not in " + dishes(d));
    }

    /**
     * Opens the refund dialog of the given button and fills it. A null price leaves the amount
     * field alone, which is what the whole-order refund uses; an empty reason is passed through as
     * it is.
     */
    private void refund(OrderToShopDetailActivity d, int button, String price, String reason) {
        click(d, button);
        // The dialog just opened is the latest one Robolectric knows of.
        Dialog r = ShadowDialog.getLatestDialog();
        if (price != null) {
            ((EditText) r.findViewById(R.id.refund_price_et)).setText(price);
        }
        ((EditText) r.findViewById(R.id.refund_reason_et)).setText(reason);
        r.findViewById(R.id.dialog_confirm_btn).performClick();
    }

    private void paidOnThePhone() {
        order("1002").addProperty("pay_state", 1);
        order("1002").addProperty("pay_method", 6);
    }

    @Test
    public void customerOrderFromTheBoard() throws Exception {
        // A printer must be registered for the print button to become enabled later in the test.
        addPrinter("1");
        OrderToShopDetailActivity d = openB1();
        assertEquals("未处理", text(d, R.id.toshop_detail_status_tx));
        assertEquals("13900000009", text(d, R.id.toshop_detail_phone_tx));
        assertEquals("B1", text(d, R.id.toshop_detail_tablename_tx));
        assertEquals("￥54.00", text(d, R.id.toshop_detail_amount_payable_tx));
        assertTrue(dishes(d), dishes(d).contains("鱼香肉丝") && dishes(d).contains("少放辣"));

        // dial the customer, change the table
        click(d, R.id.toshop_detail_phone_img);
        // The phone icon fires a dial intent with the order's phone number.
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000009", dial.getDataString());
        click(d, R.id.takeout_detail_swiveltable_btn);
        Intent rotary = waitForStart(d, RotaryTablesActivity.class);
        assertEquals("2", rotary.getStringExtra("where"));
        assertEquals("4", rotary.getStringExtra("before_table_id_order"));

        // confirm the order
        click(d, R.id.toshop_detail_bottom_btn2);
        // Confirming also reveals the complete button, and on the server every dish of the order
        // is set to state 1.
        waitFor("confirmed", () -> "已确认".equals(text(d, R.id.toshop_detail_status_tx)) && shown(d, R.id.toshop_detail_bottom_btn3));
        for (JsonElement f : order("1002").getAsJsonArray("foods")) {
            assertEquals(1, f.getAsJsonObject().get("state").getAsInt());
        }

        // add dishes: the dish choice for this order
        click(d, R.id.add_order_btn);
        // The dish choice receives the order as a TableResponse with isDetail 1, where the
        // waiter's order passes 2.
        TableResponse t = (TableResponse) waitForStart(d, SelectFoodActivity.class).getSerializableExtra("table");
        assertEquals("1002", t.getOrder_id());
        assertEquals(1, t.getIsDetail());

        // complete it; the customer then pays on the phone and the push reloads the order
        click(d, R.id.toshop_detail_bottom_btn3);
        // The status label changes first; the server's order state then reads 1.
        waitFor("completed", () -> "已完成".equals(text(d, R.id.toshop_detail_status_tx)));
        assertEquals(1, order("1002").get("state").getAsInt());
        // After the payment is written to the server, a broadcast on the app's own action, with
        // extras naming order 1002, makes the detail reload the order and show the payment.
        paidOnThePhone();
        d.sendBroadcast(new Intent(d.getPackageName() + ".broadcast").putExtra("intent", 707).putExtra("type", 3).putExtra("order_id", "1002"));
        waitFor("paid", () -> "已支付".equals(text(d, R.id.toshop_detail_pay_status_tx)));
        assertEquals("微信支付", text(d, R.id.toshop_detail_pay_type_tx));

        // refund part in cash
        refund(d, R.id.cash_refund, "10", "少上一道菜");
        // A part cash refund of 10 shows as -10.00 and is recorded on the server as 10.00.
        waitFor("the refund", () -> shown(d, R.id.paybill_detail_refund_cash_layout));
        assertEquals("￥-10.00", text(d, R.id.paybill_detail_refund_cash));
        assertEquals("10.00", order("1002").get("refund_cash").getAsString());

        // print it
        waitFor("the printer", () -> d.findViewById(R.id.takeout_detail_bottom_btn0).isEnabled());
        click(d, R.id.takeout_detail_bottom_btn0);
        // The button label carries the print count, here 1 after one job.
        waitFor("printed", () -> "打印(1)".equals(text(d, R.id.takeout_detail_bottom_btn0)));
        assertEquals(1, server.state.list("print_jobs").size());

        // clear the table
        click(d, R.id.toshop_detail_bottom_clean);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor("cleared", () -> !shown(d, R.id.toshop_detail_bottom_clean) && !shown(d, R.id.cash_refund));
        // Clearing marks the order cleared and frees table 4.
        assertEquals(1, order("1002").get("clear").getAsInt());
        assertEquals("0", table("4").get("use_state").getAsString());
    }

    /** A refund needs a reason and may not pass what is left; a whole refund takes the rest. */
    @Test
    public void refundRules() throws Exception {
        // The order is set to state 1 and paid before the screen opens, so the refund buttons are
        // offered.
        order("1002").addProperty("state", 1);
        paidOnThePhone();
        OrderToShopDetailActivity d = open();
        // An empty reason is refused first.
        refund(d, R.id.whole_single_refund, null, "");
        waitFor("refused", () -> "请输入退款原因".equals(ShadowToast.getTextOfLatestToast()));
        // 60 is more than the order's 54.00 payable, so the server gets no refund_cash.
        refund(d, R.id.cash_refund, "60", "多收");
        waitFor("refused", () -> "退款金额不能超过54.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order("1002").has("refund_cash"));
        // A cash refund of 4 is accepted and leaves 50.00.
        refund(d, R.id.cash_refund, "4", "多收");
        waitFor("cash refund", () -> shown(d, R.id.paybill_detail_refund_cash_layout));
        // A whole refund then takes what is left: 54.00 − 4.00 shows as -50.00, and with nothing
        // left both refund buttons are hidden.
        refund(d, R.id.whole_single_refund, null, "顾客不满意");
        waitFor("whole refund", () -> shown(d, R.id.paybill_detail_refund_whole_layout));
        assertEquals("￥-50.00", text(d, R.id.paybill_detail_refund_whole));
        assertFalse(shown(d, R.id.cash_refund) || shown(d, R.id.whole_single_refund));
    }

    /** Confirming with dishes ticked takes those alone: the others leave the order, its total and go back to stock. */
    @Test
    public void confirmTakesTheTickedDishes() throws Exception {
        // The order opens unconfirmed with two dishes; only one is ticked.
        OrderToShopDetailActivity d = open();
        clickDishAction(d, "鱼香肉丝");
        waitFor("ticked", () -> dishes(d).contains("已勾选"));
        click(d, R.id.toshop_detail_bottom_btn2);
        // The payable drops from 54.00 to 26.00 as the unticked dish leaves the order.
        waitFor("confirmed", () -> "已确认".equals(text(d, R.id.toshop_detail_status_tx)) && "￥26.00".equals(text(d, R.id.toshop_detail_amount_payable_tx)));
        assertFalse(dishes(d), dishes(d).contains("宫保鸡丁"));
        assertEquals("26.00", order("1002").get("price").getAsString());
        // The test expects dish 101's stock at 51 once the unticked dish has gone back to stock.
        assertEquals(51, server.state.find("dishes", "id", "101").get("inventory").getAsInt());
    }

    /** While an added order waits, cancel drops that added order alone. */
    @Test
    public void cancelDropsThePendingAddedOrder() throws Exception {
        // Every original dish is set to state 1 (confirmed), so the only pending dishes are the
        // added ones.
        for (JsonElement f : order("1002").getAsJsonArray("foods")) {
            f.getAsJsonObject().addProperty("state", 1);
        }
        // One added dish, two colas at 5.00, with state 0 (pending) and batch 1, the first added
        // order.
        JsonObject added = new JsonObject();
        added.addProperty("id", "9");
        added.addProperty("food_id", "105");
        added.addProperty("food_name", "可乐");
        added.addProperty("food_price", "5.00");
        added.addProperty("food_num", 2);
        added.addProperty("state", 0);
        added.addProperty("batch", 1);
        order("1002").getAsJsonArray("foods").add(added);
        OrderToShopDetailActivity d = open();
        // A pending batch gives the order an added-order status, and the list heads the batch with
        // its number.
        assertEquals("加单未确认", text(d, R.id.toshop_detail_status_tx));
        assertTrue(dishes(d), dishes(d).contains("第1次加单（待确认）"));
        // The cancel button asks for confirmation in a dialog before it acts.
        click(d, R.id.toshop_detail_bottom_btn1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor("the added order dropped", () -> "已确认".equals(text(d, R.id.toshop_detail_status_tx)) && !dishes(d).contains("可乐"));
        // Only the batch is dropped: the order keeps state 0, its foods list is back to the two
        // original dishes, and the screen shows the confirmed status again.
        assertEquals(0, order("1002").get("state").getAsInt());
        assertEquals(2, order("1002").getAsJsonArray("foods").size());
    }

    /** A paid pickup order: notify one dish, then all, then all are fetched. */
    @Test
    public void pickupNotices() throws Exception {
        // The record is held and edited in place, so the later reads of o see every change the
        // server makes.
        JsonObject o = order("1002");
        // payment_order 3, state 1 and a paid flag together give the pickup status and the
        // call-number line.
        o.addProperty("payment_order", "3");
        o.addProperty("state", 1);
        o.addProperty("call_number", "A018");
        paidOnThePhone();
        OrderToShopDetailActivity d = open();
        assertEquals("待取餐", text(d, R.id.toshop_detail_status_tx));
        assertEquals("取餐号码:A018", text(d, R.id.fristcall_call_tx));
        // The tapped dish is the second in the order's food list, so only that entry gets remind
        // 1.
        clickDishAction(d, "宫保鸡丁");
        waitFor("one notice", () -> dishes(d).contains("已通知"));
        assertEquals("1", o.getAsJsonArray("foods").get(1).getAsJsonObject().get("remind").getAsString());
        assertFalse(o.getAsJsonArray("foods").get(0).getAsJsonObject().has("remind"));
        // After one notice the bottom button offers to notify all; once all are notified it offers
        // to notify again.
        assertEquals("全部通知取餐", text(d, R.id.takeout_detail_bottom_btn00));
        click(d, R.id.takeout_detail_bottom_btn00);
        waitFor("all noticed", () -> "再次通知取餐".equals(text(d, R.id.takeout_detail_bottom_btn00)));
        click(d, R.id.toshop_detail_bottom_btn4);
        // Marking everything fetched hides the button and clears the order on the server.
        waitFor("all fetched", () -> !shown(d, R.id.toshop_detail_bottom_btn4));
        assertEquals(1, o.get("clear").getAsInt());
    }
}

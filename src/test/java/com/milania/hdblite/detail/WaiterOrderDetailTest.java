/*
 * Drives the waiter's order 1001 at table A1 from the table board through its detail screen: the
 * labels, the badges, printing, the payment QR code, the bottom-bar actions, cancelling the whole
 * order and clearing a settled one. openA1 returns the ActivityController and not just the
 * activity, so a test can pause the detail, work in the dish choice and resume it, as the user
 * does. Checks combine the intents the detail starts with the server's orders, tables and dishes
 * records.
 */
package com.milania.hdblite.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.AdapterView;

import com.milania.hdblite.CartDetailActivity;
import com.milania.hdblite.MultiplePayAccountActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.OrdersChangeActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.RotaryTablesActivity;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.TableResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The waiter's order, opened from the table board, and the rules of its cancel and clear. */
public class WaiterOrderDetailTest extends DetailTestBase {

    /**
     * Tapping A1 opens a choice of actions; chooseAction from the base class picks the order
     * detail.
     */
    private ActivityController<OrderWaiterDetailActivity> openA1() throws Exception {
        TablesActivity tables = tapTable("A1");
        chooseAction("订单详情");
        Intent i = waitForStart(tables, OrderWaiterDetailActivity.class);
        assertEquals("1001", i.getStringExtra("data"));
        // setup takes the activity through create, start and resume; the caller drives its later
        // lifecycle through the controller.
        ActivityController<OrderWaiterDetailActivity> c = Robolectric.buildActivity(OrderWaiterDetailActivity.class, i).setup();
        waitFor("the order", () -> "1001".equals(text(c.get(), R.id.waiter_detail_number_tx)));
        return c;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void waiterOrderFromTheBoard() throws Exception {
        addPrinter("1");
        ActivityController<OrderWaiterDetailActivity> c = openA1();
        OrderWaiterDetailActivity d = c.get();
        assertEquals("A1", text(d, R.id.waiter_detail_table_name));
        assertEquals("已确认", text(d, R.id.waiter_detail_status_tx));
        assertEquals("￥61.00", text(d, R.id.waiter_detail_amount_payable_tx));
        // The list's row texts are joined so the dish names and the quantity x2 can be found in
        // one string.
        String dishes = rows((AdapterView<ListAdapter>) d.findViewById(R.id.waiter_detail_cool_lv)).toString();
        assertTrue(dishes, dishes.contains("宫保鸡丁") && dishes.contains("x2") && dishes.contains("可乐"));
        // the badges: open orders (the customer's among them) and calls, and their sum
        waitFor("the badges", () -> d.findViewById(R.id.pop_quick_order).getVisibility() == View.VISIBLE);
        int orders = Integer.parseInt(text(d, R.id.pop_quick_order));
        assertTrue(orders > 0);
        assertEquals(String.valueOf(orders + Integer.parseInt(text(d, R.id.pop_quick_call))), text(d, R.id.pop_quick_total));

        // print again: a job for the shop's printer
        click(d, R.id.print_buttom);
        waitFor("printed", () -> "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state.list("print_jobs").size());
        // One print makes one job on the server and raises the order's printer_times to 1.
        assertEquals(1, order("1001").get("printer_times").getAsInt());

        // the payment QR code: its amount at once, its image from the server
        click(d, R.id.show_two_dimension);
        Dialog qr = ShadowDialog.getLatestDialog();
        // The amount is set when the dialog opens, while the image loads asynchronously.
        assertEquals("￥61.00", ((TextView) qr.findViewById(R.id.two_dimension_pay)).getText().toString());
        ImageView img = (ImageView) qr.findViewById(R.id.two_dimension_img);
        waitFor("the QR image", () -> img.getDrawable() != null);
        qr.findViewById(R.id.two_dimension_cancel).performClick();

        // the bottom bar: modify, change table, pay
        click(d, R.id.show_hide_buttom);
        click(d, R.id.include_viewOrder);
        Intent change = waitForStart(d, OrdersChangeActivity.class);
        assertEquals("1001", change.getStringExtra("data"));
        // Both the modify screen and the change-table screen get the order's table id 1; the
        // change-table screen also gets where 3.
        assertEquals("1", change.getStringExtra("table_id"));
        click(d, R.id.include_changeTable);
        Intent rotary = waitForStart(d, RotaryTablesActivity.class);
        assertEquals("3", rotary.getStringExtra("where"));
        assertEquals("1", rotary.getStringExtra("before_table_id_order"));
        click(d, R.id.AccountsBtn);
        Intent pay = waitForStart(d, MultiplePayAccountActivity.class);
        assertEquals("1001", pay.getStringExtra("order_id"));
        // The pay screen receives the order id and the whole detail object, whose item amount
        // matches the 61.00 payable.
        assertEquals("61.00", ((OrderWaiterDetail) pay.getSerializableExtra("WaiterDetail")).getItem_amount());

        // back goes to the board
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForStart(d, TablesActivity.class);

        // add dishes: the cart opens once dishes are chosen for the table
        assertFalse("no cart yet", d.findViewById(R.id.include_cart).isClickable());
        click(d, R.id.include_add);
        Intent add = waitForStart(d, SelectFoodActivity.class);
        TableResponse t = (TableResponse) add.getSerializableExtra("table");
        assertEquals("detail", add.getStringExtra("where_cart"));
        assertEquals("1001", t.getOrder_id());
        // where_cart tells the dish choice it came from a detail, and isDetail 2 marks a waiter
        // order.
        assertEquals(2, t.getIsDetail());
        // The detail is paused and stopped while the dish choice is used, then restarted, so its
        // resume path re-reads the cart the dish choice filled in the shared in-process carts.
        c.pause().stop();
        SelectFoodActivity select = Robolectric.buildActivity(SelectFoodActivity.class, add).setup().get();
        clickDish(select, "可乐");
        c.restart().start().resume();
        waitFor("the cart", () -> d.findViewById(R.id.include_cart).isClickable());
        click(d, R.id.show_hide_buttom);
        click(d, R.id.include_cart);
        TableResponse cart = (TableResponse) waitForStart(d, CartDetailActivity.class).getSerializableExtra("table");
        assertEquals("1", cart.getId());
        // Opening the cart hands over this table and also finishes the detail.
        assertTrue(d.isFinishing());
    }

    /** Cancelling the whole order frees its table and puts its dishes back in stock. */
    @Test
    public void cancelWholeOrder() throws Exception {
        // Cancelling needs the bottom bar opened and the confirmation dialog accepted.
        OrderWaiterDetailActivity d = openA1().get();
        click(d, R.id.show_hide_buttom);
        click(d, R.id.include_backTable);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        waitForStart(d, TablesActivity.class);
        assertEquals("A1撤单成功", ShadowToast.getTextOfLatestToast());
        // The server marks the order state 2, frees table 1 and, as the test expects, brings dish
        // 101's stock to 52.
        assertEquals(2, order("1001").get("state").getAsInt());
        assertEquals("0", table("1").get("use_state").getAsString());
        assertEquals(52, server.state.find("dishes", "id", "101").get("inventory").getAsInt());
    }

    /** A settled order can only be cleared: the pull shows the settlement, clearing frees the table. */
    @Test
    public void settledOrderIsCleared() throws Exception {
        OrderWaiterDetailActivity d = openA1().get();
        // Before payment the clear button is not both visible and enabled.
        assertFalse(shown(d, R.id.clear_Btn) && d.findViewById(R.id.clear_Btn).isEnabled());
        // the customer pays at the counter meanwhile
        order("1001").addProperty("state", 1);
        order("1001").addProperty("pay_state", 1);
        // Pull to refresh reloads the order from the server, where the test has just marked it
        // settled.
        pull(d.findViewById(R.id.sv_tables));
        waitFor("the settled order", () -> "已结账".equals(text(d, R.id.waiter_detail_status_tx)));
        click(d, R.id.clear_Btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        waitForStart(d, TablesActivity.class);
        // Clearing sets the order's clear flag and frees table 1.
        assertEquals(1, order("1001").get("clear").getAsInt());
        assertEquals("0", table("1").get("use_state").getAsString());
    }
}

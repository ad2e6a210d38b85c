/*
 * Checks the actions on the table board against the fake server state. Each test opens the board
 * through openBoard, taps a card, drives the dialog or activity that action shows, and then checks
 * both server.state and the board. Table 1 (A1) starts in use with order 1001, and A2 and A3 start
 * idle; table and order read and change those rows. When the board must reload after another
 * activity, the board controller from TablesTestBase is taken through pause, stop, restart, start
 * and resume.
 */
package com.milania.hdblite.tables;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.R;
import com.milania.hdblite.RotaryTablesActivity;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.widget.CustomDialog;
import com.milania.hdblite.widget.CustomDialogAddNumber;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Open an idle table, act on a table in use, change table, the cash box and badges. */
public class TableActionsTest extends TablesTestBase {

    @Test
    public void anIdleTableOpensForTheHeadCountAndGoesToTheDishes() throws Exception {
        TablesActivity tables = openBoard();
        tap(tables, "A2");
        // Tapping an idle card opens the head-count dialog.
        Dialog d = dialog(CustomDialogAddNumber.class);
        EditText people = (EditText) d.findViewById(R.id.dialog_number_et);

        // no one at the table is refused, the table stays idle
        people.setText("0");
        d.findViewById(R.id.dialog_confirm_btn).performClick();
        assertEquals("请输入大于0的数字", ShadowToast.getTextOfLatestToast());
        // After the refused count of 0 the server row for table 2 still has use_state 0.
        assertEquals("0", table("2").get("use_state").getAsString());

        people.setText("3");
        d.findViewById(R.id.dialog_confirm_btn).performClick();
        // A head count of 3 opens the table: use_state goes from 0 to 1, people_number is stored
        // as the text 3, and the dish screen receives the same table as a serializable extra.
        Intent dishes = waitForStart(tables, SelectFoodActivity.class);
        assertEquals("1", table("2").get("use_state").getAsString());
        assertEquals("3", table("2").get("people_number").getAsString());
        TableResponse t = (TableResponse) dishes.getSerializableExtra("table");
        assertEquals("2", t.getId());
        assertEquals("3", t.getPeople_number());
    }

    @Test
    public void cancellingTheOrderOfATableInUseFreesItOnTheBoard() throws Exception {
        TablesActivity tables = openBoard();
        tap(tables, "A1");
        chooseAction("撤单");
        // Cancelling also goes through a CustomDialogAddNumber, confirmed as it first shows.
        dialog(CustomDialogAddNumber.class).findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor("the cancel", () -> "大厅-A1撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled order has state 2, and the board reload then shows A1 idle.
        assertEquals(2, order("1001").get("state").getAsInt());
        waitFor("the board to reload", () -> "0".equals(useState(tables, "A1")));
    }

    @Test
    public void aPreSettledTableIsCleared() throws Exception {
        // Setting checkout_type 3 on order 1001 before the board loads makes its card show 预结账.
        order("1001").addProperty("checkout_type", "3");
        TablesActivity tables = openBoard();
        assertEquals("预结账", card(tables, "A1").getTable_state());
        tap(tables, "A1");
        chooseAction("清台");
        dialog(CustomDialog.class).findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor("the board to reload", () -> "0".equals(useState(tables, "A1")));
        // Clearing marks the order with clear 1 and empties the table's order_id.
        assertEquals(1, order("1001").get("clear").getAsInt());
        assertEquals("", table("1").get("order_id").getAsString());
    }

    @Test
    public void theOrderMovesToAnIdleTable() throws Exception {
        TablesActivity tables = openBoard();
        tap(tables, "A1");
        chooseAction("转台");
        Intent intent = waitForStart(tables, RotaryTablesActivity.class);
        // The change-table screen receives where 10, the order id and the id of the table it
        // leaves.
        assertEquals("10", intent.getStringExtra("where"));
        assertEquals("1001", intent.getStringExtra("order_id"));
        assertEquals("1", intent.getStringExtra("before_table_id_order"));
        RotaryTablesActivity rotary = Robolectric.buildActivity(RotaryTablesActivity.class, intent).setup().get();
        assertEquals("当前餐桌：大厅-A1", ((TextView) rotary.findViewById(R.id.rotary_before_table)).getText().toString());

        // the free tables to choose from
        Spinner spinner = (Spinner) rotary.findViewById(R.id.rotary_tables_spinner);
        // Two entries are expected in the spinner, with A3 at index 1.
        waitFor("the free tables", () -> spinner.getAdapter().getCount() == 2);
        assertEquals("A3", ((TableResponse) spinner.getAdapter().getItem(1)).getDesk());
        spinner.setSelection(1);
        rotary.findViewById(R.id.rotary_tables_confirm).performClick();
        waitFor("the change", rotary::isFinishing);
        assertEquals("转台成功", ShadowToast.getTextOfLatestToast());
        // After the change the order points at table 3, table 3 holds order 1001, and table 1 is
        // idle.
        assertEquals("3", order("1001").get("table_id").getAsString());
        assertEquals("1001", table("3").get("order_id").getAsString());
        assertEquals("0", table("1").get("use_state").getAsString());

        // back on the board A3 is in use and A1 idle
        board.pause().stop().restart().start().resume();
        waitFor("the board to reload", () -> "1".equals(useState(tables, "A3"))
                && "0".equals(useState(tables, "A1")));
    }

    @Test
    public void theCashBoxOpensAndTheQuickMenuShowsTheBadges() throws Exception {
        TablesActivity tables = openBoard();
        tables.findViewById(R.id.open_cash_box).performClick();
        waitFor("the cash box", () -> "钱箱已开启".equals(ShadowToast.getTextOfLatestToast()));
        // The first cash box log entry records wid 11.
        JsonObject open = server.state.list("cash_box_log").get(0).getAsJsonObject();
        assertEquals("11", open.get("wid").getAsString());

        // back on the board the badges count the open calls
        board.pause().stop().restart().start().resume();
        TextView calls = (TextView) tables.findViewById(R.id.pop_quick_call);
        // The quick-call badge is expected to read 2 once the board has loaded again.
        waitFor("the badges", () -> "2".equals(calls.getText().toString()));
    }
}

package com.milania.hdblite.tables;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.TableResponse;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The way to the table board as the app joins it: login → the restaurant home → 餐桌. */
abstract class TablesTestBase extends AppTestBase {

    MainActivity main;
    ActivityController<TablesActivity> board;

    /** Logs in as the restaurant waiter and opens the board from the home grid, loaded. */
    TablesActivity openBoard() throws Exception {
        main = login(WAITER, WAITER_PASSWORD);
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickItem(home, "餐桌");
        Intent intent = waitForStart(main, TablesActivity.class);
        board = Robolectric.buildActivity(TablesActivity.class, intent).setup();
        TablesActivity tables = board.get();
        waitFor("the tables", () -> grid(tables, "mGvAllTables").getAdapter().getCount() > 0);
        return tables;
    }

    /** One of the board's grids: mGvAllTables, mGvUsingTables or mGvIdleTables. */
    static GridView grid(TablesActivity tables, String name) throws Exception {
        return (GridView) field(tables, name);
    }

    /** The desks shown in one of the board's grids, in order. */
    static List<String> desks(TablesActivity tables, String name) throws Exception {
        List<String> out = new ArrayList<>();
        ListAdapter a = grid(tables, name).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((TableResponse) a.getItem(i)).getDesk());
        }
        return out;
    }

    /** The card of the desk in the all-tables grid, as the board holds it. */
    static TableResponse card(TablesActivity tables, String desk) throws Exception {
        ListAdapter a = grid(tables, "mGvAllTables").getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (desk.equals(((TableResponse) a.getItem(i)).getDesk())) {
                return (TableResponse) a.getItem(i);
            }
        }
        return null;
    }

    /** The use state of the desk's card, or null while the grid does not show it. */
    static String useState(TablesActivity tables, String desk) throws Exception {
        TableResponse t = card(tables, desk);
        return t == null ? null : t.getUse_state();
    }

    /** Taps the desk's card in the all-tables grid. */
    static void tap(TablesActivity tables, String desk) throws Exception {
        GridView g = grid(tables, "mGvAllTables");
        ListAdapter a = g.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (desk.equals(((TableResponse) a.getItem(i)).getDesk())) {
                g.performItemClick(a.getView(i, null, g), i, i);
                return;
            }
        }
        throw new AssertionError("no table " + desk);
    }

    /** The latest dialog once it is one of the kind and shows (a progress dialog may come first). */
    static Dialog dialog(Class<? extends Dialog> kind) throws Exception {
        waitFor("a dialog", () -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    JsonObject table(String id) {
        JsonObject t = server.state.find("tables", "id", id);
        assertNotNull(t);
        return t;
    }

    JsonObject order(String id) {
        JsonObject o = server.state.find("orders", "id", id);
        assertNotNull(o);
        return o;
    }
}

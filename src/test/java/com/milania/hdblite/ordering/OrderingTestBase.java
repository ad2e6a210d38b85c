package com.milania.hdblite.ordering;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.model.TableResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The way to ordering as the app joins it: home → table board → a table → choosing dishes. */
abstract class OrderingTestBase extends AppTestBase {

    @Before
    public void emptyCarts() {
        // the carts live in the process, like the app's
        FoodSelectCommon.getInstance(null).clearBuyNum();
        FoodRemarkCommon.remarks = null;
    }

    /** Logs in as the restaurant waiter, opens the board from the home grid and taps the table. */
    TablesActivity tapTable(String desk) throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickItem(home, "餐桌");
        Intent board = waitForStart(main, TablesActivity.class);
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class, board).setup().get();
        tap(tables, desk);
        return tables;
    }

    /** Taps the table's card once more: the board ignores taps within 2 s of the last one. */
    void tapAgain(TablesActivity tables, String desk) throws Exception {
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        tap(tables, desk);
    }

    /** Taps the table's card on the board. */
    private void tap(TablesActivity tables, String desk) throws Exception {
        GridView[] grid = new GridView[1];
        int[] at = new int[1];
        waitFor("table " + desk + " on the board", () -> {
            for (View v : all(tables.getWindow().getDecorView())) {
                if (v.getId() == R.id.gv_tables && ((GridView) v).getAdapter() != null) {
                    ListAdapter a = ((GridView) v).getAdapter();
                    for (int i = 0; i < a.getCount(); i++) {
                        if (desk.equals(((TableResponse) a.getItem(i)).getDesk())) {
                            grid[0] = (GridView) v;
                            at[0] = i;
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        grid[0].performItemClick(grid[0].getAdapter().getView(at[0], null, grid[0]), at[0], at[0]);
    }

    /** Opens an idle table for the head count and returns its dish choice, loaded. */
    SelectFoodActivity openIdleTable(String desk, String people) throws Exception {
        TablesActivity tables = tapTable(desk);
        waitFor("the head count dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_number_et) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_number_et)).setText(people);
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        return selectFood(waitForStart(tables, SelectFoodActivity.class));
    }

    /** Starts the dish choice with the intent the app gave and waits for the dishes. */
    static SelectFoodActivity selectFood(Intent intent) throws Exception {
        SelectFoodActivity select = Robolectric.buildActivity(SelectFoodActivity.class, intent).setup().get();
        ListView foods = (ListView) select.findViewById(R.id.lv_foods);
        waitFor("the dishes", () -> foods.getAdapter().getCount() > 0);
        return select;
    }

    /** Picks an entry of the board's action popup (shown for a waiter's order). */
    static void chooseAction(String action) throws Exception {
        waitFor("the action popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickItem((GridView) popup.getContentView().findViewById(R.id.multiple_GV), action);
    }

    /** Taps a button (+ or -) of the dish's row in a list of dishes. */
    @SuppressWarnings("unchecked")
    static void tapDish(Activity a, String name, int button) {
        AdapterView<ListAdapter> list = (AdapterView<ListAdapter>) a.findViewById(R.id.lv_foods);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_food_name)).getText().toString())) {
                row.findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError("no dish " + name + " in " + rows(list));
    }

    @SuppressWarnings("unchecked")
    static List<String> rows(Activity a, int id) {
        return rows((AdapterView<ListAdapter>) a.findViewById(id));
    }

    /** Clicks the row of a list or grid whose view shows the text. */
    static void clickItem(AdapterView<ListAdapter> list, String label) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (texts(row).contains(label)) {
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(list));
    }

    /** Clicks a button the way a user can: it must be on screen and enabled. */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(a.getResources().getResourceEntryName(id) + " is shown", v.isShown());
        assertTrue(a.getResources().getResourceEntryName(id) + " is enabled", v.isEnabled());
        v.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of each row of a list, as its adapter draws them. */
    static List<String> rows(AdapterView<ListAdapter> list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(String.join(" ", texts(a.getView(i, null, (ViewGroup) list))));
        }
        return out;
    }

    /** The texts of the shown text views inside a view. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    JsonObject state(String list, String id) {
        return server.state.find(list, "id", id);
    }
}

package com.milania.hdblite.ordering;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.R;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The way to ordering as the app joins it: home → table board → a table → choosing dishes. */
abstract class OrderingTestBase extends AppTestBase {

    @Before
    public void emptyCarts() {
        // the carts live in the process, like the app's
        FoodSelectCommon.getInstance(null).clearBuyNum();
        FoodRemarkCommon.remarks = null;
    }

    /** Taps the table's card once more: the board ignores taps within 2 s of the last one. */
    void tapAgain(TablesActivity tables, String desk) throws Exception {
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        tapDesk(tables, desk);
    }

    /** Opens an idle table for the head count and returns its dish choice, loaded. */
    SelectFoodActivity openIdleTable(String desk, String people) throws Exception {
        return headCount(tapTable(desk), people);
    }

    /** Answers the head count of the idle table just tapped and returns its dish choice, loaded. */
    SelectFoodActivity headCount(TablesActivity tables, String people) throws Exception {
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

    JsonObject state(String list, String id) {
        return server.state.find(list, "id", id);
    }
}

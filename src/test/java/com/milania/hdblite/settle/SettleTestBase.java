/*
 * Takes a test to the settlement screen the way a waiter gets there: log in, open 餐桌 from the home
 * grid, tap desk A1 on the table board and choose 结账. Each next activity is built from the Intent
 * the previous one started. Once the bill has loaded, the helpers find list rows, pay tiles and
 * discount tags by the text their views show, and click them.
 */
package com.milania.hdblite.settle;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.MultiplePayAccountActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;

import org.robolectric.Robolectric;

import java.util.List;

/** The way to the settlement screen as the app joins it: home → table board → A1 → "结账". */
abstract class SettleTestBase extends AppTestBase {

    /**
     * Set by openSettle to the board that the settlement screen was opened from.
     */
    TablesActivity board;

    MultiplePayAccountActivity openSettle() throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickRow(home, "餐桌");
        board = Robolectric.buildActivity(TablesActivity.class, waitForStart(main, TablesActivity.class)).setup().get();
        tapDesk(board, "A1");
        chooseAction("结账");
        Intent pay = waitForStart(board, MultiplePayAccountActivity.class);
        MultiplePayAccountActivity a = Robolectric.buildActivity(MultiplePayAccountActivity.class, pay).setup().get();
        // The bill counts as loaded only once the scroll view is visible and the pay grid lists
        // 现金支付; checking just one of these could return before the pay methods arrive.
        waitFor("the bill", () -> a.findViewById(R.id.account_scrollView).getVisibility() == View.VISIBLE
                && payRow(a, "现金支付") >= 0);
        return a;
    }

    /** Clicks the row of a list or grid whose view shows the text. */
    static void clickRow(AdapterView<ListAdapter> list, String label) {
        int i = row(list, label);
        assertTrue("no row " + label, i >= 0);
        // The row's view is built fresh from the adapter, and the click passes the index as both
        // the position and the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Returns the first row whose view shows the label among its texts, or -1 when the adapter is
     * null or no row matches.
     */
    static int row(AdapterView<ListAdapter> list, String label) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (texts(a.getView(i, null, list)).contains(label)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    static AdapterView<ListAdapter> payGrid(MultiplePayAccountActivity a) {
        return (AdapterView<ListAdapter>) a.findViewById(R.id.pay_type_gv);
    }

    static int payRow(MultiplePayAccountActivity a, String method) {
        return row(payGrid(a), method);
    }

    static void pay(MultiplePayAccountActivity a, String method) {
        clickRow(payGrid(a), method);
    }

    /** What a pay method's tile shows: its name, and its amount while it is chosen. */
    static List<String> payTile(MultiplePayAccountActivity a, String method) {
        AdapterView<ListAdapter> g = payGrid(a);
        // Builds a fresh view for the method's row, so the texts reflect the adapter's current
        // state.
        return texts(g.getAdapter().getView(payRow(a, method), null, g));
    }

    /** The discount activity's tag on the screen. */
    static TextView activity(MultiplePayAccountActivity a, String name) {
        for (View v : all(a.findViewById(R.id.flowlayout_activity))) {
            if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        // Throws when no TextView under flowlayout_activity shows exactly the name.
        throw new AssertionError("no activity " + name);
    }

}

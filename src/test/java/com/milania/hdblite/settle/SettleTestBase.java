package com.milania.hdblite.settle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.MultiplePayAccountActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.TableResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The way to the settlement screen as the app joins it: home → table board → A1 → "结账". */
abstract class SettleTestBase extends AppTestBase {

    TablesActivity board;

    MultiplePayAccountActivity openSettle() throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickRow(home, "餐桌");
        board = Robolectric.buildActivity(TablesActivity.class, waitForStart(main, TablesActivity.class)).setup().get();
        GridView[] grid = new GridView[1];
        int[] at = new int[1];
        waitFor("A1 on the board", () -> {
            for (View v : all(board.getWindow().getDecorView())) {
                if (v.getId() == R.id.gv_tables && ((GridView) v).getAdapter() != null) {
                    ListAdapter a = ((GridView) v).getAdapter();
                    for (int i = 0; i < a.getCount(); i++) {
                        if ("A1".equals(((TableResponse) a.getItem(i)).getDesk())) {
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
        waitFor("the action popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((GridView) popup.getContentView().findViewById(R.id.multiple_GV), "结账");
        Intent pay = waitForStart(board, MultiplePayAccountActivity.class);
        MultiplePayAccountActivity a = Robolectric.buildActivity(MultiplePayAccountActivity.class, pay).setup().get();
        waitFor("the bill", () -> a.findViewById(R.id.account_scrollView).getVisibility() == View.VISIBLE
                && payRow(a, "现金支付") >= 0);
        return a;
    }

    /** Clicks the row of a list or grid whose view shows the text. */
    static void clickRow(AdapterView<ListAdapter> list, String label) {
        int i = row(list, label);
        assertTrue("no row " + label, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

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
        return texts(g.getAdapter().getView(payRow(a, method), null, g));
    }

    /** The discount activity's tag on the screen. */
    static TextView activity(MultiplePayAccountActivity a, String name) {
        for (View v : all(a.findViewById(R.id.flowlayout_activity))) {
            if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no activity " + name);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(MultiplePayAccountActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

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
}

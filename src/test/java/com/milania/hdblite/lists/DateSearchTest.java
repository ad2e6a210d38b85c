/*
 * Drives the search screen opened from the pay-bill list's title search. Dates chosen in the wheel
 * dialog, or a typed order id, go on to the result screen, whose list must show only the matching
 * order. Each test runs openDateSearch, then pick, then results. At each step the next activity is
 * built by hand from the intent the previous one started.
 */
package com.milania.hdblite.lists;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.milania.hdblite.DateSearchActivity;
import com.milania.hdblite.OrderSearchResultActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Search by order id or by dates (DateSearchActivity → OrderSearchResultActivity). */
public class DateSearchTest extends ListsTestBase {

    private DateSearchActivity openDateSearch() throws Exception {
        OrdersActivity orders = openTile("买单订单");
        orders.findViewById(R.id.title_search).performClick();
        Intent i = waitForStart(orders, DateSearchActivity.class);
        return Robolectric.buildActivity(DateSearchActivity.class, i).setup().get();
    }

    /**
     * Opens the wheel dialog of the start or end button and sets year, month and day. The values
     * reach the button only when the confirm view is clicked. The latest dialog is taken to be the
     * one just opened.
     */
    private static void pick(DateSearchActivity s, int button, int year, int month, int day) {
        s.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.wheel_year)).setValue(year);
        ((NumberPicker) d.findViewById(R.id.wheel_month)).setValue(month);
        ((NumberPicker) d.findViewById(R.id.wheel_day)).setValue(day);
        d.findViewById(R.id.wheel_confirm).performClick();
    }

    /**
     * Clicking confirm makes the search screen start the result screen with whatever dates or id
     * were set.
     */
    private OrderSearchResultActivity results(DateSearchActivity s) throws Exception {
        s.findViewById(R.id.date_confirm_btn).performClick();
        Intent i = waitForStart(s, OrderSearchResultActivity.class);
        return Robolectric.buildActivity(OrderSearchResultActivity.class, i).setup().get();
    }

    @Test
    public void datesFindTheOrdersOfThoseDays() throws Exception {
        DateSearchActivity s = openDateSearch();
        pick(s, R.id.date_starttime_btn, 2025, 12, 16);
        pick(s, R.id.date_endtime_btn, 2025, 12, 16);
        // The picked date is written back as year-month-day, so 2025, 12, 16 gives 2025-12-16.
        assertEquals("2025-12-16", text(s, R.id.date_starttime_btn));
        OrderSearchResultActivity r = results(s);
        ListView list = (ListView) r.findViewById(R.id.orders_list);
        waitFor("the orders of the day", () -> rows(list).size() == 1);
        // Only order 1104 of the server's orders falls on that day; ids() reduces each row to its
        // order number.
        assertEquals(Arrays.asList("1104"), OrdersHubTest.ids(list));
    }

    @Test
    public void orderIdFindsTheOrder() throws Exception {
        DateSearchActivity s = openDateSearch();
        ((EditText) s.findViewById(R.id.order_id_tx)).setText("1103");
        OrderSearchResultActivity r = results(s);
        ListView list = (ListView) r.findViewById(R.id.orders_list);
        waitFor("the order", () -> rows(list).size() == 1);
        assertEquals(Arrays.asList("1103"), OrdersHubTest.ids(list));
    }
}

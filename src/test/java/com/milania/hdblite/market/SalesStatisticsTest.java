/*
 * Checks the statistics screen and its date picker. The screen loads the shop's page into a
 * WebView, and the test fetches that same address itself to read the figures. When the date
 * screen's result is handed back, the page reloads with start_time and end_time. The second test
 * drives the date screen alone through its wheel dialogs, checking which ranges are refused by
 * toast and which come back as extras.
 */
package com.milania.hdblite.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.activity.DateActivity;
import com.milania.hdblite.supermarket.activity.SalesStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Sales statistics: the shop's statistics page, for today or for the dates picked on the date screen. */
public class SalesStatisticsTest extends MarketTestBase {

    /**
     * The address loaded before any date is picked; a picked range appends start_time and end_time
     * to it.
     */
    private static final String PAGE = "http://www.waiter-server.example/waiter/FoodLiteMarket/salesStatistics?shop_id=2";

    @Test
    public void pageShowsTheSalesOfThePickedDates() throws Exception {
        home();
        SalesStatisticsActivity stats = Robolectric.buildActivity(SalesStatisticsActivity.class, tile(103, SalesStatisticsActivity.class)).setup().get();
        WebView web = (WebView) stats.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView renders nothing, so the page is fetched directly; with no dates it
        // reports zero orders.
        assertTrue(fetch(PAGE).contains("订单数：<b id=\"orders\">0</b>"));

        stats.findViewById(R.id.select_date_img).performClick();
        Intent pick = waitForStart(stats, DateActivity.class);
        DateActivity dates = Robolectric.buildActivity(DateActivity.class, pick).setup().get();
        date(dates, R.id.date_starttime_btn, 2025, 12, 17);
        date(dates, R.id.date_endtime_btn, 2025, 12, 17);
        dates.findViewById(R.id.date_confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dates).getResultCode());
        // Results between separately built activities are not delivered, so the date screen's
        // result is passed back by hand, which makes the screen reload its page.
        shadowOf(stats).receiveResult(pick, Activity.RESULT_OK, shadowOf(dates).getResultIntent());

        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(PAGE + "&start_time=2025-12-17&end_time=2025-12-17", url);
        String page = fetch(url);
        assertTrue(page, page.contains("订单数：<b id=\"orders\">2</b>"));
        assertTrue(page.contains("销售额：<b id=\"sales\">25.20</b>"));
        assertTrue(page.contains("已收款：<b id=\"paid\">14.70</b>"));
        // Each goods row holds name, quantity and amount: 1.5 of the apples sold by weight for
        // 14.70, and two waters for 4.00.
        assertTrue(page.contains("<td>苹果</td><td>1.5</td><td>14.70</td>"));
        assertTrue(page.contains("<td>矿泉水</td><td>2</td><td>4.00</td>"));
    }

    @Test
    public void anEndBeforeTheStartOrASpanOverAYearIsRefused() throws Exception {
        DateActivity dates = Robolectric.buildActivity(DateActivity.class).setup().get();
        date(dates, R.id.date_starttime_btn, 2025, 3, 10);
        date(dates, R.id.date_endtime_btn, 2025, 3, 9);
        dates.findViewById(R.id.date_confirm_btn).performClick();
        assertEquals("结束日期须大于等于起始日期", toast());

        // On one day the times decide.
        date(dates, R.id.date_endtime_btn, 2025, 3, 10);
        // With start and end now on the same day, an end time of 9:30 before a start of 18:00 is
        // refused as well.
        time(dates, R.id.date_startHour_btn, 18, 0);
        time(dates, R.id.date_endHour_btn, 9, 30);
        dates.findViewById(R.id.date_confirm_btn).performClick();
        assertEquals("结束日期须大于等于起始日期", toast());

        // An end one year and one day after the start breaks the one-year limit, and the screen
        // stays open.
        date(dates, R.id.date_endtime_btn, 2026, 3, 11);
        dates.findViewById(R.id.date_confirm_btn).performClick();
        assertEquals("抱歉，您只能选择近1年内的时间点", toast());
        assertFalse(dates.isFinishing());

        // A whole year, with times on different days, passes.
        date(dates, R.id.date_endtime_btn, 2026, 3, 10);
        dates.findViewById(R.id.date_confirm_btn).performClick();
        assertTrue(dates.isFinishing());
        // The month wheel takes calendar months, so 3 comes back as 03, and the times set earlier
        // are joined to their dates.
        assertEquals("2025-03-10 18:00", shadowOf(dates).getResultIntent().getStringExtra("start_time"));
        assertEquals("2026-03-10 09:30", shadowOf(dates).getResultIntent().getStringExtra("end_time"));
    }

    private static void date(DateActivity a, int button, int year, int month, int day) {
        a.findViewById(button).performClick();
        // The picker is found as the latest dialog, so each helper call must finish before the
        // next one opens a dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.wheel_year)).setValue(year);
        ((NumberPicker) d.findViewById(R.id.wheel_month)).setValue(month);
        ((NumberPicker) d.findViewById(R.id.wheel_day)).setValue(day);
        d.findViewById(R.id.wheel_confirm).performClick();
    }

    private static void time(DateActivity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.wheel_hour)).setValue(hour);
        ((NumberPicker) d.findViewById(R.id.wheel_minute)).setValue(minute);
        d.findViewById(R.id.wheel_confirm).performClick();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // UTF-8 decoding lets the Chinese labels compare equal to the literals asserted above.
            return out.toString("UTF-8");
        }
    }
}

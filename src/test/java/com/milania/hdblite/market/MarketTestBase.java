package com.milania.hdblite.market;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.adapter.HomeAdapter;
import com.milania.hdblite.widget.DragGridView;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** The supermarket's jobs start at the shop home (HomeShopFragment) of the supermarket waiter. */
abstract class MarketTestBase extends AppTestBase {

    protected MainActivity main;

    /** The device is on silent, so the scan screens load no beep (Robolectric's player cannot open the sound file). */
    @Before
    public void silent() {
        putOnSilent();
    }

    /** Logs in as the supermarket waiter and waits for the shop home's tiles. */
    protected DragGridView home() throws Exception {
        main = login(MARKET_WAITER, MARKET_PASSWORD);
        waitFor("the shop home", () -> main.findViewById(R.id.gridview) != null
                && ((DragGridView) main.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
        return (DragGridView) main.findViewById(R.id.gridview);
    }

    /** Taps the home tile of a type and returns the intent it started. */
    protected Intent tile(int type, Class<?> screen) throws Exception {
        DragGridView grid = (DragGridView) main.findViewById(R.id.gridview);
        HomeAdapter adapter = (HomeAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getType() == type) {
                grid.performItemClick(null, i, i);
                return waitForStart(main, screen);
            }
        }
        throw new AssertionError("no tile " + type);
    }

    protected JsonObject goods(String id) {
        return server.state.find("goods", "id", id);
    }

    /** The text of the latest toast, plain or with its own view (CustomToast). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View v = t.getView();
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

/*
 * Exercises the restaurant home after a real login. tile finds a tile's position by its shown
 * name, open clicks that position and returns the intent of the screen it starts, and order builds
 * a customer order record that is added to the server state before login. Each test changes the
 * server state first (orders, calls, the waiter's powers), then logs in and checks the tile
 * badges, the extras each tile passes on, which tiles appear and the settings fragment. The last
 * test checks that a dragged tile order is saved as the account's power_sort and restored at the
 * next login.
 */
package com.milania.hdblite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.CheckActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.adapter.HomeAdapter;
import com.milania.hdblite.fragment.SettingFragment;
import com.milania.hdblite.model.HomeType;

import org.junit.Test;

/** The main screen: the restaurant home's tiles and badges, the menu, the orders button, the tile order. */
public class MainScreenTest extends AppTestBase {

    /**
     * Searches the adapter linearly by exact display name and returns -1 when no tile has that
     * name, which callers use to assert that a tile is absent.
     */
    private static int tile(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((HomeType) grid.getAdapter().getItem(i)).getTypeNme())) {
                return i;
            }
        }
        return -1;
    }

    private static Intent open(MainActivity main, GridView grid, String name, Class<?> screen) throws Exception {
        int i = tile(grid, name);
        // Clicks with a null view, using the position as both position and id; the grid's item
        // listener receives only these values.
        grid.performItemClick(null, i, i);
        return waitForStart(main, screen);
    }

    /**
     * Builds a minimal order for shop "1" with state 0; order_state decides whether it counts as
     * waiting to be accepted.
     */
    private static JsonObject order(String id, String type, int orderState) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("shop_id", "1");
        o.addProperty("type", type);
        o.addProperty("state", 0);
        o.addProperty("order_state", orderState);
        return o;
    }

    @Test
    public void homeTilesOpenTheirScreensAndShowTheBadges() throws Exception {
        // The shop's customer orders and calls: one in-shop order to accept and one accepted,
        // one call to answer and one answered.
        server.state.list("orders").remove(server.state.find("orders", "id", "1002"));
        // With order 1002 removed, only the two new in-shop orders remain: 2001 with order_state 1
        // (to accept) and 2002 with order_state 3 (accepted), so the badge should read 1.
        server.state.list("orders").add(order("2001", "toshop", 1));
        server.state.list("orders").add(order("2002", "toshop", 3));
        // Removing the call with list id 3 leaves one unanswered call, so the call badge should
        // also read 1.
        server.state.list("calls").remove(server.state.find("calls", "calling_list_id", "3"));

        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Badges arrive after the home is shown, so the test polls until the in-shop badge reaches
        // 1 before reading the call badge.
        waitFor("the badges", () -> ((HomeType) grid.getAdapter().getItem(tile(grid, "到店订单"))).getNum() == 1);
        assertEquals(1, ((HomeType) grid.getAdapter().getItem(tile(grid, "呼叫服务"))).getNum());

        open(main, grid, "餐桌", TablesActivity.class);
        // The orders screen receives the order type in the "data" extra: 3 for in-shop orders and
        // 23 for waiter orders.
        assertEquals(3, open(main, grid, "到店订单", OrdersActivity.class).getIntExtra("data", 0));
        assertEquals(23, open(main, grid, "店员订单", OrdersActivity.class).getIntExtra("data", 0));
        open(main, grid, "结账", CheckActivity.class);

        main.findViewById(R.id.btn_order1).performClick();
        // The orders button opens the same screen with no extras at all, unlike the tiles.
        assertNull(waitForStart(main, OrdersActivity.class).getExtras());
    }

    @Test
    public void tilesFollowTheWaitersPowers() throws Exception {
        // With powers "21,7" the grid shrinks to four tiles: the pay-bill tile is present, while
        // checkout and waiter orders are not.
        server.state.find("accounts", "mobile", WAITER).addProperty("power", "21,7");
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(tile(grid, "买单订单") >= 0);
        assertEquals(-1, tile(grid, "结账"));
        assertEquals(-1, tile(grid, "店员订单"));
    }

    private static SettingFragment settings(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                return (SettingFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theMenuOpensTheSettings() throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        main.findViewById(R.id.ll_menu).performClick();
        main.findViewById(R.id.setting_tv).performClick();
        // The fragment must be both added and visible, because the settings are shown by switching
        // fragments.
        waitFor("the settings", () -> settings(main) != null && !settings(main).isHidden());
        assertEquals("设置", ((TextView) main.findViewById(R.id.shopTitle_tv)).getText().toString());
        assertTrue(main.findViewById(R.id.settings_modify_pwd_llayout).isShown());

        main.findViewById(R.id.home_tv).performClick();
        // Returning home hides the settings fragment rather than removing it, so settings(main)
        // stays non-null here.
        waitFor("the home", () -> settings(main).isHidden());
        assertEquals("示例餐厅", ((TextView) main.findViewById(R.id.shopTitle_tv)).getText().toString());
    }

    @Test
    public void draggedTileOrderIsSavedAndComesBackAtTheNextLogin() throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        HomeAdapter adapter = (HomeAdapter) grid.getAdapter();
        // Drag the pay-bill tile to the front, and drop it.
        adapter.setHideItem(tile(grid, "买单订单"));
        adapter.reorderItems(tile(grid, "买单订单"), 0);
        adapter.setHideItem(-1);
        JsonObject account = server.state.find("accounts", "mobile", WAITER);
        // The saved sort is a comma list of tile codes: the pay-bill code 7 now comes first,
        // followed by 100 and 21, which were first before the move.
        waitFor("the saved order", () -> account.get("power_sort").getAsString().startsWith("7,100,21,"));

        grid.performItemClick(null, 0, 0);
        // Position 0 is now the pay-bill tile, and it passes 7 as the order type.
        assertEquals(7, waitForStart(main, OrdersActivity.class).getIntExtra("data", 0));

        // Clearing the token keeps the second login from being treated as logged in elsewhere,
        // which would otherwise ask first.
        account.addProperty("token", "");
        MainActivity again = login(WAITER, WAITER_PASSWORD);
        GridView grid2 = (GridView) again.findViewById(R.id.gridview);
        assertEquals("买单订单", ((HomeType) grid2.getAdapter().getItem(0)).getTypeNme());
        // After the new login the server's saved order puts the pay-bill tile first and the tables
        // tile second.
        assertEquals("餐桌", ((HomeType) grid2.getAdapter().getItem(1)).getTypeNme());
    }
}

/*
 * Checks the supermarket home grid. Each tile, found by its type, starts its screen with the
 * extras it passes. Dragging one tile onto another reorders the tiles and saves the new order as a
 * comma-separated list of types. That list is stored on the server, in the local config and in the
 * user held by the application.
 */
package com.milania.hdblite.market;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.adapter.HomeAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.supermarket.activity.GoodsListActivity;
import com.milania.hdblite.supermarket.activity.SalesStatisticsActivity;
import com.milania.hdblite.widget.DragGridView;
import com.milania.hdblite.zxing.activity.ScanActivity;
import com.milania.hdblite.zxing.activity.ZxingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The supermarket's home: its tiles open their screens; dragging a tile saves the new order. */
public class ShopHomeTest extends MarketTestBase {

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        DragGridView grid = home();
        assertEquals(asList("商品入库", "商品出库", "库存列表", "销售统计", "收款", "店员订单", "买单订单", "到店订单"), names(grid));

        // Type 100 opens the camera scanner with an extra naming the home fragment as its caller.
        assertEquals("homeShopFragment", tile(100, ZxingActivity.class).getStringExtra("home_shop_fragment"));
        // A phone sells by scanning with the camera.
        assertTrue(tile(101, ScanActivity.class).getBooleanExtra("is_sell", false));
        tile(102, GoodsListActivity.class);
        tile(103, SalesStatisticsActivity.class);
        tile(33, GatheringActivity.class);
        // Both order tiles open OrdersActivity and pass their own type as data.
        assertEquals(23, tile(23, OrdersActivity.class).getIntExtra("data", 0));
        assertEquals(7, tile(7, OrdersActivity.class).getIntExtra("data", 0));
    }

    @Test
    public void draggingATileSavesTheNewOrder() throws Exception {
        DragGridView grid = home();
        // Tile centres need a finished layout; with zero widths, both touches would land on the
        // same point.
        waitFor("the tiles laid out", () -> grid.getChildCount() > 1 && grid.getChildAt(1).getWidth() > 0);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centerX(first), centerY(first), 0));
        // The long click is called directly after the touch down, which starts the drag from the
        // first tile.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, centerX(second), centerY(second), 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, centerX(second), centerY(second), 0));

        // Dropping the first tile on the second swaps them, so types 101 and 100 trade places and
        // the rest keep theirs.
        String sort = "101,100,102,103,33,23,7,3";
        assertEquals("商品出库", names(grid).get(0));
        waitFor("the order saved", () -> sort.equals(server.state.find("accounts", "id", "21").get("power_sort").getAsString()));
        assertEquals(sort, new DbConfig(main).getPowerSort());
        assertEquals(sort, MainApplication.getUser_2().getPower_sort());
        // A tap follows the new order.
        grid.performItemClick(null, 0, 0);
        assertTrue(waitForStart(main, ScanActivity.class).getBooleanExtra("is_sell", false));
    }

    private static List<String> names(DragGridView grid) {
        HomeAdapter adapter = (HomeAdapter) grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getTypeNme());
        }
        return names;
    }

    /**
     * getLeft and getTop are relative to the grid, the same space as the touch events sent to it.
     */
    private static float centerX(View v) {
        return v.getLeft() + v.getWidth() / 2f;
    }

    private static float centerY(View v) {
        return v.getTop() + v.getHeight() / 2f;
    }
}

package com.milania.hdblite.market;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBean;
import com.milania.hdblite.supermarket.activity.GoodsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The stock list: the server's goods, kept in the local cache, shown from it first and renewed when the goods change. */
public class StockListTest extends MarketTestBase {

    @Test
    public void listShowsTheStockFromTheCacheAndRenewsItWhenTheGoodsChange() throws Exception {
        home();
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, tile(102, GoodsListActivity.class)).setup().get();
        waitFor("the goods", () -> rows(list).size() == 4);
        assertEquals(asList("矿泉水 数量:50 ￥2.00", "薯片 数量:3 ￥6.50", "苹果 数量:20 ￥9.80", "橙汁 数量:12 ￥7.00"), rows(list));
        GreenGoodsBean cached = (GreenGoodsBean) MainApplication.getInstance().getDaoSession().getGreenGoodsBeanDao().queryBuilder().unique();
        assertEquals(4, cached.getData().size());

        // Ten more bottles came in: the next visit shows the cache at once, then the new stock.
        goods("1").addProperty("inventory", 60);
        server.state.shop("2").addProperty("food_update_time", String.valueOf(cached.getInfo().getLast_update_time() + 1));
        GoodsListActivity again;
        synchronized (server.state) {
            // The server waits for the lock: the screen has only its cache.
            again = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
            assertEquals("矿泉水 数量:50 ￥2.00", rows(again).get(0));
        }
        waitFor("the new stock", () -> "矿泉水 数量:60 ￥2.00".equals(rows(again).get(0)));
    }

    private static List<String> rows(GoodsListActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.goods_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.goods_inventory_num)).getText() + " "
                    + ((TextView) row.findViewById(R.id.goods_price)).getText());
        }
        return rows;
    }
}

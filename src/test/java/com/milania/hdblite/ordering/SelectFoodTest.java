/*
 * Covers choosing dishes on the dish screen. One test opens idle desk A2 from the board and
 * exercises the filters: tags, the sold-out guard and the name search. Through all of them the
 * table's running count and total carry on unchanged, and the confirm intent receives the whole
 * cart, not only the rows filtered into view. A second test moves between A1 and A2 on the board
 * and shows each table keeps its own cart. The additions then end up on A1's existing order.
 */
package com.milania.hdblite.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milania.hdblite.OrderEnsureActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.CommodityResponse;
import com.milania.hdblite.model.TableResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Choosing dishes for a table just opened on the board. */
public class SelectFoodTest extends OrderingTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void chooseDishesForAnIdleTable() throws Exception {
        SelectFoodActivity select = openIdleTable("A2", "3");
        // The title joins the table's area and desk name.
        assertEquals("大厅-A2 点菜", text(select, R.id.tv_title));
        // the dishes on shelf, by tag; 橙汁 is off the shelf
        assertEquals(5, rows(select, R.id.lv_foods).size());
        assertEquals("[全部, 热菜, 凉菜, 饮品]", rows(select, R.id.gv_food_tags).toString());

        // a dish sold out cannot be added
        tapDish(select, "水煮鱼", R.id.btn_food_add);
        // The sold-out dish gives a toast and the count stays at 0.
        assertEquals("该菜品已售罄", ShadowToast.getTextOfLatestToast());
        assertEquals("已选0份", text(select, R.id.tv_select_count));

        // each dish added raises the table's count and total
        tapDish(select, "宫保鸡丁", R.id.btn_food_add);
        tapDish(select, "宫保鸡丁", R.id.btn_food_add);
        tapDish(select, "可乐", R.id.btn_food_add);
        assertEquals("已选3份", text(select, R.id.tv_select_count));
        // 2 × 28 + 1 × 5 = 61.
        assertEquals("合计：￥61.00", text(select, R.id.tv_select_total));

        // a tag shows its dishes only
        clickItem((AdapterView<ListAdapter>) select.findViewById(R.id.gv_food_tags), "饮品");
        List<String> drinks = rows(select, R.id.lv_foods);
        // Filtering by the drinks tag leaves one row, and that row still shows the count of 1
        // chosen under 全部.
        assertEquals(1, drinks.size());
        assertTrue(drinks.toString(), drinks.get(0).contains("可乐") && drinks.get(0).contains("1"));

        // typing suggests dishes by name; a suggestion searches the shop's menu
        ((EditText) select.findViewById(R.id.et_food_search)).setText("鱼");
        // Both suggestions contain the typed 鱼, in the order shown.
        assertEquals("[鱼香肉丝, 水煮鱼]", rows(select, R.id.lv_food_search).toString());
        AdapterView<ListAdapter> suggestions = (AdapterView<ListAdapter>) select.findViewById(R.id.lv_food_search);
        // Clicking the first suggestion's row view triggers the search for 鱼香肉丝 on the server.
        suggestions.getAdapter().getView(0, null, suggestions).performClick();
        // The search result replaces the list asynchronously, so the test polls for it.
        waitFor("the search", () -> rows(select, R.id.lv_foods).toString().contains("鱼香肉丝"));
        assertEquals(1, rows(select, R.id.lv_foods).size());

        // The list now shows only the searched dish, yet the cart still holds the earlier choices.
        click(select, R.id.btn_select_ok);
        Intent ensure = waitForStart(select, OrderEnsureActivity.class);
        assertEquals("2", ((TableResponse) ensure.getSerializableExtra("table")).getId());
        List<CommodityResponse> list = (List<CommodityResponse>) ensure.getSerializableExtra("list");
        // Two entries, 宫保鸡丁 and 可乐, come from the cart, not from the filtered list.
        assertEquals(2, list.size());
        assertEquals("宫保鸡丁", list.get(0).getFood_name());
        // The carried dish keeps its count of 2.
        assertEquals(2, list.get(0).getBuyNumber());
    }

    /** Each table keeps its own choice: the menu shown for another table leaves A1's dishes as they were. */
    @Test
    public void anotherTableLeavesTheFirstTablesChoice() throws Exception {
        TablesActivity tables = tapTable("A1");
        // A1 is in use, so adding dishes goes through the action choice, with no head count asked.
        chooseAction("加菜");
        SelectFoodActivity a1 = selectFood(waitForStart(tables, SelectFoodActivity.class));
        tapDish(a1, "拍黄瓜", R.id.btn_food_add);
        tapDish(a1, "拍黄瓜", R.id.btn_food_add);
        tapDish(a1, "鱼香肉丝", R.id.btn_food_add);
        assertEquals("已选3份", text(a1, R.id.tv_select_count));
        // Going back leaves A1's three chosen portions in its cart.
        click(a1, R.id.tv_back);

        // tapAgain sleeps past the board's 2 s tap guard so this tap is not ignored.
        tapAgain(tables, "A2");
        // A2 is idle, so the head count is asked before its dish screen opens.
        SelectFoodActivity a2 = headCount(tables, "2");
        // A2's cart starts empty, proving A1's choices are not shared with it.
        assertEquals("已选0份", text(a2, R.id.tv_select_count));
        click(a2, R.id.tv_back);

        tapAgain(tables, "A1");
        chooseAction("加菜");
        SelectFoodActivity again = selectFood(waitForStart(tables, SelectFoodActivity.class));
        // A1's cart still holds 2 + 1 = 3 after A2 was visited.
        assertEquals("已选3份", text(again, R.id.tv_select_count));
        click(again, R.id.btn_select_ok);
        OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class,
                waitForStart(again, OrderEnsureActivity.class)).setup().get();
        click(ensure, R.id.btn_ensure_order);
        waitForStart(ensure, OrderWaiterDetailActivity.class);
        List<String> added = new ArrayList<>();
        // Only lines marked with batch 1 are collected, so dishes already on order 1001 are left
        // out of the comparison.
        for (JsonElement e : state("orders", "1001").getAsJsonArray("foods")) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("batch") && f.get("batch").getAsInt() == 1) {
                added.add(f.get("food_name").getAsString() + "×" + f.get("food_num").getAsInt());
            }
        }
        // The submitted portions end up on A1's existing order 1001 as this batch.
        assertEquals("[拍黄瓜×2, 鱼香肉丝×1]", added.toString());
    }
}

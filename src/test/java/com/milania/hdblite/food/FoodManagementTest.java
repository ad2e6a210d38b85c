package com.milania.hdblite.food;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.CreateFoodActivity;
import com.milania.hdblite.CreateSingleFoodActivity;
import com.milania.hdblite.DeskManageActivity;
import com.milania.hdblite.FoodManagementActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.FoodInventoryInfo;
import com.milania.hdblite.model.greenDao.food.GreenFoodBean;
import com.milania.hdblite.model.greenDao.food.GreenFoodBeanDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Dish management's list: categories, the "all" view, the cache, the shelf toggle, delete and clear. */
public class FoodManagementTest extends FoodTestBase {

    @Test
    public void listShowsCategoriesTheAllViewAndLeadsToTheOtherScreens() throws Exception {
        FoodManagementActivity a = openDishList(WAITER, WAITER_PASSWORD);
        assertEquals("菜品管理", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        ListView left = (ListView) a.findViewById(R.id.left_listview);
        assertEquals(asList("热菜", "凉菜", "饮品"), asList(left.getAdapter().getItem(0), left.getAdapter().getItem(1), left.getAdapter().getItem(2)));
        assertEquals(asList("宫保鸡丁", "鱼香肉丝", "水煮鱼"), names(a));

        shadowOf(left).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(asList("可乐", "橙汁"), names(a));
        a.findViewById(R.id.tvFoodType).performClick();
        assertEquals(6, names(a).size());

        // In the "all" view a dish opens for editing under its own category.
        clickText(row(a, "拍黄瓜"), "拍黄瓜");
        Intent edit = waitForStart(a, CreateSingleFoodActivity.class);
        assertEquals("凉菜", edit.getStringExtra("tag_name"));
        assertEquals("104", ((FoodInventoryInfo) edit.getSerializableExtra("FoodInfo")).getId());

        popupEntry(a, "标签管理");
        assertEquals(3, waitForStart(a, DeskManageActivity.class).getIntExtra("type", 0));
        popupEntry(a, "批量创建菜品");
        assertEquals(2, waitForStart(a, CreateFoodActivity.class).getIntExtra("from", 0));
        popupEntry(a, "新建单个菜品");
        assertEquals(false, waitForStart(a, CreateSingleFoodActivity.class).getBooleanExtra("has_data", false));
    }

    @Test
    public void cacheIsShownFirstAndReplacedOnlyByFreshData() throws Exception {
        openDishList(WAITER, WAITER_PASSWORD);
        GreenFoodBeanDao dao = MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao();
        GreenFoodBean cached = dao.queryBuilder().unique();
        assertNotNull(cached);

        // Nothing changed on the server (a name edited behind its version): the reply holds no
        // data and the cached list stands.
        dish("101").addProperty("food_name", "宫保虾球");
        int replies = listReplies.get();
        FoodManagementActivity again = Robolectric.buildActivity(FoodManagementActivity.class).setup().get();
        waitForListReply(replies);
        assertEquals("宫保鸡丁", names(again).get(0));
        assertEquals(cached.getId(), dao.queryBuilder().unique().getId());

        // A change through the server (a dish deleted by another device): the cache shows first,
        // then the fresh list replaces both the screen and the cache.
        server.state.list("dishes").remove(dish("102"));
        server.state.shop("1").addProperty("food_update_time", String.valueOf(System.currentTimeMillis()));
        replies = listReplies.get();
        FoodManagementActivity third;
        synchronized (server.state) { // the server answers once the cached list is checked
            third = Robolectric.buildActivity(FoodManagementActivity.class).setup().get();
            assertEquals(asList("宫保鸡丁", "鱼香肉丝", "水煮鱼"), names(third));
        }
        waitForListReply(replies);
        assertEquals(asList("宫保虾球", "水煮鱼"), names(third));
        GreenFoodBean fresh = dao.queryBuilder().unique();
        assertNotEquals(cached.getId(), fresh.getId());
        assertEquals(server.state.shop("1").get("food_update_time").getAsString(), fresh.getInfo().getLast_update_time());
    }

    @Test
    public void shelfToggleByRowButtonAndSwipeMenu() throws Exception {
        FoodManagementActivity a = openDishList(WAITER, WAITER_PASSWORD);

        // The row button takes 宫保鸡丁 off the shelf: the server has it off, the list keeps
        // every row and the button now offers 上架.
        row(a, "宫保鸡丁").findViewById(R.id.btn_food_state).performClick();
        // the server changes its state before its answer reaches the screen: wait for the screen
        waitFor("the dish off the shelf", () -> dish("101").get("is_shelves").getAsInt() == 0
                && "上架".equals(((TextView) row(a, "宫保鸡丁").findViewById(R.id.btn_food_state)).getText().toString()));
        assertEquals(asList("宫保鸡丁", "鱼香肉丝", "水煮鱼"), names(a));
        assertEquals("上架", ((TextView) row(a, "宫保鸡丁").findViewById(R.id.btn_food_state)).getText().toString());

        // A dish out of stock is taken off the shelf by its button, but not put back on.
        row(a, "水煮鱼").findViewById(R.id.btn_food_state).performClick();
        waitFor("the empty dish off the shelf", () -> dish("103").get("is_shelves").getAsInt() == 0);
        dish("103").addProperty("is_shelves", 0);
        shown(a).get(2).setState("0");
        row(a, "水煮鱼").findViewById(R.id.btn_food_state).performClick();
        assertEquals("菜品库存为0,不能上架", ShadowToast.getTextOfLatestToast());
        assertEquals("0", shown(a).get(2).getState());

        // The swipe menu puts 宫保鸡丁 back on the shelf and the list reloads from the server.
        int replies = listReplies.get();
        clickMenu(row(a, "宫保鸡丁"), "上架");
        waitForListReply(replies);
        assertEquals(1, dish("101").get("is_shelves").getAsInt());
        assertEquals("1", shown(a).get(0).getState());
    }

    @Test
    public void deleteDishesUntilTheirCategoryGoesThenClearAll() throws Exception {
        FoodManagementActivity a = openDishList(WAITER, WAITER_PASSWORD);
        ListView left = (ListView) a.findViewById(R.id.left_listview);
        shadowOf(left).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int replies = listReplies.get();
        clickMenu(row(a, "可乐"), "删除");
        waitForListReply(replies);
        assertEquals(null, dish("105"));
        assertEquals(asList("橙汁"), names(a));

        // The last dish of the last category: the category goes and the view moves to the last left.
        replies = listReplies.get();
        clickMenu(row(a, "橙汁"), "删除");
        waitForListReply(replies);
        assertEquals(2, left.getAdapter().getCount());
        assertEquals(asList("拍黄瓜"), names(a));

        popupEntry(a, "清空菜品");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        waitFor("the empty view", () -> a.findViewById(R.id.empty_comtent_view).getVisibility() == View.VISIBLE);
        assertEquals(0, server.state.list("dishes").size());
        assertEquals(0, names(a).size());
        assertEquals(null, MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao().queryBuilder().unique());
    }
}

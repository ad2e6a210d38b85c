package com.milania.hdblite.food;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.FoodManagementActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.adapter.FoodManagementAdapter;
import com.milania.hdblite.model.FoodInventoryInfo;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/** Opens dish management as the app joins it, and reads what its lists show. */
abstract class FoodTestBase extends AppTestBase {

    /** Replies of the dish list call that reached the screen. */
    final AtomicInteger listReplies = new AtomicInteger();

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** The dish list screen opened by openDishList. */
    ActivityController<FoodManagementActivity> listScreen;

    /** Login → the sliding menu's settings → dish (goods) management. */
    FoodManagementActivity openDishList(String mobile, String password) throws Exception {
        MainActivity main = login(mobile, password);
        countListReplies();
        main.findViewById(R.id.setting_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings_food_management_llayout).performClick();
        Intent intent = waitForStart(main, FoodManagementActivity.class);
        listScreen = Robolectric.buildActivity(FoodManagementActivity.class, intent).setup();
        waitFor("the dish list", () -> listReplies.get() > 0);
        return listScreen.get();
    }

    /** Counts the dish list replies handed to the screen's observer. */
    private void countListReplies() {
        RxJavaPlugins.setOnObservableSubscribe((observable, observer) -> {
            if (!observer.getClass().getName().startsWith(FoodManagementActivity.class.getName())) {
                return observer;
            }
            @SuppressWarnings("unchecked")
            Observer<Object> screen = (Observer<Object>) observer;
            return new Observer<Object>() {
                public void onSubscribe(Disposable d) {
                    screen.onSubscribe(d);
                }

                public void onNext(Object o) {
                    screen.onNext(o);
                    listReplies.incrementAndGet();
                }

                public void onError(Throwable e) {
                    screen.onError(e);
                    listReplies.incrementAndGet();
                }

                public void onComplete() {
                    screen.onComplete();
                }
            };
        });
    }

    /** Waits for one more reply of the dish list call than the given count. */
    void waitForListReply(int before) throws Exception {
        waitFor("a dish list reply", () -> listReplies.get() > before);
    }

    /** Back on the dish list from a screen it started (it reloads). */
    void backOnDishList() throws Exception {
        int before = listReplies.get();
        listScreen.pause().stop().restart().start().resume();
        waitForListReply(before);
    }

    /** Picks the popup entry of the dish list's "+" button. */
    static void popupEntry(FoodManagementActivity a, String text) {
        a.findViewById(R.id.btn_next_step1).performClick();
        clickText(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    static List<FoodInventoryInfo> shown(FoodManagementActivity a) {
        SwipeRecyclerView rv = (SwipeRecyclerView) a.findViewById(R.id.recyclerView);
        return ((FoodManagementAdapter) rv.getOriginAdapter()).getData();
    }

    static List<String> names(FoodManagementActivity a) {
        List<String> names = new ArrayList<>();
        for (FoodInventoryInfo f : shown(a)) {
            names.add(f.getFood_name());
        }
        return names;
    }

    /** The laid-out row of the dish of that name. */
    static View row(FoodManagementActivity a, String name) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_food_name);
            if (t != null && name.equals(t.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + names(a));
    }

    /** Clicks the nearest clickable holder of the text (a swipe menu item, a popup entry). */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("nothing clickable holds " + text);
        }
        v.performClick();
    }

    /** Clicks the item of that text in the row's swipe menu. */
    static void clickMenu(View row, String text) {
        if (row instanceof SwipeMenuView && withText(row, text) != null) {
            clickText(row, text);
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                clickMenu(((ViewGroup) row).getChildAt(i), text);
            }
        }
    }

    JsonObject dish(String id) {
        return server.state.find("dishes", "id", id);
    }
}

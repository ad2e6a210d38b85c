package com.milania.hdblite;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.fragment.SettingFragment;
import com.milania.hdblite.model.TableResponse;
import com.landatia.library.utils.AsyncTaskEx;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import butterknife.internal.DebouncingOnClickListener;

import server.WaiterServer;

/**
 * The app's tests run under Robolectric against the server replacement, which is up before the
 * application starts (its start fetches the input rules) and back at its seed before each test.
 */
@RunWith(AppTestBase.Runner.class)
@Config(sdk = 35)
public abstract class AppTestBase {

    /**
     * Robolectric's Android jar holds a few of Android's own org.apache.http classes, which mixed
     * with the app's httpclient stop its HTTPS: the app's org.apache.http comes whole from httpclient.
     * The class named too keeps this sandbox apart from the default one, whose key leaves out packages.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http")
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    protected WaiterServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        WaiterServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        server = WaiterServer.reset();
        // Butterknife ignores clicks until a runnable it posts has run; a test that ends before it runs
        // (its looper is cleared) leaves that flag down for the next, as no app launch would.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** The value of an object's own or inherited field, whatever its access. */
    protected static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A request still on its way would answer into the next test: wait until the app's requests are done. */
    @After
    public void waitForRequests() throws Exception {
        Field pool = AsyncTaskEx.class.getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
        long end = System.currentTimeMillis() + 10000;
        while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The restaurant waiter (shop type "1") and the supermarket waiter (shop type "6") of the seed. */
    public static final String WAITER = "13800000001";
    public static final String WAITER_PASSWORD = "waiter123";
    public static final String MARKET_WAITER = "13800000002";
    public static final String MARKET_PASSWORD = "market123";

    /**
     * Starts the app at its launcher, logs in as the user would and returns the main screen that
     * the login opens.
     */
    public static MainActivity login(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent next = waitForStart(login, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Logs in as the waiter and opens the settings from the menu. */
    protected static MainActivity settings() throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        main.findViewById(R.id.setting_tv).performClick();
        waitFor("the settings", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SettingFragment && !f.isHidden()) {
                    return true;
                }
            }
            return false;
        });
        return main;
    }

    /** Waits until the activity starts the given screen, and returns the intent it started it with. */
    public static Intent waitForStart(Activity from, Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !screen.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers come from threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The device is on silent, so the scan screens load no beep (Robolectric's player cannot open the sound file). */
    protected static void putOnSilent() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Types the digits as a key-sending scanner does, and lets the screen see the burst end (100 ms). */
    protected static void scanKeys(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** The shop gets a printer that the server prints its orders on. */
    protected void addPrinter(String shopId) {
        JsonObject p = new JsonObject();
        p.addProperty("id", "1");
        p.addProperty("shop_id", shopId);
        p.addProperty("name", "前台打印机");
        server.state.list("printers").add(p);
    }

    /** Logs in as the restaurant waiter, opens the board from the home grid and taps the table. */
    protected static TablesActivity tapTable(String desk) throws Exception {
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        GridView home = (GridView) main.findViewById(R.id.gridview);
        waitFor("the home grid", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        clickItem(home, "餐桌");
        Intent board = waitForStart(main, TablesActivity.class);
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class, board).setup().get();
        tapDesk(tables, desk);
        return tables;
    }

    /** Taps the table's card on the board. */
    protected static void tapDesk(TablesActivity tables, String desk) throws Exception {
        GridView[] grid = new GridView[1];
        int[] at = new int[1];
        waitFor("table " + desk + " on the board", () -> {
            for (View v : all(tables.getWindow().getDecorView())) {
                if (v.getId() == R.id.gv_tables && ((GridView) v).getAdapter() != null) {
                    ListAdapter a = ((GridView) v).getAdapter();
                    for (int i = 0; i < a.getCount(); i++) {
                        if (desk.equals(((TableResponse) a.getItem(i)).getDesk())) {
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
    }

    /** Picks an entry of the board's action popup (shown for a waiter's order). */
    protected static void chooseAction(String action) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the action popup", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        PopupWindow popup = app.getLatestPopupWindow();
        clickItem((GridView) popup.getContentView().findViewById(R.id.multiple_GV), action);
    }

    /** Clicks the row of a list or grid whose view shows the text, and returns that row. */
    protected static View clickItem(AdapterView<?> list, String label) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (texts(row).contains(label)) {
                list.performItemClick(row, i, a.getItemId(i));
                return row;
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(list));
    }

    /** Clicks a button the way a user can: it must be on screen and enabled. */
    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(a.getResources().getResourceEntryName(id) + " is shown", v.isShown());
        assertTrue(a.getResources().getResourceEntryName(id) + " is enabled", v.isEnabled());
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of each row of a list, as its adapter draws them. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(String.join(" ", texts(a.getView(i, null, list))));
        }
        return out;
    }

    /** The texts of the shown text views inside a view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The view and every view inside it. */
    protected static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view under root that shows the text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

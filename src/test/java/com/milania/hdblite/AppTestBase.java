package com.milania.hdblite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import server.WaiterServer;

/**
 * The app's tests run under Robolectric against the server replacement, which is up before the
 * application starts (its start fetches the input rules) and back at its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestBase {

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
}

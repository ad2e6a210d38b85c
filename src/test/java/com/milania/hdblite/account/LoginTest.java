/*
 * Drives the login screen against the test server: typeAndLogin builds a fresh LoginActivity,
 * types a mobile and password and presses login, and each test then waits for the asynchronous
 * outcome. Outcomes are checked on both sides, in the waiter's account record in the server state
 * (read through account()) and in the session that DbConfig keeps on the device. The successful
 * test wraps the server's login route to record which thread answers it. The refusal tests check
 * that the button stays usable, no screen starts and the account's token stays empty, while a
 * token seeded beforehand makes the server ask before taking over.
 */
package com.milania.hdblite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.LoginActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.HomeType;
import com.milania.hdblite.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.WaiterServer;

/** Log in: the session is stored and the restaurant home shows; the refusals. */
public class LoginTest extends AppTestBase {

    /**
     * Looks the test waiter's record up again on every call, so each assertion sees the server
     * state as it is at that moment, after the app's requests have changed it.
     */
    private JsonObject account() {
        return server.state.find("accounts", "mobile", WAITER);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginStoresTheSessionAndShowsTheRestaurantHome() throws Exception {
        // The password and token go to the server's host over HTTPS: the server's TLS threads answer.
        Map<String, WaiterServer.Handler> routes = (Map<String, WaiterServer.Handler>) field(server, "routes");
        // field reads the server's private route map, so the original login handler can be kept,
        // wrapped and put back.
        WaiterServer.Handler answer = routes.get("/waiter/waiterlite/login");
        List<String> threads = new CopyOnWriteArrayList<>();
        // The wrapper records the name of the thread that handles the call and then delegates, so
        // the app receives exactly the normal answer.
        server.route("/waiter/waiterlite/login", call -> {
            threads.add(Thread.currentThread().getName());
            return answer.handle(call);
        });
        MainActivity main;
        try {
            main = login(WAITER, WAITER_PASSWORD);
        } finally {
            // Restored in finally, so the original route is back in place even when the login
            // fails or times out.
            server.route("/waiter/waiterlite/login", answer);
        }
        // A singleton list proves that exactly one login request reached the server and that it
        // was handled on the thread named waiter-server-tls.
        assertEquals(Collections.singletonList("waiter-server-tls"), threads);
        DbConfig config = new DbConfig(main);
        // The stored user id and token must match what the server returned for this account; the
        // token is compared with the record itself rather than a fixed value.
        assertEquals("11", config.getUserId());
        assertEquals(account().get("token").getAsString(), config.getToken());
        assertEquals("示例餐厅", ((TextView) main.findViewById(R.id.shopTitle_tv)).getText().toString());

        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Nine tiles is the full home grid for the seeded account's powers; the first tile is the
        // tables tile.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("餐桌", ((HomeType) grid.getAdapter().getItem(0)).getTypeNme());
        // The main screen reports the app's version and device to the server.
        waitFor("the device report", () -> account().has("version_code"));
        // The device report stores the app's version code, here "1", in the account record.
        assertEquals("1", account().get("version_code").getAsString());
    }

    /**
     * Returns at once without waiting, so each caller decides what to wait for: a toast, a dialog
     * or a started screen.
     */
    private LoginActivity typeAndLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = typeAndLogin(WAITER, "wrong123");
        // The refusal comes back from the server asynchronously, so the test polls the latest
        // toast until the error text appears.
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The token staying empty shows that the wrong password did not open a session on the
        // server.
        assertEquals("", account().get("token").getAsString());
    }

    @Test
    public void emptyPasswordIsRefusedByTheInputRules() throws Exception {
        // The input rules have to be loaded first, because the empty-password check comes from
        // them and not from the server.
        waitFor("the input rules", () -> MainApplication.getInstance().validateUtils != null);
        LoginActivity login = typeAndLogin(WAITER, "");
        // Read without waiting: the rule check shows its toast synchronously inside the click,
        // before any request is sent.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertEquals("", account().get("token").getAsString());
    }

    @Test
    public void loggedInElsewhereAsksAndForcesTheLogin() throws Exception {
        // A non-empty token on the account makes the server treat the waiter as logged in on
        // another device.
        account().addProperty("token", "othertoken");
        LoginActivity login = typeAndLogin(WAITER, WAITER_PASSWORD);
        // the loading dialog of the request shows first; the question comes with the answer
        waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该帐号已在其它设备登录，是否继续登录？",
                ((TextView) dialog.findViewById(R.id.dialog_message_tx)).getText().toString());
        // Asking the question leaves the other device's token untouched; only confirming replaces
        // it.
        assertEquals("othertoken", account().get("token").getAsString());

        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        Intent next = waitForStart(login, MainActivity.class);
        assertTrue(next != null);
        assertNotEquals("othertoken", account().get("token").getAsString());
        assertEquals(account().get("token").getAsString(), new DbConfig(login).getToken());
        assertFalse(dialog.isShowing());
    }
}

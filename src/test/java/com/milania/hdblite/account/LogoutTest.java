/*
 * Logs in with the printer proxy switched on, which registers a clock-tick receiver, and then logs
 * out through the menu's confirmation dialog. It checks that the server's token is cleared and the
 * device's session values are blank. It also checks that the in-memory user and the stored waiter
 * orders are gone and that the proxy is released. Finally it checks that the login screen started
 * by the logout comes back filled in and logs in again with one click.
 */
package com.milania.hdblite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.LoginActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.db.DbConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the menu: the server drops the token and the app clears its session. */
public class LogoutTest extends AppTestBase {

    @Test
    public void logoutClearsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DbConfig(app).setPrinterProxy(true);
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        JsonObject account = server.state.find("accounts", "mobile", WAITER);
        assertTrue(!account.get("token").getAsString().isEmpty());

        main.findViewById(R.id.exitLoginBtn).performClick();
        // The confirmation dialog is shown synchronously by the click, so no waiting is needed
        // before reading it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认退出账号", ((TextView) dialog.findViewById(R.id.dialog_message_tx)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        // The intent that starts the login screen is kept and used to build that screen with its
        // extras.
        Intent next = waitForStart(main, LoginActivity.class);

        assertEquals("", account.get("token").getAsString());
        DbConfig config = new DbConfig(main);
        assertEquals("", config.getToken());
        assertEquals("", config.getUserId());
        assertEquals("", config.getShopId());
        assertNull(MainApplication.getUser_2());
        // The waiter-order table is emptied as part of the logout, so nothing from this session
        // remains for the next account.
        assertEquals(0, MainApplication.getInstance().getDaoSession().getGreenWaiterOrderBeanDao().count());
        // The printer proxy is switched off: the clock tick is released and the proxy told to stop.
        assertFalse(config.getPrinterProxy());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "sendprint.hbd.stopNewsService".equals(i.getAction())));

        // The login screen offers the stored mobile and password again, and logs in at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(WAITER, ((EditText) login.findViewById(R.id.etPhone)).getText().toString());
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(waitForStart(login, MainActivity.class) != null);
    }
}

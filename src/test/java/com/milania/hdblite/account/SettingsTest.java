/*
 * Drives each settings row from the main screen through the screen it opens, and checks the result
 * both on screen and in the test server's state, reached as server.state. Every test reaches its
 * screen the same way: it clicks the row, takes the intent the main activity fired for that screen
 * class, and builds a fresh activity from that intent through setup. Input goes straight into
 * EditText fields and toasts are read from Robolectric's shadow. Server replies arrive
 * asynchronously, so their effects are polled with waitFor. Local effects are read back through a
 * new DbConfig on the same context.
 */
package com.milania.hdblite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.milania.hdblite.AboutActivity;
import com.milania.hdblite.AddWaiterActivity;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.FeedbackActivity;
import com.milania.hdblite.H5ShowActivity;
import com.milania.hdblite.LoginActivity;
import com.milania.hdblite.LoginoutActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.ModifyPasswordActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.service.PrinterProxyService;
import com.milania.hdblite.widget.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings rows, each opening its screen and doing its work against the server. */
public class SettingsTest extends AppTestBase {

    /**
     * Looks up the server's account record whose mobile is WAITER; the tests read its password,
     * token and cancelled flag after each step.
     */
    private JsonObject account() {
        return server.state.find("accounts", "mobile", WAITER);
    }

    /** Taps a settings row; returns the screen it opened. */
    private static <T extends android.app.Activity> T open(MainActivity main, int row, Class<T> screen) throws Exception {
        // The click makes the main screen start an intent for the target class; waitForStart
        // returns that intent, and building the activity from it gives the screen the same extras
        // the app would pass.
        main.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, waitForStart(main, screen)).setup().get();
    }

    /**
     * Goes through settings() from the base class, so the test gets a fresh main screen on the
     * settings view for each row it opens.
     */
    private <T extends android.app.Activity> T openFromSettings(int row, Class<T> screen) throws Exception {
        return open(settings(), row, screen);
    }

    /**
     * Writes the field directly with setText, without simulating key presses, so any text watchers
     * on the field still fire.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Three passes on one screen: a mismatched confirmation, then a wrong old password, then a
     * valid change. The fields keep their text between passes, so each pass changes only the field
     * that matters.
     */
    @Test
    public void modifyPassword() throws Exception {
        ModifyPasswordActivity screen = openFromSettings(R.id.settings_modify_pwd_llayout, ModifyPasswordActivity.class);
        type(screen, R.id.et_old_password, WAITER_PASSWORD);
        type(screen, R.id.et_new_password, "newpass123");
        type(screen, R.id.et_confirm_password, "newpass124");
        screen.findViewById(R.id.btn_modify_password).performClick();
        // Read at once, without waitFor: the mismatch is caught on the device before any request,
        // so the toast already exists when click returns.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_old_password, "notmine123");
        // The confirmation now matches the new password, so only the old password is wrong and the
        // refusal comes from the server.
        type(screen, R.id.et_confirm_password, "newpass123");
        screen.findViewById(R.id.btn_modify_password).performClick();
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the server copy must still hold the original password.
        assertEquals(WAITER_PASSWORD, account().get("password").getAsString());

        type(screen, R.id.et_old_password, WAITER_PASSWORD);
        screen.findViewById(R.id.btn_modify_password).performClick();
        waitFor("the change", screen::isFinishing);
        assertEquals("newpass123", account().get("password").getAsString());
        // A successful change is stored in two places, the server account and the app's local
        // config; a new DbConfig reads the stored value back.
        assertEquals("newpass123", new DbConfig(screen).getPassword());
    }

    /**
     * Cancels the account with the right password and then proves the server refuses a login with
     * the same credentials.
     */
    @Test
    public void cancelTheAccount() throws Exception {
        LoginoutActivity screen = openFromSettings(R.id.settings_remove_account, LoginoutActivity.class);
        type(screen, R.id.etPassword, WAITER_PASSWORD);
        screen.findViewById(R.id.about_phone_btn).performClick();
        // Tapping the button only opens the app's confirmation dialog; the request goes out when
        // its positive button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_positive_btn).performClick();
        Intent next = waitForStart(screen, LoginActivity.class);
        assertNotNull(next);
        assertEquals("服务员已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(account().has("cancelled"));
        // The local token is cleared before LoginActivity starts, so it is read without waiting;
        // the server token is polled below because it is emptied by a separate call.
        assertEquals("", new DbConfig(screen).getToken());
        waitFor("the logout", () -> account().get("token").getAsString().isEmpty());

        // A cancelled account cannot log in any more.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The login screen is built from the intent the cancellation started, as the app would
        // show it.
        type(login, R.id.etPhone, WAITER);
        type(login, R.id.etPassword, WAITER_PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("the refusal", () -> "该账号已注销".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * With a wrong password the server refuses: no cancelled flag is set and the screen stays open
     * for another try.
     */
    @Test
    public void cancellingNeedsTheRightPassword() throws Exception {
        LoginoutActivity screen = openFromSettings(R.id.settings_remove_account, LoginoutActivity.class);
        type(screen, R.id.etPassword, "notmine123");
        screen.findViewById(R.id.about_phone_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account().has("cancelled"));
        assertFalse(screen.isFinishing());
    }

    /**
     * The QR image loads asynchronously, so the test only polls until the ImageView holds a
     * drawable.
     */
    @Test
    public void inviteCodeShowsTheShopsQrImage() throws Exception {
        AddWaiterActivity screen = openFromSettings(R.id.settings_add_waiter, AddWaiterActivity.class);
        ImageView image = (ImageView) screen.findViewById(R.id.image_app);
        waitFor("the invite QR image", () -> image.getDrawable() != null);
    }

    @Test
    public void aboutAndTheUserAgreement() throws Exception {
        // Both screens are opened from the same main screen, one after the other.
        MainActivity main = settings();
        AboutActivity about = open(main, R.id.settings_about_llayout, AboutActivity.class);
        assertEquals("云店商户版V1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());

        H5ShowActivity h5 = open(main, R.id.settings_user_agreement, H5ShowActivity.class);
        WebView web = (WebView) h5.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which shows which
        // agreement page the screen asked for.
        assertEquals("http://www.foodapp.example/h5/lwaiter-fuwu.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * One toggle click writes the printer-proxy flag to DbConfig, starts PrinterProxyService and
     * shows the modify-time row.
     */
    @Test
    public void printerProxyToggleStartsTheProxyService() throws Exception {
        MainActivity main = settings();
        ((ToggleButton) main.findViewById(R.id.printer_proxy)).performClick();
        assertTrue(new DbConfig(main).getPrinterProxy());
        waitFor("the proxy service", () -> {
            // Each call pops one entry from the shadow's queue of started services, so the loop
            // skips services of other classes. A later poll carries on from where the previous one
            // stopped, with no double counting.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (started != null && !PrinterProxyService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            return started != null;
        });
        // The row under the toggle becomes visible once the proxy is on.
        assertTrue(main.findViewById(R.id.settings_modify_time_llayout).isShown());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // FeedbackActivity is built with no intent, so the waiter has to be logged in first for
        // the request to carry the account.
        login(WAITER, WAITER_PASSWORD);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(screen, R.id.etContent, "打印机经常断开");
        type(screen, R.id.contact_et, "abc");
        screen.findViewById(R.id.submit_btn).performClick();
        // A contact that is neither a phone number nor an email is rejected on the device, so the
        // toast is there as soon as click returns.
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.contact_et, "13800000001");
        screen.findViewById(R.id.submit_btn).performClick();
        waitFor("the feedback", screen::isFinishing);
        // The first feedback record on the server holds the typed content and the waiter id of the
        // logged-in account, which the test expects to be 11.
        JsonObject f = server.state.list("feedback").get(0).getAsJsonObject();
        assertEquals("打印机经常断开", f.get("content").getAsString());
        assertEquals("11", f.get("wid").getAsString());
    }
}

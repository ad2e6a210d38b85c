/*
 * Registers a new waiter through the invite QR flow. Before each test the device is put on silent.
 * scanInviteCode downloads the shop's invite image from the test server and decodes it with ZXing,
 * so the scanner receives the same result a camera would. scanToRegister goes from the login
 * screen's scan link to ZxingActivity, hands it that result and builds the RegisterActivity it
 * starts, and fill types the form and submits it. One test registers a new number and ends on the
 * main screen; the other tries a number that is already registered and is sent back to login with
 * the account list unchanged.
 */
package com.milania.hdblite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.LoginActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.RegisterActivity;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.widget.AlertDialog;
import com.milania.hdblite.zxing.activity.ZxingActivity;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Register by scanning the shop's invite QR code, then the new waiter is logged in. */
public class RegisterTest extends AppTestBase {

    /**
     * Runs before each test, so every scan in this class happens on a silent device.
     */
    @Before
    public void silentDevice() {
        // The scanner beeps only when the ringer is normal; the device here is on silent.
        putOnSilent();
    }

    /** What the camera reads from the shop's invite QR image that the server shows. */
    static Result scanInviteCode(String shopId) throws Exception {
        // The image is fetched over plain HTTP from the test server's invite-image route for the
        // given shop id and decoded by ImageIO.
        BufferedImage img = ImageIO.read(new URL("http://www.waiter-server.example/waiter/waiterlite/shopQcodeImage?shop_id=" + shopId));
        // Reads every pixel as packed ARGB ints in row order; a scansize equal to the width means
        // that row y starts at index y times width.
        int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader; if no code is
        // found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels))));
    }

    private RegisterActivity scanToRegister() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_scan_register).performClick();
        Intent scan = waitForStart(login, ZxingActivity.class);
        // The scan link marks the scanner's purpose with the "register" extra set to "1".
        assertEquals("1", scan.getStringExtra("register"));
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, scan).setup().get();
        // The scan result is passed straight into the decode callback instead of coming from
        // camera frames.
        zxing.handleDecode(scanInviteCode("1"), null);
        Intent register = waitForStart(zxing, RegisterActivity.class);
        // The scanner closes itself once it has handed off to the registration screen.
        assertTrue(zxing.isFinishing());
        return Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
    }

    private static void fill(RegisterActivity r, String phone, String nick, String password) {
        ((EditText) r.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) r.findViewById(R.id.et_nickname)).setText(nick);
        ((EditText) r.findViewById(R.id.etPassword)).setText(password);
        r.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void scanRegisterAndLogIn() throws Exception {
        RegisterActivity register = scanToRegister();
        assertEquals("店铺名称:示例餐厅", ((TextView) register.findViewById(R.id.tv_shop_name)).getText().toString());

        fill(register, "13900000009", "王五", "newpass123");
        // Registration and the login after it are asynchronous, so the test waits for the main
        // screen to start.
        Intent next = waitForStart(register, MainActivity.class);
        JsonObject a = server.state.find("accounts", "mobile", "13900000009");
        // The new account is created in shop "1", the shop of the scanned invite code.
        assertEquals("1", a.get("shop_id").getAsString());
        assertEquals("王五", a.get("name").getAsString());
        // The new waiter's session: its requests carry the token the login gave.
        assertEquals(a.get("token").getAsString(), new DbConfig(register).getToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen shows the newly registered mobile as the user name.
        assertEquals("13900000009", ((TextView) main.findViewById(R.id.userName_tv)).getText().toString());
    }

    @Test
    public void aRegisteredNumberIsRefused() throws Exception {
        RegisterActivity register = scanToRegister();
        fill(register, WAITER, "张三", "another123");
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("此号码已注册,请勿重复注册，如需注册此店铺，请先注销此号码",
                ((TextView) dialog.findViewById(R.id.alert_message_tv)).getText().toString());
        // Still two accounts, so the refused attempt created none.
        assertEquals(2, server.state.list("accounts").size());
        // The existing account keeps its original password, so the refusal did not overwrite it
        // either.
        assertEquals(WAITER_PASSWORD, server.state.find("accounts", "mobile", WAITER).get("password").getAsString());
        dialog.findViewById(R.id.alert_positive_btn).performClick();
        assertNotNull(waitForStart(register, LoginActivity.class));
        // Confirming the alert starts the login screen and nothing else; no second screen is
        // queued after it.
        assertTrue(shadowOf(register).getNextStartedActivity() == null);
    }
}

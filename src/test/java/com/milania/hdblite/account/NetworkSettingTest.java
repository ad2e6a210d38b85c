/*
 * Reaches NetworkSettingActivity through the login screen's network link. save types an address
 * and presses save, and the test follows one address through refusal, acceptance, use and
 * clearing. An address with no shop service behind it is refused with a toast, nothing is stored
 * and the screen stays open. A reachable one is stored in normalised form, the screen finishes and
 * the next login goes through it. Reopening shows the stored value, and saving an empty field
 * clears it at once.
 */
package com.milania.hdblite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.LoginActivity;
import com.milania.hdblite.NetworkSettingActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.db.DbConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The network setting: the shop's LAN address, checked before it is kept. */
public class NetworkSettingTest extends AppTestBase {

    private NetworkSettingActivity open() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.net_setting_tx).performClick();
        // The settings screen is built from the intent the login screen started, so it receives
        // the same extras.
        return Robolectric.buildActivity(NetworkSettingActivity.class, waitForStart(login, NetworkSettingActivity.class))
                .setup().get();
    }

    private static void save(NetworkSettingActivity screen, String url) {
        ((EditText) screen.findViewById(R.id.et_local_url)).setText(url);
        screen.findViewById(R.id.btn_save_lan).performClick();
    }

    @Test
    public void aLanAddressIsCheckedKeptAndUsed() throws Exception {
        NetworkSettingActivity screen = open();
        // A name in the reserved .invalid domain never resolves, so the check has to fail.
        save(screen, "lan.invalid/");
        waitFor("the refusal", () -> "该地址没有商家内网服务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new DbConfig(screen).getLocalShopUrl());
        assertFalse(screen.isFinishing());

        save(screen, "www.shop.example/");
        // The check runs in the background, so the test polls until the screen finishes.
        waitFor("the check", screen::isFinishing);
        assertEquals("http://www.shop.example", new DbConfig(screen).getLocalShopUrl());

        // The app now talks to the shop's LAN service: the login goes there.
        login(WAITER, WAITER_PASSWORD);

        NetworkSettingActivity again = open();
        assertEquals("http://www.shop.example", ((EditText) again.findViewById(R.id.et_local_url)).getText().toString());
        save(again, "");
        // Asserted without waiting: an empty address is saved and the screen closes synchronously,
        // with no check against the network.
        assertTrue(again.isFinishing());
        assertEquals("", new DbConfig(again).getLocalShopUrl());
    }
}

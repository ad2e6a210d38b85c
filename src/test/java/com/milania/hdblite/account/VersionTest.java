/*
 * Checks the app's version logic against versions published on the test server: the check from
 * settings when nothing newer exists, the offer dialog at login, the later button, and a forced
 * version. publish adds a record to the server's version list before the app asks, downloaded
 * points to the file the app writes, and served fetches the bytes the server sends for a version
 * code, so the two can be compared. A download counts as complete when the file on disk equals the
 * served package byte for byte.
 */
package com.milania.hdblite.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.landatia.library.utils.SDCardUtil;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.widget.VersionUpdateDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check at the start and from the settings, and the package download. Each test
 * publishes its own version: the app keeps its record of offered versions for the process.
 */
public class VersionTest extends AppTestBase {

    /**
     * The force value is written as is_force; 0 makes the app offer the update in a dialog, and 1
     * makes it download without asking.
     */
    private void publish(int code, String name, int force) {
        JsonObject v = new JsonObject();
        v.addProperty("version_code", code);
        v.addProperty("version_name", name);
        v.addProperty("is_force", force);
        server.state.list("versions").add(v);
    }

    /**
     * The path is built under the SD card root from SDCardUtil, the same root the app writes its
     * downloaded package to.
     */
    private static File downloaded(MainActivity main) {
        return new File(SDCardUtil.getSDCardPath(main) + "/com.bus.android/download/bus.apk");
    }

    /**
     * Fetches a fresh copy of the package for the given code, so the test compares against exactly
     * what the server serves.
     */
    private static byte[] served(int code) throws Exception {
        try (InputStream in = new URL("http://www.waiter-server.example/waiter/version/download?version_code=" + code).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void settingsCheckSaysTheAppIsTheNewest() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.setting_checkVersion_lllayout).performClick();
        waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // No version was published, so the flag stays false.
        assertFalse(main.isNeedUpdate);
    }

    @Test
    public void aNewVersionIsOfferedDownloadedAndStoppedByTheSignerCheck() throws Exception {
        publish(3, "1.2", 0);
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.isNeedUpdate);
        // The update button starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.version_update_btn).performClick();

        // The package arrives whole; it is not signed with this app's key, so the code does not
        // install it.
        waitFor("the end of the download", () -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The file on disk must match the served package exactly, so the failure toast comes after
        // a complete transfer and not from a broken one.
        assertArrayEquals(served(3), Files.readAllBytes(downloaded(main).toPath()));
        // Drains every activity the main screen started and checks that none is an ACTION_VIEW
        // intent, the kind that would open the package for installation.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
            next = shadowOf(main).getNextStartedActivity();
        }
    }

    @Test
    public void laterStopsTheAutomaticOfferButNotTheUsersCheck() throws Exception {
        publish(2, "1.1", 0);
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        VersionUpdateDialog offer = (VersionUpdateDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.version_later_btn).performClick();
        assertFalse(offer.isShowing());

        // The flag is reset so the wait below sees it set again by this check alone, not left over
        // from the login check.
        main.isNeedUpdate = false;
        // With false, the check sets isNeedUpdate but leaves the dialog hidden after the user
        // chose later; with true it shows the same dialog again.
        main.checkVersion(false);
        waitFor("the answer", () -> main.isNeedUpdate);
        assertFalse(offer.isShowing());

        main.checkVersion(true);
        waitFor("the offer again", offer::isShowing);
    }

    @Test
    public void aForcedVersionIsDownloadedWithoutAsking() throws Exception {
        publish(4, "1.3", 1);
        MainActivity main = login(WAITER, WAITER_PASSWORD);
        // served(4) downloads the package again on every poll, and the wait ends when the local
        // file has the same length.
        waitFor("the download", () -> downloaded(main).length() == served(4).length);
        // With is_force 1 no offer dialog comes up.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
    }
}

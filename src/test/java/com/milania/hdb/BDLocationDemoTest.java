/*
 * Sets a fix in the system properties baidu.location.longitude and latitude, starts BDLocationDemo
 * and reads tv_location. A fix of 121.47, 31.23 is shown as longitude, newline, latitude, and a
 * zero longitude keeps the fix from being shown.
 */
package com.milania.hdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.milania.hdb.gps.jpush.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BDLocationDemoTest {

    /**
     * System properties are JVM-wide, so each test's fix is cleared before the next one runs.
     */
    @After
    public void clearFix() {
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.latitude");
    }

    private String shownAfterFix(String longitude, String latitude) {
        System.setProperty("baidu.location.longitude", longitude);
        System.setProperty("baidu.location.latitude", latitude);
        BDLocationDemo demo = Robolectric.buildActivity(BDLocationDemo.class).setup().get();
        // Lets the main looper run the work the activity posted before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) demo.findViewById(R.id.tv_location)).getText().toString();
    }

    @Test
    public void showsTheFirstUsableFix() {
        assertEquals("121.47\n31.23", shownAfterFix("121.47", "31.23"));
    }

    @Test
    public void ignoresAZeroFix() {
        assertFalse(shownAfterFix("0", "31.23").contains("31.23"));
    }
}

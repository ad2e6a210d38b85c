package com.milania.hdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.db.DbConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: MainApplication fetches the input rules, and the login screen shows and uses them. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsLoginWithTheServersInputRules() throws Exception {
        final MainApplication app = MainApplication.getInstance();
        waitFor("the input rules", () -> app.validateUtils != null);
        assertTrue(new DbConfig(app).getValidateRule().contains("app-login"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.etPhone);
        EditText password = (EditText) login.findViewById(R.id.etPassword);
        assertNotNull(login.findViewById(R.id.btnLogin));
        assertNotNull(login.findViewById(R.id.net_setting_tx));
        assertNotNull(login.findViewById(R.id.tv_scan_register));

        // The rules allow digits only, at most 11, in the phone field; at most 12 in the password.
        phone.setText("13a8");
        assertEquals("138", phone.getText().toString());
        phone.setText("138000000019");
        assertEquals("13800000001", phone.getText().toString());
        password.setText("1234567890123456");
        assertEquals(12, password.getText().length());
    }
}

/*
 * Sends form fields through HttpManager.doPost to a test route whose answer they shape, and checks
 * which callback fires and with what. Each post clears the shared results list, then runs the main
 * looper until a callback has added its array; result() reads that first entry. The route wraps
 * code, message and data into the server's envelope, or with form raw returns body untouched.
 */
package com.landatia.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.LoginActivity;
import com.milania.hdblite.db.DbConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.WaiterServer;

/** How HttpManager hands the server's answers on: the rule every job's request rests on. */
public class HttpManagerTest extends AppTestBase {

    /** A payload class, as the biz classes hand one to doPost. */
    public static class Item {
        /**
         * Filled from the JSON keys name and count of the payload.
         */
        String name;
        int count;
    }

    private final List<Object> results = new ArrayList<>();
    private Application app;

    @Before
    public void answerPath() {
        // The route below falls back to code 200, message msg and data null for absent fields.
        app = RuntimeEnvironment.getApplication();
        // Answers with the envelope code and payload the request asks for.
        server.route("/test/answer", call -> "raw".equals(call.get("form"))
                ? call.get("body")
                : WaiterServer.envelope(call.getInt("code", 200), call.get("message", "msg"),
                        WaiterServer.parse(call.get("data", "null"))));
    }

    /**
     * fields are name, value pairs in turn; the request code 77 set here comes back in every
     * callback.
     */
    private void post(String... fields) throws Exception {
        HttpManager manager = new HttpManager(app);
        manager.unReceiverBroadcast();
        manager.addRequestCode(77);
        manager.setListener(new OnHttpListener() {
            @Override
            public void onResponse(Object data, int requestCode) {
                results.add(new Object[] {"ok", data, requestCode});
            }

            @Override
            public void onFailure(String error, int responseCode, int requestCode) {
                results.add(new Object[] {"fail", error, responseCode, requestCode});
            }
        });
        List<NameValuePair> nps = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) {
            nps.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        // Cleared before sending so a second post in the same test waits for its own answer, not
        // the first one's.
        results.clear();
        manager.doPost("http://www.waiter-server.example/test/answer", Item.class, nps);
        waitFor("the answer", () -> !results.isEmpty());
    }

    private Object[] result() {
        return (Object[]) results.get(0);
    }

    @Test
    public void successIsParsedIntoTheCallersClass() throws Exception {
        // Code 200 sends data to onResponse as an Item.
        post("code", "200", "data", "{\"name\":\"A1\",\"count\":3}");
        assertEquals("ok", result()[0]);
        Item item = (Item) result()[1];
        assertEquals("A1", item.name);
        assertEquals(3, item.count);
        assertEquals(77, result()[2]);

        // A body with neither "code" nor "Code" is the payload itself.
        post("form", "raw", "body", "{\"name\":\"B\",\"count\":1}");
        assertEquals("B", ((Item) result()[1]).name);
    }

    @Test
    public void refusalsCarryTheServersMessageAndCode() throws Exception {
        // A refusal goes to onFailure with the server's message as the error, then its code, then
        // the request code.
        post("code", "201", "message", "该帐号已在其它设备登录");
        assertEquals("fail", result()[0]);
        assertEquals("该帐号已在其它设备登录", result()[1]);
        assertEquals(201, result()[2]);
        assertEquals(77, result()[3]);

        post("code", "4001", "message", "参数错误");
        assertEquals("参数错误", result()[1]);
        assertEquals(4001, result()[2]);

        // An unlisted code is reported as 504 with the payload text.
        post("code", "300", "data", "\"busy\"");
        assertEquals(504, result()[2]);
        assertEquals("busy", result()[1]);

        // Alternative envelope: a non-zero "Code" with its "Msg".
        post("form", "raw", "body", "{\"Code\":3,\"Msg\":\"no\"}");
        assertEquals("no", result()[1]);
        assertEquals(3, result()[2]);
    }

    @Test
    public void code202SendsTheUserBackToLogin() throws Exception {
        // isFirst is set false first so the test can see the 202 answer turn it back to true; the
        // error text is empty rather than the message kicked.
        new DbConfig(app).setIsFirst(false);
        post("code", "202", "message", "kicked");
        assertEquals("fail", result()[0]);
        assertEquals("", result()[1]);
        assertEquals(202, result()[2]);
        assertTrue(new DbConfig(app).getIsFirst());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("relist", false));
    }
}

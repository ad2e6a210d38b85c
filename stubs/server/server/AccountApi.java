/*
 * Server replacement: the start's validation rules (www.service.example) and the account paths.
 */
package server;

import com.google.gson.JsonObject;

import java.util.UUID;

final class AccountApi {
    private AccountApi() {
    }

    static void register(WaiterServer s) {
        // The input rules: check_update=1 answers the whole rule set; check_update=2 answers
        // info 2 when the caller's last_update_time is older than the rules', else info 1.
        s.route("/common/service/validator", call -> {
            JsonObject rules = s.state.root.getAsJsonObject("validator");
            long current = rules.getAsJsonObject("data").get("last_update_time").getAsLong();
            if ("2".equals(call.get("check_update"))) {
                JsonObject o = new JsonObject();
                o.addProperty("info", call.getInt("last_update_time", 0) < current ? 2 : 1);
                return WaiterServer.GSON.toJson(o);
            }
            return WaiterServer.GSON.toJson(rules);
        });

        // Log in by mobile and password. An account that holds a token is logged in on another
        // device: with check_login=1 the answer is 201 and the question, else a new token
        // replaces the old one (the other device is logged out).
        s.route("/waiter/waiterlite/login", call -> {
            JsonObject a = s.state.find("accounts", "mobile", call.get("mobile", ""));
            if (a == null || !State.text(a, "password").equals(call.get("password", ""))) {
                return WaiterServer.fail(500, "账号或密码错误");
            }
            if ("1".equals(call.get("check_login")) && !State.text(a, "token").isEmpty()) {
                return WaiterServer.fail(201, RELIST_MESSAGE);
            }
            a.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return WaiterServer.ok(user(s.state, a));
        });
    }

    /** The question the app answers with a forced login; it is the app's own text. */
    static final String RELIST_MESSAGE = "该帐号已在其它设备登录，是否继续登录？";

    /** The logged-in user as the app reads it (model.UserResponse): the account with its shop. */
    static JsonObject user(State state, JsonObject a) {
        JsonObject shop = state.shop(State.text(a, "shop_id"));
        JsonObject u = new JsonObject();
        for (String f : new String[] {"id", "mobile", "name", "shop_id", "power", "power_sort", "token"}) {
            u.addProperty(f, State.text(a, f));
        }
        u.addProperty("shop_name", State.text(shop, "name"));
        for (String f : new String[] {"shop_url", "print_url", "pay_order", "wx_qrcode", "alipay_qrcode", "is_open_invoice",
                "invoice_validity", "is_open_invoice_shop", "shop_invoice_code", "index_url", "shop_type"}) {
            u.addProperty(f, State.text(shop, f));
        }
        u.addProperty("login_time", System.currentTimeMillis() / 1000);
        return u;
    }
}

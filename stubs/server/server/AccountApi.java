/*
 * Server replacement: the start's validation rules (www.service.example) and the account paths:
 * log in, register, log out, cancel, change password, feedback, the invite code, the home's tile
 * order and badges, the version check with its package download, and the shop's LAN check.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class AccountApi {
    private AccountApi() {
    }

    static void register(WaiterServer s) {
        // The user agreement and privacy policy pages that the settings open in a WebView.
        s.route("/h5/lwaiter-fuwu.html", call -> page("用户协议"));
        s.route("/h5/lwaiter-yinsi.html", call -> page("隐私政策"));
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
            if (a.has("cancelled")) {
                return WaiterServer.fail(500, "该账号已注销");
            }
            if ("1".equals(call.get("check_login")) && !State.text(a, "token").isEmpty()) {
                return WaiterServer.fail(201, RELIST_MESSAGE);
            }
            a.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return WaiterServer.ok(user(s.state, a));
        });

        // Register a waiter of the shop whose invite code was scanned. A mobile that belongs to a
        // live account is refused; a cancelled one may register again. New staff have no powers
        // until the shop grants them.
        s.route("/waiter/waiterlite/register", call -> {
            String mobile = call.get("mobile", "");
            JsonObject shop = s.state.shop(call.get("shop_id", ""));
            JsonObject old = s.state.find("accounts", "mobile", mobile);
            if (mobile.isEmpty() || call.get("password", "").isEmpty() || call.get("name", "").isEmpty()) {
                return WaiterServer.fail(500, "请填写完整的注册信息");
            }
            if (old != null && !old.has("cancelled")) {
                return WaiterServer.fail(500, "此号码已存在");
            }
            if (shop == null) {
                return WaiterServer.fail(500, "店铺不存在");
            }
            if (old != null) {
                s.state.list("accounts").remove(old);
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(s.state.nextId("accounts")));
            a.addProperty("mobile", mobile);
            a.addProperty("password", call.get("password"));
            a.addProperty("name", call.get("name"));
            a.addProperty("shop_id", State.text(shop, "id"));
            a.addProperty("power", "");
            a.addProperty("power_sort", "");
            a.addProperty("token", "");
            a.addProperty("device", "");
            s.state.list("accounts").add(a);
            return WaiterServer.ok(true);
        });

        // Log out: the token is dropped, so the account is no longer logged in anywhere.
        s.route("/waiter/index/logout", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            a.addProperty("token", "");
            return WaiterServer.ok(true);
        });

        // Cancel the waiter's account after checking its password. It can no longer log in; its
        // token stays until the logout the app sends next.
        s.route("/waiter/waiterlite/cancel", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            if (!State.text(a, "password").equals(call.get("password", ""))) {
                return WaiterServer.fail(500, "密码错误");
            }
            a.addProperty("cancelled", true);
            return WaiterServer.ok(true);
        });

        s.route("/waiter/index/modifiyPassword", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            if (!State.text(a, "password").equals(call.get("old_password", ""))) {
                return WaiterServer.fail(500, "原密码错误");
            }
            if (call.get("new_password", "").isEmpty()) {
                return WaiterServer.fail(500, "新密码不能为空");
            }
            a.addProperty("password", call.get("new_password"));
            return WaiterServer.ok(true);
        });

        // Feedback is kept with the sender and the time.
        s.route("/app/opinion/set", call -> {
            if (call.get("content", "").isEmpty() || call.get("contact", "").isEmpty()) {
                return WaiterServer.fail(500, "请填写联系方式和反馈内容");
            }
            JsonObject a = s.account(call);
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(s.state.nextId("feedback")));
            f.addProperty("wid", a == null ? "" : State.text(a, "id"));
            f.addProperty("contact", call.get("contact"));
            f.addProperty("content", call.get("content"));
            f.addProperty("create_time", System.currentTimeMillis() / 1000);
            s.state.list("feedback").add(f);
            return WaiterServer.ok(true);
        });

        // The shop's invite code: the address of its QR image, which holds the shop id and name
        // that the app's register scan reads.
        s.route("/waiter/waiterlite/shopQcode", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            return WaiterServer.okText("http://www.waiter-server.example/waiter/waiterlite/shopQcodeImage?shop_id="
                    + URLEncoder.encode(State.text(a, "shop_id"), "UTF-8"));
        });
        s.route("/waiter/waiterlite/shopQcodeImage", call -> {
            JsonObject shop = s.state.shop(call.get("shop_id", ""));
            if (shop == null) {
                return WaiterServer.fail(500, "店铺不存在");
            }
            return new WaiterServer.Raw("image/png", OrderDetailApi.png(inviteText(shop), 240));
        });

        // The order of the home tiles the waiter chose.
        s.route("/waiter/index/setWaiterPowerSort", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            a.addProperty("power_sort", call.get("power_sort", ""));
            return WaiterServer.ok(true);
        });

        // The badges: counts of the shop's customer orders still to accept, by kind (as the
        // order lists tell them apart), and of its unhandled calls.
        s.route("/waiter/order/meta", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            String shopId = State.text(a, "shop_id");
            int toshop = 0, takeout = 0, table = 0, payover = 0, calling = 0;
            for (JsonElement e : s.state.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!shopId.equals(State.text(o, "shop_id")) || OrderListApi.appState(o) > 2) {
                    continue;
                }
                String type = State.text(o, "type");
                if ("toshop".equals(type)) {
                    toshop++;
                } else if ("takeout".equals(type)) {
                    takeout++;
                } else if ("table".equals(type)) {
                    table++;
                } else if ("paybill".equals(type)) {
                    payover++;
                }
            }
            for (JsonElement e : s.state.list("calls")) {
                JsonObject c = e.getAsJsonObject();
                if (shopId.equals(State.text(c, "shop_id")) && !"1".equals(State.text(c, "state"))) {
                    calling++;
                }
            }
            JsonObject m = new JsonObject();
            m.addProperty("callingNum", calling);
            m.addProperty("unReadNum", toshop + takeout + table);
            m.addProperty("toshopNum", toshop);
            m.addProperty("payoverNum", payover);
            m.addProperty("reserveNum", table);
            m.addProperty("takeoutNum", takeout);
            return WaiterServer.ok(m);
        });

        // The published versions, newest first, each with the address of its package.
        s.route("/waiter/version/newwaiter", call -> {
            List<JsonObject> versions = new ArrayList<>();
            for (JsonElement e : s.state.list("versions")) {
                versions.add(e.getAsJsonObject());
            }
            versions.sort((x, y) -> y.get("version_code").getAsInt() - x.get("version_code").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject v : versions) {
                JsonObject o = new JsonObject();
                o.addProperty("version_code", v.get("version_code").getAsInt());
                o.addProperty("version_name", State.text(v, "version_name"));
                o.addProperty("is_force", v.get("is_force").getAsInt());
                o.addProperty("url", "http://www.waiter-server.example/waiter/version/download?version_code="
                        + v.get("version_code").getAsInt());
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return WaiterServer.ok(data);
        });

        // A version's package: the app package this build makes (see packageFile).
        s.route("/waiter/version/download", call -> {
            File f = packageFile();
            if (s.state.find("versions", "version_code", call.get("version_code", "")) == null || !f.isFile()) {
                return WaiterServer.fail(500, "安装包不存在");
            }
            return new WaiterServer.Raw("application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
        });

        // The device and version the waiter uses, kept on the account.
        s.route("/waiter/version/versioninfo", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            a.addProperty("device", call.get("device_model", "") + " " + call.get("os_version", ""));
            a.addProperty("version_code", call.get("version_code", ""));
            return WaiterServer.ok(true);
        });

        // The shop's LAN service: it answers the address under which it was reached.
        s.route("/v_4_app/lan/getshoplanurl", call -> WaiterServer.okText("http://" + call.host));
    }

    /** The text of a shop's invite QR code, as the register scan parses it. */
    static String inviteText(JsonObject shop) {
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", State.text(shop, "id"));
        o.addProperty("shop_name", State.text(shop, "name"));
        return WaiterServer.GSON.toJson(o);
    }

    /**
     * The package the version download serves: -Dserver.package, else the resource package the
     * build makes beside the server's key (target/resources.ap_).
     */
    static File packageFile() {
        String p = System.getProperty("server.package");
        if (p != null) {
            return new File(p);
        }
        File key = new File(System.getProperty("server.keystore", "target/server-keystore.jks"));
        return new File(key.getAbsoluteFile().getParentFile(), "resources.ap_");
    }

    private static String relogin() {
        return WaiterServer.fail(202, "登录已失效，请重新登录");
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

    static WaiterServer.Raw page(String title) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        return new WaiterServer.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}

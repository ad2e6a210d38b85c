/*
 * Server replacement: tables, desks, tags and waiter calls.
 *
 * A table of the shared "tables" list is idle (use_state "0") or taken ("1", with the order it
 * serves in order_id, or "" while opened and not ordered yet). What the app sees of it
 * (model.TableResponse) follows its order: a paid or completed order that is not cleared shows
 * use_state "2" (待清台 / 已结账); a closed or cleared order leaves the table idle.
 * The board caches the list: its version (info.last_update_time, ms) moves whenever what the shop's
 * tables show changes, whoever changed them; a client holding an older version is told to ask again.
 * Waiter calls are the "calls" list: {calling_list_id, shop_id, table_id, content, state "0"/"1",
 * create_time (epoch seconds), wid (who handled it)}. Tags are the shared "food_tags" (their
 * list is served by FoodApi); a tag's printers are its printer_id ("3,7") and printer_name.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class TableApi {
    /** The version of a shop's tables before any change (the seed's time, ms). */
    static final long SEED_UPDATE_TIME = 1765900800000L;
    /** Calls per page of the calls list. */
    static final int CALL_PAGE = 10;

    private TableApi() {
    }

    static void register(WaiterServer s) {
        // The shop's tables, by use_state ("0"/"1") and a part of their name (desk). The board's
        // Retrofit call (check_update present) gets the whole DeskBean: check_update=2 only checks
        // the caller's version (no data; last_update_fresh=1 when it is not the current one),
        // check_update=1 gets the list with the current version. TableBiz gets the list alone.
        s.route("/waiter/Table/getshoptablelist", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            String use = call.get("use_state", "");
            String key = call.get("desk", "");
            JsonArray all = tables(s.state, shop);
            JsonArray data = new JsonArray();
            for (JsonElement e : all) {
                JsonObject t = e.getAsJsonObject();
                if ((use.isEmpty() || use.equals(State.text(t, "use_state")))
                        && (key.isEmpty() || name(t).contains(key))) {
                    data.add(t);
                }
            }
            if (call.get("check_update") == null) {
                return WaiterServer.ok(data);
            }
            long version = version(s.state, shop, all);
            JsonObject info = new JsonObject();
            info.addProperty("last_update_time", version);
            info.addProperty("last_update_fresh", 0);
            if ("2".equals(call.get("check_update"))) {
                boolean current = String.valueOf(version).equals(call.get("last_update_time"));
                info.addProperty("last_update_fresh", current ? 0 : 1);
                data = new JsonArray();
            }
            return WaiterServer.bean(data, info);
        });

        s.route("/waiter/table/getTableInfo", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject t = table(s.state, shop, call.get("table_id", ""));
            return t == null ? WaiterServer.fail(500, "餐桌不存在") : WaiterServer.ok(view(s.state, t));
        });

        // Opens an idle table for a head count (none when the shop does not ask for it).
        s.route("/waiter/table/setTableState", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject t = table(s.state, shop, call.get("table_id", ""));
            if (t == null) {
                return WaiterServer.fail(500, "餐桌不存在");
            }
            if (!"open".equals(call.get("state"))) {
                return WaiterServer.fail(500, "不支持的餐桌状态");
            }
            if (!"0".equals(State.text(view(s.state, t), "use_state"))) {
                return WaiterServer.fail(500, "该餐桌已被占用");
            }
            t.addProperty("use_state", "1");
            t.addProperty("order_id", "");
            t.addProperty("people_number", call.get("people_number", "0"));
            t.addProperty("open_time", System.currentTimeMillis() / 1000);
            t.addProperty("open_wid", call.get("wid", ""));
            return WaiterServer.ok(true);
        });

        // Moves an order in progress from its table to an idle one.
        s.route("/waiter/table/orderChangeTable", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject o = order(s.state, shop, call.get("order_id", ""));
            JsonObject from = table(s.state, shop, call.get("before_table_id", ""));
            JsonObject to = table(s.state, shop, call.get("table_id", ""));
            if (o == null || OrderDetailApi.intOf(o, "state") != 0) {
                return WaiterServer.fail(500, "订单不在进行中");
            }
            if (from == null || to == null || !State.text(o, "table_id").equals(State.text(from, "id"))) {
                return WaiterServer.fail(500, "餐桌不存在");
            }
            if (!"0".equals(State.text(view(s.state, to), "use_state"))) {
                return WaiterServer.fail(500, "该餐桌已被占用");
            }
            for (String f : new String[] {"use_state", "order_id", "people_number", "open_time", "open_wid"}) {
                if (from.has(f)) {
                    to.add(f, from.get(f).deepCopy());
                }
            }
            to.addProperty("order_id", State.text(o, "id"));
            free(from);
            o.addProperty("table_id", State.text(to, "id"));
            o.addProperty("before_table", name(from));
            return WaiterServer.ok(true);
        });

        // Clears the table of a settled (or pre-settled) order: the order is done with the table.
        s.route("/waiter/table/clearShopTable", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject o = order(s.state, shop, call.get("order_id", ""));
            if (o == null) {
                return WaiterServer.fail(500, "订单不存在");
            }
            boolean settled = OrderDetailApi.intOf(o, "pay_state") == 1 || OrderDetailApi.intOf(o, "state") == 1
                    || preSettled(o);
            if (OrderDetailApi.intOf(o, "state") == 2 || !settled) {
                return WaiterServer.fail(500, "订单未结账，不能清台");
            }
            o.addProperty("clear", 1);
            JsonObject t = table(s.state, shop, State.text(o, "table_id"));
            if (t != null && State.text(o, "id").equals(State.text(t, "order_id"))) {
                free(t);
            }
            return WaiterServer.ok(true);
        });

        // ---- desks (table management): one row per table, named "home-desk" ----

        s.route("/waiter/tablelite/tableList", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            List<JsonObject> rows = shopTables(s.state, shop);
            int size = Math.max(1, call.getInt("page_size", 20));
            int from = (int) Math.min(rows.size(), (long) (Math.max(1, call.getInt("page", 1)) - 1) * size);
            JsonArray data = new JsonArray();
            for (JsonObject t : rows.subList(from, (int) Math.min(rows.size(), (long) from + size))) {
                JsonObject d = new JsonObject();
                d.addProperty("id", State.text(t, "id"));
                d.addProperty("desk", name(t));
                data.add(d);
            }
            return WaiterServer.ok(data);
        });

        // Adds `number` tables in the area `desk` (e.g. 大厅), numbered on after the area's last.
        s.route("/waiter/tablelite/addTable", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            String home = call.get("desk", "").trim();
            int number = call.getInt("number", 0);
            if (home.isEmpty()) {
                return WaiterServer.fail(500, "桌台名称不可为空");
            }
            if (number < 1 || number > 99) {
                return WaiterServer.fail(500, "请输入1-99的桌台数量");
            }
            int last = 0;
            for (JsonObject t : shopTables(s.state, shop)) {
                if (State.text(t, "home").equals(home) && State.text(t, "desk").matches("[0-9]{1,6}")) {
                    last = Math.max(last, Integer.parseInt(State.text(t, "desk")));
                }
            }
            for (int i = 1; i <= number; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", String.valueOf(s.state.nextId("tables")));
                t.addProperty("shop_id", State.text(shop, "id"));
                t.addProperty("desk", String.valueOf(last + i));
                t.addProperty("home", home);
                t.addProperty("use_state", "0");
                t.addProperty("order_id", "");
                t.addProperty("people_number", "0");
                s.state.list("tables").add(t);
            }
            return WaiterServer.ok(true);
        });

        // Renames a table: "home-desk" sets both parts, a plain name the desk alone.
        s.route("/waiter/tablelite/updateTable", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject t = table(s.state, shop, call.get("id", ""));
            String desk = call.get("desk", "").trim();
            if (t == null) {
                return WaiterServer.fail(500, "桌台不存在");
            }
            int dash = desk.indexOf('-');
            String home = dash < 0 ? State.text(t, "home") : desk.substring(0, dash).trim();
            desk = dash < 0 ? desk : desk.substring(dash + 1).trim();
            if (desk.isEmpty()) {
                return WaiterServer.fail(500, "桌台名称不可为空");
            }
            for (JsonObject other : shopTables(s.state, shop)) {
                if (other != t && State.text(other, "home").equals(home) && State.text(other, "desk").equals(desk)) {
                    return WaiterServer.fail(500, "桌台名称已存在");
                }
            }
            t.addProperty("home", home);
            t.addProperty("desk", desk);
            return WaiterServer.ok(true);
        });

        s.route("/waiter/tablelite/deleteTable", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject t = table(s.state, shop, call.get("id", ""));
            if (t == null) {
                return WaiterServer.fail(500, "桌台不存在");
            }
            if (!"0".equals(State.text(view(s.state, t), "use_state"))) {
                return WaiterServer.fail(500, "桌台使用中，不能删除");
            }
            s.state.list("tables").remove(t);
            return WaiterServer.ok(true);
        });

        // ---- tags and the printers that print their dishes ----

        s.route("/waiter/restauranttagslite/addTags", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            String name = call.get("tag_name", "").trim();
            if (name.isEmpty()) {
                return WaiterServer.fail(500, "标签名称不可为空");
            }
            if (FoodApi.tag(s.state, shop, name, false) != null) {
                return WaiterServer.fail(500, "标签已存在");
            }
            String printers = printerNames(s.state, shop, call.get("printer_id", ""));
            if (printers == null) {
                return WaiterServer.fail(500, "打印机不存在");
            }
            JsonObject tag = FoodApi.tag(s.state, shop, name, true);
            tag.addProperty("printer_id", call.get("printer_id", ""));
            tag.addProperty("printer_name", printers);
            FoodApi.touch(shop);
            return WaiterServer.ok(true);
        });

        s.route("/waiter/restauranttagslite/updateTags", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject tag = shopItem(s.state, "food_tags", "id", shop, call.get("id", ""));
            String name = call.get("tag_name", "").trim();
            if (tag == null) {
                return WaiterServer.fail(500, "标签不存在");
            }
            if (name.isEmpty()) {
                return WaiterServer.fail(500, "标签名称不可为空");
            }
            JsonObject same = FoodApi.tag(s.state, shop, name, false);
            if (same != null && same != tag) {
                return WaiterServer.fail(500, "标签已存在");
            }
            String printers = printerNames(s.state, shop, call.get("printer_id", ""));
            if (printers == null) {
                return WaiterServer.fail(500, "打印机不存在");
            }
            tag.addProperty("tag_name", name);
            tag.addProperty("printer_id", call.get("printer_id", ""));
            tag.addProperty("printer_name", printers);
            FoodApi.touch(shop);
            return WaiterServer.ok(true);
        });

        // A tag that still holds dishes (or goods) stays.
        s.route("/waiter/restauranttagslite/deleteTags", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject tag = shopItem(s.state, "food_tags", "id", shop, call.get("id", ""));
            if (tag == null) {
                return WaiterServer.fail(500, "标签不存在");
            }
            for (JsonElement e : s.state.list(FoodApi.listName(shop))) {
                JsonObject item = e.getAsJsonObject();
                if (State.text(item, "shop_id").equals(State.text(shop, "id"))
                        && State.text(tag, "tag_name").equals(FoodApi.tagName(s.state, shop, item))) {
                    return WaiterServer.fail(500, "该标签下还有菜品，不能删除");
                }
            }
            s.state.list("food_tags").remove(tag);
            FoodApi.touch(shop);
            return WaiterServer.ok(true);
        });

        // ---- waiter calls ----

        // The calls of the waiter's shop, newest first, CALL_PAGE a page: those before lastId.
        // state "0" lists the open ones only, "" all.
        s.route("/waiter/calling/callingMessageList", call -> {
            JsonObject shop = waiterShop(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            String state = call.get("state", "");
            long before = call.get("lastId", "").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.get("lastId"));
            List<JsonObject> calls = new ArrayList<>();
            for (JsonObject c : s.state.ofShop("calls", State.text(shop, "id"))) {
                if ((state.isEmpty() || state.equals(State.text(c, "state")))
                        && Long.parseLong(State.text(c, "calling_list_id")) < before) {
                    calls.add(c);
                }
            }
            calls.sort((a, b) -> Long.compare(Long.parseLong(State.text(b, "calling_list_id")),
                    Long.parseLong(State.text(a, "calling_list_id"))));
            JsonArray data = new JsonArray();
            for (JsonObject c : calls.subList(0, Math.min(CALL_PAGE, calls.size()))) {
                JsonObject d = new JsonObject();
                d.addProperty("calling_list_id", State.text(c, "calling_list_id"));
                d.addProperty("state", State.text(c, "state"));
                JsonObject t = table(s.state, shop, State.text(c, "table_id"));
                d.addProperty("table_name", t == null ? "" : name(t));
                d.addProperty("content", State.text(c, "content"));
                d.addProperty("create_time", OrderDetailApi.time(OrderDetailApi.longOf(c, "create_time")));
                data.add(d);
            }
            return WaiterServer.ok(data);
        });

        s.route("/waiter/calling/updateCallingState", call -> {
            JsonObject shop = waiterShop(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject c = shopItem(s.state, "calls", "calling_list_id", shop, call.get("id", ""));
            if (c == null) {
                return WaiterServer.fail(500, "呼叫不存在");
            }
            if (!"0".equals(State.text(c, "state"))) {
                return WaiterServer.fail(500, "该呼叫已处理");
            }
            c.addProperty("state", "1");
            c.addProperty("wid", call.get("wid", ""));
            return WaiterServer.ok(true);
        });
    }

    // ---- what the app reads of a table (model.TableResponse) ----

    /** All tables of the shop as the board shows them. */
    static JsonArray tables(State state, JsonObject shop) {
        JsonArray out = new JsonArray();
        for (JsonObject t : shopTables(state, shop)) {
            out.add(view(state, t));
        }
        return out;
    }

    static JsonObject view(State state, JsonObject t) {
        JsonObject o = "1".equals(State.text(t, "use_state")) && !State.text(t, "order_id").isEmpty()
                ? state.find("orders", "id", State.text(t, "order_id")) : null;
        if (o != null && (OrderDetailApi.intOf(o, "state") == 2 || OrderDetailApi.intOf(o, "clear") == 1)) {
            o = null;
        }
        boolean taken = "1".equals(State.text(t, "use_state")) && (o != null || State.text(t, "order_id").isEmpty());
        boolean settled = o != null && (OrderDetailApi.intOf(o, "pay_state") == 1 || OrderDetailApi.intOf(o, "state") == 1);
        String use = !taken ? "0" : settled ? "2" : "1";
        JsonObject shop = state.shop(State.text(t, "shop_id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", State.text(t, "id"));
        d.addProperty("shop_id", State.text(t, "shop_id"));
        d.addProperty("home", State.text(t, "home"));
        d.addProperty("desk", State.text(t, "desk"));
        d.addProperty("status", "1");
        d.addProperty("use_state", use);
        d.addProperty("order_id", o == null ? "" : State.text(o, "id"));
        d.addProperty("is_waiter", o == null || "waiter".equals(State.text(o, "type")) ? "1" : "");
        d.addProperty("people_number", taken ? State.text(t, "people_number") : "0");
        long opened = !taken ? 0 : t.has("open_time") ? OrderDetailApi.longOf(t, "open_time")
                : o == null ? 0 : OrderDetailApi.longOf(o, "create_time");
        d.addProperty("create_time", opened == 0 ? "" : new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(opened * 1000)));
        d.addProperty("update_time", "");
        d.addProperty("order_state", !taken ? "空闲" : settled ? "待清台" : o == null ? "已开台" : "就餐中");
        d.addProperty("table_state", !taken ? "空闲" : settled ? "已结账" : o == null ? "未下单"
                : preSettled(o) ? "预结账" : "已下单");
        String ask = State.text(shop, "is_open_table");
        d.addProperty("is_open_table", ask.isEmpty() ? 1 : Integer.parseInt(ask));
        return d;
    }

    /** An order whose pre-settlement was submitted (checkout_type 3, wait_state 2): 预结账. */
    static boolean preSettled(JsonObject o) {
        return "3".equals(State.text(o, "checkout_type")) || "2".equals(State.text(o, "wait_state"));
    }

    /** The table's name as the app shows it: "home-desk", or the desk alone. */
    static String name(JsonObject t) {
        String home = State.text(t, "home");
        return home.isEmpty() ? State.text(t, "desk") : home + "-" + State.text(t, "desk");
    }

    /**
     * The version of what the shop's tables show: it moves (later than before) when that changed
     * since it was last asked for.
     */
    private static long version(State state, JsonObject shop, JsonArray shown) {
        String hash = Integer.toHexString(shown.toString().hashCode());
        String v = State.text(shop, "tables_update_time");
        long version = v.isEmpty() ? SEED_UPDATE_TIME : Long.parseLong(v);
        if (!v.isEmpty() && !hash.equals(State.text(shop, "tables_hash"))) {
            version = Math.max(System.currentTimeMillis(), version + 1);
        }
        shop.addProperty("tables_update_time", String.valueOf(version));
        shop.addProperty("tables_hash", hash);
        return version;
    }

    /** A table given back: idle, with no order and nobody at it. */
    private static void free(JsonObject t) {
        t.addProperty("use_state", "0");
        t.addProperty("order_id", "");
        t.addProperty("people_number", "0");
        t.remove("open_time");
        t.remove("open_wid");
    }

    /** The printers' names for "3,7" (joined by ","), "" for none, null when one is not the shop's. */
    private static String printerNames(State state, JsonObject shop, String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject p = shopItem(state, "printers", "id", shop, id.trim());
            if (p == null) {
                return null;
            }
            names.append(names.length() == 0 ? "" : ",").append(State.text(p, "name"));
        }
        return names.toString();
    }

    // ---- lookups ----

    /** The shop a biz call acts on: its shop_id, for a request with a known token. */
    private static JsonObject shopOf(WaiterServer s, WaiterServer.Call call) {
        JsonObject a = s.account(call);
        if (a == null) {
            return null;
        }
        return s.state.shop(call.get("shop_id", State.text(a, "shop_id")));
    }

    /** The shop of the waiter (wid) that makes a call request. */
    private static JsonObject waiterShop(WaiterServer s, WaiterServer.Call call) {
        JsonObject a = s.account(call);
        return a == null || !State.text(a, "id").equals(call.get("wid", "")) ? null : s.state.shop(State.text(a, "shop_id"));
    }

    private static List<JsonObject> shopTables(State state, JsonObject shop) {
        return state.ofShop("tables", State.text(shop, "id"));
    }

    private static JsonObject shopItem(State state, String list, String field, JsonObject shop, String value) {
        for (JsonObject o : state.ofShop(list, State.text(shop, "id"))) {
            if (State.text(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject table(State state, JsonObject shop, String id) {
        return shopItem(state, "tables", "id", shop, id);
    }

    private static JsonObject order(State state, JsonObject shop, String id) {
        return shopItem(state, "orders", "id", shop, id);
    }
}

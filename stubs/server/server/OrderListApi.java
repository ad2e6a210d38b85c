/*
 * Server replacement: the order lists and search.
 * The shop's orders of each kind from the shared "orders" state, paged; search by keyword, by
 * order id or by dates; the takeout/booking detail and its accept/cancel; the cash box.
 *
 * An order's state for the lists (the app's 1-5: 1/2 unconfirmed, 3 confirmed, 4 completed,
 * 5 invalid) is its "order_state" when it has one (customer orders: takeout, toshop, table,
 * paybill wait for the shop to accept them), else follows "state" (0 in progress -> 3, or 1
 * while the first batch of dishes waits for the shop, as in OrderDetailApi; 1 completed -> 4,
 * 2 closed -> 5).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class OrderListApi {
    private OrderListApi() {
    }

    static void register(WaiterServer s) {
        // The clerk orders (OrderBiz.waiterOrderList as a form, RetrofitService.getWaiterOrders /
        // getWaiterOrderList as the whole MulitOrderBean): type ing / complete / close (none: all),
        // search = keyword, search_type 1 today / 2 before today (from last_update_time).
        s.route("/waiter/orderlite/waiterOrderList", call -> {
            String type = call.get("type", "");
            String keyword = call.get("search", "");
            return page(s, call, o -> isKind(o, "waiter", "goods")
                    && ("".equals(type) || type.equals(clerkType(o)))
                    && matches(s, o, keyword), false);
        });

        // Takeout (1), in-shop (3) and table (6) orders; unconfirmed=1 keeps those still to accept.
        s.route("/waiter/order/list", call -> {
            String kind = kindOf(call.getInt("type", 0));
            boolean unconfirmed = "1".equals(call.get("unconfirmed"));
            return page(s, call, o -> kind != null && isKind(o, kind)
                    && (!unconfirmed || appState(o) <= 2), false);
        });

        // Pay-bill orders; sort=time: newest first, else those in progress first.
        s.route("/waiter/order/getCheckOrderList", call -> {
            boolean unconfirmed = "1".equals(call.get("unconfirmed"));
            return page(s, call, o -> isKind(o, "paybill") && (!unconfirmed || appState(o) <= 2),
                    !"time".equals(call.get("sort")));
        });

        // Search by order id (id or order_sn) or by days start..end (yyyyMMdd): the pay-bill orders
        // found, in "list".
        s.route("/v_4_app/search/getKeywords", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            String orderId = call.get("order_id", "");
            String start = call.get("start", "");
            String end = call.get("end", "");
            if (orderId.isEmpty() && (start.isEmpty() || end.isEmpty())) {
                return WaiterServer.fail(201, "请输入订单号或者日期");
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : sorted(s, a, x -> isKind(x, "paybill"), false)) {
                String day = format("yyyyMMdd", createTime(o));
                boolean hit = orderId.isEmpty()
                        ? day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                        : orderId.equals(State.text(o, "id")) || orderId.equals(State.text(o, "order_sn"));
                if (hit) {
                    list.add(order(s, o));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("order_count_num", list.size());
            return WaiterServer.ok(data);
        });

        // The takeout / booking detail (OrderDetailResponse; amounts in fen, unit prices in yuan).
        s.route("/waiter/order/content", call -> {
            JsonObject o = shopOrder(s, call);
            if (o == null) {
                return WaiterServer.fail(201, "订单不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("phone", State.text(o, "phone"));
            info.addProperty("create_time", String.valueOf(createTime(o)));
            info.addProperty("address", State.text(o, "address"));
            info.addProperty("arrive_time", State.text(o, "arrive_time"));
            info.addProperty("message", State.text(o, "message"));
            info.addProperty("item_amount", fen(total(o)));
            info.addProperty("carriage", fen(money(State.text(o, "carriage"))));
            info.addProperty("state", appState(o));
            info.addProperty("book_room", State.text(o, "book_room"));
            info.addProperty("book_time", State.text(o, "book_time"));
            info.addProperty("book_people_number", State.text(o, "people_number"));
            JsonArray content = new JsonArray();
            for (JsonElement e : WaiterServer.array(o, "foods")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject c = new JsonObject();
                c.addProperty("name", State.text(f, "food_name"));
                c.addProperty("item_number", f.get("food_num").getAsInt());
                c.addProperty("message", State.text(f, "message"));
                c.addProperty("price", money(State.text(f, "food_price")));
                content.add(c);
            }
            JsonObject data = new JsonObject();
            data.add("order", info);
            data.add("content", content);
            return WaiterServer.ok(data);
        });

        // Accept (3) or cancel (5) a customer order that is not finished yet.
        s.route("/waiter/order/changeState", call -> {
            JsonObject o = shopOrder(s, call);
            int to = call.getInt("state", 0);
            if (o == null) {
                return WaiterServer.fail(201, "订单不存在");
            }
            if (to != 3 && to != 5) {
                return WaiterServer.fail(201, "不支持的状态");
            }
            int now = appState(o);
            if (now >= 4 || (to == 3 && now == 3)) {
                return WaiterServer.fail(201, now == 3 ? "订单已接受" : "订单已结束");
            }
            o.addProperty("order_state", to);
            if (to == 5) {
                o.addProperty("state", 2);
            }
            return WaiterServer.ok(true);
        });

        // Open the cash box of the shop: logged in "cash_box_log".
        s.route("/shop/index/openCashbox", call -> {
            JsonObject a = s.account(call);
            String shopId = call.get("shop_id", a == null ? "" : State.text(a, "shop_id"));
            if (a == null || !shopId.equals(State.text(a, "shop_id"))) {
                return WaiterServer.fail(201, "无权操作");
            }
            JsonObject log = new JsonObject();
            log.addProperty("shop_id", shopId);
            log.addProperty("wid", call.get("wid", State.text(a, "id")));
            log.addProperty("order_id", call.get("order_id", ""));
            log.addProperty("time", System.currentTimeMillis() / 1000);
            s.state.list("cash_box_log").add(log);
            return WaiterServer.ok(true);
        });
    }

    // ---- the lists ----

    /** One page (page, pageCount) of the caller's shop's orders that pass the test. */
    private static String page(WaiterServer s, WaiterServer.Call call, Predicate<JsonObject> test,
                               boolean openFirst) {
        JsonObject a = s.account(call);
        if (a == null) {
            return WaiterServer.fail(202, "请重新登录");
        }
        long since = call.getInt("last_update_time", 0);
        int searchType = call.getInt("search_type", 1);
        long dayStart = since > 0 ? dayStart(since) : 0;
        List<JsonObject> all = sorted(s, a, o -> test.test(o)
                && (dayStart == 0 || (searchType == 2 ? createTime(o) < dayStart : createTime(o) >= dayStart)),
                openFirst);
        int size = Math.max(1, call.getInt("pageCount", 10));
        int from = (Math.max(1, call.getInt("page", 1)) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(order(s, all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("order", rows);
        data.addProperty("order_count_num", all.size());
        JsonObject info = new JsonObject();
        info.addProperty("last_update_time", System.currentTimeMillis() / 1000);
        info.addProperty("last_update_fresh", 0);
        return WaiterServer.bean(data, info);
    }

    /** The account's shop's orders that pass, newest first (in-progress first when asked). */
    private static List<JsonObject> sorted(WaiterServer s, JsonObject a, Predicate<JsonObject> test,
                                           boolean openFirst) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (State.text(o, "shop_id").equals(State.text(a, "shop_id")) && test.test(o)) {
                out.add(o);
            }
        }
        out.sort((x, y) -> {
            if (openFirst && (appState(x) <= 3) != (appState(y) <= 3)) {
                return appState(x) <= 3 ? -1 : 1;
            }
            int c = Long.compare(createTime(y), createTime(x));
            return c != 0 ? c : Long.compare(id(y), id(x));
        });
        return out;
    }

    /** An order as the app's model.Order reads it. */
    private static JsonObject order(WaiterServer s, JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("order_id", State.text(o, "id"));
        r.addProperty("type", kindCode(State.text(o, "type")));
        r.addProperty("state", appState(o));
        r.addProperty("clear", o.has("clear") ? o.get("clear").getAsInt() : 0);
        JsonObject table = s.state.find("tables", "id", State.text(o, "table_id"));
        r.addProperty("table_name", table == null ? "" : State.text(table, "desk"));
        r.addProperty("create_time", format("yyyy-MM-dd HH:mm:ss", createTime(o)));
        String total = total(o).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        r.addProperty("amount_payable", total);
        r.addProperty("item_amount", total);
        r.addProperty("refund_amount", o.has("refund_amount") ? State.text(o, "refund_amount") : "0.00");
        r.addProperty("payment_order", State.text(o, "payment_order"));
        r.addProperty("confirm_add_order", OrderDetailApi.pendingBatch(o) > 0 ? "1" : "");
        r.addProperty("phone", State.text(o, "phone"));
        r.addProperty("book_room", State.text(o, "book_room"));
        r.addProperty("book_time", State.text(o, "book_time"));
        r.addProperty("book_people_number", State.text(o, "people_number"));
        int count = 0;
        StringBuilder names = new StringBuilder();
        for (JsonElement e : WaiterServer.array(o, "foods")) {
            JsonObject f = e.getAsJsonObject();
            count += f.get("food_num").getAsInt();
            names.append(names.length() == 0 ? "" : "、").append(State.text(f, "food_name"));
        }
        r.addProperty("store_total", String.valueOf(count));
        r.addProperty("storeNum", String.valueOf(count));
        r.addProperty("store_list", names.toString());
        r.addProperty("store_message", names.toString());
        return r;
    }

    // ---- rules ----

    static int appState(JsonObject o) {
        if (o.has("order_state")) {
            return o.get("order_state").getAsInt();
        }
        int state = o.has("state") ? o.get("state").getAsInt() : 0;
        return state == 1 ? 4 : state == 2 ? 5 : OrderDetailApi.pendingBatch(o) == 0 ? 1 : 3;
    }

    /** The clerk tab an order belongs to: ing / complete / close. */
    private static String clerkType(JsonObject o) {
        int state = o.has("state") ? o.get("state").getAsInt() : 0;
        return state == 1 ? "complete" : state == 2 ? "close" : "ing";
    }

    private static boolean isKind(JsonObject o, String... kinds) {
        for (String k : kinds) {
            if (k.equals(State.text(o, "type"))) {
                return true;
            }
        }
        return false;
    }

    private static String kindOf(int type) {
        return type == 1 ? "takeout" : type == 3 ? "toshop" : type == 6 ? "table" : null;
    }

    /** The number the app's Order.type carries (OrdersActivity's keys; 7 opens the pay-bill detail). */
    private static int kindCode(String kind) {
        switch (kind) {
            case "takeout":
                return 1;
            case "toshop":
                return 3;
            case "table":
                return 6;
            case "paybill":
                return 7;
            default:
                return 23;
        }
    }

    /** A keyword hits the order id, its number, its table's name or one of its dishes. */
    private static boolean matches(WaiterServer s, JsonObject o, String keyword) {
        if (keyword.isEmpty() || State.text(o, "id").contains(keyword) || State.text(o, "order_sn").contains(keyword)) {
            return true;
        }
        JsonObject table = s.state.find("tables", "id", State.text(o, "table_id"));
        if (table != null && State.text(table, "desk").contains(keyword)) {
            return true;
        }
        for (JsonElement e : WaiterServer.array(o, "foods")) {
            if (State.text(e.getAsJsonObject(), "food_name").contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject shopOrder(WaiterServer s, WaiterServer.Call call) {
        JsonObject a = s.account(call);
        JsonObject o = s.state.find("orders", "id", call.get("order_id", ""));
        return a == null || o == null || !State.text(o, "shop_id").equals(State.text(a, "shop_id")) ? null : o;
    }

    // ---- values ----

    private static BigDecimal total(JsonObject o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : WaiterServer.array(o, "foods")) {
            JsonObject f = e.getAsJsonObject();
            sum = sum.add(money(State.text(f, "food_price")).multiply(BigDecimal.valueOf(f.get("food_num").getAsInt())));
        }
        return sum;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String fen(BigDecimal yuan) {
        return yuan.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static long createTime(JsonObject o) {
        return o.has("create_time") ? o.get("create_time").getAsLong() : 0;
    }

    private static long id(JsonObject o) {
        try {
            return Long.parseLong(State.text(o, "id"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long dayStart(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}

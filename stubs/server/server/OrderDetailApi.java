/*
 * Server replacement: an order's details and the actions on it.
 *
 * Orders live in the shared "orders" list (see notes on the seed): state 0 in progress, 1 completed,
 * 2 closed; pay_state 0/1; foods [{id, food_id, food_name, food_price, food_num, state, batch}].
 * Here a food's "batch" is 0 for the first order and n for the n-th added order, its "state" 0 while
 * the shop has not confirmed it (customer "toshop" orders) and 1 once confirmed, and "remind" "1"
 * once the customer was told to pick it up ("reminded_all" 1 on the order after a notice to all).
 * Refunds are kept as refund_cash / refund_all (with refund_reason), prints as printer_times and a
 * job in "print_jobs", each action as a line in the order's "logs". The detail screens see the
 * states 1-5 of the app:
 * 1 unconfirmed, 3 confirmed (in progress), 4 settled/completed, 5 invalid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

final class OrderDetailApi {
    private OrderDetailApi() {
    }

    /** Pending print jobs (the printing paths hand them to the printers): {id, shop_id, order_id, content, order_qrcode, printed}. */
    static final String PRINT_JOBS = "print_jobs";

    static void register(WaiterServer s) {
        // The waiter's (table) order: model.OrderWaiterDetail.
        s.route("/waiter/order/waiterOrderInfo", call -> {
            JsonObject o = order(s, call);
            return o == null ? notFound() : WaiterServer.ok(waiterDetail(s.state, o));
        });

        // The customer's in-shop order: model.OrderToShopDetail.
        s.route("/waiter/order/getNewOrderInfo", call -> {
            JsonObject o = order(s, call);
            return o == null ? notFound() : WaiterServer.ok(toShopDetail(s.state, o));
        });

        // True when the shop has a printer that the server prints its orders on.
        s.route("/waiter/shop/checkFullPrinter", call -> {
            JsonObject a = s.account(call);
            return a == null ? relogin() : WaiterServer.ok(hasPrinter(s.state, State.text(a, "shop_id")));
        });

        // Prints the order again: a job for the shop's printers, and one more print on the order.
        s.route("/waiter/public/printOrderAgain", call -> {
            JsonObject o = order(s, call);
            if (o == null) {
                return notFound();
            }
            if (!hasPrinter(s.state, State.text(o, "shop_id"))) {
                return WaiterServer.fail(500, "未关联打印机");
            }
            JsonObject job = new JsonObject();
            job.addProperty("id", String.valueOf(s.state.nextId(PRINT_JOBS)));
            job.addProperty("shop_id", State.text(o, "shop_id"));
            job.addProperty("order_id", State.text(o, "id"));
            job.addProperty("content", receipt(s.state, o));
            job.addProperty("order_qrcode", qrcodeUrl(o));
            job.addProperty("printed", 0);
            s.state.list(PRINT_JOBS).add(job);
            o.addProperty("printer_times", intOf(o, "printer_times") + 1);
            log(s, call, o, "打印订单");
            return WaiterServer.ok(true);
        });

        // Cancels an order in progress, frees its table and puts its dishes back in stock. While an
        // added order waits for the shop (confirm_add_order=1) only that added order is dropped. With a reason (the board's
        // form) the answer names the table, else it is true.
        s.route("/waiter/order/cancelOrder", call -> {
            JsonObject o = order(s, call);
            if (o == null) {
                return notFound();
            }
            if (intOf(o, "state") != 0) {
                return WaiterServer.fail(500, intOf(o, "state") == 2 ? "订单已取消" : "订单已完成，不能取消");
            }
            JsonObject table = s.state.find("tables", "id", State.text(o, "table_id"));
            if ("1".equals(call.get("confirm_add_order")) && pendingBatch(o) > 0) {
                removeFoods(s.state, o, pendingBatch(o), null);
                log(s, call, o, "取消加单");
            } else {
                o.addProperty("state", 2);
                o.addProperty("cancel_reason", call.get("reason", ""));
                for (JsonElement e : foods(o)) {
                    restock(s.state, e.getAsJsonObject());
                }
                o.addProperty("clear", 1);
                freeTable(s.state, o);
                log(s, call, o, "取消订单");
            }
            if (call.params.containsKey("reason")) {
                JsonObject m = new JsonObject();
                m.addProperty("home_desk", table == null ? "" : State.text(table, "home") + "-" + State.text(table, "desk"));
                return WaiterServer.ok(m);
            }
            return WaiterServer.ok(true);
        });

        // The shop confirms the waiting dishes (the first order, else the oldest added order). With
        // order_content_ids only the named dishes are taken; the others of that order are dropped
        // (back to stock).
        s.route("/waiter/order/confirmStateOrder", call -> {
            JsonObject o = order(s, call);
            if (o == null) {
                return notFound();
            }
            int batch = pendingBatch(o);
            if (intOf(o, "state") != 0 || batch < 0) {
                return WaiterServer.fail(500, "订单没有待确认的菜品");
            }
            List<String> ids = Arrays.asList(call.get("order_content_ids", "").split(","));
            boolean some = !call.get("order_content_ids", "").isEmpty();
            if (some && !containsAny(o, batch, ids)) {
                return WaiterServer.fail(500, "所选菜品不在待确认的订单中");
            }
            if (some) {
                removeFoods(s.state, o, batch, ids);
            }
            for (JsonElement e : foods(o)) {
                JsonObject f = e.getAsJsonObject();
                if (intOf(f, "batch") == batch) {
                    f.addProperty("state", 1);
                }
            }
            log(s, call, o, batch == 0 ? "确认订单" : "确认加单");
            return WaiterServer.ok(true);
        });

        // Completes a confirmed order that has no dishes waiting for the shop.
        s.route("/waiter/order/completeOrder", call -> {
            JsonObject o = order(s, call);
            if (o == null) {
                return notFound();
            }
            if (intOf(o, "state") != 0) {
                return WaiterServer.fail(500, "订单不在进行中");
            }
            if (pendingBatch(o) >= 0) {
                return WaiterServer.fail(500, "订单还有未确认的菜品");
            }
            o.addProperty("state", 1);
            log(s, call, o, "完成订单");
            return WaiterServer.ok(true);
        });

        // Tells the customer of a paid, completed pickup order to fetch it: one dish
        // (order_content_id) or all of them.
        s.route("/waiter/order/orderReceiveRemind", call -> {
            JsonObject o = order(s, call);
            if (o == null) {
                return notFound();
            }
            if (intOf(o, "state") != 1 || intOf(o, "pay_state") != 1 || intOf(o, "clear") == 1) {
                return WaiterServer.fail(500, "订单不是待取餐状态");
            }
            String one = call.get("order_content_id", "");
            boolean found = false;
            for (JsonElement e : foods(o)) {
                JsonObject f = e.getAsJsonObject();
                if (one.isEmpty() || one.equals(State.text(f, "id"))) {
                    f.addProperty("remind", "1");
                    found = true;
                }
            }
            if (!found) {
                return WaiterServer.fail(500, "没有该菜品");
            }
            if (one.isEmpty()) {
                o.addProperty("reminded_all", 1);
            }
            log(s, call, o, one.isEmpty() ? "通知取餐" : "通知取餐：" + foodName(o, one));
            return WaiterServer.ok(true);
        });

        // Refunds a paid, completed order: refund_type 2 a part in cash, 1 all that is left. The
        // reason is required; the amount may not pass what is left to refund.
        s.route("/waiter/Order/orderRefund", call -> {
            JsonObject o = order(s, call);
            if (o == null) {
                return notFound();
            }
            if (intOf(o, "pay_state") != 1 || intOf(o, "state") != 1) {
                return WaiterServer.fail(500, "订单未支付或未完成，不能退款");
            }
            if (!State.text(o, "refund_all").isEmpty()) {
                return WaiterServer.fail(500, "订单已整单退款");
            }
            if (call.get("refund_reason", "").isEmpty()) {
                return WaiterServer.fail(500, "请输入退款原因");
            }
            BigDecimal price;
            try {
                price = new BigDecimal(call.get("price", ""));
            } catch (NumberFormatException e) {
                return WaiterServer.fail(500, "请输入正确的退款金额");
            }
            BigDecimal cash = money(State.text(o, "refund_cash"));
            BigDecimal left = money(amountPayable(o)).subtract(cash);
            if (price.signum() <= 0 || price.compareTo(left) > 0) {
                return WaiterServer.fail(500, "退款金额不能超过" + left.setScale(2) + "元");
            }
            if ("1".equals(call.get("refund_type"))) {
                o.addProperty("refund_all", price.setScale(2).toPlainString());
            } else {
                o.addProperty("refund_cash", cash.add(price).setScale(2).toPlainString());
            }
            o.addProperty("refund_reason", call.get("refund_reason"));
            log(s, call, o, ("1".equals(call.get("refund_type")) ? "整单退款" : "现金退款") + price.setScale(2) + "元");
            return WaiterServer.ok(true);
        });

        // The order's payment code (model.TwoDimensionCode): the URL of its QR image.
        s.route("/waiter/order/getorderqrcode", call -> {
            JsonObject o = order(s, call);
            if (o == null) {
                return notFound();
            }
            JsonObject code = new JsonObject();
            code.addProperty("qrcode", qrcodeUrl(o));
            return WaiterServer.ok(code);
        });

        // The QR image itself (PNG), encoding the shop's page for paying the order.
        s.route("/waiter/order/qrcodeImage", call -> {
            JsonObject o = s.state.find("orders", "id", call.get("order_id", ""));
            if (o == null) {
                return notFound();
            }
            JsonObject shop = s.state.shop(State.text(o, "shop_id"));
            String page = State.text(shop, "index_url") + "?order_id=" + State.text(o, "id");
            return new WaiterServer.Raw("image/png", png(page, 240));
        });
    }

    // ---- the details, as the app's models read them ----

    static JsonObject waiterDetail(State state, JsonObject o) {
        JsonObject d = common(state, o);
        int st = intOf(o, "state");
        d.addProperty("state", st == 1 ? 4 : st == 2 ? 5 : 3);
        d.addProperty("discount", text(o, "discount", "0"));
        d.addProperty("vouchers", text(o, "vouchers", "0"));
        d.addProperty("float_payable", text(o, "float_payable", "0.00"));
        d.addProperty("float_payable_remark", State.text(o, "float_payable_remark"));
        d.addProperty("neglect_price", text(o, "neglect_price", "0.00"));
        d.addProperty("neglect_remark", State.text(o, "neglect_remark"));
        d.addProperty("wait_state", text(o, "wait_state", "1"));
        d.addProperty("clear", intOf(o, "clear") == 1 ? "1" : "0");
        d.addProperty("pay_method", State.text(o, "pay_method"));
        d.addProperty("book_people_number", State.text(o, "people_number"));
        d.addProperty("table_type", hasTable(o) && intOf(o, "clear") != 1 ? 1 : 4);
        JsonObject vip = new JsonObject();
        vip.addProperty("discount", text(o, "discount", "0"));
        d.add("user_vip", vip);
        JsonArray pays = o.has("pay_method_info") && o.get("pay_method_info").isJsonArray()
                ? o.getAsJsonArray("pay_method_info") : new JsonArray();
        d.add("pay_method_info", pays);
        if (State.text(o, "pay_method").isEmpty() && pays.size() > 0) {
            d.addProperty("pay_method", State.text(pays.get(0).getAsJsonObject(), "pm_id"));
        }
        // what the settlement kept: its remarks and the discount activities it applied
        for (String kept : new String[] {"remark", "activity_ids"}) {
            if (o.has(kept)) {
                d.add(kept, o.get(kept));
            }
        }
        return d;
    }

    static JsonObject toShopDetail(State state, JsonObject o) {
        JsonObject d = common(state, o);
        int st = intOf(o, "state");
        d.addProperty("state", st == 1 ? 4 : st == 2 ? 5 : pendingBatch(o) == 0 ? 1 : 3);
        d.addProperty("phone", State.text(o, "phone"));
        d.addProperty("coupon_price", text(o, "coupon_price", "0"));
        d.addProperty("refund_cash", State.text(o, "refund_cash"));
        d.addProperty("refund_all", State.text(o, "refund_all"));
        d.addProperty("confirm_order", text(o, "confirm_order", "1"));
        d.addProperty("confirm_add_order", st == 0 && pendingBatch(o) > 0 ? "1" : "");
        d.addProperty("order_source", State.text(o, "order_source"));
        d.addProperty("before_table", State.text(o, "before_table"));
        d.addProperty("call_number", State.text(o, "call_number"));
        d.addProperty("remind_all", intOf(o, "reminded_all") == 1 ? "" : "1");
        d.addProperty("clear", intOf(o, "clear"));
        d.addProperty("printer_times", intOf(o, "printer_times"));
        JsonObject table = state.find("tables", "id", State.text(o, "table_id"));
        d.addProperty("web_table_occupy", table != null && "1".equals(State.text(table, "use_state"))
                && State.text(o, "id").equals(State.text(table, "order_id")) ? 1 : 0);
        d.addProperty("pay_method", intOf(o, "pay_method"));
        d.addProperty("pay_state", intOf(o, "pay_state"));
        return d;
    }

    /** What both details hold: the order, its table, its amounts, its dishes and its log. */
    private static JsonObject common(State state, JsonObject o) {
        JsonObject d = new JsonObject();
        JsonObject table = state.find("tables", "id", State.text(o, "table_id"));
        JsonObject shop = state.shop(State.text(o, "shop_id"));
        d.addProperty("order_id", State.text(o, "id"));
        d.addProperty("table_id", State.text(o, "table_id"));
        d.addProperty("table_name", table == null ? "" : State.text(table, "desk"));
        d.addProperty("create_time", time(longOf(o, "create_time")));
        d.addProperty("item_amount", itemAmount(o));
        d.addProperty("amount_payable", amountPayable(o));
        d.addProperty("full_minus_price", text(o, "full_minus_price", "0"));
        d.addProperty("discount_price", text(o, "discount_price", "0"));
        d.addProperty("message", State.text(o, "message"));
        d.addProperty("payment_order", text(o, "payment_order", State.text(shop, "pay_order")));
        JsonArray first = new JsonArray();
        JsonArray adds = new JsonArray();
        TreeSet<Integer> batches = new TreeSet<>();
        for (JsonElement e : foods(o)) {
            batches.add(intOf(e.getAsJsonObject(), "batch"));
        }
        boolean waiter = "waiter".equals(State.text(o, "type"));
        for (int b : batches) {
            JsonArray list = new JsonArray();
            boolean confirmed = true;
            for (JsonElement e : foods(o)) {
                JsonObject f = e.getAsJsonObject();
                if (intOf(f, "batch") == b) {
                    list.add(food(state, f));
                    confirmed &= intOf(f, "state") != 0;
                }
            }
            if (b == 0) {
                first = list;
            } else {
                JsonObject add = new JsonObject();
                add.addProperty("index", b);
                add.addProperty("is_confirm", waiter || confirmed);
                add.addProperty("message", "");
                add.add("list", list);
                adds.add(add);
            }
        }
        d.add("order_content", first);
        d.add("add_order_content", adds);
        JsonArray logs = new JsonArray();
        JsonObject waiterAccount = state.find("accounts", "id", State.text(o, "wid"));
        logs.add(time(longOf(o, "create_time")) + " " + (waiterAccount == null ? "顾客" : State.text(waiterAccount, "name")) + " 下单");
        if (o.has("logs")) {
            logs.addAll(o.getAsJsonArray("logs"));
        }
        d.add("waiter_log_list", logs);
        return d;
    }

    /** One dish row as model.ToShopOrderFood. */
    private static JsonObject food(State state, JsonObject f) {
        JsonObject dish = state.find("dishes", "id", State.text(f, "food_id"));
        JsonObject tag = dish == null ? null : state.find("food_tags", "id", State.text(dish, "tag_id"));
        JsonObject r = new JsonObject();
        r.addProperty("id", State.text(f, "id"));
        r.addProperty("food_name", State.text(f, "food_name"));
        r.addProperty("price", money(State.text(f, "food_price")));
        r.addProperty("item_number", f.get("food_num").getAsDouble());
        r.addProperty("tag_name", tag == null ? "其他" : State.text(tag, "tag_name"));
        r.addProperty("message", State.text(f, "message"));
        r.addProperty("food_img", dish == null ? "" : State.text(dish, "img"));
        r.addProperty("state", intOf(f, "state") != 0);
        r.addProperty("remind_state", "1".equals(State.text(f, "remind")) ? "1" : "0");
        if (f.has("spu_type")) {
            r.addProperty("spu_type", f.get("spu_type").getAsInt());
        }
        return r;
    }

    // ---- rules ----

    /** The first batch (0 = the order itself) of a customer order that holds unconfirmed dishes, or -1. */
    static int pendingBatch(JsonObject o) {
        if ("waiter".equals(State.text(o, "type"))) {
            return -1;
        }
        int pending = -1;
        for (JsonElement e : foods(o)) {
            JsonObject f = e.getAsJsonObject();
            if (intOf(f, "state") == 0 && (pending < 0 || intOf(f, "batch") < pending)) {
                pending = intOf(f, "batch");
            }
        }
        return pending;
    }

    /** Drops the dishes of a batch (all of them, or those not named) and recomputes the total. */
    private static void removeFoods(State state, JsonObject o, int batch, List<String> keep) {
        JsonArray left = new JsonArray();
        for (JsonElement e : foods(o)) {
            JsonObject f = e.getAsJsonObject();
            if (intOf(f, "batch") != batch || (keep != null && keep.contains(State.text(f, "id")))) {
                left.add(f);
            } else {
                restock(state, f);
            }
        }
        o.add("foods", left);
        o.addProperty("price", itemAmount(o));
    }

    private static boolean containsAny(JsonObject o, int batch, List<String> ids) {
        for (JsonElement e : foods(o)) {
            JsonObject f = e.getAsJsonObject();
            if (intOf(f, "batch") == batch && ids.contains(State.text(f, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** An order that ends (cancelled, paid, settled) holds its table no more: the table is idle again; false when no table held it. */
    static boolean freeTable(State state, JsonObject o) {
        JsonObject table = state.find("tables", "id", State.text(o, "table_id"));
        if (table == null || !State.text(o, "id").equals(State.text(table, "order_id"))) {
            return false;
        }
        table.addProperty("use_state", "0");
        table.addProperty("order_id", "");
        table.addProperty("people_number", "0");
        return true;
    }

    /** A dish that leaves an order goes back to stock. */
    private static void restock(State state, JsonObject f) {
        JsonObject dish = state.find("dishes", "id", State.text(f, "food_id"));
        if (dish != null && dish.has("inventory")) {
            dish.addProperty("inventory", intOf(dish, "inventory") + intOf(f, "food_num"));
        }
    }

    static boolean hasPrinter(State state, String shopId) {
        return state.find("printers", "shop_id", shopId) != null;
    }

    static String itemAmount(JsonObject o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : foods(o)) {
            JsonObject f = e.getAsJsonObject();
            sum = sum.add(money(State.text(f, "food_price")).multiply(new BigDecimal(f.get("food_num").getAsString())));
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** What the customer pays: the dishes, less the discounts, plus the float, less the rounding. */
    static String amountPayable(JsonObject o) {
        if (!State.text(o, "amount_payable").isEmpty()) {
            return State.text(o, "amount_payable");
        }
        BigDecimal v = money(itemAmount(o));
        for (String minus : new String[] {"discount", "vouchers", "full_minus_price", "discount_price", "coupon_price", "neglect_price"}) {
            v = v.subtract(money(State.text(o, minus)));
        }
        v = v.add(money(State.text(o, "float_payable")));
        return v.max(BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String receipt(State state, JsonObject o) {
        JsonObject shop = state.shop(State.text(o, "shop_id"));
        JsonObject table = state.find("tables", "id", State.text(o, "table_id"));
        StringBuilder b = new StringBuilder(State.text(shop, "name")).append('\n');
        b.append("订单号：").append(State.text(o, "id")).append('\n');
        if (table != null) {
            b.append("桌号：").append(State.text(table, "desk")).append('\n');
        }
        for (JsonElement e : foods(o)) {
            JsonObject f = e.getAsJsonObject();
            b.append(State.text(f, "food_name")).append(" x").append(State.text(f, "food_num"))
                    .append("  ").append(State.text(f, "food_price")).append('\n');
        }
        b.append("合计：").append(amountPayable(o));
        return b.toString();
    }

    private static String qrcodeUrl(JsonObject o) throws Exception {
        return "http://www.waiter-server.example/waiter/order/qrcodeImage?order_id=" + URLEncoder.encode(State.text(o, "id"), "UTF-8");
    }

    /** A QR image of a text, encoded as UTF-8 (a shop's name may be Chinese). */
    static byte[] png(String text, int size) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    /** The order the request names, when it belongs to the shop of the request's account. */
    private static JsonObject order(WaiterServer s, WaiterServer.Call call) {
        JsonObject a = s.account(call);
        JsonObject o = s.state.find("orders", "id", call.get("order_id", ""));
        return a == null || o == null || !State.text(o, "shop_id").equals(State.text(a, "shop_id")) ? null : o;
    }

    private static String notFound() {
        return WaiterServer.fail(500, "订单不存在");
    }

    private static String relogin() {
        return WaiterServer.fail(202, "登录已失效，请重新登录");
    }

    private static void log(WaiterServer s, WaiterServer.Call call, JsonObject o, String what) {
        JsonObject a = s.account(call);
        WaiterServer.array(o, "logs").add(time(System.currentTimeMillis() / 1000) + " " + State.text(a, "name") + " " + what);
    }

    private static String foodName(JsonObject o, String id) {
        for (JsonElement e : foods(o)) {
            if (id.equals(State.text(e.getAsJsonObject(), "id"))) {
                return State.text(e.getAsJsonObject(), "food_name");
            }
        }
        return "";
    }

    static JsonArray foods(JsonObject o) {
        return WaiterServer.array(o, "foods");
    }

    static boolean hasTable(JsonObject o) {
        String t = State.text(o, "table_id");
        return !t.isEmpty() && !"0".equals(t);
    }

    static int intOf(JsonObject o, String field) {
        return (int) longOf(o, field);
    }

    static long longOf(JsonObject o, String field) {
        String v = State.text(o, field);
        return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    private static String text(JsonObject o, String field, String fallback) {
        String v = State.text(o, field);
        return v.isEmpty() ? fallback : v;
    }

    static BigDecimal money(String v) {
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }
}

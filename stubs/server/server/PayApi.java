/*
 * Server replacement: payments, QR codes, bills and invoices.
 *
 * A payment taken by the app is an entry of the list "payments" (the settlement also records its
 * payments there, without "state"): {id, order_id, shop_id, wid, pay_method_id, pay_method_name,
 * price, source "qrcode" / "scan" / "refund", state "0" waiting for the customer, "1" paid,
 * "2" replaced by a newer code, trade_no, create_time}. A payment is against an order; a payment of
 * a bare amount first opens a pay-bill order ("买单") for it. The customer pays a shown code with
 * his wallet, which calls /waiter/pay/wallet with the code's trade_no; a scanned payment code is
 * paid at once, unless the amount passes PASSWORD_FREE_LIMIT: then it waits in the same way until
 * the customer confirms it in his wallet. A scanned code sent with the settlement's discounts,
 * float and rounding first has them kept on the order, as the settlement keeps them; a scanned
 * code that would leave the order uncovered is refused. Once the paid payments cover what the
 * order costs, the order is paid (pay_state 1) and completed (state 1). Refunds add up in the order's
 * "refund_amount"; invoices sent are kept in "invoices", invoice titles come from the seed list
 * "invoice_titles".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

final class PayApi {
    private PayApi() {
    }

    /** Scanned payments up to this amount need no password; larger ones wait for the customer. */
    static final BigDecimal PASSWORD_FREE_LIMIT = new BigDecimal("1000.00");

    private static final String PAID = "0000";
    private static final String PAYING = "2000";
    private static final String FAILED = "3999";

    static void register(WaiterServer s) {
        // The shop's pay methods (model.PayMethod[]).
        s.route("/waiter/shop/getShopPaymehtod", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state.list("pay_methods")) {
                if (State.text(e.getAsJsonObject(), "shop_id").equals(State.text(a, "shop_id"))) {
                    list.add(e.deepCopy());
                }
            }
            return WaiterServer.ok(list);
        });

        // A code for the customer to scan (model.PayByCode): payinfo is what the code holds.
        s.route("/waiter/pay/pay", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            JsonObject method = method(s, a, call.get("pay_method", ""), "scan_native");
            BigDecimal price = amount(call.get("price", ""));
            String refused = method == null ? "店铺未开启该支付方式" : price == null ? "金额有误" : null;
            JsonObject order = refused == null ? orderToPay(s, a, call, price) : null;
            if (refused == null && order == null) {
                refused = "订单不存在或已支付";
            }
            if (refused != null) {
                return WaiterServer.ok(answer(call.get("order_id", ""), FAILED, null, refused));
            }
            JsonObject p = newPayment(s, a, order, method, price, "qrcode");
            return WaiterServer.ok(answer(State.text(order, "id"), PAID, walletUrl(p), ""));
        });

        // The customer's payment code, scanned by the waiter (model.PayByCamera).
        s.route("/waiter/pay/scanpay", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            String code = call.get("auth_code", "");
            BigDecimal price = amount(call.get("price", ""));
            // WeChat codes start with 10-15, Alipay codes with 25-30; both are 18 digits.
            String scene = !code.matches("\\d{18}") ? null
                    : code.matches("1[0-5].*") ? "scan_pay_wx" : code.matches("(2[5-9]|30).*") ? "scan_pay_ali" : null;
            JsonObject method = scene == null ? null : method(s, a, null, scene);
            String refused = scene == null ? "无效的付款码" : method == null ? "店铺未开启该支付方式" : price == null ? "金额有误" : null;
            JsonObject order = refused == null ? orderToPay(s, a, call, price) : null;
            // The settlement's discounts, float and rounding, when the app sends them with the code.
            boolean settles = order != null && call.get("order_activity") != null;
            JsonObject checkout = settles ? SettleApi.checkout(s, State.text(a, "shop_id"), order, call) : null;
            BigDecimal due = order == null ? null
                    : OrderDetailApi.money(checkout != null ? State.text(checkout, "amount_payable") : OrderDetailApi.amountPayable(order));
            if (refused == null && order == null) {
                refused = "订单不存在或已支付";
            } else if (settles && checkout == null) {
                refused = "优惠活动已变更，请重新编辑结账信息";
            } else if (order != null && paid(s, order).add(price).compareTo(due) < 0) {
                refused = "支付金额小于应付金额" + due.toPlainString();
            }
            if (refused != null) {
                return WaiterServer.ok(answer(call.get("order_id", ""), FAILED, null, refused));
            }
            if (checkout != null) {
                SettleApi.apply(order, checkout);
            }
            JsonObject p = newPayment(s, a, order, method, price, "scan");
            p.addProperty("auth_code", code);
            if (price.compareTo(PASSWORD_FREE_LIMIT) > 0) {
                return WaiterServer.ok(answer(State.text(order, "id"), PAYING, null, "等待用户输入密码"));
            }
            complete(s, p);
            return WaiterServer.ok(answer(State.text(order, "id"), PAID, null, ""));
        });

        // The customer's wallet pays (or confirms) a waiting payment.
        s.route("/waiter/pay/wallet", call -> {
            JsonObject p = s.state.find("payments", "trade_no", call.get("trade_no", ""));
            if (p == null || !"0".equals(State.text(p, "state"))) {
                return WaiterServer.fail(201, "支付已失效");
            }
            complete(s, p);
            return WaiterServer.ok(true);
        });

        // Whether the order is paid (model.QueryStateModel); unpaid answers 201.
        s.route("/waiter/pay/queryPay", call -> {
            JsonObject a = s.account(call);
            JsonObject o = order(s, a, call.get("order_id", ""));
            if (o == null || OrderDetailApi.intOf(o, "pay_state") != 1) {
                return WaiterServer.fail(201, "订单未支付");
            }
            JsonObject q = new JsonObject();
            q.addProperty("money", OrderDetailApi.amountPayable(o));
            q.addProperty("order_id", State.text(o, "id"));
            q.addProperty("order_type", kindCode(State.text(o, "type")));
            q.addProperty("alert", "支付成功");
            return WaiterServer.ok(q);
        });

        // The bill detail (model.OrderPayBillDetail).
        s.route("/waiter/order/getCheckOrderInfo", call -> {
            JsonObject a = s.account(call);
            JsonObject o = order(s, a, call.get("order_id", ""));
            return o == null ? WaiterServer.fail(201, "订单不存在") : WaiterServer.ok(bill(s, o));
        });

        // Refund (part of) a paid, completed order to the customer (model.PayByCode).
        s.route("/waiter/pay/cancel", call -> {
            JsonObject a = s.account(call);
            JsonObject o = order(s, a, call.get("order_id", ""));
            if (o == null) {
                return WaiterServer.ok(answer(call.get("order_id", ""), FAILED, null, "订单不存在"));
            }
            String id = State.text(o, "id");
            BigDecimal price = amount(call.get("price", ""));
            BigDecimal left = OrderDetailApi.money(OrderDetailApi.amountPayable(o)).subtract(refunded(o));
            if (OrderDetailApi.intOf(o, "pay_state") != 1 || OrderDetailApi.intOf(o, "state") != 1) {
                return WaiterServer.ok(answer(id, FAILED, null, "订单未支付或未完成，不能退款"));
            }
            if (price == null) {
                return WaiterServer.ok(answer(id, FAILED, null, "请输入正确的退款金额"));
            }
            if (price.compareTo(left) > 0) {
                return WaiterServer.ok(answer(id, FAILED, null, "退款金额不能超过" + left.setScale(2) + "元"));
            }
            o.addProperty("refund_amount", refunded(o).add(price).setScale(2).toPlainString());
            o.addProperty("refund_reason", call.get("refund_reason", ""));
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(s.state.nextId("payments")));
            r.addProperty("order_id", id);
            r.addProperty("shop_id", State.text(o, "shop_id"));
            r.addProperty("wid", State.text(a, "id"));
            r.addProperty("pay_method_id", State.text(o, "pay_method"));
            r.addProperty("pay_method_name", State.text(o, "pay_method_name"));
            r.addProperty("price", price.negate().setScale(2).toPlainString());
            r.addProperty("source", "refund");
            r.addProperty("state", "1");
            r.addProperty("create_time", System.currentTimeMillis() / 1000);
            s.state.list("payments").add(r);
            log(o, State.text(a, "name") + " 退款" + price.setScale(2) + "元");
            return WaiterServer.ok(answer(id, PAID, null, ""));
        });

        // Refund of a bank card payment on the SanXia POS: what the terminal is to be called with
        // (model.WithdrawModel).
        s.route("/payclient/sanxiapay/facepay/refundPos", call -> {
            JsonObject msg = JsonParser.parseString(call.get("msg", "{}")).getAsJsonObject();
            JsonObject o = s.state.find("orders", "id", State.text(msg, "OrderId"));
            JsonObject pos = s.state.find("pos_orders", "order_id", State.text(msg, "OrderId"));
            if (o == null || OrderDetailApi.intOf(o, "pay_state") != 1 || pos == null || !"1".equals(State.text(pos, "state"))) {
                return WaiterServer.fail(201, "该订单不是银行卡支付");
            }
            JsonObject trans = new JsonObject();
            trans.addProperty("appId", State.text(msg, "appId"));
            trans.addProperty("useScan", false);
            trans.addProperty("orgTraceNo", State.text(pos, "out_trade_no"));
            JsonObject w = new JsonObject();
            w.addProperty("appName", "银行卡收款");
            w.addProperty("transId", "撤销");
            w.add("transData", trans);
            return WaiterServer.ok(w);
        });

        // The shop's invoice QR code: the URL of its image, and the image.
        s.route("/waiter/invoice/getShopQrcode", call -> {
            JsonObject a = s.account(call);
            JsonObject shop = a == null ? null : s.state.shop(call.get("shop_id", State.text(a, "shop_id")));
            if (shop == null || !"1".equals(State.text(shop, "is_open_invoice_shop"))) {
                return WaiterServer.fail(201, "店铺未开通开票");
            }
            return WaiterServer.okText("http://www.waiter-server.example/waiter/invoice/shopQrcodeImage?shop_id="
                    + URLEncoder.encode(State.text(shop, "id"), "UTF-8"));
        });
        s.route("/waiter/invoice/shopQrcodeImage", call -> {
            JsonObject shop = s.state.shop(call.get("shop_id", ""));
            if (shop == null) {
                return WaiterServer.fail(201, "店铺不存在");
            }
            String page = State.text(shop, "index_url") + "?invoice=" + State.text(shop, "shop_invoice_code");
            return new WaiterServer.Raw("image/png", OrderDetailApi.png(page, 240));
        });

        // Invoice titles whose name holds the text (model.InvoiceRowSet[]).
        s.route("/waiter/invoice/fuzzyQueryTitle", call -> {
            String text = call.get("title_name", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : s.state.list("invoice_titles")) {
                JsonObject t = e.getAsJsonObject();
                if (!text.isEmpty() && State.text(t, "title_name").contains(text)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("title_name", State.text(t, "title_name"));
                    row.addProperty("tax_register_no", State.text(t, "tax_register_no"));
                    found.add(row);
                }
            }
            return WaiterServer.ok(found);
        });

        // The details of one title, by its exact name (and tax number when given): model.InvoiceRow,
        // each field the list of the values on record.
        s.route("/waiter/invoice/precisionQueryTitle", call -> {
            String name = call.get("title_name", "").trim();
            String taxNo = call.get("tax_register_no", "");
            String[] fields = {"tax_register_no", "user_address", "user_mobile", "open_bank_name", "open_bank_account"};
            JsonObject row = new JsonObject();
            boolean hit = false;
            for (String f : fields) {
                Set<String> values = new LinkedHashSet<>();
                for (JsonElement e : s.state.list("invoice_titles")) {
                    JsonObject t = e.getAsJsonObject();
                    if (State.text(t, "title_name").equals(name) && (taxNo.isEmpty() || taxNo.equals(State.text(t, "tax_register_no")))) {
                        hit = true;
                        JsonElement v = t.get(f);
                        if (v != null && v.isJsonArray()) {
                            v.getAsJsonArray().forEach(x -> values.add(x.getAsString()));
                        } else if (v != null) {
                            values.add(v.getAsString());
                        }
                    }
                }
                row.add(f, WaiterServer.GSON.toJsonTree(values));
            }
            return hit ? WaiterServer.ok(row) : WaiterServer.fail(201, "未查询到该企业信息");
        });

        // The waiter sends the invoice a customer asks for (for an order when order_id is given).
        s.route("/waiter/invoice/waiterPushInvoice", call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return relogin();
            }
            JsonObject shop = s.state.shop(State.text(a, "shop_id"));
            String type = call.get("title_type", "");
            if (!"1".equals(State.text(shop, "is_open_invoice_shop"))
                    || !State.text(shop, "shop_invoice_code").equals(call.get("shop_invoice_code", ""))) {
                return WaiterServer.fail(201, "店铺未开通开票");
            }
            if (!"CORPORATION".equals(type) && !"PERSONAL".equals(type)) {
                return WaiterServer.fail(201, "发票抬头类型有误");
            }
            if (call.get("title_name", "").trim().isEmpty() || ("CORPORATION".equals(type) && call.get("tax_register_no", "").isEmpty())) {
                return WaiterServer.fail(201, "CORPORATION".equals(type) ? "请填写抬头名称和税号" : "请填写抬头名称");
            }
            JsonObject o = null;
            if (!call.get("order_id", "").isEmpty()) {
                o = order(s, a, call.get("order_id"));
                if (o == null || OrderDetailApi.intOf(o, "pay_state") != 1) {
                    return WaiterServer.fail(201, "订单未支付，不能开票");
                }
                if ("1".equals(State.text(o, "invoice_state"))) {
                    return WaiterServer.fail(201, "该订单已申请开票");
                }
            }
            JsonObject inv = new JsonObject();
            inv.addProperty("id", String.valueOf(s.state.nextId("invoices")));
            inv.addProperty("shop_id", State.text(shop, "id"));
            inv.addProperty("wid", State.text(a, "id"));
            for (String f : new String[] {"order_id", "title_type", "title_name", "user_mobile", "user_address",
                    "tax_register_no", "id_card", "open_bank_name", "open_bank_account"}) {
                inv.addProperty(f, call.get(f, ""));
            }
            inv.addProperty("amount", o == null ? "" : OrderDetailApi.amountPayable(o));
            inv.addProperty("create_time", System.currentTimeMillis() / 1000);
            s.state.list("invoices").add(inv);
            if (o != null) {
                o.addProperty("invoice_state", "1");
                log(o, State.text(a, "name") + " 申请开票");
            }
            return WaiterServer.ok(true);
        });
    }

    // ---- payments ----

    /** The unpaid order the request names, or a new pay-bill order of the amount when it names none. */
    private static JsonObject orderToPay(WaiterServer s, JsonObject a, WaiterServer.Call call, BigDecimal price) {
        if (!call.get("order_id", "").isEmpty()) {
            JsonObject o = order(s, a, call.get("order_id"));
            boolean open = o != null && OrderDetailApi.intOf(o, "pay_state") == 0 && OrderDetailApi.intOf(o, "state") != 2;
            return open ? o : null;
        }
        JsonObject o = OrderingApi.newOrder(s.state, State.text(a, "shop_id"), "paybill", "", State.text(a, "id"), "0");
        o.addProperty("price", price.setScale(2).toPlainString());
        JsonObject f = new JsonObject();
        f.addProperty("id", "1");
        f.addProperty("food_id", "");
        f.addProperty("food_name", "买单");
        f.addProperty("food_price", price.setScale(2).toPlainString());
        f.addProperty("food_num", 1);
        f.addProperty("state", 1);
        WaiterServer.array(o, "foods").add(f);
        return o;
    }

    /** A payment waiting for the customer; an older code of the order waiting still is replaced. */
    private static JsonObject newPayment(WaiterServer s, JsonObject a, JsonObject order, JsonObject method,
                                         BigDecimal price, String source) {
        for (JsonElement e : s.state.list("payments")) {
            JsonObject old = e.getAsJsonObject();
            if (State.text(old, "order_id").equals(State.text(order, "id")) && "0".equals(State.text(old, "state"))) {
                old.addProperty("state", "2");
            }
        }
        int id = s.state.nextId("payments");
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(id));
        p.addProperty("order_id", State.text(order, "id"));
        p.addProperty("shop_id", State.text(a, "shop_id"));
        p.addProperty("wid", State.text(a, "id"));
        p.addProperty("pay_method_id", State.text(method, "pay_method_id"));
        p.addProperty("pay_method_name", State.text(method, "pay_method_name"));
        p.addProperty("price", price.setScale(2).toPlainString());
        p.addProperty("source", source);
        p.addProperty("state", "0");
        p.addProperty("trade_no", "T" + State.text(order, "id") + String.format("%06d", id));
        p.addProperty("create_time", System.currentTimeMillis() / 1000);
        s.state.list("payments").add(p);
        return p;
    }

    /** What the order's paid payments add up to, refunds aside. */
    private static BigDecimal paid(WaiterServer s, JsonObject o) {
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonElement e : s.state.list("payments")) {
            JsonObject x = e.getAsJsonObject();
            if (State.text(x, "order_id").equals(State.text(o, "id")) && "1".equals(State.text(x, "state"))
                    && !"refund".equals(State.text(x, "source"))) {
                paid = paid.add(OrderDetailApi.money(State.text(x, "price")));
            }
        }
        return paid;
    }

    /** The payment is paid; its order too once its paid payments cover what it costs. */
    private static void complete(WaiterServer s, JsonObject p) {
        long now = System.currentTimeMillis() / 1000;
        p.addProperty("state", "1");
        p.addProperty("pay_time", now);
        JsonObject o = s.state.find("orders", "id", State.text(p, "order_id"));
        BigDecimal paid = paid(s, o);
        log(o, "顾客 " + State.text(p, "pay_method_name") + "支付" + State.text(p, "price") + "元");
        if (paid.compareTo(OrderDetailApi.money(OrderDetailApi.amountPayable(o))) < 0) {
            return;
        }
        o.addProperty("pay_state", 1);
        o.addProperty("state", 1);
        o.addProperty("pay_method", State.text(p, "pay_method_id"));
        o.addProperty("pay_method_name", State.text(p, "pay_method_name"));
        o.addProperty("trade_time", OrderDetailApi.time(now));
        for (JsonElement e : WaiterServer.array(o, "foods")) {
            e.getAsJsonObject().addProperty("state", 1);
        }
        if (OrderDetailApi.freeTable(s.state, o)) {
            o.addProperty("clear", 1);
        }
    }

    private static String walletUrl(JsonObject p) {
        return "http://www.waiter-server.example/waiter/pay/wallet?trade_no=" + State.text(p, "trade_no");
    }

    /** The shop's method of the id (any id when null) that offers the scene. */
    private static JsonObject method(WaiterServer s, JsonObject a, String id, String scene) {
        for (JsonElement e : s.state.list("pay_methods")) {
            JsonObject m = e.getAsJsonObject();
            if (State.text(m, "shop_id").equals(State.text(a, "shop_id")) && (id == null || id.equals(State.text(m, "pay_method_id")))
                    && State.text(m, "pay_scene_ids").contains(scene)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject answer(String orderId, String status, String payinfo, String errmsg) {
        JsonObject r = new JsonObject();
        r.addProperty("order_id", orderId);
        r.addProperty("trxstatus", status);
        r.addProperty("payinfo", payinfo == null ? "" : payinfo);
        r.addProperty("errmsg", errmsg);
        return r;
    }

    // ---- the bill ----

    private static JsonObject bill(WaiterServer s, JsonObject o) {
        int state = OrderListApi.appState(o);
        BigDecimal refunded = refunded(o);
        boolean collects = false;
        for (JsonElement e : s.state.list("pay_methods")) {
            JsonObject m = e.getAsJsonObject();
            collects |= State.text(m, "shop_id").equals(State.text(o, "shop_id")) && State.text(m, "pay_scene_ids").contains("scan_");
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_id", State.text(o, "id"));
        d.addProperty("create_time", OrderDetailApi.time(OrderDetailApi.longOf(o, "create_time")));
        d.addProperty("item_amount", OrderDetailApi.itemAmount(o));
        d.addProperty("amount_payable", OrderDetailApi.amountPayable(o));
        for (String f : new String[] {"full_minus_price", "discount_price", "coupon_price"}) {
            d.addProperty(f, State.text(o, f).isEmpty() ? "0" : State.text(o, f));
        }
        d.addProperty("hight_price", State.text(o, "hight_price"));
        d.addProperty("preferential_price", State.text(o, "preferential_price"));
        d.addProperty("pay_method", OrderDetailApi.intOf(o, "pay_method"));
        JsonObject m = SettleApi.payMethod(s, State.text(o, "shop_id"), State.text(o, "pay_method"));
        d.addProperty("pay_method_name", !State.text(o, "pay_method_name").isEmpty() ? State.text(o, "pay_method_name")
                : m == null ? "" : State.text(m, "pay_method_name"));
        d.addProperty("pay_state", OrderDetailApi.intOf(o, "pay_state"));
        d.addProperty("state", state);
        d.addProperty("invoice_state", "1".equals(State.text(o, "invoice_state")) ? "1" : "0");
        d.addProperty("trade_time", State.text(o, "trade_time"));
        d.addProperty("confirm_order", state == 1 ? "1" : "");
        d.addProperty("refund_amount", refunded.signum() > 0 ? refunded.setScale(2).toPlainString() : "");
        d.addProperty("is_pay_method", collects);
        d.addProperty("is_refund", refunded.signum() > 0);
        JsonArray logs = new JsonArray();
        JsonObject w = s.state.find("accounts", "id", State.text(o, "wid"));
        logs.add(OrderDetailApi.time(OrderDetailApi.longOf(o, "create_time")) + " " + (w == null ? "顾客" : State.text(w, "name")) + " 下单");
        if (o.has("logs")) {
            logs.addAll(o.getAsJsonArray("logs"));
        }
        d.add("waiter_log_list", logs);
        return d;
    }

    // ---- helpers ----

    private static BigDecimal refunded(JsonObject o) {
        return OrderDetailApi.money(State.text(o, "refund_amount"));
    }

    /** A positive amount of at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            return v.signum() > 0 && v.scale() <= 2 ? v.setScale(2) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject order(WaiterServer s, JsonObject a, String id) {
        JsonObject o = s.state.find("orders", "id", id);
        return a == null || o == null || !State.text(o, "shop_id").equals(State.text(a, "shop_id")) ? null : o;
    }

    /** The number the app gives the order's kind (7 a pay bill, 3 an in-shop order). */
    private static int kindCode(String kind) {
        return "paybill".equals(kind) ? 7 : "toshop".equals(kind) ? 3 : "takeout".equals(kind) ? 1 : "table".equals(kind) ? 6 : 23;
    }

    private static void log(JsonObject o, String what) {
        WaiterServer.array(o, "logs").add(OrderDetailApi.time(System.currentTimeMillis() / 1000) + " " + what);
    }

    private static String relogin() {
        return WaiterServer.fail(202, "登录已失效，请重新登录");
    }
}

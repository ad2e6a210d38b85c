/*
 * Server replacement: settling a bill. The shop's pay methods, discount
 * activities with the groups they combine in, float and rounding rules and remark tags come from
 * the seed lists pay_methods, settle_activities, settle_activity_groups, settle_float_rules and
 * account_remarks. Settling keeps the chosen discounts and payments on the order (under the names
 * of model.OrderWaiterDetail), records the payments in the list "payments", closes the order and
 * frees its table. The POS terminals' order paths (TongLian usdk / syb, SanXia) create entries in
 * the list "pos_orders".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

final class SettleApi {
    private SettleApi() {
    }

    /** The key both sides sign the POS order fields with (the app's Constants.GENERATE_ORDER_SIGN). */
    static final String SIGN_KEY = "000000020004";

    static void register(WaiterServer s) {
        // The shop's pay and discount information for an order (model.PayInfo).
        s.route("/waiter/shoplite/getShopVipInfoV2", call -> {
            JsonObject acc = s.account(call);
            JsonObject order = acc == null ? null : order(s, acc, call.get("order_id"));
            if (order == null) {
                return WaiterServer.fail(201, "订单不存在");
            }
            String shopId = State.text(acc, "shop_id");
            JsonObject info = new JsonObject();
            info.addProperty("food_price", OrderDetailApi.itemAmount(order));
            JsonArray activities = new JsonArray();
            for (JsonObject a : s.state.ofShop("settle_activities", shopId)) {
                JsonObject o = a.deepCopy();
                o.remove("pay_method_ids");
                JsonArray methods = new JsonArray();
                for (JsonElement id : a.getAsJsonArray("pay_method_ids")) {
                    JsonObject m = payMethod(s, shopId, id.getAsString());
                    if (m != null) {
                        JsonObject pm = new JsonObject();
                        pm.add("pay_method_id", m.get("pay_method_id"));
                        pm.add("pay_method_name", m.get("pay_method_name"));
                        methods.add(pm);
                    }
                }
                o.add("pay_method_list", methods);
                activities.add(o);
            }
            info.add("activity_list", activities);
            JsonArray groups = new JsonArray();
            for (JsonObject g : s.state.ofShop("settle_activity_groups", shopId)) {
                groups.add(g.get("ids"));
            }
            info.add("category_list", groups);
            JsonArray rules = new JsonArray();
            for (JsonObject r : s.state.ofShop("settle_float_rules", shopId)) {
                rules.add(r.deepCopy());
            }
            info.add("float_discount_list", rules);
            JsonArray methods = new JsonArray();
            for (JsonObject m : s.state.ofShop("pay_methods", shopId)) {
                methods.add(m.deepCopy());
            }
            info.add("pay_method_list", methods);
            // Discounts kept on the order that the shop no longer offers: the app drops them.
            boolean changed = false;
            if (order.has("activity_ids")) {
                for (JsonElement id : order.getAsJsonArray("activity_ids")) {
                    changed |= activity(s, shopId, id.getAsString()) == null;
                }
            }
            info.addProperty("activity_change", changed ? "1" : "0");
            info.addProperty("change_info", changed ? "优惠活动已变更，请重新选择优惠" : "");
            return WaiterServer.ok(info);
        });

        // The shop's remark tags for the float amount (model.AccountRemark).
        s.route("/waiter/food/getAccountRemark", call -> {
            JsonObject acc = s.account(call);
            if (acc == null) {
                return WaiterServer.fail(201, "请先登录");
            }
            JsonArray tags = new JsonArray();
            for (JsonObject r : s.state.ofShop("account_remarks", State.text(acc, "shop_id"))) {
                tags.addAll(r.getAsJsonArray("tags"));
            }
            JsonObject o = new JsonObject();
            o.add("list", tags);
            return WaiterServer.ok(o);
        });

        // Settle (checkout_type "1"), submit for the customer to pay ("0"), submit the
        // pre-settlement ("3") or keep it for the pre-bill print ("2").
        s.route("/waiter/order/waiterOrderSettlementV2", call -> {
            JsonObject acc = s.account(call);
            JsonObject order = acc == null ? null : order(s, acc, call.get("order_id"));
            if (order == null) {
                return WaiterServer.fail(201, "订单不存在");
            }
            if (order.get("state").getAsInt() != 0 || order.get("pay_state").getAsInt() != 0) {
                return WaiterServer.fail(201, "订单已结账");
            }
            String shopId = State.text(acc, "shop_id");
            String type = call.get("checkout_type", "1");
            JsonObject checkout = checkout(s, shopId, order, call);
            if (checkout == null) {
                return WaiterServer.fail(4003, "优惠活动已变更，请重新编辑结账信息");
            }
            JsonArray pays = JsonParser.parseString(call.get("pay_method_info", "[]")).getAsJsonArray();
            double paid = 0;
            for (JsonElement e : pays) {
                JsonObject p = e.getAsJsonObject();
                if (payMethod(s, shopId, State.text(p, "pm_id")) == null) {
                    return WaiterServer.fail(4003, "支付方式已变更，请重新编辑支付信息");
                }
                paid += number(State.text(p, "pm_price"));
            }
            double due = number(State.text(checkout, "amount_payable"));
            if (!"2".equals(type) && paid + 0.005 < due) {
                return WaiterServer.fail(201, "支付金额小于应付金额" + money(due));
            }

            apply(order, checkout);
            JsonObject remark = new JsonObject();
            remark.addProperty("tag_remark", call.get("tag_remark", ""));
            remark.addProperty("user_remark", call.get("user_remark", ""));
            order.add("remark", remark);
            order.add("pay_method_info", pays);
            order.addProperty("checkout_type", type);
            order.addProperty("wait_state", "0".equals(type) ? "0" : "3".equals(type) ? "2" : "1");
            if ("1".equals(type)) {
                long now = System.currentTimeMillis() / 1000;
                for (JsonElement e : pays) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject payment = new JsonObject();
                    payment.addProperty("id", String.valueOf(s.state.nextId("payments")));
                    payment.addProperty("order_id", State.text(order, "id"));
                    payment.addProperty("shop_id", shopId);
                    payment.addProperty("wid", State.text(acc, "id"));
                    payment.addProperty("pay_method_id", State.text(p, "pm_id"));
                    payment.addProperty("pay_method_name", State.text(p, "pm_name"));
                    payment.addProperty("price", money(number(State.text(p, "pm_price"))));
                    payment.addProperty("remark", State.text(p, "pay_method_remark"));
                    payment.addProperty("source", "settle");
                    payment.addProperty("create_time", now);
                    s.state.list("payments").add(payment);
                }
                order.addProperty("state", 1);
                order.addProperty("pay_state", 1);
                order.addProperty("clear", 1);
                OrderDetailApi.freeTable(s.state, order);
            }
            return WaiterServer.ok(true);
        });

        // TongLian POS orders (usdk terminal app, and the syb cashier): signed fields in msg.
        s.route("/payclient/allinpay/usdk/createOrder", call -> posOrder(s, call, "usdk"));
        s.route("/payclient/allinpay/syb/createOrder", call -> posOrder(s, call, "syb"));

        // SanXia (UMS) bank card order: what the UMS app is to be called with (model.SanxiaModel).
        s.route("/test/test/sanxiapayPos", call -> {
            JsonObject msg = JsonParser.parseString(call.get("msg", "{}")).getAsJsonObject();
            if (!signed(msg)) {
                return WaiterServer.fail(201, "签名错误");
            }
            JsonObject order = s.state.find("orders", "id", State.text(msg, "OrderId"));
            if (order == null || order.get("pay_state").getAsInt() != 0) {
                return WaiterServer.fail(201, "订单不存在或已支付");
            }
            JsonObject pos = newPosOrder(s, order, msg, "sanxia");
            JsonObject trans = new JsonObject();
            trans.addProperty("appId", State.text(msg, "appId"));
            trans.addProperty("extOrderNo", State.text(order, "id"));
            trans.addProperty("extBillNo", State.text(pos, "out_trade_no"));
            trans.addProperty("amt", State.text(pos, "amount"));
            trans.addProperty("isNeedPrintReceipt", "true");
            JsonObject o = new JsonObject();
            o.addProperty("appName", "银行卡收款");
            o.addProperty("transId", "消费");
            o.add("transData", trans);
            return WaiterServer.ok(o);
        });

        // The UMS app's result of an approved card payment: the order's POS payment is done.
        s.route("/test/test/sanxiapayPosResult", call -> {
            JsonObject result = JsonParser.parseString(call.get("msg", "{}")).getAsJsonObject();
            JsonElement t = result.get("transData");
            JsonObject trans = t == null ? new JsonObject()
                    : t.isJsonObject() ? t.getAsJsonObject() : JsonParser.parseString(t.getAsString()).getAsJsonObject();
            JsonObject pos = s.state.find("pos_orders", "out_trade_no", State.text(trans, "extBillNo"));
            if (pos == null || !"00".equals(State.text(trans, "resCode"))) {
                return WaiterServer.ok(false);
            }
            pos.addProperty("state", "1");
            return WaiterServer.ok(true);
        });
    }

    /**
     * What the request's discounts (order_activity), float (float_payable, float_payable_remark) and
     * rounding (neglect_payable, neglect_remark) make of the order: the order's fields as the
     * settlement keeps them, amount_payable among them; null when a discount is no longer offered.
     */
    static JsonObject checkout(WaiterServer s, String shopId, JsonObject order, WaiterServer.Call call) {
        JsonElement given = JsonParser.parseString(call.get("order_activity", "[]"));
        double fullMinus = 0;
        double discount = 0;
        JsonArray activityIds = new JsonArray();
        for (JsonElement e : given.isJsonArray() ? given.getAsJsonArray() : new JsonArray()) {
            JsonObject a = e.getAsJsonObject();
            JsonObject offered = activity(s, shopId, State.text(a, "shop_activity_id"));
            if (offered == null) {
                return null;
            }
            activityIds.add(State.text(a, "shop_activity_id"));
            if (a.has("amount_payable") && a.has("item_amount")) {
                double off = number(State.text(a, "amount_payable")) - number(State.text(a, "item_amount"));
                if ("1".equals(State.text(offered, "activity_type"))) {
                    fullMinus += off;
                } else {
                    discount += off;
                }
            }
        }
        double floatPayable = number(call.get("float_payable", "0"));
        double neglect = number(call.get("neglect_payable", "0"));
        double due = Math.max(0, number(OrderDetailApi.itemAmount(order)) - fullMinus - discount + floatPayable - neglect);
        JsonObject fields = new JsonObject();
        fields.addProperty("amount_payable", money(due));
        fields.addProperty("full_minus_price", money(fullMinus));
        fields.addProperty("discount_price", money(discount));
        fields.addProperty("float_payable", money(floatPayable));
        fields.addProperty("float_payable_remark", call.get("float_payable_remark", ""));
        fields.addProperty("neglect_price", money(neglect));
        fields.addProperty("neglect_remark", call.get("neglect_remark", ""));
        fields.add("activity_ids", activityIds);
        return fields;
    }

    /** Keeps the checkout's fields on the order. */
    static void apply(JsonObject order, JsonObject checkout) {
        for (Map.Entry<String, JsonElement> e : checkout.entrySet()) {
            order.add(e.getKey(), e.getValue());
        }
    }

    private static String posOrder(WaiterServer s, WaiterServer.Call call, String channel) throws Exception {
        JsonObject msg = JsonParser.parseString(call.get("msg", "{}")).getAsJsonObject();
        JsonObject answer = new JsonObject();
        JsonObject order = s.state.find("orders", "id", State.text(msg, "OrderId"));
        if (!signed(msg)) {
            answer.addProperty("Code", 1);
            answer.addProperty("Msg", "签名错误");
        } else if (order == null || order.get("pay_state").getAsInt() != 0) {
            answer.addProperty("Code", 1);
            answer.addProperty("Msg", "订单不存在或已支付");
        } else {
            JsonObject pos = newPosOrder(s, order, msg, channel);
            JsonObject data = new JsonObject();
            data.addProperty("OrderId", State.text(order, "id"));
            data.addProperty("OutTradeNo", State.text(pos, "out_trade_no"));
            data.addProperty("TotalAmount", money(Long.parseLong(State.text(pos, "amount")) / 100.0));
            data.addProperty("GmtPayment", "");
            answer.addProperty("Code", 0);
            answer.addProperty("Msg", "success");
            answer.add("Data", data);
        }
        return WaiterServer.GSON.toJson(answer);
    }

    /** A terminal payment waiting for the terminal: amount in fen, state "0" until paid. */
    private static JsonObject newPosOrder(WaiterServer s, JsonObject order, JsonObject msg, String channel) {
        int id = s.state.nextId("pos_orders");
        JsonObject pos = new JsonObject();
        pos.addProperty("id", String.valueOf(id));
        pos.addProperty("order_id", State.text(order, "id"));
        pos.addProperty("out_trade_no", channel.toUpperCase() + State.text(order, "id") + String.format("%04d", id));
        pos.addProperty("amount", String.valueOf(Long.parseLong(msg.has("FillInAmount") ? State.text(msg, "FillInAmount") : "0")));
        pos.addProperty("channel", channel);
        pos.addProperty("terminal", State.text(msg, "Barcode"));
        pos.addProperty("state", "0");
        s.state.list("pos_orders").add(pos);
        return pos;
    }

    /** Sign = upper-case MD5 of the non-empty fields and Key, sorted by name, as k=v joined by '&'. */
    static boolean signed(JsonObject msg) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : msg.entrySet()) {
            if (!"Sign".equals(e.getKey()) && !e.getValue().isJsonNull() && !e.getValue().getAsString().isEmpty()) {
                fields.put(e.getKey(), e.getValue().getAsString());
            }
        }
        fields.put("Key", SIGN_KEY);
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
        String hex = String.format("%032x", new BigInteger(1, md5)).toUpperCase();
        return hex.equals(State.text(msg, "Sign"));
    }

    /** The order of the account's shop, or null. */
    private static JsonObject order(WaiterServer s, JsonObject acc, String orderId) {
        JsonObject order = s.state.find("orders", "id", orderId);
        return order != null && State.text(order, "shop_id").equals(State.text(acc, "shop_id")) ? order : null;
    }

    private static JsonObject activity(WaiterServer s, String shopId, String id) {
        for (JsonObject a : s.state.ofShop("settle_activities", shopId)) {
            if (State.text(a, "shop_activity_id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    static JsonObject payMethod(WaiterServer s, String shopId, String id) {
        for (JsonObject m : s.state.ofShop("pay_methods", shopId)) {
            if (State.text(m, "pay_method_id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}

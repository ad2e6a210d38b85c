/*
 * Server replacement: the supermarket's goods, stock, goods orders and sales.
 *
 * A supermarket shop's goods are its items in the shared "goods" list: {id, shop_id, tag_id (of
 * "food_tags"), food_code (bar code, unique in the shop), food_name, inbound_price ("1.00"), price
 * ("2.00", per piece, or per kg when spu_type is 2), inventory (number; kg for goods sold by weight,
 * so it may hold decimals), supplement_remind (int: below it the goods need restocking), spu_type
 * (1 by count / 2 by weight), spu_unit ("" / "kg"), is_shelves (1 on sale / 0 off), img (URL or "")}.
 * Inbound raises the stock; a sale (a goods order) lowers it. A sale is an order of the shared
 * "orders" list with type "goods" (no table), whose foods name the goods (food_id) with their price
 * and amount (food_num, may be 1.5 for 1.5 kg) and spu_type. Every change of the goods moves the
 * shop's version (FoodApi.touch), which the goods list hands out as info.last_update_time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class MarketApi {
    private static final String PRICE = "\\d+(\\.\\d{1,2})?";
    private static final String NUMBER = "\\d{1,6}";

    private MarketApi() {
    }

    static void register(WaiterServer s) {
        // Inbound lookup by bar code (search_type 1): the goods to fill the form, or 500 when the
        // shop has none with that code (the form then stays empty for a new item).
        s.route("/waiter/FoodLiteMarket/inMarketPro", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject g = byCode(s.state, shop, call.get("food_code", ""));
            return g == null ? WaiterServer.fail(500, "商品不存在") : WaiterServer.ok(goods(s.state, shop, g));
        });

        // Selling or stock query by bar code (search_type 2): only goods on sale are found.
        s.route("/waiter/FoodLiteMarket/searchMarketFood", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject g = byCode(s.state, shop, call.get("food_code", ""));
            if (g == null) {
                return WaiterServer.fail(500, "未入库商品");
            }
            if (OrderDetailApi.intOf(g, "is_shelves") == 0) {
                return WaiterServer.fail(500, "商品已下架");
            }
            return WaiterServer.ok(goods(s.state, shop, g));
        });

        // Inbound: a known code gets the form's data and its stock rises by inventory; a new code
        // becomes new goods with that stock.
        s.route("/waiter/FoodLiteMarket/inboundFood", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject g = byCode(s.state, shop, call.get("food_code", "").trim());
            String error = check(call, g == null);
            if (error == null && !call.get("inventory", "").isEmpty() && !call.get("inventory").matches(NUMBER)) {
                error = "请输入正确的入库数量";
            }
            if (error != null) {
                return WaiterServer.fail(500, error);
            }
            if (g == null) {
                g = new JsonObject();
                g.addProperty("id", String.valueOf(s.state.nextId("goods")));
                g.addProperty("shop_id", State.text(shop, "id"));
                g.addProperty("food_code", call.get("food_code").trim());
                g.addProperty("inventory", 0);
                g.addProperty("is_shelves", 1);
                g.addProperty("img", "");
                s.state.list("goods").add(g);
            }
            fill(s.state, shop, g, call);
            String type = "2".equals(call.get("spu_type")) ? "2" : "1";
            g.addProperty("spu_type", Integer.parseInt(type));
            g.addProperty("spu_unit", "2".equals(type) ? "kg" : "");
            BigDecimal added = call.get("inventory", "").isEmpty() ? BigDecimal.ZERO : new BigDecimal(call.get("inventory"));
            g.addProperty("inventory", number(stock(g).add(added)));
            FoodApi.touch(shop);
            return WaiterServer.ok(true);
        });

        // Edit goods (the goods management screen): everything but the stock.
        s.route("/waiter/FoodLiteMarket/editMarketFood", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject g = null;
            for (JsonObject o : s.state.ofShop("goods", State.text(shop, "id"))) {
                if (State.text(o, "id").equals(call.get("id", ""))) {
                    g = o;
                }
            }
            String error = g == null ? "商品不存在" : check(call, false);
            JsonObject same = byCode(s.state, shop, call.get("food_code", "").trim());
            if (error == null && same != null && same != g) {
                error = "商品条码已存在";
            }
            if (error != null) {
                return WaiterServer.fail(500, error);
            }
            g.addProperty("food_code", call.get("food_code").trim());
            fill(s.state, shop, g, call);
            FoodApi.touch(shop);
            return WaiterServer.ok(true);
        });

        // The goods list. With food_code: the goods of that code, or, when the code is sent empty,
        // the goods below their restock reminder. With check_update (the stock list, and the
        // goods the scale counter keeps): the whole list, except that a client holding the current
        // version gets no data on check_update=2 (its cache stands); an empty shop answers
        // last_update_fresh=1 there so the client asks again and shows the empty list.
        s.route("/waiter/FoodLiteMarket/inboundFoodList", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            String code = call.get("food_code");
            JsonArray list = new JsonArray();
            for (JsonObject g : s.state.ofShop("goods", State.text(shop, "id"))) {
                boolean low = stock(g).compareTo(new BigDecimal(OrderDetailApi.intOf(g, "supplement_remind"))) < 0;
                if (code == null || (code.isEmpty() ? low : code.equals(State.text(g, "food_code")))) {
                    list.add(goods(s.state, shop, g));
                }
            }
            if (call.get("check_update") == null) {
                return WaiterServer.bean(list, null);
            }
            long version = FoodApi.version(shop);
            boolean current = String.valueOf(version).equals(call.get("last_update_time"));
            boolean follow = "1".equals(call.get("check_update"));
            JsonObject info = new JsonObject();
            info.addProperty("last_update_time", version);
            info.addProperty("last_update_fresh", !follow && !current && list.size() == 0 ? 1 : 0);
            return WaiterServer.bean(follow || !current ? list : new JsonArray(), info);
        });

        // A sale: a goods order of the waiter at the goods' own prices; the stock falls by the
        // amounts sold. Goods off sale, or short of stock, refuse the whole order.
        s.route("/waiter/FoodLiteMarket/addOrder", call -> {
            JsonObject a = s.account(call);
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonElement content;
            try {
                content = WaiterServer.parse(call.get("order_content", "null"));
            } catch (RuntimeException e) {
                content = null;
            }
            if (content == null || !content.isJsonArray() || content.getAsJsonArray().size() == 0) {
                return WaiterServer.fail(500, "还未录入出库商品信息");
            }
            Map<JsonObject, BigDecimal> sold = new IdentityHashMap<>();
            JsonArray foods = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : content.getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject();
                JsonObject g = null;
                for (JsonObject o : s.state.ofShop("goods", State.text(shop, "id"))) {
                    if (State.text(o, "id").equals(State.text(line, "food_id"))) {
                        g = o;
                    }
                }
                BigDecimal num = new BigDecimal(State.text(line, "food_num").isEmpty() ? "0" : State.text(line, "food_num"));
                if (g == null) {
                    return WaiterServer.fail(500, "未入库商品");
                }
                if (OrderDetailApi.intOf(g, "is_shelves") == 0) {
                    return WaiterServer.fail(500, State.text(g, "food_name") + "已下架");
                }
                if (num.signum() <= 0) {
                    return WaiterServer.fail(500, "请输入正确的商品数量");
                }
                sold.merge(g, num, BigDecimal::add);
                if (stock(g).compareTo(sold.get(g)) < 0) {
                    return WaiterServer.fail(500, State.text(g, "food_name") + "库存不足");
                }
                JsonObject f = new JsonObject();
                f.addProperty("id", String.valueOf(foods.size() + 1));
                f.addProperty("food_id", State.text(g, "id"));
                f.addProperty("food_name", State.text(g, "food_name"));
                f.addProperty("food_price", State.text(g, "price"));
                f.addProperty("food_num", number(num));
                f.addProperty("spu_type", OrderDetailApi.intOf(g, "spu_type") == 2 ? 2 : 1);
                f.addProperty("state", 1);
                foods.add(f);
                total = total.add(new BigDecimal(State.text(g, "price")).multiply(num));
            }
            for (Map.Entry<JsonObject, BigDecimal> e : sold.entrySet()) {
                e.getKey().addProperty("inventory", number(stock(e.getKey()).subtract(e.getValue())));
            }
            FoodApi.touch(shop);
            JsonObject o = OrderingApi.newOrder(s.state, State.text(shop, "id"), "goods", "", State.text(a, "id"), "0");
            o.addProperty("price", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
            o.add("foods", foods);
            JsonObject r = new JsonObject();
            r.addProperty("result", true);
            r.addProperty("order_id", State.text(o, "id"));
            return WaiterServer.ok(r);
        });

        // The sales statistics page (the supermarket's index_url): the shop's goods orders that
        // are not cancelled, from start_time to end_time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm",
        // both inclusive; today when not given): orders, sales, the part paid, and each goods.
        s.route("/waiter/FoodLiteMarket/salesStatistics", call -> {
            JsonObject shop = s.state.shop(call.get("shop_id", ""));
            long from;
            long to;
            try {
                from = call.get("start_time") == null ? today() : time(call.get("start_time"), false);
                to = call.get("end_time") == null ? today() + 86399 : time(call.get("end_time"), true);
            } catch (ParseException e) {
                return page("销售统计", "<p>日期格式错误</p>");
            }
            if (shop == null) {
                return page("销售统计", "<p>店铺不存在</p>");
            }
            int orders = 0;
            BigDecimal sales = BigDecimal.ZERO;
            BigDecimal paid = BigDecimal.ZERO;
            Map<String, BigDecimal[]> lines = new LinkedHashMap<>();
            for (JsonElement e : s.state.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                long t = OrderDetailApi.longOf(o, "create_time");
                if (!"goods".equals(State.text(o, "type")) || !State.text(o, "shop_id").equals(State.text(shop, "id"))
                        || OrderDetailApi.intOf(o, "state") == 2 || t < from || t > to) {
                    continue;
                }
                orders++;
                BigDecimal price = new BigDecimal(OrderDetailApi.itemAmount(o));
                sales = sales.add(price);
                if (OrderDetailApi.intOf(o, "pay_state") == 1) {
                    paid = paid.add(price);
                }
                for (JsonElement f : OrderDetailApi.foods(o)) {
                    JsonObject food = f.getAsJsonObject();
                    BigDecimal num = new BigDecimal(food.get("food_num").getAsString());
                    BigDecimal[] line = lines.computeIfAbsent(State.text(food, "food_name"),
                            k -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
                    line[0] = line[0].add(num);
                    line[1] = line[1].add(num.multiply(new BigDecimal(State.text(food, "food_price"))));
                }
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            StringBuilder b = new StringBuilder();
            b.append("<p>").append(escape(State.text(shop, "name"))).append("　")
                    .append(f.format(new Date(from * 1000))).append(" 至 ").append(f.format(new Date(to * 1000))).append("</p>");
            b.append("<p>订单数：<b id=\"orders\">").append(orders).append("</b></p>");
            b.append("<p>销售额：<b id=\"sales\">").append(money(sales)).append("</b></p>");
            b.append("<p>已收款：<b id=\"paid\">").append(money(paid)).append("</b></p>");
            b.append("<table><tr><th>商品</th><th>数量</th><th>金额</th></tr>");
            for (Map.Entry<String, BigDecimal[]> e : lines.entrySet()) {
                b.append("<tr><td>").append(escape(e.getKey())).append("</td><td>")
                        .append(e.getValue()[0].stripTrailingZeros().toPlainString()).append("</td><td>")
                        .append(money(e.getValue()[1])).append("</td></tr>");
            }
            b.append("</table>");
            return page("销售统计", b.toString());
        });
    }

    /** The inbound and edit rules: a code and a name; prices with at most two decimals (a new item needs its selling price). */
    private static String check(WaiterServer.Call call, boolean isNew) {
        if (call.get("food_code", "").trim().isEmpty()) {
            return "请输入商品条码";
        }
        if (call.get("food_name", "").trim().isEmpty()) {
            return "请输入商品名称";
        }
        if (!call.get("inbound_price", "").isEmpty() && !call.get("inbound_price").matches(PRICE)) {
            return "请输入正确的进价";
        }
        if (call.get("price", "").isEmpty() ? isNew : !call.get("price").matches(PRICE)) {
            return "请输入正确的售价";
        }
        if (!call.get("supplement_remind", "").isEmpty() && !call.get("supplement_remind").matches(NUMBER)) {
            return "请输入正确的补货提醒数量";
        }
        return null;
    }

    /** Name, tag (made when the shop has none of that name), prices, reminder and image of a form. */
    private static void fill(State state, JsonObject shop, JsonObject g, WaiterServer.Call call) {
        g.addProperty("food_name", call.get("food_name").trim());
        String tagName = call.get("tag_name", "").trim();
        JsonObject tag = tagName.isEmpty() ? null : FoodApi.tag(state, shop, tagName, true);
        g.addProperty("tag_id", tag == null ? "" : State.text(tag, "id"));
        if (!call.get("inbound_price", "").isEmpty()) {
            g.addProperty("inbound_price", FoodApi.price(call.get("inbound_price")));
        }
        if (!call.get("price", "").isEmpty()) {
            g.addProperty("price", FoodApi.price(call.get("price")));
        }
        g.addProperty("supplement_remind", call.get("supplement_remind", "").isEmpty() ? 0 : Integer.parseInt(call.get("supplement_remind")));
        if (!call.get("food_img", "").isEmpty()) {
            g.addProperty("img", call.get("food_img"));
        }
    }

    /** One goods item as the app's supermarket.model.Goods (inventory as a whole number). */
    private static JsonObject goods(State state, JsonObject shop, JsonObject g) {
        JsonObject r = new JsonObject();
        r.addProperty("id", State.text(g, "id"));
        r.addProperty("food_code", State.text(g, "food_code"));
        r.addProperty("food_name", State.text(g, "food_name"));
        r.addProperty("price", State.text(g, "price"));
        r.addProperty("inbound_price", State.text(g, "inbound_price"));
        r.addProperty("inventory", stock(g).setScale(0, RoundingMode.DOWN).toPlainString());
        r.addProperty("supplement_remind", String.valueOf(OrderDetailApi.intOf(g, "supplement_remind")));
        r.addProperty("tag_id", State.text(g, "tag_id"));
        r.addProperty("tag_name", FoodApi.tagName(state, shop, g));
        r.addProperty("big_img", State.text(g, "img"));
        r.addProperty("spu_type", OrderDetailApi.intOf(g, "spu_type") == 2 ? 2 : 1);
        return r;
    }

    private static JsonObject byCode(State state, JsonObject shop, String code) {
        for (JsonObject g : state.ofShop("goods", State.text(shop, "id"))) {
            if (!code.isEmpty() && code.equals(State.text(g, "food_code"))) {
                return g;
            }
        }
        return null;
    }

    /** The shop of the request's account (null when the token is unknown). */
    private static JsonObject shop(WaiterServer s, WaiterServer.Call call) {
        JsonObject a = s.account(call);
        return a == null ? null : s.state.shop(State.text(a, "shop_id"));
    }

    private static BigDecimal stock(JsonObject g) {
        String v = State.text(g, "inventory");
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** A stock or amount as a JSON number without needless decimals (2, 18.5). */
    private static BigDecimal number(BigDecimal v) {
        return new BigDecimal(v.stripTrailingZeros().toPlainString());
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    /** Seconds of a "yyyy-MM-dd[ HH:mm]" time; an end covers the rest of its day or minute. */
    private static long time(String text, boolean end) throws ParseException {
        boolean withTime = text.trim().length() > 10;
        Date d = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).parse(text.trim());
        return d.getTime() / 1000 + (end ? (withTime ? 59 : 86399) : 0);
    }

    private static WaiterServer.Raw page(String title, String body) throws Exception {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new WaiterServer.Raw("text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String relogin() {
        return WaiterServer.fail(202, "登录已失效，请重新登录");
    }
}

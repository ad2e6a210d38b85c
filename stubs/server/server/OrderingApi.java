/*
 * Server replacement: the shop's dishes for ordering, submitting and changing orders.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

final class OrderingApi {
    private OrderingApi() {
    }

    static void register(WaiterServer s) {
        // The dishes on shelf of a shop, as model.SelectFoodBean (the whole body), with
        // info.last_update_time = when the list last changed. check_update=2 only asks whether
        // the caller's copy (of that time) is current: data [] and last_update_fresh 1 when it
        // is not, so the caller fetches the list with check_update=1. key and tag_name filter
        // by name and tag.
        s.route("/waiter/shop/getShopFoodList", call -> {
            JsonObject account = s.account(call);
            if (account == null) {
                return WaiterServer.fail(202, "登录已失效，请重新登录");
            }
            JsonObject shop = s.state.shop(call.get("shop_id", State.text(account, "shop_id")));
            if (shop == null) {
                return WaiterServer.fail(500, "店铺不存在");
            }
            String key = call.get("key", "");
            String tag = call.get("tag_name", "");
            JsonArray all = foods(s.state, State.text(shop, "id"));
            long version = version(shop, all);
            JsonObject info = new JsonObject();
            info.addProperty("last_update_time", version);
            info.addProperty("last_update_fresh", 0);
            JsonArray data = new JsonArray();
            if ("2".equals(call.get("check_update")) && key.isEmpty() && tag.isEmpty()) {
                info.addProperty("last_update_fresh", String.valueOf(version).equals(call.get("last_update_time")) ? 0 : 1);
            } else {
                for (JsonElement e : all) {
                    JsonObject f = e.getAsJsonObject();
                    if (State.text(f, "food_name").contains(key) && (tag.isEmpty() || tag.equals(State.text(f, "tag_name")))) {
                        data.add(f);
                    }
                }
            }
            return WaiterServer.bean(data, info);
        });

        // The shop's common remarks for a whole order (model.FoodRemark {list}).
        s.route("/waiter/food/getFoodRemark", call -> {
            JsonObject account = s.account(call);
            String shopId = call.get("shop_id", account == null ? "" : State.text(account, "shop_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state.list("food_remarks")) {
                if (shopId.equals(State.text(e.getAsJsonObject(), "shop_id"))) {
                    list.add(State.text(e.getAsJsonObject(), "remark"));
                }
            }
            JsonObject remark = new JsonObject();
            remark.add("list", list);
            return WaiterServer.ok(remark);
        });

        // A waiter submits dishes (model.OrderWaiterResponse): a new order for table_id, or more
        // dishes for order_id. A sent price that is no longer the dish's price answers
        // food_state with the current prices; too little stock answers the counts still to be
        // had. Else the dishes join the order, its total is recomputed, the stock goes down and
        // the table is in use with the order.
        s.route("/waiter/order/addShopOrderV2", call -> {
            JsonObject account = s.account(call);
            if (account == null) {
                return WaiterServer.fail(202, "登录已失效，请重新登录");
            }
            String shopId = State.text(account, "shop_id");
            JsonArray content = WaiterServer.parse(call.get("order_content", "[]")).getAsJsonArray();
            if (content.size() == 0) {
                return WaiterServer.ok(answer(false, null, "请先选择菜品"));
            }
            JsonArray prices = new JsonArray();
            JsonArray shorts = new JsonArray();
            for (JsonElement e : content) {
                JsonObject item = e.getAsJsonObject();
                JsonObject dish = dish(s.state, shopId, State.text(item, "food_id"));
                int num = item.get("food_num").getAsInt();
                int stock = dish == null || dish.get("is_shelves").getAsInt() != 1 ? 0 : dish.get("inventory").getAsInt();
                if (dish != null && money(State.text(dish, "price")).compareTo(money(State.text(item, "food_price"))) != 0) {
                    JsonObject p = new JsonObject();
                    p.addProperty("food_id", State.text(dish, "id"));
                    p.addProperty("price", money(State.text(dish, "price")));
                    prices.add(p);
                }
                if (num > stock) {
                    JsonObject f = new JsonObject();
                    f.addProperty("food_id", State.text(item, "food_id"));
                    f.addProperty("food_num", String.valueOf(stock));
                    shorts.add(f);
                }
            }
            if (prices.size() > 0) {
                JsonObject a = answer(false, null, "菜品价格已变动");
                a.addProperty("food_state", true);
                a.add("result_list", prices);
                return WaiterServer.ok(a);
            }
            if (shorts.size() > 0) {
                JsonObject a = answer(false, null, "部分菜品库存不足，已改为可点的份数");
                a.add("food_result_list", shorts);
                return WaiterServer.ok(a);
            }

            // order_id adds to that order; else the table's order in progress gets the dishes,
            // or a new order is made for the table
            JsonObject order;
            JsonObject table = null;
            String orderId = call.get("order_id", "");
            if (orderId.isEmpty()) {
                table = s.state.find("tables", "id", call.get("table_id", ""));
                if (table == null || !shopId.equals(State.text(table, "shop_id"))) {
                    return WaiterServer.fail(500, "餐台不存在");
                }
                orderId = State.text(table, "order_id");
            }
            order = orderId.isEmpty() ? null : s.state.find("orders", "id", orderId);
            if (order != null && order.get("state").getAsInt() != 0) {
                order = null;
            }
            if (order == null && table == null) {
                return WaiterServer.fail(500, "订单不存在或已结束");
            }
            if (order == null) {
                order = newOrder(s.state, shopId, "waiter", State.text(table, "id"), State.text(account, "id"),
                        call.get("people_number", State.text(table, "people_number")));
                table.addProperty("use_state", "1");
                table.addProperty("order_id", State.text(order, "id"));
                table.addProperty("people_number", State.text(order, "people_number"));
            }
            String message = call.get("message", "");
            if (!message.isEmpty()) {
                String old = State.text(order, "message");
                order.addProperty("message", old.isEmpty() ? message : old + "," + message);
            }
            JsonArray foods = WaiterServer.array(order, "foods");
            // the first dishes are batch 0, each later addition the next batch; the waiter's
            // dishes need no confirming on a customer's order (state 1)
            int batch = -1;
            for (JsonElement e : foods) {
                JsonObject f = e.getAsJsonObject();
                batch = Math.max(batch, f.has("batch") ? f.get("batch").getAsInt() : 0);
            }
            batch++;
            int foodState = "waiter".equals(State.text(order, "type")) ? 0 : 1;
            for (JsonElement e : content) {
                JsonObject item = e.getAsJsonObject();
                JsonObject dish = dish(s.state, shopId, State.text(item, "food_id"));
                int num = item.get("food_num").getAsInt();
                JsonObject f = new JsonObject();
                f.addProperty("id", String.valueOf(nextFoodId(foods)));
                f.addProperty("food_id", State.text(dish, "id"));
                f.addProperty("food_name", State.text(dish, "food_name"));
                f.addProperty("food_price", State.text(dish, "price"));
                f.addProperty("food_num", num);
                f.addProperty("state", foodState);
                f.addProperty("batch", batch);
                foods.add(f);
                dish.addProperty("inventory", dish.get("inventory").getAsInt() - num);
            }
            order.addProperty("price", total(order));
            return WaiterServer.ok(answer(true, State.text(order, "id"), "下单成功"));
        });

        // Changes the counts of an order's dish rows (order_content [{id, food_num}], id = the
        // row's id); 0 removes the row. Stock follows the change; the total is recomputed.
        s.route("/waiter/order/changeOrderContent", call -> {
            JsonObject account = s.account(call);
            if (account == null) {
                return WaiterServer.fail(202, "登录已失效，请重新登录");
            }
            JsonObject order = s.state.find("orders", "id", call.get("order_id", ""));
            if (order == null || order.get("state").getAsInt() != 0) {
                return WaiterServer.fail(500, "订单不存在或已结束");
            }
            JsonArray foods = WaiterServer.array(order, "foods");
            JsonArray content = WaiterServer.parse(call.get("order_content", "[]")).getAsJsonArray();
            // first check every row and the stock an increase needs, then apply
            for (JsonElement e : content) {
                JsonObject item = e.getAsJsonObject();
                JsonObject row = row(foods, State.text(item, "id"));
                if (row == null) {
                    return WaiterServer.fail(500, "订单中没有该菜品");
                }
                int more = item.get("food_num").getAsInt() - row.get("food_num").getAsInt();
                JsonObject dish = s.state.find("dishes", "id", State.text(row, "food_id"));
                if (item.get("food_num").getAsInt() < 0 || more > 0 && (dish == null || dish.get("inventory").getAsInt() < more)) {
                    return WaiterServer.fail(500, State.text(row, "food_name") + "库存不足");
                }
            }
            for (JsonElement e : content) {
                JsonObject item = e.getAsJsonObject();
                JsonObject row = row(foods, State.text(item, "id"));
                int num = item.get("food_num").getAsInt();
                JsonObject dish = s.state.find("dishes", "id", State.text(row, "food_id"));
                if (dish != null) {
                    dish.addProperty("inventory", dish.get("inventory").getAsInt() - (num - row.get("food_num").getAsInt()));
                }
                row.addProperty("food_num", num);
            }
            for (Iterator<JsonElement> it = foods.iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("food_num").getAsInt() <= 0) {
                    it.remove();
                }
            }
            order.addProperty("price", total(order));
            return WaiterServer.ok(true);
        });
    }

    /** A dish as model.CommodityResponse reads it. */
    private static JsonObject food(JsonObject dish, String tagName) {
        JsonObject f = new JsonObject();
        f.addProperty("id", State.text(dish, "id"));
        f.addProperty("food_id", State.text(dish, "id"));
        f.addProperty("food_name", State.text(dish, "food_name"));
        f.addProperty("tag_name", tagName);
        f.addProperty("price", money(State.text(dish, "price")));
        f.addProperty("inventory", dish.get("inventory").getAsInt());
        return f;
    }

    private static JsonObject answer(boolean result, String orderId, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("result", result);
        a.addProperty("order_id", orderId);
        a.addProperty("food_state", false);
        a.add("result_list", new JsonArray());
        a.addProperty("message", message);
        a.add("food_result_list", new JsonArray());
        return a;
    }

    private static JsonObject dish(State state, String shopId, String id) {
        JsonObject dish = state.find("dishes", "id", id);
        return dish != null && shopId.equals(State.text(dish, "shop_id")) ? dish : null;
    }

    private static JsonObject row(JsonArray foods, String id) {
        for (JsonElement e : foods) {
            if (State.text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextFoodId(JsonArray foods) {
        int max = 0;
        for (JsonElement e : foods) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /** An order's total: the sum of food_price × food_num of its dishes, as "61.00". */
    static String total(JsonObject order) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonElement e : WaiterServer.array(order, "foods")) {
            JsonObject f = e.getAsJsonObject();
            sum = sum.add(money(State.text(f, "food_price")).multiply(BigDecimal.valueOf(f.get("food_num").getAsInt())));
        }
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** When the seed's dishes were last changed (epoch seconds). */
    private static final long SEED_UPDATE_TIME = 1765900800L;

    /** The shop's dishes on shelf, by tag, as model.CommodityResponse reads them. */
    private static JsonArray foods(State state, String shopId) {
        JsonArray data = new JsonArray();
        for (JsonElement e : state.list("food_tags")) {
            JsonObject t = e.getAsJsonObject();
            if (!shopId.equals(State.text(t, "shop_id"))) {
                continue;
            }
            for (JsonElement d : state.list("dishes")) {
                JsonObject dish = d.getAsJsonObject();
                if (shopId.equals(State.text(dish, "shop_id")) && State.text(t, "id").equals(State.text(dish, "tag_id"))
                        && dish.get("is_shelves").getAsInt() == 1) {
                    data.add(food(dish, State.text(t, "tag_name")));
                }
            }
        }
        return data;
    }

    /**
     * When the shop's dish list last changed (epoch seconds): it moves on whenever the list
     * differs from the one last sent (stock, price, shelves, names), whoever changed it.
     */
    private static long version(JsonObject shop, JsonArray all) {
        String hash = Integer.toHexString(all.toString().hashCode());
        String v = State.text(shop, "dishes_update_time");
        long version = v.isEmpty() ? SEED_UPDATE_TIME : Long.parseLong(v);
        if (!v.isEmpty() && !hash.equals(State.text(shop, "dishes_hash"))) {
            version = Math.max(System.currentTimeMillis() / 1000, version + 1);
        }
        shop.addProperty("dishes_update_time", String.valueOf(version));
        shop.addProperty("dishes_hash", hash);
        return version;
    }

    /** A new unpaid order of the shop, with no dishes yet, added to the orders. */
    static JsonObject newOrder(State state, String shopId, String type, String tableId, String wid, String people) {
        int id = state.nextId("orders");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%06d", id));
        order.addProperty("shop_id", shopId);
        order.addProperty("type", type);
        order.addProperty("table_id", tableId);
        order.addProperty("wid", wid);
        order.addProperty("people_number", people);
        order.addProperty("state", 0);
        order.addProperty("pay_state", 0);
        order.addProperty("message", "");
        order.addProperty("create_time", System.currentTimeMillis() / 1000);
        order.add("foods", new JsonArray());
        state.list("orders").add(order);
        return order;
    }
}

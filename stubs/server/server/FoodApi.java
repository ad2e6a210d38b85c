/*
 * Server replacement: dish management, the dish library and tags.
 * A shop's items are its "dishes" (restaurant) or its "goods" (supermarket, shop type "6"); each
 * stands under a tag of "food_tags" (by tag_id, or by its own tag_name). Every change of a shop's
 * items moves the shop's "food_update_time" (ms), the version the dish list call hands out as
 * info.last_update_time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class FoodApi {
    /** The version of a shop's items before any change (the seed's time). */
    static final long SEED_UPDATE_TIME = 1765900800000L;
    static final String IMAGE_URL = "http://www.upload-host.example/waiter/foodlite/foodImg?id=";

    private FoodApi() {
    }

    static void register(WaiterServer s) {
        // The dish list. The Retrofit call (check_update present) is answered with the whole
        // FoodBean: on check_update=2 a client holding the current version gets no data (its cache
        // stands), any other gets the full list, or, when the shop has no items, no data with
        // last_update_fresh=1 so that it asks again (check_update=1) and shows the empty list.
        s.route("/waiter/foodlite/getFoodList", call -> {
            JsonObject shop = s.state.shop(call.get("shop_id", ""));
            if (shop == null || s.account(call) == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonArray groups = groups(s.state, shop);
            if (call.get("check_update") == null) {
                return WaiterServer.ok(groups);
            }
            String version = String.valueOf(version(shop));
            boolean current = version.equals(call.get("last_update_time"));
            boolean follow = "1".equals(call.get("check_update"));
            JsonObject info = new JsonObject();
            info.addProperty("last_update_time", version);
            info.addProperty("last_update_fresh", !follow && !current && groups.size() == 0 ? 1 : 0);
            return WaiterServer.bean(follow || !current ? groups : new JsonArray(), info);
        });

        // On / off the shelf: food_status is the new state ("1" on, "0" off).
        WaiterServer.Handler shelf = call -> {
            JsonObject a = s.account(call);
            if (a == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject shop = s.state.shop(State.text(a, "shop_id"));
            JsonObject item = item(s.state, shop, call.get("food_id", ""));
            int status = call.getInt("food_status", -1);
            if (item == null) {
                return WaiterServer.fail(500, "菜品不存在");
            }
            if (status != 0 && status != 1) {
                return WaiterServer.fail(500, "状态错误");
            }
            item.addProperty("is_shelves", status);
            touch(shop);
            return WaiterServer.ok(true);
        };
        s.route("/waiter/foodlite/changeFood", shelf);
        s.route("/waiter/food/changeFood", shelf);

        // Delete one item (delete_type "0", by id) or all of the shop's items ("1"); the answer
        // is the number deleted, as text.
        s.route("/waiter/foodlite/deleteFood", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            boolean all = "1".equals(call.get("delete_type"));
            int deleted = 0;
            for (Iterator<JsonElement> it = s.state.list(listName(shop)).iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                if (State.text(o, "shop_id").equals(State.text(shop, "id"))
                        && (all || State.text(o, "id").equals(call.get("id", "")))) {
                    it.remove();
                    deleted++;
                }
            }
            if (!all && deleted == 0) {
                return WaiterServer.fail(500, "菜品不存在");
            }
            touch(shop);
            return WaiterServer.okText(String.valueOf(deleted));
        });

        // The dish library: its cooking styles; "selected" 1 = the shop already has dishes
        // under a tag of that name (imported, not offered again).
        s.route("/waiter/foodlite/getCategoryList", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state.list("dish_library")) {
                JsonObject style = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", State.text(style, "id"));
                o.addProperty("name", State.text(style, "name"));
                o.addProperty("check_state", 2);
                o.addProperty("selected", imported(s.state, shop, State.text(style, "name")) ? "1" : "0");
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return WaiterServer.ok(data);
        });

        // Batch create: each style of tags_id becomes a tag of its name (made if missing) holding
        // the style's dishes; styles already imported are left as they are.
        s.route("/waiter/foodlite/createMassFood", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            String ids = call.get("tags_id", "");
            if (ids.isEmpty()) {
                return WaiterServer.fail(500, "请选择菜系");
            }
            for (String id : ids.split(",")) {
                JsonObject style = s.state.find("dish_library", "id", id.trim());
                if (style == null) {
                    return WaiterServer.fail(500, "菜系不存在");
                }
                String name = State.text(style, "name");
                if (imported(s.state, shop, name)) {
                    continue;
                }
                JsonObject tag = tag(s.state, shop, name, true);
                for (JsonElement d : style.getAsJsonArray("dishes")) {
                    JsonObject dish = d.getAsJsonObject();
                    addItem(s.state, shop, State.text(tag, "id"), State.text(dish, "food_name"),
                            State.text(dish, "price"), dish.get("inventory").getAsInt(), "");
                }
            }
            touch(shop);
            return WaiterServer.ok(true);
        });

        // Create one dish under an existing tag (by name).
        s.route("/waiter/foodlite/createFood", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            String error = checkDish(call);
            JsonObject tag = tag(s.state, shop, call.get("tag_name", ""), false);
            if (error == null && tag == null) {
                error = "标签不存在";
            }
            if (error != null) {
                return WaiterServer.fail(500, error);
            }
            addItem(s.state, shop, State.text(tag, "id"), call.get("food_name").trim(), price(call.get("price")),
                    Integer.parseInt(call.get("inventory")), call.get("food_img", ""));
            touch(shop);
            return WaiterServer.ok(true);
        });

        // Edit one dish: tag, name, price, stock, and the image when one is sent.
        s.route("/waiter/foodlite/editFood", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonObject item = item(s.state, shop, call.get("id", ""));
            String error = item == null ? "菜品不存在" : checkDish(call);
            JsonObject tag = tag(s.state, shop, call.get("tag_name", ""), false);
            if (error == null && tag == null) {
                error = "标签不存在";
            }
            if (error != null) {
                return WaiterServer.fail(500, error);
            }
            item.addProperty("tag_id", State.text(tag, "id"));
            item.addProperty("food_name", call.get("food_name").trim());
            item.addProperty("price", price(call.get("price")));
            item.addProperty("inventory", Integer.parseInt(call.get("inventory")));
            if (!call.get("food_img", "").isEmpty()) {
                item.addProperty("img", call.get("food_img"));
            }
            touch(shop);
            return WaiterServer.ok(true);
        });

        // The shop's tags.
        s.route("/waiter/restauranttagslite/getTagsList", call -> {
            JsonObject shop = shopOf(s, call);
            if (shop == null) {
                return WaiterServer.fail(202, "请重新登录");
            }
            JsonArray tags = new JsonArray();
            for (JsonElement e : s.state.list("food_tags")) {
                if (State.text(e.getAsJsonObject(), "shop_id").equals(State.text(shop, "id"))) {
                    tags.add(e.deepCopy());
                }
            }
            return WaiterServer.ok(tags);
        });

        // Image upload (multipart food_img + shop_id, no token): the bytes are kept, the answer
        // is the URL that serves them back.
        s.route("/waiter/foodlite/uploadFoodImg", call -> {
            byte[] bytes = call.files.get("food_img");
            if (bytes == null || bytes.length == 0) {
                return WaiterServer.fail(500, "请选择图片");
            }
            if (s.state.shop(call.get("shop_id", "")) == null) {
                return WaiterServer.fail(500, "店铺不存在");
            }
            JsonObject img = new JsonObject();
            String id = String.valueOf(s.state.nextId("food_images"));
            img.addProperty("id", id);
            img.addProperty("shop_id", call.get("shop_id"));
            img.addProperty("data", Base64.getEncoder().encodeToString(bytes));
            s.state.list("food_images").add(img);
            return WaiterServer.okText(IMAGE_URL + id);
        });

        s.route("/waiter/foodlite/foodImg", call -> {
            JsonObject img = s.state.find("food_images", "id", call.get("id", ""));
            if (img == null) {
                return new WaiterServer.Raw("text/plain", "no such image".getBytes("UTF-8"));
            }
            return new WaiterServer.Raw("image/jpeg", Base64.getDecoder().decode(State.text(img, "data")));
        });
    }

    /** The shop a biz call acts on: its shop_id, for a request with a known token. */
    private static JsonObject shopOf(WaiterServer s, WaiterServer.Call call) {
        return s.account(call) == null ? null : s.state.shop(call.get("shop_id", ""));
    }

    static String listName(JsonObject shop) {
        return "6".equals(State.text(shop, "shop_type")) ? "goods" : "dishes";
    }

    static long version(JsonObject shop) {
        String v = State.text(shop, "food_update_time");
        return v.isEmpty() ? SEED_UPDATE_TIME : Long.parseLong(v);
    }

    /** Marks the shop's items changed: a new version, later than the one before. */
    static void touch(JsonObject shop) {
        shop.addProperty("food_update_time", String.valueOf(Math.max(System.currentTimeMillis(), version(shop) + 1)));
    }

    static JsonObject item(State state, JsonObject shop, String id) {
        for (JsonElement e : state.list(listName(shop))) {
            JsonObject o = e.getAsJsonObject();
            if (State.text(o, "id").equals(id) && State.text(o, "shop_id").equals(State.text(shop, "id"))) {
                return o;
            }
        }
        return null;
    }

    /** The shop's tag of that name; made when missing and asked to. */
    static JsonObject tag(State state, JsonObject shop, String name, boolean make) {
        for (JsonElement e : state.list("food_tags")) {
            JsonObject o = e.getAsJsonObject();
            if (State.text(o, "shop_id").equals(State.text(shop, "id")) && State.text(o, "tag_name").equals(name)) {
                return o;
            }
        }
        if (!make || name.isEmpty()) {
            return null;
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("id", String.valueOf(state.nextId("food_tags")));
        tag.addProperty("shop_id", State.text(shop, "id"));
        tag.addProperty("tag_name", name);
        state.list("food_tags").add(tag);
        return tag;
    }

    static String tagName(State state, JsonObject shop, JsonObject item) {
        for (JsonElement e : state.list("food_tags")) {
            JsonObject o = e.getAsJsonObject();
            if (State.text(o, "id").equals(State.text(item, "tag_id")) && State.text(o, "shop_id").equals(State.text(shop, "id"))) {
                return State.text(o, "tag_name");
            }
        }
        return State.text(item, "tag_name");
    }

    static boolean imported(State state, JsonObject shop, String styleName) {
        for (JsonElement e : state.list(listName(shop))) {
            JsonObject o = e.getAsJsonObject();
            if (State.text(o, "shop_id").equals(State.text(shop, "id")) && tagName(state, shop, o).equals(styleName)) {
                return true;
            }
        }
        return false;
    }

    static void addItem(State state, JsonObject shop, String tagId, String name, String price, int inventory, String img) {
        JsonObject dish = new JsonObject();
        dish.addProperty("id", String.valueOf(state.nextId(listName(shop))));
        dish.addProperty("shop_id", State.text(shop, "id"));
        dish.addProperty("tag_id", tagId);
        dish.addProperty("food_name", name);
        dish.addProperty("price", price);
        dish.addProperty("inventory", inventory);
        dish.addProperty("is_shelves", 1);
        dish.addProperty("img", img);
        state.list(listName(shop)).add(dish);
    }

    /** The input rules of a dish: a name, a price (at most two decimals) and a whole stock. */
    static String checkDish(WaiterServer.Call call) {
        if (call.get("food_name", "").trim().isEmpty()) {
            return "请输入菜品名字";
        }
        if (!call.get("price", "").matches("\\d+(\\.\\d{0,2})?")) {
            return "请输入正确的菜品价格";
        }
        if (!call.get("inventory", "").matches("\\d{1,6}")) {
            return "请输入正确的菜品数量";
        }
        return null;
    }

    static String price(String text) {
        return String.format(Locale.ROOT, "%.2f", Double.parseDouble(text));
    }

    /** The shop's items grouped by tag (tags in their order, then others), as the app's FoodList. */
    static JsonArray groups(State state, JsonObject shop) {
        Map<String, JsonArray> byTag = new LinkedHashMap<>();
        for (JsonElement e : state.list("food_tags")) {
            JsonObject t = e.getAsJsonObject();
            if (State.text(t, "shop_id").equals(State.text(shop, "id"))) {
                byTag.put(State.text(t, "tag_name"), new JsonArray());
            }
        }
        Map<String, Integer> sold = soldToday(state, shop);
        for (JsonElement e : state.list(listName(shop))) {
            JsonObject o = e.getAsJsonObject();
            if (!State.text(o, "shop_id").equals(State.text(shop, "id"))) {
                continue;
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", State.text(o, "id"));
            f.addProperty("food_name", State.text(o, "food_name"));
            f.addProperty("price", State.text(o, "price"));
            f.addProperty("state", State.text(o, "is_shelves").isEmpty() ? "1" : State.text(o, "is_shelves"));
            f.addProperty("inventory", State.text(o, "inventory"));
            f.addProperty("day_sell_number", String.valueOf(sold.getOrDefault(State.text(o, "id"), 0)));
            f.addProperty("food_img", State.text(o, "img").isEmpty() ? State.text(o, "big_img") : State.text(o, "img"));
            f.addProperty("food_code", State.text(o, "food_code"));
            f.addProperty("inbound_price", State.text(o, "inbound_price"));
            f.addProperty("supplement_remind", State.text(o, "supplement_remind"));
            byTag.computeIfAbsent(tagName(state, shop, o), k -> new JsonArray()).add(f);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> g : byTag.entrySet()) {
            if (g.getValue().size() > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("tag_name", g.getKey());
                o.add("list", g.getValue());
                groups.add(o);
            }
        }
        return groups;
    }

    /** How many of each item the shop's orders of today hold (orders not cancelled). */
    static Map<String, Integer> soldToday(State state, JsonObject shop) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long start = day.getTimeInMillis() / 1000;
        Map<String, Integer> sold = new LinkedHashMap<>();
        for (JsonElement e : state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!State.text(o, "shop_id").equals(State.text(shop, "id")) || "2".equals(State.text(o, "state"))
                    || !o.has("create_time") || o.get("create_time").getAsLong() < start || !o.has("foods")) {
                continue;
            }
            for (JsonElement f : o.getAsJsonArray("foods")) {
                JsonObject food = f.getAsJsonObject();
                int num = food.has("food_num") ? (int) food.get("food_num").getAsDouble() : 0;
                sold.merge(State.text(food, "food_id"), num, Integer::sum);
            }
        }
        return sold;
    }
}

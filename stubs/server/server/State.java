/*
 * Server replacement: the in-memory state (accounts, shops, tables, dishes, orders, payments,
 * printers, goods...), a JSON tree loaded from the seed file and changed by the requests.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class State {
    private final File seed;
    public JsonObject root;

    private State(File seed) throws Exception {
        this.seed = seed;
        reload();
    }

    static State load(File seed) throws Exception {
        return new State(seed);
    }

    public synchronized void reload() throws Exception {
        root = WaiterServer.parse(WaiterServer.read(seed)).getAsJsonObject();
    }

    /** The named list of the state (created empty when the seed has none). */
    public JsonArray list(String name) {
        return WaiterServer.array(root, name);
    }

    /** The first object of a list whose field equals the value (compared as text), or null. */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** A new id for a list: one more than the largest "id" in it. */
    public int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    /** The objects of a list that belong to a shop. */
    public List<JsonObject> ofShop(String list, String shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "shop_id").equals(shopId)) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject accountByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return find("accounts", "token", token);
    }

    public JsonObject shop(String shopId) {
        return find("shops", "id", shopId);
    }

    public static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}

/*
 * Server replacement: printers and print jobs.
 *
 * The shop's network printers are the shared "printers" list: {id, shop_id, name, ip, type_id (int),
 * is_submenu (int, the bill type)} (model.PrinterModel). Their kinds are "printer_types"
 * {type_id, type_name} and the bill types "printer_bill_types" {is_submenu, name}; a kitchen tag
 * picks its printers among those with is_submenu 2.
 * Print jobs are the "print_jobs" that the order details record ({id, shop_id, order_id, content,
 * order_qrcode, printed}); a test print adds one with printer_id (or ip for a printer not saved yet).
 * A job is printed once: the Bluetooth phone (printOrderPrepare) takes the order receipts and they
 * count as printed when handed over; the printer proxy (printOrderNet) gets each job with the address
 * of its printer until it reports it printed (printOrderSet 1); a failed send (0) is kept as
 * print_status "0" and the job is handed out again.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PrinterApi {
    static final String PRINTERS = "printers";
    static final String JOBS = OrderDetailApi.PRINT_JOBS;

    private PrinterApi() {
    }

    static void register(WaiterServer s) {
        // The shop's printers, a page of them; with is_submenu only those of that bill type.
        s.route("/waiter/printerlite/printerList", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : printers(s.state, shop)) {
                if (!call.params.containsKey("is_submenu") || call.get("is_submenu").equals(State.text(p, "is_submenu"))) {
                    list.add(p);
                }
            }
            int size = Math.max(1, call.getInt("page_size", 50));
            int from = Math.max(0, call.getInt("page", 1) - 1) * size;
            JsonArray out = new JsonArray();
            for (int i = from; i < Math.min(list.size(), from + size); i++) {
                out.add(list.get(i));
            }
            return WaiterServer.ok(out);
        });

        s.route("/waiter/printerlite/printerTypeList", call ->
                shop(s, call) == null ? relogin() : WaiterServer.ok(s.state.list("printer_types")));

        s.route("/waiter/printerlite/submenuList", call ->
                shop(s, call) == null ? relogin() : WaiterServer.ok(s.state.list("printer_bill_types")));

        s.route("/waiter/printerlite/addPrinter", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            String wrong = check(s.state, call);
            if (wrong != null) {
                return WaiterServer.fail(500, wrong);
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(s.state.nextId(PRINTERS)));
            p.addProperty("shop_id", State.text(shop, "id"));
            fill(p, call);
            s.state.list(PRINTERS).add(p);
            return WaiterServer.ok(true);
        });

        s.route("/waiter/printerlite/updatePrinter", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject p = printer(s.state, shop, call.get("id", ""));
            if (p == null) {
                return WaiterServer.fail(500, "打印机不存在");
            }
            String wrong = check(s.state, call);
            if (wrong != null) {
                return WaiterServer.fail(500, wrong);
            }
            fill(p, call);
            return WaiterServer.ok(true);
        });

        s.route("/waiter/printerlite/deletePrinter", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject p = printer(s.state, shop, call.get("id", ""));
            if (p == null) {
                return WaiterServer.fail(500, "打印机不存在");
            }
            s.state.list(PRINTERS).remove(p);
            return WaiterServer.ok(true);
        });

        // A test page for a saved printer (id) or for the one on the form (id "", its ip).
        s.route("/waiter/printerlite/testPrinter", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject job = new JsonObject();
            String id = call.get("id", "");
            JsonObject p = printer(s.state, shop, id);
            if (!id.isEmpty()) {
                if (p == null) {
                    return WaiterServer.fail(500, "打印机不存在");
                }
                job.addProperty("printer_id", id);
            } else {
                String wrong = check(s.state, call);
                if (wrong != null) {
                    return WaiterServer.fail(500, wrong);
                }
                job.addProperty("ip", call.get("ip"));
            }
            String name = p != null ? State.text(p, "name") : call.get("name");
            job.addProperty("id", String.valueOf(s.state.nextId(JOBS)));
            job.addProperty("shop_id", State.text(shop, "id"));
            job.addProperty("order_id", "");
            job.addProperty("content", "打印测试\n" + name + "\n打印机工作正常\n");
            job.addProperty("order_qrcode", "");
            job.addProperty("printed", 0);
            s.state.list(JOBS).add(job);
            return WaiterServer.ok(true);
        });

        // The order receipts for the Bluetooth printer of the phone: data is a JSON text of
        // [{id, content, order_qrcode}]. Handed over, they count as printed. (The app's path has
        // "//", which its HTTP client sends as "/".)
        s.route("/waiter/public/printOrderPrepare", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonArray out = new JsonArray();
            for (JsonObject job : pending(s.state, shop)) {
                if (!job.has("printer_id") && !job.has("ip")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", State.text(job, "id"));
                    r.addProperty("content", State.text(job, "content"));
                    r.addProperty("order_qrcode", State.text(job, "order_qrcode"));
                    out.add(r);
                    job.addProperty("printed", 1);
                    job.addProperty("print_status", "1");
                }
            }
            return WaiterServer.okText(out.toString());
        });

        // The jobs the printer proxy sends to the shop's network printers: [{id, ip, content}].
        s.route("/v_3_app/print/printOrderNet", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonArray out = new JsonArray();
            for (JsonObject job : pending(s.state, shop)) {
                String ip = ip(s.state, shop, job);
                if (!ip.isEmpty()) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", State.text(job, "id"));
                    r.addProperty("ip", ip);
                    r.addProperty("content", State.text(job, "content"));
                    out.add(r);
                }
            }
            return WaiterServer.ok(out);
        });

        // The proxy's report on a job: print_status "1" printed, "0" failed.
        s.route("/v_3_app/print/printOrderSet", call -> {
            JsonObject shop = shop(s, call);
            if (shop == null) {
                return relogin();
            }
            JsonObject job = null;
            for (JsonObject j : shopJobs(s.state, shop)) {
                // the proxy reports an id with its dashes taken out
                if (State.text(j, "id").replace("-", "").equals(call.get("print_id", "").replace("-", ""))) {
                    job = j;
                }
            }
            String status = call.get("print_status", "");
            if (job == null) {
                return WaiterServer.fail(500, "打印任务不存在");
            }
            if (!status.equals("1") && !status.equals("0")) {
                return WaiterServer.fail(500, "打印状态错误");
            }
            job.addProperty("print_status", status);
            if (status.equals("1")) {
                job.addProperty("printed", 1);
            } else {
                job.addProperty("failures", job.has("failures") ? job.get("failures").getAsInt() + 1 : 1);
            }
            return WaiterServer.ok(true);
        });
    }

    /** What is wrong with the form's name, ip, type_id and is_submenu, or null. */
    private static String check(State state, WaiterServer.Call call) {
        if (call.get("name", "").trim().isEmpty()) {
            return "请输入打印机名称";
        }
        if (!isIp(call.get("ip", ""))) {
            return "请输入正确的IP地址";
        }
        if (state.find("printer_types", "type_id", call.get("type_id", "")) == null) {
            return "请选择打印机类型";
        }
        if (state.find("printer_bill_types", "is_submenu", call.get("is_submenu", "")) == null) {
            return "请选择打印小票";
        }
        return null;
    }

    private static boolean isIp(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    private static void fill(JsonObject p, WaiterServer.Call call) {
        p.addProperty("name", call.get("name").trim());
        p.addProperty("ip", call.get("ip"));
        p.addProperty("type_id", Integer.parseInt(call.get("type_id")));
        p.addProperty("is_submenu", Integer.parseInt(call.get("is_submenu")));
    }

    /** The address a job goes to: its own, its printer's, else the shop's first whole-bill (1) printer's. */
    private static String ip(State state, JsonObject shop, JsonObject job) {
        if (job.has("ip")) {
            return State.text(job, "ip");
        }
        if (job.has("printer_id")) {
            JsonObject p = printer(state, shop, State.text(job, "printer_id"));
            return p == null ? "" : State.text(p, "ip");
        }
        JsonObject first = null;
        for (JsonObject p : printers(state, shop)) {
            if (first == null && State.text(p, "is_submenu").equals("1")) {
                first = p;
            }
        }
        return first == null ? "" : State.text(first, "ip");
    }

    private static List<JsonObject> pending(State state, JsonObject shop) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : shopJobs(state, shop)) {
            if (!State.text(job, "printed").equals("1")) {
                out.add(job);
            }
        }
        return out;
    }

    private static List<JsonObject> shopJobs(State state, JsonObject shop) {
        return state.ofShop(JOBS, State.text(shop, "id"));
    }

    private static List<JsonObject> printers(State state, JsonObject shop) {
        return state.ofShop(PRINTERS, State.text(shop, "id"));
    }

    private static JsonObject printer(State state, JsonObject shop, String id) {
        for (JsonObject p : printers(state, shop)) {
            if (State.text(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The shop a call acts on: its shop_id, else the shop of the token's account; null without a known token. */
    private static JsonObject shop(WaiterServer s, WaiterServer.Call call) {
        JsonObject a = s.account(call);
        return a == null ? null : s.state.shop(call.get("shop_id", State.text(a, "shop_id")));
    }

    private static String relogin() {
        return WaiterServer.fail(202, "登录已失效，请重新登录");
    }
}

/*
 * Server replacement: tables, desks, tags, waiter calls (issue: tables).
 */
package server;

final class TableApi {
    private TableApi() {
    }

    static void register(WaiterServer s) {
    }
}

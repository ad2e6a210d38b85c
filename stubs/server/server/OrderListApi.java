/*
 * Server replacement: the order lists and search (issue: order lists).
 */
package server;

final class OrderListApi {
    private OrderListApi() {
    }

    static void register(WaiterServer s) {
    }
}

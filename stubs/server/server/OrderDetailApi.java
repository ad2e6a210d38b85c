/*
 * Server replacement: an order's details and the actions on it (issue: order details).
 */
package server;

final class OrderDetailApi {
    private OrderDetailApi() {
    }

    static void register(WaiterServer s) {
    }
}

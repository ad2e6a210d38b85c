/*
 * Server replacement: the shop's dishes for ordering, submitting and changing orders (issue: ordering).
 */
package server;

final class OrderingApi {
    private OrderingApi() {
    }

    static void register(WaiterServer s) {
    }
}

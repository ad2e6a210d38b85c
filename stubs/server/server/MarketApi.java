/*
 * Server replacement: the supermarket's goods, stock, goods orders and sales (issue: supermarket).
 */
package server;

final class MarketApi {
    private MarketApi() {
    }

    static void register(WaiterServer s) {
    }
}

/*
 * Server replacement: settling a bill (issue: settlement).
 */
package server;

final class SettleApi {
    private SettleApi() {
    }

    static void register(WaiterServer s) {
    }
}

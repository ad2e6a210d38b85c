/*
 * Server replacement: payments, QR codes, bills and invoices (issue: payments).
 */
package server;

final class PayApi {
    private PayApi() {
    }

    static void register(WaiterServer s) {
    }
}

/*
 * Server replacement: printers and print jobs (issue: printers).
 */
package server;

final class PrinterApi {
    private PrinterApi() {
    }

    static void register(WaiterServer s) {
    }
}

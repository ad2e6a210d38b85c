/*
 * Server replacement: dish management, the dish library and tags (issue: dish management).
 */
package server;

final class FoodApi {
    private FoodApi() {
    }

    static void register(WaiterServer s) {
    }
}

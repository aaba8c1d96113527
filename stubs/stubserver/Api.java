// Stub backend server replacing the station's server for tests and tries: base of the path handlers.
package stubserver;

/**
 * One group of paths. handle returns the resultInfo of a success (a JsonElement, a String message,
 * or null), throws Fail for a refusal, or returns UNHANDLED when the path is not in this group.
 * Calls arrive holding the store's lock.
 */
abstract class Api {
    static final Object UNHANDLED = new Object();

    final Store s;

    Api(Store s) {
        this.s = s;
    }

    abstract Object handle(String path, Req r);
}

// Stub backend server replacing the station's server for tests and tries: a refused request.
package stubserver;

/**
 * Thrown by a path handler to answer {"resultCode": 0, "resultInfo": message}; the message is what
 * the screen toasts.
 */
class Fail extends RuntimeException {
    Fail(String message) {
        super(message);
    }
}

package unnamed;

/**
 * Thrown when a server answer cannot be used, e.g. when its status code is 403 (FORBIDDEN).
 */
public class DispatchException extends Exception {

    /**
     * No message; getMessage() returns null for this form.
     */
    public DispatchException() {
        super();
    }

    public DispatchException(final String message) {
        super(message);
    }
}

/* Stand-in for the device's JSR-75 PIMException (checked), which MicroEmulator lacks. */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}

/* Stand-in for the device's JSR-179 LocationListener, which MicroEmulator lacks. */
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}

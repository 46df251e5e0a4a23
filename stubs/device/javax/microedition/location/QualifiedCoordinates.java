/* Stand-in for the device's JSR-179 QualifiedCoordinates, which MicroEmulator lacks. */
package javax.microedition.location;

/**
 * Holds a fix without altitude; unlike JSR-179, never range-checks latitude or longitude.
 */
public class QualifiedCoordinates {
    private final double latitude;
    private final double longitude;
    private final float horizontalAccuracy;
    private final float verticalAccuracy;

    QualifiedCoordinates(double latitude, double longitude, float horizontalAccuracy, float verticalAccuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }
}

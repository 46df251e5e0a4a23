/*
 * Stand-in for the device's GPS (JSR-179 LocationProvider), which MicroEmulator lacks.
 * The device's position is the system property "location.position" ("latitude,longitude" in
 * degrees), read at every fix, so it can move while the app runs; without it no provider is
 * available and getInstance returns null, as JSR-179 does when no provider matches.
 * A registered listener gets its first fix after a second (the time a receiver takes to find its
 * satellites) and then one every interval seconds.
 */
package javax.microedition.location;

public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    private static final LocationProvider DEVICE = new LocationProvider();
    private static final float ACCURACY_METRES = 10f;
    private static final long FIRST_FIX_MILLIS = 1000;

    private Thread reporter;

    public static LocationProvider getInstance(Criteria criteria) {
        return System.getProperty("location.position") == null ? null : DEVICE;
    }

    public int getState() {
        return System.getProperty("location.position") == null ? OUT_OF_SERVICE : AVAILABLE;
    }

    public synchronized void setLocationListener(final LocationListener listener, int interval,
            int timeout, int maxAge) {
        if (reporter != null) {
            reporter.interrupt();
            reporter = null;
        }
        if (listener == null) {
            return;
        }
        // A zero or negative interval gives a fix every 10 seconds here; in JSR-179, -1 asks for
        // the provider's default and 0 for state changes only.
        final long period = (interval > 0 ? interval : 10) * 1000L;
        reporter = new Thread() {
            public void run() {
                try {
                    Thread.sleep(FIRST_FIX_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                while (!isInterrupted()) {
                    listener.locationUpdated(LocationProvider.this, fix());
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        reporter.setDaemon(true);
        reporter.start();
    }

    private static Location fix() {
        String position = System.getProperty("location.position");
        if (position == null || position.indexOf(',') < 0) {
            return new Location(null);
        }
        int comma = position.indexOf(',');
        return new Location(new QualifiedCoordinates(Double.parseDouble(position.substring(0, comma).trim()),
                Double.parseDouble(position.substring(comma + 1).trim()), ACCURACY_METRES, ACCURACY_METRES));
    }
}

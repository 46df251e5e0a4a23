/*
 * Holds the location state shared by the starter, the update listener and the rest of the app.
 * This covers the last coordinates and accuracies, the time of the last server report, the report
 * interval and whether the first report has gone out. start registers a LocationUpdateListener
 * with the provider; that listener writes fixes through the setters and uses startTime, interval
 * and sent to pace its reports. stop detaches the listener and resets sent. Coordinates read as
 * NaN until a fix is stored.
 */
package unnamed;

import javax.microedition.location.Criteria;
import javax.microedition.location.LocationProvider;

public final class LocationTracker
{
	private static long startTime = System.currentTimeMillis();
	/**
	 * The report interval in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
	 */
	private static long interval = 5 * 60 * 1000;
	private static boolean sent = false;
	private static double longitude = Double.NaN;
	private static double latitude = Double.NaN;
	private static double verticalAccuracy = Double.NaN;
	private static double horizontalAccuracy = Double.NaN;
	private static LocationUpdateListener listener = null;
    
    /**
     * Returns a task that starts reading location information
     */
    public static Runnable newStarter(UiCallbacks listener) {
    	return new LocationStarter(listener);
    }

	public static final void stop() {
		try {
			if (listener != null) {
				listener.release();
				listener = null;
			}

			// Passing a null listener removes the provider's registration.
			LocationProvider.getInstance(new Criteria()).setLocationListener(null, (int)interval,-1,-1);
			// Resetting sent means the next valid fix after a restart is reported at once, through
			// the first-report path.
			startTime = interval + 2;
			sent = false;
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public static final double getLongitude() {
		return longitude;
	}

	public static final double getLatitude() {
		return latitude;
	}
	
	/**
	 * @param cb listener that will be notified about updates
	 * @return true when the listener is registered, false after reporting code 4
	 */
	final static boolean start(UiCallbacks callback)
	{
	    try
	    {
	      final Criteria cr = new Criteria();
	      // The listener is kept in a field so stop can release it later.
	      listener = new LocationUpdateListener(callback);
	      final LocationProvider lp = LocationProvider.getInstance(cr);
	      // The listener is asked for an update every 20 seconds. A timeout and maximum age of -1
	      // leave both at the provider's defaults.
	      lp.setLocationListener(listener, 20, -1, -1);
	      return true;
	    }
	    catch (Exception e)
	    {
	    	e.getMessage();
            
          // Exception occured
          if(callback != null) {
          	callback.selectData(4);
          }
          return false;
	    }
	}

	/**
	 * Each setter returns the value it stored.
	 */
	final static double setLongitude(double lon) {
		return longitude = lon;
	}

	final static double setLatitude(double lat) {
		return latitude = lat;
	}

	final static double setHorizontalAccuracy(double acc) {
		return horizontalAccuracy = acc;
	}

	final static double setVerticalAccuracy(double acc) {
		return verticalAccuracy = acc;
	}

	final static long getStartTime() {
		return startTime;
	}
	
	final static boolean isSent() {
		return sent;
	}
	
	final static double getLon()  {
		return longitude;
	}
	
	final static double getLat() {
		return latitude;
	}

	final static long setStartTime(long timow) {
		return startTime = timow;
	}

	final static boolean markSent() {
		return sent = true;
	}
	
	final static long getInterval() {
		return interval;
	}
	
	final static double getHorizontalAccuracyValue() {
		return horizontalAccuracy;
	}
	
	final static double getVerticalAccuracyValue() {
		return verticalAccuracy;
	}
}

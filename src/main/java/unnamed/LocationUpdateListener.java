/*
 * Receives fixes and provider state changes and passes them to a UI callback as numeric codes. A
 * valid fix with non-zero latitude and longitude is stored in LocationTracker and may be reported
 * to the server session: once straight away if no report has gone out yet, then whenever more than
 * the tracker's interval has passed since the last report. The codes are 1 for each accepted fix,
 * 0 or 2 for report success or failure, 3 when the provider becomes available, and 4 when it is
 * unavailable or out of service. After release, fixes are still stored but no one is notified.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import zalsaTro.AppController;

final class LocationUpdateListener implements LocationListener
{    private UiCallbacks callback = null;
  
    /**
     * @param listener listener that will be notified about updates
     */
    public LocationUpdateListener(UiCallbacks listener)
    {
      callback = listener;
    }
    
    /**
     * @see javax.microedition.location.LocationListener#locationUpdated(javax.microedition.location.LocationProvider, javax.microedition.location.Location)
     */
    public final void locationUpdated(LocationProvider provider, Location location)
    {
      if(location.isValid()) {
        // If the Location is valid, use this
        final QualifiedCoordinates qc = location.getQualifiedCoordinates();
        
        // A fix with latitude or longitude exactly 0.0 is dropped: nothing is stored, reported or
        // signalled.
        if(qc.getLatitude() != 0.0 && qc.getLongitude() != 0.0) {
        	
        	if(callback != null) {
        		callback.selectData(1);
        	}
            // Set global variables
        	LocationTracker.setLongitude(qc.getLongitude());
        	LocationTracker.setLatitude(qc.getLatitude());
        	LocationTracker.setHorizontalAccuracy(qc.getHorizontalAccuracy());
        	LocationTracker.setVerticalAccuracy(qc.getVerticalAccuracy());
        
        	new StringBuffer().append("last: ").append(LocationTracker.getStartTime()).toString();
        	new StringBuffer().append("now : ").append(System.currentTimeMillis()).toString();

        	// first report is sent right away
        	if(!LocationTracker.isSent())
        	{
        		// Coordinates are narrowed from double to float for the call. A return of 200
        		// yields code 0 and any other value yields code 2.
        		final int ret = AppController.getInstance().getServerSession().
        			updateLocation(new Float(LocationTracker.getLon()).floatValue(),
        					new Float(LocationTracker.getLat()).floatValue(), 0);
        		
        		// The timer restarts right after the first report. The interval check below runs
        		// in the same call, sees almost no elapsed time, and so does not send a second
        		// report.
        		LocationTracker.setStartTime(System.currentTimeMillis());
        		LocationTracker.markSent();
        		
        		if(callback != null) 
        		{
        			if(ret == 200) {
        				callback.selectData(0);
        			} else {
        	        	callback.selectData(2);
        	        }
        		}
        	}
        	// The comparison is strict. For example, with an interval of 300000 and a last report
        	// at 1000000, a fix at 1300001 (elapsed 300001) triggers a report, but a fix at
        	// 1300000 does not.
        	if(System.currentTimeMillis() - LocationTracker.getStartTime() > LocationTracker.getInterval())
        	{
        		final int ret = AppController.getInstance().getServerSession().
        			updateLocation(new Float(LocationTracker.getLon()).floatValue(),
        					new Float(LocationTracker.getLat()).floatValue(), 0);
        		
        		LocationTracker.setStartTime(System.currentTimeMillis());
        		
        		if(callback != null) 
        		{
        			if(ret == 200) {
        				callback.selectData(0);
        			} else {
        	        	callback.selectData(2);
        	        }
        		}
        	}
        }
        	
      }
      new StringBuffer().append("[Lon ").append(LocationTracker.getLon()).append(" Lat ").append(
          	LocationTracker.getLat()).append("] (").append(LocationTracker.getHorizontalAccuracyValue()).
                  append("-").append(LocationTracker.getVerticalAccuracyValue()).append(")").toString();
    }
    
    /**
     * @see javax.microedition.location.LocationListener#providerStateChanged(javax.microedition.location.LocationProvider, int)
     */
    public final void providerStateChanged(LocationProvider provider, int newState)
    { 
          new StringBuffer().append("providerStateChanged provide: ").append(provider).append(" state: ").append(newState).toString();
          // The switch reads the provider's current state rather than the newState argument.
          switch(provider.getState()) 
          {
          case LocationProvider.AVAILABLE:
            provider.getState();
            // Returns right after code 3, so nothing further runs.
            if(callback != null) {callback.selectData(3); return;}
          break;
          case LocationProvider.TEMPORARILY_UNAVAILABLE:
          case LocationProvider.OUT_OF_SERVICE:

            provider.getState();
            if(callback != null) {callback.selectData(4);}
          break;
          }
      }

	/**
	 * After release, locationUpdated keeps updating LocationTracker but calls no callback.
	 */
	public final void release() {
		if (callback != null) {
			callback = null;
		}
	}
  }

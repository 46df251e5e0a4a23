/*
 * Starts location tracking for a callback. It reports code 5 when the listener is registered and
 * code 4 when an exception escapes the start.
 */
package unnamed;

final class LocationStarter implements Runnable 
{
	private final UiCallbacks callback;
	
	LocationStarter(UiCallbacks cb) {
		callback = cb;
	}

	public final void run()
	{
		try
		{
			new LocationTracker();
			// A failed start has already reported code 4 itself.
			if(LocationTracker.start(callback) && callback != null) {
				callback.selectData(5);
			}
		}
		catch(Exception e) 
		{
			if(callback != null) {
				callback.selectData(4);
			}
		}
	}
}

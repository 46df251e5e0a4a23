package unnamed;

import zalsaTro.AppController;

import java.io.DataInputStream;

/**
 * Throttles ad requests per registration number 0..19 and caches loaded ads by that number.
 */
public final class AdManager {
	
    private final IntKeyTable cache;
    private int displayGroup;
    private final int[] adCounts;
    private final int[] adIntervals;
    private static boolean enabled = false;

	public AdManager(int defaultDisplayGroup) {
	    this.cache = new IntKeyTable();
		// Display group 3 is kept unless the argument lies in 0..5.
		this.displayGroup = 3;
		
		// One slot per registration number, 0..19; an interval of 0 means that number is never
		// requested.
		this.adCounts = new int[20];    
        this.adIntervals = new int[20];
        
        if(defaultDisplayGroup >= 0 && defaultDisplayGroup <= 5 ) {
            this.displayGroup = defaultDisplayGroup;
        }
        this.adIntervals[18] = 1;  // request on every call
        this.adIntervals[19] = 1;  // request on every call
        this.adIntervals[1] = 2;   // request on every 2nd call
        
        AppController.executor.execute(new StatusRefreshTask());
	}
	
	/**
	 * requestAd requests an ad by registration number.
	 * 
	 * @param adRegistrationNumber The registration number of the requested advertisement
	 * @param visibilityCB callback handed to the task that shows or loads the ad
	 * @return The cached ad, or null if none is cached yet
	 */
	public synchronized StoredImage requestAd(final int adRegistrationNumber, final UiCallbacks visibilityCB) {
	    // Disabled is static, so setEnabled affects every AdManager instance.
	    if(!enabled) { return null; }
	    if( adRegistrationNumber < 0 
	        || adRegistrationNumber > 19 
	      ) {
            return null;
        }
	    
        // Requests every n times an ad from the ad server
	    boolean allowAd = this.shouldRequestAd(adRegistrationNumber);
	    if(! allowAd) { return null; }
	    
        // A cached ad is returned at once and its impression is handled in the background;
        // otherwise the fetch is queued and null is returned, so the first call for a number never
        // yields an ad.
        final boolean icontains = this.cache.hasKey(adRegistrationNumber);
	    if(icontains) {
	        final StoredPlace ad = this.cache.getEntry(adRegistrationNumber);
	        
	        final ImpressionTask impressionTask = new ImpressionTask(this, ad, visibilityCB);
	        AppController.executor.execute(impressionTask);
	        return ad;
	    }	    
	    else {
    	    // get Ad data and download image
    	    final AdImageFetcher ait = new AdImageFetcher(this, adRegistrationNumber, visibilityCB);
            AppController.executor.execute(ait);
	    }
	    return null;
	    
	}
	
	/**
	 * Reads to end of stream, one byte per char, so multi-byte text is not decoded.
	 */
	protected static String readStream(final DataInputStream is) {
        String line = "";

        int c = 0;
        try {
            while ((c = is.read()) != -1) {
                line += (char) c;
            }
        } catch (final Throwable t) {
            // Rethrows IOException unchecked, so callers see it without a throws clause.
            throw AdManager.<RuntimeException>sneakyThrow(t);
        }
        return line;
    }

    // rethrows the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    protected static StoredPlace parseAd(final String buff) {
        /*
         * HTML pattern: <a href="STRING_LINK" target="link">
         * <img src='STRING_IMG_SRC' alt='STRING' /> </a>
         */
        String tempString = buff;
        int iFrom = tempString.indexOf("http://", 0);
        // Minus one drops the closing quote before " target=".
        int iTo = tempString.indexOf(" target=") - 1;
        final String link = tempString.substring(iFrom, iTo);
        
        iFrom = tempString.indexOf("<img src='");
        iTo = tempString.indexOf("' alt='");
        // 10 is the length of "<img src='", so only the image URL remains.
        tempString = tempString.substring(iFrom, iTo).substring(10);
        
        
        
        final StoredPlace current = new StoredPlace();
        StoredPlace.setLabel(current, buff);
        current.recordName = link;
        StoredPlace.setNote(current, tempString);
        return current;
    }

	static boolean setEnabled(boolean enabled) {
		AdManager.enabled = enabled;
		return enabled;
	}

	static String buildAdUrl(AdManager adManager, int adRegistrationNumber) {
		
		return new String("http://ads.example/service/ads.php".concat("?connect_id=")
			.concat(AppConfig.appKey)
			.concat("&connect_pwd=").concat(AppConfig.appSecret)
			.concat("&ads_reg_number=").concat(String.valueOf(adRegistrationNumber))
			.concat("&dg=").concat(String.valueOf(adManager.displayGroup)));

	}

	
	/**
	 * Example with interval 2: counts 1, 2, 4, 6 return true and 3, 5 return false; the first call
	 * always passes.
	 */
	private final boolean shouldRequestAd(final int adRegistrationNumber) {
		if( adRegistrationNumber < 0 
	        || adRegistrationNumber > 19 
	      ) {
            return false;
        }
	   
        if(this.adIntervals[adRegistrationNumber] != 0 ) {
            this.adCounts[adRegistrationNumber]++;
            // display it the first time
            if(this.adCounts[adRegistrationNumber] == 1) {
                return true;
            }  
            else if( (this.adCounts[adRegistrationNumber] % this.adIntervals[adRegistrationNumber]) == 0) {
                return true;
            }
        }
        return false;
	}

	static IntKeyTable getCache(AdManager adManager) {
		return adManager.cache;
	}
}

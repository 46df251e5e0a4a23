/*
 * Collects device capabilities and identifiers and formats them as request parameters for the
 * server. init must run before buildDeviceInfo, because it sets the shared runtime and full-screen
 * canvas that the report reads for memory and resolution, and it records the device class.
 * sendDeviceInfo starts a DeviceInfoSender thread, which calls buildDeviceInfo and hands the
 * result to the session. The platform check is computed on first use and kept in static fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import zalsaTro.AppController;

public final class DeviceInfo 
{
    /**
     * The private constructor means the class is used only through its static members.
     */
    private DeviceInfo() {}
    
    /**
     * Set once isRim has read the platform property, so later calls reuse rim instead of reading
     * the property again.
     */
    private static boolean checked = false;
    private static boolean rim = false;
    private static Runtime runtime = null;
    private static MainCanvas canvas = null;
    
    public static final void init() {
        runtime = Runtime.getRuntime();
        runtime.gc();
        
        canvas = new MainCanvas();
        // Full-screen mode is switched on before the size is read, so width and height cover the
        // whole display rather than the area left beside a title or command bar.
        canvas.setFullScreenMode(true);
        // The index returned for this width and height is kept in AppConfig.deviceClass, which
        // buildDeviceInfo later sends as the deviceclass parameter.
        AppConfig.deviceClass = ScreenSizes.findSizeIndex(canvas.getWidth(), canvas.getHeight());
    }
    
    public static final void sendDeviceInfo() {
    	new DeviceInfoSender().start();
    }
    
    /**
     * Optional APIs are detected by whether their class can be loaded. Any Throwable, including
     * linkage errors, counts as absent.
     */
    private static boolean classExists(String name) {
      boolean retValue = false;
      try {
        Class.forName(name);
        retValue = true;
      } catch (Throwable e) {
              e.getMessage();
      }
      return retValue;
    }
    
    /**
     * Tries each property key in order and returns the first value that is non-null, non-empty and
     * not the text NULL in any letter case. An exception on one key moves on to the next key, and
     * an empty string is returned when no key qualifies.
     */
    private static String getImei()
    {
        String propIMEI[] = {"IMEI","phone.imei","com.nokia.IMEI",
                "com.nokia.mid.imei","com.siemens.IMEI",
                "com.samsung.imei","com.sonyericsson.imei",
                    "com.motorola.IMEI"};


        for (int n = 0; n < propIMEI.length; ++n)
        {
            try
            {
                if (System.getProperty(propIMEI[n]) != null &&
                        !System.getProperty(propIMEI[n]).equalsIgnoreCase("") &&
                            !System.getProperty(propIMEI[n]).equalsIgnoreCase("NULL"))
                    return System.getProperty(propIMEI[n]);
            }

            catch (Exception e)
            {
                new StringBuffer().append("DeviceSpecifications ").append(propIMEI[n]).append(" not successful ").append(e.getMessage()).toString();
            }
            
        }
        
        return "";
    }
    
    public static final boolean hasLocationApi() 
    {
    	// The location API counts as present whenever its version property is non-null, whatever
    	// the value.
    	if (System.getProperty("microedition.location.version") != null) return true;
    	return false;
    }
    
    
	/**
	 * Packs the MIDlet-Version attribute into one int as major*1000000 + minor*10000 + micro. For
	 * example, "2.3.15" gives 2000000 + 30000 + 15 = 2030015. The result is 0 when the attribute
	 * is absent. Fewer than three parts throw ArrayIndexOutOfBoundsException, and non-numeric
	 * parts throw NumberFormatException.
	 */
	public static int getVersionCode(MIDlet midlet) 
	{
		int[] digits = new int[3];

		String version = midlet.getAppProperty("MIDlet-Version");

		String[] strs = split(version, '.');

		if (version != null) 
		{
			digits[0] = (new Integer(strs[0])).intValue();
			digits[1] = (new Integer(strs[1])).intValue();
			digits[2] = (new Integer(strs[2])).intValue();

			return digits[0] * 1000000 + digits[1] * 10000 + digits[2];
		}

		return 0;
	}
    
    /**
     * Cuts the string at every occurrence of chr and keeps empty pieces. The text after the last
     * separator is always added, so the array has one more element than there are separators. For
     * example, "1.2.3" gives {"1","2","3"} and "a..b" gives {"a","","b"}.
     */
    private static String[] split(String str, char chr) 
    {
    	String c = new Character(chr).toString();
    	Vector results = new Vector();
    	int i;
    	
    	while ((i = str.indexOf(c)) >= 0) {
    		results.addElement(str.substring(0, i));
    		str = str.substring(i + c.length());
    	}
    	
    	results.addElement(str);

    	String[] split = new String[results.size()];
    	
    	if (results.size() > 0) {
        	for (int n = 0; n < results.size(); n++) {
        		split[n] = (String)results.elementAt(n);
        	}
    	}

    	return split;
    }
	
    /**
     * On the first call, reads microedition.platform and caches whether it starts with the prefix
     * tested. Every later call returns the cached flag.
     */
    public static boolean isRim() { 
    	if (!checked) {
    		rim = System.getProperty("microedition.platform").startsWith("RIM");
    		checked = true;
    	}
    	return rim;
    } 
    
    /**
     * Constructs request string
     */
    static String buildDeviceInfo() 
    {   
        // request data sent to server
        return new StringBuffer()
        .append(HttpUtils.appendParam("model", System.getProperty("microedition.platform")))
        .append(HttpUtils.appendParam("firmware", System.getProperty("microedition.configuration")))
        .append(HttpUtils.appendParam("memory", runtime.totalMemory()))
        .append(HttpUtils.appendParam("midp20", classExists("javax.microedition.lcdui.game.GameCanvas") ))
        .append(HttpUtils.appendParam("midp",
        		System.getProperty("microedition.profiles")!= null? 
        		System.getProperty("microedition.profiles").
        		indexOf("MIDP-") != -1 : false ))
        .append(HttpUtils.appendParam("rim", isRim()))
        .append(HttpUtils.appendParam("jsr179", System.getProperty("microedition.location.version") != null))
        .append(HttpUtils.appendParam("jsr075", classExists("javax.microedition.io.file.FileConnection")))
        .append(HttpUtils.appendParam("bluetooth", classExists("javax.bluetooth.LocalDevice")))
        .append(HttpUtils.appendParam("jpeg",
        		System.getProperty("video.snapshot.encodings")!= null? 
        		System.getProperty("video.snapshot.encodings").
        		indexOf("encoding=jpeg") != -1 : false ))
        .append(HttpUtils.appendParam("gif",
        		System.getProperty("video.snapshot.encodings")!= null? 
        		System.getProperty("video.snapshot.encodings").
        		indexOf("encoding=gif") != -1 : false ))
        .append(HttpUtils.appendParam("png",
        		System.getProperty("video.snapshot.encodings")!= null? 
        		System.getProperty("video.snapshot.encodings").
        		indexOf("encoding=png") != -1 : false ))
        .append(HttpUtils.appendParam("resolution", canvas.getHeight() + "-" + canvas.getWidth() ))
        .append(HttpUtils.appendParam("deviceclass", AppConfig.deviceClass))
        .append(HttpUtils.appendParam("clientid", AppConfig.partnerClientId))
        .append(HttpUtils.appendParam("imei", getImei()))
        .append(HttpUtils.appendParam("messagingmode", AppController.getMessagingSetting()))
        .append(HttpUtils.appendParam("applname", AppController.getStatusText()))
        .append(HttpUtils.appendParam("versionid", AppController.getVersionCode()))
        .toString();
    }

}

/*
 * Implements the app's UI callbacks. The constructor shows the splash, loads the resource file
 * into a static field, applies its theme, opens the settings store and sets the language from the
 * stored "lang" value. The other methods pass calls on to SettingsStore, the MIDlet or the loaded
 * resources. The resources and language fields are static and shared, so setLanguage only works
 * after a constructor has loaded the resources. Vibration runs on AppController's executor through
 * VibrationTask, which sets and clears the vibrating flag.
 */
package zalsaTro;

import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordStoreException;

import unnamed.SettingsStore;
import unnamed.DeviceInfo;
import unnamed.UiCallbacks;

/**
 * Runtime environment of the app. Handles access to devices and resources.
 */
public final class AppEnvironment implements UiCallbacks {
    
    private final MogreeMidlet midlet;
    private static Resources resources = null;
    private boolean vibrating = false;
	private static String language = "en";    
    
    public AppEnvironment(MogreeMidlet midlet) {
    	// The splash is shown before the resource file is read, so it stays visible while loading
    	// goes on.
    	AppController.showSplash("......");
        this.midlet = midlet;
        
        try {
        	Resources r = null;
        	try {
    			// Each failure here, Errors included, is only caught and leaves r null; the
    			// constructor then skips the theme and language setup, and getResources keeps
    			// returning null.
    			r = Resources.a("/mogree.res");
    		} catch (IOException e) {
    			System.out.println("ioe: " + e.getMessage());
    			new StringBuffer().append("Resource file error 0001 ").append(e.getMessage()).append(e.toString()).toString();        
    		}
    		catch (Exception e) {
    			System.out.println("ioe: " + e.getMessage());
    			System.out.println("Resource file error " +e.getMessage());
    			new StringBuffer().append("Resource file error 0002 ").append(e.getMessage()).append(e.toString()).toString();        
    		}
    		catch (java.lang.Error e) {
    			System.out.println("ioe: " + e.getMessage());
    			new StringBuffer().append("Application error 0003 ").append(e.getMessage()).append(e.toString()).toString();        
    		}
	        
        	if (r != null){
        		
        		try {
        			resources = r;
        			//Init UI theme
			        UIManager.a().a(resources.c("mogreeTheme"));
			        
			        // A failure to load the store is swallowed so that language selection below
			        // still runs.
			        try{
			        	//Load config store
			        	SettingsStore.getInstance();
			        }
			        catch(Exception e){
			        	e.getMessage();
			        }
			        
			        // A stored lang of 0, or no stored value (default 0), selects English; any
			        // other value selects German.
			        if (SettingsStore.getInt("lang",0)==0)
			        	setLanguage("en");
			        else
			        	setLanguage("de");
			        SettingsStore.getBoolean("listimages",true);
        		}
        		catch(Exception e){
        			new StringBuffer().append("Application error 0004 ").append(e.getMessage()).toString();
        		}
    		}	
        }
        catch(Exception e){
			new StringBuffer().append("Application error 0005 ").append(e.getMessage()).toString();
		}
		catch (java.lang.Error e) {
			new StringBuffer().append("Application error 0006 ").append(e.getMessage()).toString();
		}
	}

    public final void putInt(String key, int value) {
        SettingsStore.putInt(key, value);
    }

    public final int getInt(String key) {
        // A missing key reads as -1, the value AppController.init checks to decide that
        // "messaging" has not been set yet.
        return SettingsStore.getInt(key, -1);
    }

    public final String getAppProperty(String key) {
    	// A null key gives the empty string instead of calling the MIDlet.
    	if (key != null)
    		return midlet.getAppProperty(key);
    	else
    		return "";
    }

    public final int getVersionCode() {
        return DeviceInfo.getVersionCode(midlet);
    }

    public final String getLanguage() {
		return language;
    }

    public final String localize(String key) {
        return UIManager.a().b(String.valueOf(key),key.toString());
    }

    public final void openUrl(String url) {
    	try{
        // If the platform cannot handle the URL, the exception is dropped and the call does
        // nothing.
        midlet.platformRequest(url);
    	}
    	catch (ConnectionNotFoundException e)
    	{}
    }

    public final void vibrate() {
    	if  (SettingsStore.getBoolean("vibrate", false))
    	{
    		VibrationTask t = new VibrationTask(this);
    		// A task is queued only when the vibrate setting is on and no earlier task has set
    		// vibrating; the task sets the flag when it runs, not when it is queued.
    		if (!vibrating)
    			AppController.executor.enqueue(t);
    	}
    }
    
    public static final void setLanguage(String lang) {
        
    	String locale = "";
        try {
            // If the property lookup throws, locale stays the empty string, not null, so the first
            // branch below is taken.
            locale = System.getProperty("microedition.locale");
        } catch (Exception e) {}

        try {
        	// When a locale is reported, the requested language is loaded but language records the
        	// device locale; when it is not, English is loaded and language records the requested
        	// value.
        	if (locale!=null){
        		// If resources is still null, this throws and the catch below leaves the language
        		// unchanged.
        		UIManager.a().c(resources.a("lang", lang));
            	language = locale;
            }
            else{
            	UIManager.a().c(resources.a("lang", "en"));
                language = lang;
            }
            
        } catch (Exception e) {
            // nothing to do
            e.getMessage();
        }        
    }

    /**
     * Getter method for the resource file.
     * @return resource file
     */
    public static Resources getResources() {
        return resources;
    }

    /**
     * VibrationTask writes this from a worker thread, and vibrate reads it.
     */
    final void setVibrating(boolean vibrating) {
        this.vibrating = vibrating;
    }

    static MogreeMidlet getMidlet(AppEnvironment env) {
        return env.midlet;
    }
}

package zalsaTro;

import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.UIManager;

import gui.lwuit.WindowManager;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.CallbackHolder;
import unnamed.ConfirmDialog;
import unnamed.InfoDialog;
import unnamed.MessageListener;
import unnamed.ServerApi2;
import unnamed.SettingsStore;
import unnamed.DeviceInfo;
import unnamed.HttpUtils;
import unnamed.ThreadPool;

/**
 * Central controller of the app.
 *
 */
public final class AppController {
	
    private static AppController instance = null;

	private static String statusText = "";

    private boolean started = false;

	private boolean paused = false;

    private boolean loggedIn = false;

    private boolean alive = true;

    private static boolean initialized = false;

	private static boolean loadComplete = false;

    private ServerApi2 server = null;
    public static ThreadPool executor = new ThreadPool(4);
    private final MIDlet midlet;
    public static AdManager adManager;

    private MessageListener worker;

	private static Form splashForm = null;
	
	private static Label statusLabel = new Label("");
	
	private static boolean splashShown = false;
    

    /**
     * Private constructor neccessary for the singleton.
     * @param midlet
     */
    private AppController(MIDlet midlet) {
        this.midlet = midlet;
    }
    
    /**
     * Returns the static singleton.
     * @return AppController Singleton.
     */
    static public final AppController getInstance() {
        // Returns null before init, so callers such as MogreeMidlet and logout fail with
        // NullPointerException until StartupThread has called init.
        if (instance == null) {
            return null;
        } else {
            return instance;
        }
    }

    /**
     * Creates the instance of the AppController if it does not exist yet and stores a default
     * messaging setting if none is set.
     * 
     * @param midlet MIDlet
     */
    public static final void init(MIDlet midlet) {
        // Creates the instance only once. A later call with another midlet is ignored, but
        // "messaging" is checked on every call.
        if (instance == null) {
            instance = new AppController(midlet);
        }
    	// The default is 1 on Nokia platforms and 0 otherwise. It is written only when the setting
    	// is absent.
    	if (CallbackHolder.getCallback().getInt("messaging")==-1){
    		if (HttpUtils.isNokiaPlatform())
    			CallbackHolder.getCallback().putInt("messaging", 1);
    		else
    			CallbackHolder.getCallback().putInt("messaging", 0);
    	}
        
        initialized = true;
    }
      
    /**
     * Starts the session once the resources are loaded.
     */
    final void startSession() {
        // Skips setup when it has already started or a pause was marked. Either way,
        // paused is cleared at the end, so the next call runs setup.
        try {
        	if (!paused && !started) {
	            DeviceInfo.init();
	         
	            int startups = SettingsStore.getInt("startups", 0);
	            // Counts launches and stores the new count before the server object is created.
	            CallbackHolder.getCallback().putInt("startups", ++startups);
	                               
	            //create server object
	            this.server = new ServerApi2();            
	                        
	            //Asynchron wait for resources loaded
	            while (!initialized || !loadComplete){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
	            started = true;
	            
	            WindowManager wm = WindowManager.getInstance();
	            wm.hide(1);
	            if (adManager == null){
	        		adManager = new AdManager(AppConfig.deviceClass);
	        	}     
        	}
        }
        catch (Exception e) {
        	// Any setup failure shows the dialog and returns early, leaving paused as it
        	// was.
        	showServerNotFound();
        	return;
        }

        paused = false;
    }
    
   final void markPaused() 
   {
       //set the status to paused
	    paused = true;
   }
    
    /**
     * Shut down the app.
     */
    final void shutdown() {
    	// End messaging session
        logout(false);
        // No traffic is saved if startSession has not created the server.
        if (server != null) {
            server.stats.saveTraffic();
        }
        SettingsStore.flush();
        // Also releases the wait loop in startSession if it is still waiting.
        loadComplete = true;
    }

    public final ServerApi2 getServerSession() {
        return this.server;
    }
    
    public static final ServerApi2 getSession() {
        return getInstance().server ;
    }
    
    /**
     * Updates the login status.
     * @param loginStatus True, if the user is logged in, otherwise false.
     */
    public final void setLoggedIn(boolean loginStatus) {
        // Device info is sent on every change to true, including repeated true values.
        this.loggedIn = loginStatus;
      
        if (loginStatus) {
          	// only send when logging in
            DeviceInfo.sendDeviceInfo();
        }
    }

    /**
     * Ask the user if he really wants to exit the app.
     */    
    public final void confirmExit() {
    	
    	ConfirmDialog exitDialog = new ConfirmDialog(localize("EXIT.ALERTTITLE"), localize("EXIT.QUESTION"), "");
		Command ret = exitDialog.displayDialog();
		// Waits for the dialog's answer; the exit itself runs on its own thread.
		if (ret.equals(exitDialog.getYesCommand()))
		{
			//Exit app
			ExitThread exitThread = new ExitThread(this);
			exitThread.start();
		}
		else if (ret.equals(exitDialog.getNoCommand()))
		{
			//Do not exit
		}
    }

    /**
     * Gracefully exit the app.
     */
	public final void exitApp() {
        shutdown();
        midlet.notifyDestroyed();
	}

	/**
	 * Gets the user ID.
     * @return ISMO user ID.
	 */
	public final int getUserId() {
		return server.getUserId();
	}

	/**
	 * Gets the user name.
     * @return User name
	 */
	public final String getUserName() {
		return server.getUserName();
	}
    
    /**
     * Stops the session worker and, if logged in, logs out of the server.
     * @param keepLogin passed on to the server logout
     */
   public final void logout(boolean keepLogin) {
	   	try {
	   		new StringBuffer().append("YourismoApp.logout ").append(keepLogin).toString();
	        
	   	    AppController ismoApp = AppController.getInstance();
	   	    // Reads the worker from the singleton, not this instance; they are the same object
	   	    // after init.
	   	    if (ismoApp.worker != null){
	   	    	//Stop the session worker on logout
	   	    	ismoApp.worker.shutdown();
	   	    }
	   	    
	   	    if (loggedIn) {
	   	        server.logout(keepLogin);
	   	        setLoggedIn(false);
	   	        WindowManager wm = WindowManager.getInstance();   
	   	        wm.destroyAllWindows();
	   	    } 	   	 
        }
        catch (Exception e) {
        	new StringBuffer().append("logout ").append(e.getMessage()).toString();        	
        }
    }

	public static void showLoggedOut()
	{
		SettingsStore.putBoolean("autologin", false);
		
		showSplash("Logging out...");
		InfoDialog infoDialog = new InfoDialog(localize("WND.LOGIN.LOGGEDOUT"), null);
		Command ret = infoDialog.displayDialog();
		
		if (ret.equals(infoDialog.getOkCommand())) {
			WindowManager wm = WindowManager.getInstance();
			wm.show(1);
		}
	}
	
	public final void showServerNotFound()
	{
			InfoDialog infoDialog = new InfoDialog(localize("WND.LOGIN.NOSERVERFOUND"), "");
			Command ret = infoDialog.displayDialog();
			
			if (ret.equals(infoDialog.getOkCommand())) 
			{
				WindowManager wm = WindowManager.getInstance();
				wm.show(1);
				// If startSession failed before creating the server, it is created here; its
				// constructor registers the listener.
				if (server == null) {
					server = new ServerApi2();
				} else {
					server.registerListener();
				}
			}
	}
	
	public static final void markLoaded() {
		loadComplete = true;
	}
	
	public static void setStatusText(String status)
	{
		statusText = status;
	}
	
	public static String getStatusText()
	{
		return statusText;
	}
	
	public static final String localize(String key)
	{
		return UIManager.a().b(key,key);
	}
	
	public static final void setLanguage(String lang)
	{
	  AppEnvironment.setLanguage(lang);
	}
	
	public final boolean isAlive()
	{
		return alive;
	}

	public static final int getVersionCode() {
		return CallbackHolder.getCallback().getVersionCode();
	}

	public static String getAppProperty(String key) {
		return ((AppEnvironment) CallbackHolder.getCallback()).getAppProperty(key);
	}
	
	/**
	 * The form is built only once. Later calls only show it again and start a new status blink
	 * thread.
	 */
	public static final void showSplash(String splashText)
	{	
		if (!splashShown)
		{
			splashForm = new Form();
			
			// Partner client 8 gets the image splash. If an image fails to load, the plain Form set
			// above is used instead.
			switch (AppConfig.partnerClientId)
			{
				case 8:
					try
					{
						// Background gradient
						Image spBackImg = Image.a("/splashback.png");
						Image spBackImgResized = HttpUtils.resizeImage(spBackImg, Display.a().l(), Display.a().m());
						
						// Statusbar icon
						Image icon = Image.a("/splashicon.png");
						Image iconResized = HttpUtils.resizeImage(icon, 25, 25);
						
						// Main image
						Image mainImg = Image.a("/splashmain.png");
										
						splashForm = new SplashForm(spBackImgResized, iconResized, mainImg);
					}
					catch (IOException e) 
					{
						new StringBuffer().append("splash ").append(e.getMessage()).toString();
					}
					
					splashForm.a(new BorderLayout());
					splashForm.n(false);
					break;

				default:
				{
					splashForm.a(new BorderLayout());
					splashForm.n(false);
			
					// Image display
					Image image = HttpUtils.getTopBannerImage();
					
					Label topImage = new Label(image);
					topImage.e(Component.CENTER);
					splashForm.a("Center", topImage);
				
					// status label in its own container so the text appears in its own line
					Container topContainer = new Container(new FlowLayout(Component.CENTER));
					// statusLabel is static and reused, so the checks stop it and its container
					// from being added twice.
					if (!topContainer.g(statusLabel))
					{
						topContainer.e(statusLabel);
					}				
					
					if (!splashForm.g(topContainer))
					{
						splashForm.a("South", topContainer);						
					}				
					break;
				}
			}
			
			splashShown = true;
		}
		
		splashForm.aD();

		try 
		{
			// give the splash update thread time to run before going on with the init
			Thread splashUpdater;
			splashUpdater = new Thread(new SplashTask(splashText));
			splashUpdater.start();
			// Waits 800 ms so the blink thread can draw the text before init continues.
			Thread.sleep(800);
		} 
		catch (InterruptedException e) 
		{
			e.getMessage();
		} 
	}

    public final MessageListener getSessionWorker() {
        return this.worker;
    }

    /**
     * Replaces any earlier worker without stopping it.
     */
    public final void startSessionWorker() {
    	worker = new MessageListener();
        worker.start();    	
    	worker.startKeepAlive();
    }

	/**
	 * Get the messaging settings from storage.
	 * @return stored messaging setting, -1 if not set
	 */
    public static final int getMessagingSetting() {
        return SettingsStore.getInt("messaging", -1);
    }
    
    final static void markDead(AppController app){
    	app.alive = false;
    }
    
    final static Form getSplashForm(){
    	return splashForm;
    }
    
    final static Label getStatusLabel(){
    	return statusLabel;
    }
}

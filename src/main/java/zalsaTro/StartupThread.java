package zalsaTro;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;

import unnamed.CallbackHolder;

/**
 * Thread for the startup procedures of the app.
 */

final class StartupThread extends Thread 
{

    private final MogreeMidlet app;
    
    /**
     * Initialises the instance.
     * @param m Midlet to be started
     */
    StartupThread(final MogreeMidlet m) 
    {        
        app = m;
    }
    
    /**
     * Executes the thread and does the startup of the app.
     */
    public final void run() 
    {
	    try{
	            Display.a(app);
		    	CallbackHolder.setCallback(new AppEnvironment(app));
	        	Dialog.aK();
	            UIManager.a().b().j();
	            AppController.init(app);
	            try{
	                AppController.getInstance().startSession();
	                app.clearPaused();
	            }
	            catch (Exception e) {
	            	e.getMessage();
				}
	    }
	    catch (Exception e) {
			e.getMessage();
		}
	    catch (java.lang.Error e) {
			e.getMessage();
		}
    }
}

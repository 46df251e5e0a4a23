package zalsaTro;

/**
 * Thread that shows the exit splash and exits the app.
 */

final class ExitThread extends Thread 
{

	private final AppController controller;
    
    /**
     * Initialises the instance.
     * @param appC controller of the app to be exited
     */
	ExitThread(final AppController appC) 
    {        
        controller = appC;
    }
    
    /**
     * Executes the thread and exits the app.
     */
    public final void run() 
    {
        // Showing the exit splash is attempted first; an IllegalArgumentException from it does not
        // prevent the exit.
        try
        {
        	AppController.showSplash(AppController.localize("EXIT.EXITCMD"));
        }
        catch (IllegalArgumentException e)
        {
        }
        
    	try 
        {
    		// Marks the app dead before exiting; the finally block then calls exitApp once.
    		AppController.markDead(controller);
        }
        catch (Exception e) 
        {
            e.getMessage();
        }
        finally
        {
        	AppController.getInstance().exitApp(); 
        }
    }
}

/*
 * Handles the MIDlet lifecycle. The first startApp launches a StartupThread. pauseApp marks the
 * controller paused and sets a local flag, so the next startApp only clears that flag and starts
 * nothing. StartupThread clears the flag after startSession. destroyApp passes on to
 * AppController.shutdown. Every callback catches all exceptions and Errors.
 */
package zalsaTro;

import javax.microedition.midlet.MIDlet;

public class MogreeMidlet extends MIDlet {
    
    private boolean paused = false;
   
   public void destroyApp(boolean unconditional) {
       try {
           //shutdown
           AppController.getInstance().shutdown();
       }
       
    catch (NullPointerException e) {
        new StringBuffer().append("destroyApp() ").append(e.getMessage()).toString();        
    }    
     catch (Exception e) {
        new StringBuffer().append("destroyApp() ").append(e.getMessage()).toString();        
    }    
    catch (java.lang.Error e) {
        new StringBuffer().append("destroyApp() ").append(e.getMessage()).toString();        
    }}

    public void pauseApp() {
        //Monitorpaused
        try {
            // Before AppController.init has run, getInstance returns null and this throws; the
            // catch below handles it, and paused stays false.
            AppController.getInstance().markPaused();
            paused = true;
        }
        catch (NullPointerException e) {
            new StringBuffer().append("pauseApp() ").append(e.getMessage()).toString();            
        }             
        catch (Exception e) {
            new StringBuffer().append("pauseApp() ").append(e.getMessage()).toString();            
        }             
        catch (java.lang.Error e) {
            new StringBuffer().append("pauseApp() ").append(e.getMessage()).toString();
        }
    }

    public void startApp() {
        // A new StartupThread is created only when no pause was recorded; resuming after a pause
        // just clears the flag.
        if (!paused){
            new StartupThread(this).start();
        }
        else{
            paused = false;
        }
    }

    final void clearPaused() {
        paused = false;
    }

}

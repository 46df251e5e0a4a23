/*
 * Vibrates for one second, but keeps the vibrating flag set for fourteen seconds, so vibrate
 * queues nothing in that time; any exception clears the flag.
 */
package zalsaTro;

import javax.microedition.lcdui.Display;

final class VibrationTask implements Runnable {
	
	private final AppEnvironment appEnv;
	
	VibrationTask(final AppEnvironment callback){
		
		appEnv = callback;
	}
	
	
	public final void run() {

		try{
			appEnv.setVibrating(true);
			Display.getDisplay(AppEnvironment.getMidlet(appEnv)).vibrate(1000);
			Thread.sleep(14000);
			appEnv.setVibrating(false);
		}
		catch (Exception e){
			appEnv.setVibrating(false);
		}
	}
}

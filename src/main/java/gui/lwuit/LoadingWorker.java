/*
 * A per-window thread that, while its window is visible, posts either a growing colon string or
 * the date-time text through BaseWindow.updateInfo, and while it is hidden counts time until it
 * calls destroy2 on it. Only the worker of window type 0 adds up time toward a System.gc call
 * every 20000 ms, and it never destroys its window; for type 1, run returns at once. Other threads
 * steer the loop through setAnimated and requestStop, and once the loop ends the finally block
 * clears the info text.
 */
package gui.lwuit;

import unnamed.Util;

public final class LoadingWorker extends Thread {
	/**
	 * All three counters are in milliseconds; destroyDelay is set in seconds below and multiplied
	 * by 1000 at the end of the constructor.
	 */
	private int destroyDelay = 0, gcElapsed = 0, hiddenElapsed = 0;
	private final StringBuffer loadingText = new StringBuffer(58);
	private final BaseWindow window;
	private volatile boolean running = false, animated = true, canGc = false, stopRequested = false;
	private long startTime = 0, gcEndTime = 0, hiddenEndTime = 0;

	public LoadingWorker(BaseWindow window) { // constructor
		super();
		this.window = window;
		destroyDelay = 90;
		gcElapsed = hiddenElapsed = 0;
		if (window.getWindowType() == 0)
			canGc = true;
		else
			canGc = false;
// how long a hidden window is kept, in seconds
		switch (window.getWindowType()) {
			case 2:
			case 5:
				destroyDelay = 120;
				break;
			case 3:
			case 14:
				// Types 3 and 14 keep the default 90 s; loadingText is still empty here, so the
				// info text is set to an empty string.
				BaseWindow.updateInfo(window, loadingText.toString());
				break;
			case 13:
			case 15:
			case 16:
				destroyDelay = 120;
				break;
			case 10:
			case 11:
			case 12:
			case 17:
				destroyDelay = 30;
				break;
			case 99:
				destroyDelay = 180;
				BaseWindow.updateInfo(window, loadingText.toString());
				break;
		}
		// Example: type 10 gives 30 * 1000 = 30000 ms, and a type with no case keeps 90000.
		destroyDelay *= 1000;
		new StringBuffer().append("new LoadingWorker() can gc? = ").append(canGc).append(" window id-> ").append(window.getWindowType()).toString();
	}
	
	public final void run() {
		if (window.getWindowType() == 1)
			return;
		running = true;
		// Starting above the 20000 threshold makes a GC-capable worker collect at the end of its
		// first pass.
		gcElapsed = 20001;
		if (WindowManager.getInstance().getCurrentId() == -1 && window.getWindowType() == 0)
			WindowManager.getInstance().show(0); // show window 0 if nothing is shown yet
		try {
			while (running == true) {
				if (stopRequested)
					return; // immediate exit
				startTime = System.currentTimeMillis();
				if (window.v() == false) {
					if (canGc == true) {
// only the worker of window 0 counts time for garbage collection
						new StringBuffer().append("hidden WND (GC true) ID: ").append(window.getWindowType()).toString();
						Thread.sleep(1000);
						gcEndTime = System.currentTimeMillis();
						gcElapsed += (int)(gcEndTime - startTime);
					} else {
// window is hidden and is not visible on screen
						new StringBuffer().append("hidden WND (GC false)").append(" ID: ").append(window.getWindowType()).append(" destroycnt: ").append(hiddenElapsed).toString();
						Thread.sleep(2000);
// count hidden time while the window is not in the history or window 0 is current
						if (WindowManager.getInstance().isInHistory(window.getWindowType()) == false || WindowManager.getInstance().getCurrentId() == 0) {
							hiddenEndTime = System.currentTimeMillis();
							hiddenElapsed += (int)(hiddenEndTime - startTime);
						}
						// Only counted passes add about 2000 ms each; with destroyDelay 30000,
						// fifteen of them are needed.
						if (hiddenElapsed >= destroyDelay) {
							running = false; // stop and destroy the window
							window.destroy2();
							new StringBuffer().append("DESTROY WND: ").append(window.getWindowType()).toString();
						}
					}
				} else { // window is visible
					// Any visible pass restarts the count, so destruction needs the full counted
					// hidden time with no visible pass in between.
					hiddenElapsed = 0; // set to 0, not hidden anymore
					if (animated == true) {
						// One cycle posts the buffer plus zero to four "::" pieces 150 ms apart,
						// e.g. ":", ":::" up to nine colons, then an empty string; the first cycle
						// starts from an empty buffer.
						BaseWindow.updateInfo(window, loadingText.toString());
						Thread.sleep(150);
						BaseWindow.updateInfo(window, loadingText.append("::").toString());
						Thread.sleep(150);
						BaseWindow.updateInfo(window, loadingText.append("::").toString());
						Thread.sleep(150);
						BaseWindow.updateInfo(window, loadingText.append("::").toString());
						Thread.sleep(150);
						BaseWindow.updateInfo(window, loadingText.append("::").toString());
						Thread.sleep(150);
						BaseWindow.updateInfo(window, "");
						loadingText.delete(0, loadingText.length());
						loadingText.append(':');
					} else {
						// Only this branch and the hidden GC branch add to gcElapsed; animated
						// passes leave it unchanged.
						BaseWindow.updateInfo(window, Util.currentDateTimeText());
						Thread.sleep(1000);
						if (canGc == true) {
							gcEndTime = System.currentTimeMillis();
							gcElapsed += (int)(gcEndTime - startTime);
						}
					}
				}
				if (gcElapsed >= 20000 && canGc == true) {
					gcElapsed = 0;
					new StringBuffer().append("GARBAGE COLLECT before: ").append(Runtime.getRuntime().freeMemory()).toString();
					System.gc();
					new StringBuffer().append("GARBAGE COLLECT after: ").append(Runtime.getRuntime().freeMemory()).toString();
				}
			}
		} catch (Exception e){
			new StringBuffer().append("run() ").append(e.toString()).toString();
		} finally {
			BaseWindow.updateInfo(window, "");
		}
	}

	public final synchronized boolean isRunning() {
		return running;
	}
	public final synchronized void setAnimated(boolean animated) {
		this.animated = animated;
	}
	public final synchronized void requestStop() {
		running = false;
		stopRequested = true;
	}
}

package unnamed;

import java.util.TimerTask;

/**
 * The Class KeepAliveTimer. The timer task runs every 30 minutes and sends a
 * NOP message to the server.
 */
final class KeepAliveTimer extends TimerTask {
	
	/** The owning listener. */
	private final MessageListener owner;

	/**
	 * Creates a new Keep Alive timer.
	 * 
	 * @param parent
	 *            the parent
	 */
	KeepAliveTimer(final MessageListener parent) {
		owner = parent;
	}

	/**
	 * Run.
	 * 
	 * @see java.util.TimerTask#run()
	 */
	public final void run() {
		
		// The task cancels itself once the listener is shut down. Nothing else stops the timer.
		if (MessageListener.isShutdown(owner)) {
			cancel();
			return;
		}

		MessageListener.log("Writing NOP message...");
		NotificationClient.sendNop();
	}
	
	public final String toString() {
		return "KeepAliveTimer";
	}
}

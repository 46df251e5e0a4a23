/*
 * Polls every 500 ms while marking the owner as updating, until three seconds pass after its last
 * status tap with a chosen status unlike the model's, then commits it and clears the flag.
 */
package gui.lwuit;

final class DashboardRefreshThread extends Thread {
	
	private final DashboardWindow owner;
	
	DashboardRefreshThread(final DashboardWindow owner) {
		this.owner = owner;
	}
	
	public void run() {
		do {
			this.owner.updating = true;
					
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
						
			}
		} while(((this.owner.lastUpdated + 3000L) > System.currentTimeMillis()) 
																|| (this.owner.iconState == -1) 
																|| this.owner.iconState == this.owner.model.getStatus());
		this.owner.model.setStatus(owner.iconState);
		Thread.yield();
		this.owner.updating = false;
	}
}

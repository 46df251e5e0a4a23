package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

import java.util.Vector;

/**
 * Drives the content detail screen of one owner; all server calls run as tasks on the shared
 * executor.
 */
public final class ContentDetailLogic extends MessageWindow {
	SyncedContact contentDetail;

	Vector subscribers;

	/**
	 * Cleared in the finally block of the subscriber tasks, so a failed load still allows a later
	 * one.
	 */
	boolean loading; // used to be sure subscribers are loaded only once at a time

	boolean subscribe; // subscribe (true) or unsubscribe (false)

	/**
	 * Set before the task is queued and cleared by the task's finally block, so at most one
	 * subscribe or unsubscribe runs at a time.
	 */
	boolean subscriptionChanged; // subscription change in progress

	public ContentDetailLogic() {
		super(9);
		this.contentDetail = null;
		this.subscribers = new Vector();
		this.loading = false;
		this.subscribe = false;
		this.subscriptionChanged = false;
	}

	/**
	 * requests the content detail data of the given owner in the background.
	 */
	public final void loadContentDetail(int ownerId, String ownerUsername) {
		// ownerId and ownerName are fields of the parent window; the tasks read them when they
		// run, so a later call before the task starts changes its request.
		this.ownerId = ownerId; // used for subscriptions
		this.ownerName = ownerUsername; // used in request

		// Any exception while queueing is swallowed and no request is made.
		try {
			AppController.executor.execute(new ContentDetailRequestTask(this));

		} catch (Exception x) {
		}
	}

	/**
	 * returns the loaded content detail; goes back if no data was found.
	 */
	public final SyncedContact getContentDetail() {
		// A null detail shows the no-data dialog, but null is still returned to the caller.
		if (this.contentDetail == null) {
			InfoDialog esb = new InfoDialog(
					AppController.localize("WND.CONTENTDETAIL.NODATAFOUND"), "");
			if (esb.displayDialog().equals(esb.getOkCommand())) {
				MessageWindow.goBack();
			}
		}
		return this.contentDetail;
	}

	/**
	 * loads the subscribers in the background.
	 */
	public final void loadSubscribers() {
		try {
			// A second call while a load is running is ignored, and the progress window is not
			// shown again.
			if (!this.loading) {
				WindowManager.getInstance().show(99);
				this.loading = true;
				// load in background
				AppController.executor.execute(new ShowSubscribersTask(this));
			}
		} catch (Exception x) {
		}
	}

	/**
	 * returns the subscriber list.
	 */
	public final Vector getSubscribers() {
		return this.subscribers;
	}

	/**
	 * subscribes or unsubscribes in the background.
	 */
	public final void setSubscribe(final boolean subs) {
		// enter once
		if (!this.subscriptionChanged) {
			try {
				this.subscribe = subs; // local save
				this.subscriptionChanged = true; // subscription in progress
				AppController.executor.execute(new SubscribeTask(this));
			} catch (Exception x) {
			}
		}

	}

	/**
	 * reloads the subscriber list in the background.
	 */
	public final void refreshSubscribers() {
		// Shares the loading flag with loadSubscribers, so a show and a refresh never run
		// together.
		if (!this.loading) {
			this.loading = true;
			AppController.executor.execute(new RefreshSubscribersTask(this));
		}
	}

	public final void clearSubscribers() {
		if (!(this.subscribers == null)) {
			this.subscribers.removeAllElements();
		}
	}

	public final boolean isLoading() {
		if (this.loading) {
			return true;
		}
		return false;
	}

	/**
	 * sets the subscribers and updates the shown list.
	 */
	public final void setSubscribers(final Vector subscribers) {
		// A null or empty list is ignored, so the previous subscribers stay in place and no window
		// update is sent.
		if ((subscribers != null) && (subscribers.size() > 0)) {
			this.subscribers = subscribers;
			// refresh window
			WindowManager.getInstance().update(13,
					72, this);
		}
	}

	/**
	 * clean up on release of the logic.
	 */
	protected final void release() {
		if (!(this.contentDetail == null)) {
			this.contentDetail = null;
		}
		if (!(this.subscribers == null)) {
			this.subscribers.removeAllElements();
		}

		this.contentDetail = null;
	}

}

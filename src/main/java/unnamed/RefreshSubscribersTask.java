/*
 * Reloads the subscriber list by passing the logic's own Vector to the server call with -1 and
 * false, then updates window 19 with 4 when any came back; loading is cleared in every case.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class RefreshSubscribersTask implements Runnable {
	private final ContentDetailLogic contentDetailLogic;

	RefreshSubscribersTask(ContentDetailLogic logic) {
		contentDetailLogic = logic;
	}

	public final void run() {
		try {
			contentDetailLogic.subscribers.removeAllElements();
			IndexHolder result = AppController
					.getInstance()
					.getServerSession()
					.getSubscribers(
							-1,
							AppController.getInstance()
									.getUserId(),
							contentDetailLogic.subscribers, false);
			// A count of -1 or 0 empties the list again and returns without a window update.
			if ((result.getCount() == -1) || (result.getCount() == 0)) {
				// no Subscribers
				contentDetailLogic.subscribers.removeAllElements();
				return;
			}
			WindowManager.getInstance().update(
					19,
					4, contentDetailLogic);
		} catch (Exception x) {
			x.getMessage();
		} finally {
			contentDetailLogic.loading = false;
		}
	}

}

/*
 * Loads the subscribers of the content owner by passing the logic's Vector to the server call with
 * true, and dispatches 0x13 with 1 when any exist. No subscribers and any exception take the same
 * path: a localized notice and a switch to window 14. loading is cleared at the end so
 * loadSubscribers can run again.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class ShowSubscribersTask implements Runnable {
	private final ContentDetailLogic contentDetailLogic;

	ShowSubscribersTask(ContentDetailLogic logic) {
		contentDetailLogic = logic;
	}

	public final void run() {
		try {

			contentDetailLogic.subscribers.removeAllElements();

			IndexHolder result = null;
			result = AppController.getInstance().getServerSession().getSubscribers(
					contentDetailLogic.ownerId,
					AppController.getInstance().getUserId(),
					contentDetailLogic.subscribers, true);
			if ((result.getCount() == -1) || (result.getCount() == 0)) {
				new InfoDialog(AppController.localize("WND.CONTENTDETAIL.NOSUBSCIRBER"),null).displayDialog();
				WindowManager.getInstance().show(14);
			} else {

				MessageWindow.dispatch(0x13, 1,
						contentDetailLogic);
			}
		} catch (Exception x) {
			new StringBuffer()
					.append(
							"ContentDetailLogic: menuShowSubscriberPressed-Thread")
					.append(x).toString();
			new InfoDialog(AppController.localize("WND.CONTENTDETAIL.NOSUBSCIRBER"),null).displayDialog();
			WindowManager.getInstance().show(14);
		} finally {
			// prereleasing to allow showing again
			contentDetailLogic.loading = false;
		}
	}

}

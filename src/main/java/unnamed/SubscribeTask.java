/*
 * Performs the subscribe or unsubscribe chosen by the subscribe flag, which setSubscribe sets
 * before running this task. On success it dispatches 0xe with code 2 or 3 and notifies the content
 * detail; otherwise the finally block shows the failure dialog named by errorKey.
 * subscriptionChanged is cleared at the end so setSubscribe accepts the next change.
 */
package unnamed;

import zalsaTro.AppController;

final class SubscribeTask implements Runnable {
	private final ContentDetailLogic contentDetailLogic;

	SubscribeTask(ContentDetailLogic logic) {
		contentDetailLogic = logic;
	}

	public final void run() {

		String errorKey = "WND.CONTENTDETAIL.SUBSCRIBE.FAILED";
		// Starting false means an exception from either server call also shows the failure dialog.
		boolean bSubscriptionChanged = false;
		try {
			if (contentDetailLogic.subscribe) {

				errorKey = "WND.CONTENTDETAIL.SUBSCRIBE.FAILED";

				// subscribe
				bSubscriptionChanged = AppController.getInstance()
						.getServerSession().subscribeContent(
								contentDetailLogic.ownerId,
								AppController.getInstance().getUserId());
				if (bSubscriptionChanged)
					MessageWindow.dispatch(0xe, 2,
							contentDetailLogic);
			} else {
				// unsubscribe
				errorKey = "WND.CONTENTDETAIL.UNSUBSCRIBE.FAILED";
				bSubscriptionChanged = AppController.getInstance()
						.getServerSession().unsubscribeContent(
								contentDetailLogic.ownerId,
								AppController.getInstance().getUserId());
				if (bSubscriptionChanged)
					MessageWindow.dispatch(0xe, 3,
							contentDetailLogic);
			}

			// subscription failed
			if (!bSubscriptionChanged) {
				// The early return still runs the finally block, which shows the errorKey dialog.
				return;
			}

			contentDetailLogic.contentDetail.onSubscriptionChanged();
		} catch (Exception x) {
			new StringBuffer()
					.append(
							"ContentDetailLogic: menuSubscribePressed -> subscribing: ex: ")
					.append(x).toString();
		} finally {
			if (!bSubscriptionChanged) {
				new InfoDialog(AppController.localize(errorKey),null).displayDialog();
			}
			contentDetailLogic.subscriptionChanged = false;
		}
	}

}

/*
 * Fetches the content detail for the owner id and name that loadContentDetail stored on the logic,
 * saves it there and dispatches code 0xe with 0. A failing request leaves the previous detail and
 * dispatches nothing.
 */
package unnamed;

import zalsaTro.AppController;

final class ContentDetailRequestTask implements Runnable {
	private final ContentDetailLogic contentDetailLogic;

	ContentDetailRequestTask(ContentDetailLogic logic) {
		contentDetailLogic = logic;
	}

	public final void run() {
		try {
			final SyncedContact cd = AppController
					.getInstance()
					.getServerSession()
					.getContentDetail(
							contentDetailLogic.ownerId,
							contentDetailLogic.ownerName);
			contentDetailLogic.contentDetail = cd;
			MessageWindow.dispatch(0xe, 0,
					contentDetailLogic);
		} catch (Exception x) {
			new StringBuffer()
					.append(
							"ContentDetailLogic: reqContentDetailData-Thread")
					.append(x).toString();
		}
	}

}

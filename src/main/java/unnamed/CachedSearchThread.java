/*
 * Follows the same flow as the cached contact-list fetch, but calls searchContactList with the
 * owner's search text. A second -1 shows nothing. The text is read from the owner on each attempt,
 * so if searchContacts runs in between, the retry uses the new query.
 */
package unnamed;

import zalsaTro.AppController;

import java.util.Vector;

final class CachedSearchThread extends Thread {
    
	private final ContactListLogic owner;

	CachedSearchThread(ContactListLogic cl) {
		this.owner = cl;
	}
    
	public final void run() {
		try {
			ContactListLogic.setContacts(owner, new Vector());
			IndexHolder index = AppController.getInstance().getServerSession().searchContactList(ContactListLogic.getSearchText(this.owner), false, ContactListLogic.getContacts(owner));
			switch(index.getValue()) {
				case -1:
					index = AppController.getInstance().getServerSession().searchContactList(ContactListLogic.getSearchText(this.owner), false, ContactListLogic.getContacts(owner));
					switch(index.getValue()) {
						case -1:
							// remains silent
							break;
						case 0:
							ContactListLogic.markCachedLoaded(owner);
							break;
						default:
							MessageWindow.dispatch(2, 0, owner);
					}
					break;
				case 0:
					ContactListLogic.markCachedLoaded(owner);
					break;
				default:
					MessageWindow.dispatch(2, 0, owner);
			}
		} catch(Exception e) {
			new StringBuffer().append("reqCachedContactList-Thread").append(e).toString();
			new InfoDialog(AppController.localize("ERROR.CONNECTION.HINT"), "*").displayDialog();
		} finally {
			// Runs on every path, including exceptions, so requestCachedContactList can submit
			// another cached search afterwards.
			ContactListLogic.clearCachedLoading(owner);
			MessageWindow.dispatch(2, 99, owner);
		}
	}

}

/*
 * Runs one background fetch of the cached contact list for a ContactListLogic. Before the request
 * it puts a fresh vector in place of the owner's contacts and passes it to requestContactList. A
 * result of -1 is retried once, and a second -1 shows the error dialog. A 0 from either attempt
 * marks the list cached-loaded, and any other value dispatches (2, 0) to the owner. The finally
 * block clears cachedLoading and dispatches (2, 99) on every path, so a later
 * requestCachedContactList call can start another fetch.
 */
package unnamed;

import zalsaTro.AppController;

import java.util.Vector;

final class CachedContactListThread extends Thread {
    
    private final ContactListLogic owner;

    CachedContactListThread(ContactListLogic cl) {
        this.owner = cl;
    }
    
    public final void run() {
            try {
                // Replaced before the request; getContacts then hands this same new vector to
                // requestContactList, here and on the retry.
                ContactListLogic.setContacts(owner, new Vector());

                IndexHolder index = AppController.getInstance().getServerSession().requestContactList(false, ContactListLogic.getContacts(owner));
                switch(index.getValue()) {
                    case -1:
                        index = AppController.getInstance().getServerSession().requestContactList(false, ContactListLogic.getContacts(owner));
                        switch(index.getValue()) {
                            case -1:
                                InfoDialog errorDialog = new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.ERROR.OCCURRED"), "");
                                errorDialog.displayDialog();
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
            }
            catch(Exception ex) {
                new StringBuffer().append("reqCachedContactList-Thread").append(ex).toString();
                new InfoDialog(AppController.localize("ERROR.CONNECTION.HINT"), "*").displayDialog();
            }
            finally {
                ContactListLogic.clearCachedLoading(owner);
                MessageWindow.dispatch(2, 99, owner);
            }
    }

}

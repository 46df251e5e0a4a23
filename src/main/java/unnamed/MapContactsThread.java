/*
 * Fetches the contact list for the map in repeated batches until the owner's cachedLoaded flag is
 * true. Each pass puts a new contacts vector in place and requests the list. A value other than -1
 * or 0 appends that vector to visibleContacts and dispatches (13, 6). A 0 marks loading done and
 * dispatches (2, 7), and -1 shows an error and stops. mapLoading is cleared in the finally block
 * on every exit.
 */
package unnamed;

import zalsaTro.AppController;

import java.util.Vector;

final class MapContactsThread extends Thread {

    private final ContactListLogic owner;

    MapContactsThread(ContactListLogic cl) {
        owner = cl;
    }

    public final void run() {
        try {
            // If cachedLoaded is already true when the thread starts, no request is made at all.
            while(!owner.isCachedLoaded()) {

                ContactListLogic.setContacts(owner, new Vector());

                IndexHolder index = AppController.getInstance().getServerSession().requestContactList(false, ContactListLogic.getContacts(owner));
                switch(index.getValue()) {
                    case -1:
                        InfoDialog loginFaulty = new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.ERROR.OCCURRED"), "");
                        loginFaulty.displayDialog();
                        // An error ends the loop without marking the list loaded; a batch goes
                        // on to the next one until the server sends none.
                        return;
                    case 0:
                        ContactListLogic.markContactsLoaded(owner);
                        MessageWindow.dispatch(2, 7, owner);
                        break;
                    default:
                        ContactListLogic.addContactsToList(owner, ContactListLogic.getContacts(owner));
                        MessageWindow.dispatch(13, 6, owner);
                }
            }
        }
        catch(Exception ex) {
            new StringBuffer().append("reqContactsForMap ").append(ex).toString();
            new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.ERROR.OCCURRED"), "").displayDialog();
        }
        finally {
            ContactListLogic.clearMapLoading(owner);
        }
    }

}

/*
 * Runs a full search, searchContactList with true, for the given text. If the fresh contacts
 * vector holds entries after the first request, (2, 1) is dispatched whatever value came back.
 * Otherwise -1 and 0 both cause one retry with the same empty vector. After the retry, -1 or 0
 * shows the no-results dialog and any other value dispatches (2, 1). There is no try or finally
 * here, so no loading flag is touched.
 */
package unnamed;

import com.sun.lwuit.Command;

import zalsaTro.AppController;

import java.util.Vector;

final class SearchThread extends Thread {
    
    private final ContactListLogic owner;
    private final String searchText;

    SearchThread(ContactListLogic cl, String text) {
        this.owner = cl;
        this.searchText = text;
    }
    
    public final void run() {
            ContactListLogic.setContacts(owner, new Vector());
            IndexHolder index = AppController.getInstance().getServerSession().searchContactList(searchText, true, ContactListLogic.getContacts(owner));
            // The vector's size, not the returned value, decides the first outcome.
            if(ContactListLogic.getContacts(owner).size() > 0)
                MessageWindow.dispatch(2, 1, owner);
            else {
                switch(index.getValue()) {
                    case -1:
                    case 0: {
                        index = AppController.getInstance().getServerSession().searchContactList(searchText, true, ContactListLogic.getContacts(owner));
                        switch(index.getValue()) {
                            case -1:
                                final InfoDialog connectionInfo = new InfoDialog(AppController.localize("WND.SEARCHRES.NORESULTS"), "");
                                Command cmd = connectionInfo.displayDialog();
                                if(cmd.equals(connectionInfo.getOkCommand())) {
                                    // After a second -1, OK resets the owner: searching ends and,
                                    // unless a full fetch is running, the lists are emptied and a
                                    // new full fetch is started.
                                    owner.resetContactState();
                                }
                                break;
                            case 0:
                                final InfoDialog disErr = new InfoDialog(AppController.localize("WND.SEARCHRES.NORESULTS"), null);
                                cmd = disErr.displayDialog();
                                if(cmd.equals(disErr.getOkCommand())) {
                                    
                                }
                                break;
                            default:
                                MessageWindow.dispatch(2, 1, owner);
                        }
                        break;
                    }
                    default:
                        MessageWindow.dispatch(2, 1, owner);
                }
            }
        }

}

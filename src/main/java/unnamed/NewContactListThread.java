/*
 * Performs the full contact-list fetch, requestContactList with true, into a fresh contacts vector
 * of the owner. A -1 is retried once. A second -1 shows the error dialog, a 0 at either attempt
 * shows the no-result dialog, and any other value dispatches (2, 1) to the owner. OK on either
 * dialog shows window 0. An exception shows the connection hint and, on OK, sends update (2, 8)
 * before showing window 0. The finally block clears loading, dispatches (2, 99) and hides window
 * 99 on every path.
 */
package unnamed;

import com.sun.lwuit.Command;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

import java.util.Vector;

final class NewContactListThread extends Thread {

    private final ContactListLogic owner;

    NewContactListThread(ContactListLogic cl) {
        owner = cl;
    }
    
    public final void run() {
            try {
                // Also set in requestNewContactList; the finally block below is the only place
                // this thread clears it.
                ContactListLogic.setLoading(owner, true);
                ContactListLogic.setContacts(owner, new Vector());

                IndexHolder index = AppController.getInstance().getServerSession().requestContactList(true, ContactListLogic.getContacts(owner));
                switch(index.getValue()) {
                    case -1:
                        index = AppController.getInstance().getServerSession().requestContactList(true, ContactListLogic.getContacts(owner));
                        switch(index.getValue()) {
                            case -1:
                                final InfoDialog err = new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.ERROR.OCCURRED"), "");
                                Command cmd = err.displayDialog();
                                // Only the OK command leads to window 0; any other command leaves
                                // the current window shown.
                                if(cmd.equals(err.getOkCommand())) {
                                    WindowManager.getInstance().show(0);
                                }
                                break;
                            case 0:
                                final InfoDialog disErr = new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.NORESULT"), null);
                                cmd = disErr.displayDialog();
                                if(cmd.equals(disErr.getOkCommand())) {
                                    WindowManager.getInstance().show(0);
                                }
                                break;
                            default:
                                MessageWindow.dispatch(2, 1, owner);
                        }
                        break;
                    case 0:
                        final InfoDialog disErr = new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.NORESULT"), null);
                        Command cmd = disErr.displayDialog();
                        if(cmd.equals(disErr.getOkCommand())) {
                            WindowManager.getInstance().show(0);
                        }
                        break;
                    default:
                        MessageWindow.dispatch(2, 1, owner);
                }
            }
            catch(Exception ex) {
                new StringBuffer().append("ContactListLogic: reqNewContactList-Thread").append(ex).toString();
                final InfoDialog error = new InfoDialog(AppController.localize("ERROR.CONNECTION.HINT"), "*");
                final Command cmd = error.displayDialog();
                if(cmd.equals(error.getOkCommand())) {
                    WindowManager.getInstance().update(2, 8, owner);
                    WindowManager.getInstance().show(0);
                }
            }
            finally {
                // Clearing loading here lets requestNewContactList and resetContactState start a
                // new full fetch.
                ContactListLogic.setLoading(owner, false);
                MessageWindow.dispatch(2, 99, owner);
                WindowManager.getInstance().hide(99);
            }
        }

}

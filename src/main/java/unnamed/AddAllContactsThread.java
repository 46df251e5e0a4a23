/*
 * Background thread that sends a friend request to each contact kept by the window's
 * filterContacts. It shows an error dialog for each failed request and a final sent dialog. The
 * window's adding-all flag stays set while it runs.
 */
package unnamed;

import zalsaTro.AppController;

import java.util.Vector;

final class AddAllContactsThread extends Thread {

    private final Vector contacts;
    private final MessageWindow window;

    AddAllContactsThread(final MessageWindow window, final Vector contacts) {
        this.window = window;
        this.contacts = contacts;
    }

    public final void run() {
        try {
            MessageWindow.setAddingAll(this.window, true);
            final Vector filterContacts = this.window.filterContacts(this.contacts);
            final int size = filterContacts.size();
            for (int i = 0; i < size; ++i) {
                final Contact2 contact = (Contact2) filterContacts.elementAt(i);
                // Only status 200 counts as success. Any other code, including the -1 that
                // sendFriendRequest returns when the connection fails, reports that contact by
                // name.
                if (MessageWindow.requestFriend(contact) != 200) {
                    new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.FRIENDREQUEST.ERROR"), "(".concat(contact.getName()).concat(").")).displayDialog();
                }
            }
            // Shown once after the loop, even when some requests failed.
            new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.FRIENDREQUEST.SENT"), null).displayDialog();
        } catch (Exception e) {
            new StringBuffer().append("addAllThread(Vector)").append(e.getMessage()).toString();
            new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.FRIENDREQUEST.ERROR"), null).displayDialog();
        } finally {
            // Cleared on every path, so a later add-all from addContact is not met with the
            // running notice.
            MessageWindow.setAddingAll(this.window, false);
        }
    }
}

/*
 * Holds contact-list state on top of a MessageWindow and starts the background threads that fill
 * it. Two vectors are kept. Every worker thread replaces contacts with a new vector before each
 * request. visibleContacts collects copied references for display. The loading, cachedLoading and
 * mapLoading flags each stop a second thread of their kind from being submitted, and the threads
 * clear them through the static accessors in their finally blocks. The searching flag decides
 * whether requestCachedContactList continues a search or reloads the plain list.
 */
package unnamed;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

import java.util.Vector;

public final class ContactListLogic extends MessageWindow {
    
    /**
     * Replaced by the worker threads through setContacts, so a reference taken earlier from
     * getAllContacts keeps pointing at the old vector.
     */
    private Vector contacts = null;
    /**
     * Filled only through appendContacts and shrunk by confirmDeleteFriend, resetContactState and
     * showAllContacts; only release replaces the reference.
     */
    private Vector visibleContacts = null;

    private Contact2 removedContact = null;

    /**
     * loading guards the full fetch, cachedLoading guards both the cached list and the cached
     * search, and mapLoading guards the map fetch.
     */
    private boolean loading = false;
    private boolean cachedLoading = false;
    private boolean mapLoading = false;

    /**
     * Set when a fetch returns 0 and cleared by requestNewContactList; MapContactsThread keeps
     * requesting batches while it is false.
     */
    private boolean cachedLoaded = false;
    private boolean searching = false;

    private String searchText;
    
    public ContactListLogic() {
        super(0);
        this.contacts = new Vector();
        this.visibleContacts = new Vector();
    }

    /**
     * Only one full fetch is submitted at a time: when loading is already true the thread built
     * above is dropped unused. cachedLoaded is reset so a following map fetch starts from false.
     */
    public final void requestNewContactList() {
        try {
            NewContactListThread newContactListThread = new NewContactListThread(this);

            if(!this.loading) {
                this.loading = true;

                this.cachedLoaded = false;
                AppController.executor.execute(newContactListThread);
            }
        }
        catch(Exception ex) {
            // Clearing the flag lets a later call try again. Only OK on the dialog sends update
            // (2, 8) and shows window 0.
            this.loading = false;

            final InfoDialog errorDialog = new InfoDialog(AppController.localize("ERROR.CONNECTION.HINT"), "*");
            Command infoDialogCmd = errorDialog.displayDialog();
            if(infoDialogCmd.equals(errorDialog.getOkCommand())) {
                WindowManager.getInstance().update(2, 8, this);
                WindowManager.getInstance().show(0);
            }
        }
    }

    /**
     * Both branches share cachedLoading, so a cached search and a plain cached fetch never run at
     * the same time from this method.
     */
    public final void requestCachedContactList() {
        if(this.searching) {
            // continue the current search with the cached results
            try {
                CachedSearchThread cachedSearchThread = new CachedSearchThread(this);

                if(!this.cachedLoading) {
                    this.cachedLoading = true;

                    AppController.executor.execute(cachedSearchThread);
                }
            }
            catch(Exception ex) {
                this.cachedLoading = false;
            }
            
            // Returning here keeps the plain cached fetch from also starting while a search is
            // active.
            return;
        }

        try {
            CachedContactListThread cachedReqThread = new CachedContactListThread(this);

            if(!this.cachedLoading) {
                this.cachedLoading = true;

                AppController.executor.execute(cachedReqThread);
            }
        }
        catch(Exception ex) {
            this.cachedLoading = false;
        }
    }

    /**
     * mapLoading is cleared by MapContactsThread when it ends, not in this method.
     */
    public final void requestContactsForMap() {
        try {
            MapContactsThread mapReqThread = new MapContactsThread(this);

            if(!this.mapLoading) {
                this.mapLoading = true;

                AppController.executor.execute(mapReqThread);
            }
        }
        catch(Exception ex) {
            new StringBuffer().append("reqContactsForMap ").append(ex).toString();
        }
    }

    public final boolean isCachedLoaded() {
        return this.cachedLoaded;
    }

    public final Contact2 getCurrentContact() {
        return super.getCurrentMessage();
    }

    /**
     * Empties the visible vector and copies the loaded contacts into it; both stay separate
     * vectors.
     */
    public final Vector showAllContacts() {
        // visibleContacts is emptied before the copy, so repeated calls do not duplicate entries.
        WindowManager.getInstance().show(2);
        visibleContacts.removeAllElements();
        this.appendContacts(this.contacts);

        return visibleContacts;
    }

    /**
     * Appends without clearing first, so calling it twice lists every contact twice. It returns
     * the contacts vector, not the visible one.
     */
    public final Vector refreshVisibleContacts() {
        this.appendContacts(this.contacts);

        return this.contacts;
    }
    
    public final synchronized Vector getVisibleContacts() {
        return this.visibleContacts;
    }

    public final synchronized Vector getAllContacts() {
        return this.contacts;
    }

    /**
     * Copies element references in order; a null or empty vector adds nothing.
     */
    private void appendContacts(Vector allContacts) {
        if(allContacts != null) {
            if(allContacts.size() > 0) {
                for(int i = 0; i < allContacts.size(); i++) {
                    visibleContacts.addElement(allContacts.elementAt(i));
                }
            }
        }
    }

    public final void sendFriendRequest(Contact2 contact) {
        super.addContact(contact, this.visibleContacts);
    }

    public final Contact2 getRemovedContact() {
        return this.removedContact;
    }

    public final boolean isLoading() {
        // True while a full or a cached fetch is pending; map fetches are not counted.
        return (this.cachedLoading || this.loading);
    }

    public final boolean confirmDeleteFriend(Contact2 contact) {
        final Command ok = new Command(AppController.localize("EXIT.OK"));
        final Command cancel = new Command(AppController.localize("EXIT.EXITCANCEL"));
        final Command[] commands = new Command[]{ ok, cancel };

        // The result is compared with the ok command created above, so only that choice sends the
        // removal request.
        final Command result = Dialog.a(AppController.localize("MENU.DEL"), AppController.localize("MENU.DEL.QUESTION"),
                commands, 1, 0L);

        if(result.equals(ok)) {
            final int responseCode = AppController.getInstance().getServerSession().removeFriend(contact.getContactId());
            // Only 200 changes state. The contact leaves visibleContacts but stays in contacts, is
            // kept for getRemovedContact, and update (2, 4) is sent. Response 405 and every other
            // code show a dialog and return false.
            switch(responseCode) {
                case 200:
                    // show a small info dialog to inform the user that the request was successfully processed
                    InfoDialog friendResDeleted = new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.FRIENDREQUEST.DELETE.OK"), "(".concat(contact.getName()).concat(")"));
                    friendResDeleted.displayDialog();
                    visibleContacts.removeElement(contact);
                    this.removedContact = contact;
                    WindowManager.getInstance().update(2, 4, this);
                    return true;
                case 405:
                    InfoDialog agbInfo = new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.AGB.NOTACCEPTED"), null);
                    agbInfo.displayDialog();
                    break;
                default:
                    InfoDialog error = new InfoDialog(AppController.localize("WND.MESSAGE.SEND.ERROR"), null);
                    error.displayDialog();
                    break;
            }
        }

        return false;
    }

    public final void handleContactCommand(int commandId, Contact2 contact) {
        // Negative ids are ignored; every other id, whatever its value, sends a message to the
        // contact.
        if(commandId < 0) {
            return;
        }

        super.sendMessage(contact);
    }

    public final void resetContactState() {
        this.searching = false;
        // searching is always cleared, but the vectors are emptied and a new full fetch started
        // only when none is running.
        if(!this.loading) {
            this.visibleContacts.removeAllElements();
            this.contacts.removeAllElements();
            this.requestNewContactList();
        }
        else
            return;
    }

    /**
     * Drops the references to both vectors and the removed contact.
     */
    protected final void release() {
        if(this.removedContact != null)
            this.removedContact = null;

        if(this.visibleContacts != null)
            this.visibleContacts = null;

        if(this.contacts != null)
            this.contacts = null;
    }

    /**
     * Starts a search for contacts matching the query.
     */
    public final void searchContacts(String contactQuery) {
        // Setting these before the thread starts lets a later requestCachedContactList continue
        // this query. The finally block dispatches (2, 99) and hides window 99 right after
        // submission, without waiting for the search.
        this.searching = true;
        this.searchText = contactQuery;

        try {
            SearchThread searchThread = new SearchThread(this, contactQuery);
            AppController.executor.execute(searchThread);
        }
        catch(Exception ex) {
            ex.getMessage();
        }
        finally {
            MessageWindow.dispatch(2, 99, this);
            WindowManager.getInstance().hide(99);
        }
    }

    // provide instance access to inner threads
    static boolean setLoading(ContactListLogic instance, boolean loading) {
        // NewContactListThread sets this true again when it starts and false in its finally block,
        // which lets requestNewContactList run again.
        instance.loading = loading;

        return loading;
    }

    static Vector setContacts(ContactListLogic instance, Vector contacts) {
        instance.contacts = contacts;

        return instance.contacts;
    }

    static Vector getContacts(ContactListLogic instance) {
        return instance.contacts;
    }

    static String getSearchText(ContactListLogic instance) {
        return instance.searchText;
    }

    static boolean markCachedLoaded(ContactListLogic instance) {
        instance.cachedLoaded = true;

        return instance.cachedLoaded;
    }

    static boolean clearCachedLoading(ContactListLogic instance) {
        instance.cachedLoading = false;

        return instance.cachedLoading;
    }

    static void markContactsLoaded(ContactListLogic instance) {
        // Same effect as markCachedLoaded without a return value; MapContactsThread uses it to end
        // its loop.
        instance.cachedLoaded = true;
    }

    static void addContactsToList(ContactListLogic instance, Vector mapContacts) {
        // Appends to visibleContacts; the contacts field itself is left as it is.
        instance.appendContacts(mapContacts);
    }

    static boolean clearMapLoading(ContactListLogic instance) {
        instance.mapLoading = false;

        return instance.mapLoading;
    }

}

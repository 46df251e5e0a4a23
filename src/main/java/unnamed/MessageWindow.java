/*
 * Base of the windows handled through WindowManager ids. The type code each subclass passes to the
 * constructor chooses which event goes to a target window when the user messages, chats with or
 * views a contact, and whether the action is allowed at all. It holds the current contact and flat
 * copies of its id, community, name and permissions for message windows. It also provides friend
 * requests, sent one at a time or through AddAllContactsThread, logout and the location-update
 * prompt. Subclasses implement release, which destroyWindow calls after clearing the shared
 * fields.
 */
package unnamed;

import com.sun.lwuit.Command;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

import java.util.Date;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

/**
 * Base class of the windows; holds the selected contact and shared actions.
 */
public abstract class MessageWindow {

    /**
     * Window type code, compared in sendMessage, sendMessageTo, openChat, setContactInfo,
     * addContact and filterContacts.
     */
    private int type = -1;
    /**
     * Selected contact; set through setCurrentMessage, which also fills messageText, communityId,
     * recipientId and extraInfo.
     */
    private Contact2 currentMessage = null;
    protected int ownerId = -1;
    protected String ownerName = "";
    protected int fromId = -9999;
    protected int fromType = -9999;
    /**
     * True while an add-all thread runs: set by addContact before the start and again by the
     * thread, and cleared in the thread's finally.
     */
    private boolean addingAll = false;
    /**
     * Target fields read by message windows; destroyWindow resets them to "" and -1.
     */
    private String messageText = "";
    private int communityId = -1;
    private int recipientId = -1;
    private int extraInfo = -1;

    public MessageWindow(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Shorthand for WindowManager.update with the same arguments.
     */
    protected static void dispatch(int windowId, int event, MessageWindow source) {
        WindowManager.getInstance().update(windowId, event, source);
    }

    public void showScreen() {
        WindowManager.getInstance().show(99);
        WindowManager.getInstance().show(20);
    }

    /**
     * Returns true only when window 21 is shown after an event. It returns false for null, for the
     * user's own account in community 0, for missing permission, for a community that is neither
     * displayable nor special, or for a window type without an event.
     */
    public final boolean sendMessage(Contact2 currentMessage) {
        if (currentMessage == null) {
            return false;
        }
        if (currentMessage.getContactId() == AppController.getInstance().getUserId() && currentMessage.getCommunityId() == 0) {
            return false;
        }
        // Window type 13 skips the messages check; every other type needs the flag.
        if (this.type != 13 && !Util.allowsMessages(currentMessage)) {
            new InfoDialog(AppController.localize("WND.MESSAGE.SEND.FORBIDDEN"), "(".concat(currentMessage.getName()).concat(")")).displayDialog();
            return false;
        }

        // Set before the community check, so a rejected community still leaves this contact
        // selected.
        this.setCurrentMessage(currentMessage);
        if (!Message.isDisplayableType(currentMessage.getCommunityId()) && !Message.isSpecialType(currentMessage.getCommunityId())) {
            new InfoDialog(AppController.localize("WND.MESSAGE.SEND.NOT.POSSIBLE"), "(".concat(currentMessage.getName()).concat(")")).displayDialog();
            return false;
        }
        WindowManager.getInstance().show(99);
        WindowManager.getInstance().hide(21);
        // Event per window type: 0 sends 3, 1 sends 18, 6 sends 1, 13 sends 6, 8 sends 4, and 9
        // sends 5; for example InboxLogic (type 13) sends 6.
        switch (this.type) {
            case 0: {
                WindowManager.getInstance().update(21, 3, this);
                break;
            }
            case 1: {
                WindowManager.getInstance().update(21, 18, this);
                break;
            }
            case 6: {
                WindowManager.getInstance().update(21, 1, this);
                break;
            }
            case 13: {
                WindowManager.getInstance().update(21, 6, this);
                break;
            }
            case 8: {
                WindowManager.getInstance().update(21, 4, this);
                break;
            }
            case 9: {
                WindowManager.getInstance().update(21, 5, this);
                break;
            }
            // Window 99 has already been shown and window 21 hidden, and window 21 stays hidden.
            default: {
                return false;
            }
        }
        WindowManager.getInstance().show(21);
        return true;
    }

    /**
     * Same checks as sendMessage on raw values: recipid must be positive, tit is the name in the
     * dialogs and is stored as messageText, and stts is stored as extraInfo. Only type 15 goes on,
     * with event 18.
     */
    public final boolean sendMessageTo(int recipid, int commid, String tit, int stts) {
        if (recipid <= 0) {
            return false;
        }
        if (recipid == AppController.getInstance().getUserId() && commid == 0) {
            return false;
        }

        // Here the messages flag comes from stts, while the type check below uses commid.
        if (this.type != 13 && !Util.allowsMessages(stts)) {
            new InfoDialog(AppController.localize("WND.MESSAGE.SEND.FORBIDDEN"), "(".concat(tit).concat(")")).displayDialog();
            return false;
        }

        this.setMessageInfo(recipid, commid, tit, stts);
        if (!Message.isDisplayableType(commid) && !Message.isSpecialType(commid)) {
            new InfoDialog(AppController.localize("WND.MESSAGE.SEND.NOT.POSSIBLE"), "(".concat(tit).concat(")")).displayDialog();
            return false;
        }

        WindowManager.getInstance().show(99);
        WindowManager.getInstance().hide(21);

        switch (this.type) {
            case 15: {
                WindowManager.getInstance().update(21, 18, this);
                WindowManager.getInstance().show(21);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Window 4 is shown directly only when askUpdateLocation returns false; otherwise the location
     * window gets window 4 and event -9999 as its next step.
     */
    public final void refresh2() {
        if (!askUpdateLocation(-9999, 4)) {
            WindowManager.getInstance().show(4);
        }
    }

    public static void showDefaultMenu() {
        WindowManager.getInstance().show(99);
        WindowManager.getInstance().hide(9);
    }

    /**
     * The current window is hidden before WindowManager steps back.
     */
    public static void goBack() {
        WindowManager.getInstance().hide(WindowManager.getInstance().getCurrentId());
        WindowManager.getInstance().back();
    }

    /**
     * Only community-0 contacts open a chat; others get a dialog with their name. Types 0, 9 and 8
     * send events 2, 6 and 9 to window 3; other types select the contact and hide window 3 without
     * an update.
     */
    public final void openChat(Contact2 communityTopic) {
        if (communityTopic == null) {
            return;
        }
        boolean displayTypeNoIsmo = false;
        switch (communityTopic.getCommunityId()) {
            case 0: {
                displayTypeNoIsmo = true;
                break;
            }
            default: {
                displayTypeNoIsmo = false;
                break;
            }
        }
        if (displayTypeNoIsmo) {
            this.setCurrentMessage(communityTopic);
            WindowManager.getInstance().show(99);
            WindowManager.getInstance().hide(3);
            switch (this.type) {
                case 0: {
                    WindowManager.getInstance().update(3, 2, this);
                    break;
                }
                case 9: {
                    WindowManager.getInstance().update(3, 6, this);
                    break;
                }
                case 8: {
                    WindowManager.getInstance().update(3, 9, this);
                    break;
                }
            }
        } else {
            new InfoDialog(AppController.localize("WND.CONTACTLIST.NO.MOGREEUSER"), "(".concat(communityTopic.getName()).concat(").")).displayDialog();
        }
    }

    /**
     * Records the owner id and name; only type 8 sends event 8 to window 14, and other types just
     * hide it.
     */
    public final void setContactInfo(ContactRecord user) {
        if (user == null) {
            return;
        }
        this.ownerId = user.getRecordId();
        this.ownerName = user.getName();
        WindowManager.getInstance().show(99);
        WindowManager.getInstance().hide(14);
        switch (this.type) {
            case 8: {
                WindowManager.getInstance().update(14, 8, this);
                break;
            }
        }
    }

    /**
     * Checks in order: null, the user's own community-0 account, a non-standard community (with a
     * dialog), and then the window type. Only type 0 shows the add dialog.
     */
    public final void addContact(Contact2 c, Vector all) {
        if (c == null) {
            return;
        }
        if (c.getContactId() == AppController.getInstance().getUserId() && c.getCommunityId() == 0) {
            return;
        }
        final boolean standardType = Message.isStandardType(c.getCommunityId());
        if (!standardType) {
            new InfoDialog(AppController.localize("COMMUNITY.ADDCONTACTMSG"), null).displayDialog();
            return;
        }
        // Outside window type 0, friends are skipped and the rest get a request without
        // asking.
        if (c.isFriend() && this.type != 0) {
            return;
        }
        if (!c.isFriend() && this.type != 0) {
            showFriendRequestResult(c);
            return;
        }
        final AddContactsDialog addContactsDialog = new AddContactsDialog(AppController.localize("DIALOG.ADD.QUESTION"));
        final Command command = addContactsDialog.displayDialog();
        if (command.equals(addContactsDialog.getCancelCommand())) {
            return;
        }
        if (command.equals(addContactsDialog.getAddAllCommand())) {
            // The flag is checked here to show the running notice and again before the start, so a
            // thread starts only while it is false.
            if (addingAll) {
                new InfoDialog(AppController.localize("WND.CONTACTLIST.ADDALL.RUNNING"), null).displayDialog();
                return;
            }
            // With a null list, add-all does nothing and shows no dialog.
            if (all != null) {
                try {
                    // The thread gets the unfiltered list and filters it itself through
                    // filterContacts.
                    final Thread t = new AddAllContactsThread(this, all);
                    if (!addingAll) {
                        addingAll = true;
                        t.start();
                    }
                } catch (Exception e) {
                    new StringBuffer().append("addAllThread(Vector) ").append(e.getMessage()).toString();
                }
            }
        } else if (command.equals(addContactsDialog.getAddCommand())) {
            showFriendRequestResult(c);
        }
    }

    /**
     * Window 0 is shown before logout(false); WindowManager is then disabled and the logged-out
     * screen shown.
     */
    public void resetSession() {
        WindowManager.getInstance().show(0);
        AppController.getInstance().logout(false);
        WindowManager.getInstance().setEnabled(false);
        AppController.showLoggedOut();
    }

    /**
     * Type 0 keeps contacts whose community is non-zero and standard; other types keep non-friends
     * in a standard community. For example, with type 0 and communities [0, 5], where
     * isStandardType(5) is true, only the second stays. A null or empty input gives a new empty
     * vector.
     */
    protected final Vector filterContacts(Vector all) {
        final Vector filteredVector = new Vector();
        if (this.type == 0) {
            if (all != null && all.size() > 0) {
                final int size = all.size();
                for (int i = 0; i < size; ++i) {
                    final Contact2 requestedContact = (Contact2) all.elementAt(i);
                    if (requestedContact.getCommunityId() != 0) {
                        if (Message.isStandardType(requestedContact.getCommunityId())) {
                            filteredVector.addElement(requestedContact);
                        }
                    }
                }
            }
            return filteredVector;
        }
        if (all != null && all.size() > 0) {
            final int size = all.size();
            for (int i = 0; i < size; ++i) {
                final Contact2 requestedContact = (Contact2) all.elementAt(i);
                if (!requestedContact.isFriend()) {
                    if (Message.isStandardType(requestedContact.getCommunityId())) {
                        filteredVector.addElement(requestedContact);
                    }
                }
            }
        }
        return filteredVector;
    }

    /**
     * Community 0 goes through MessageListener; any other community gets a community invitation
     * with that community id.
     */
    private static int sendFriendRequest(final Contact2 contact) {
        if (contact.getCommunityId() == 0) {
            return MessageListener.sendFriendRequest(contact.getContactId(), "");
        }
        // contacts of another community get a community invitation instead
        final ServerApi2 serverSession = AppController.getInstance().getServerSession();
        final int senderId = AppController.getInstance().getUserId();
        final int recipientId = contact.getContactId();
        final String recipientName = contact.getName();
        final int communityId = contact.getCommunityId();
        // Query for the invitation: only the name is URL-encoded, and the ids go in as decimal
        // numbers.
        HttpConnection connection = null;
        DataReader dis = null;
        final StringBuffer urlsb = new StringBuffer();
        urlsb.append("request=inviteonefriend");
        urlsb.append("&senderid=").append(senderId);
        urlsb.append("&recipientid=").append(recipientId);
        urlsb.append("&recipientName=").append(HttpUtils.urlEncode(recipientName));
        urlsb.append("&recipientcommunityid=").append(communityId);
        int statusCode = -1;
        try {
            connection = serverSession.openConnection("/communityinvitation", urlsb.toString());
            dis = new DataReader(((InputConnection) connection).openInputStream());
            // The first int read from the response is the status code; callers treat 200 as
            // success.
            statusCode = dis.readInt();
            new StringBuffer().append("Response Code: ").append(statusCode).toString();
        } catch (Exception ex) {
            // Any exception gives -1; the finally block still closes the reader and the
            // connection, which may be null.
            return -1;
        } finally {
            HttpUtils.closeQuietly(dis, connection);
        }
        return statusCode;
    }

    /**
     * The request runs on the calling thread, and then a sent or error dialog with the contact's
     * name is shown.
     */
    private static void showFriendRequestResult(final Contact2 contact) {
        if (contact == null) return;

        if (sendFriendRequest(contact) != 200)  {
            new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.FRIENDREQUEST.ERROR"), "(".concat(contact.getName()).concat(").")).displayDialog();
        } else {
            new InfoDialog(AppController.localize("WND.CONTACTLIST.INFODIALOG.FRIENDREQUEST.SENT"), "(".concat(contact.getName()).concat(").")).displayDialog();
        }
    }

    /**
     * Returns true only when the user answers yes, after which location window 16 takes over with
     * nextWindow and nextEvent. Stored day, hour and minute default to 0. Example: stored 14:10
     * today and now 14:35 gives a difference of 25, so no prompt; at 14:50 the difference is 40,
     * and at 15:05 the hour differs, so both prompt.
     */
    protected final boolean askUpdateLocation(final int nextEvent, final int nextWindow) {
        final Date date = new Date();
        // true when the last location update was today within the last 30 minutes
        boolean updatedRecently = false;
        if (Util.getDayOfMonth(date) != SettingsStore.getInt("locationUpdateDay", 0)) {
            updatedRecently = false;
        } else {
            final int hour = SettingsStore.getInt("locationUpdateTimeHour", 0);
            if (Util.getHourOfDay(date) != hour) {
                updatedRecently = false;
            } else {
                final int minute = SettingsStore.getInt("locationUpdateTimeMin", 0);
                final int abs = Math.abs(Util.getMinuteOfHour(date) - minute);
                updatedRecently = (abs <= 30);
            }
        }
        if (!updatedRecently) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(AppController.localize("UPDATE_LOCATION_TITLE"), AppController.localize("UPDATE_LOCATION_MESSAGE"), null);
            final Command command = confirmDialog.displayDialog();
            // The command is passed as the argument, so a null result from the dialog just fails
            // both checks.
            if (confirmDialog.getYesCommand().equals(command)) {
                WindowManager.getInstance().show(16);
                WindowManager.getInstance().updateLocationWindow(nextWindow, nextEvent, this);
                return true;
            }
            if (confirmDialog.getNoCommand().equals(command)) {
                // Answering no stores the current time, which holds back the prompt while the same
                // day and hour match within 30 minutes.
                Util.saveLocationUpdateTime();
                return false;
            }
        }
        return false;
    }

    protected final void setMessageInfo(final int recipientId, final int communityId, final String messageText, final int extraInfo) {
        this.recipientId = recipientId;
        this.communityId = communityId;
        this.messageText = messageText;
        this.extraInfo = extraInfo;
    }

    public final int getRecipientId() {
        return this.recipientId;
    }

    public final int getCommunityId() {
        return this.communityId;
    }

    public final String getMessageText() {
        return this.messageText;
    }

    public final int getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * Same value as getRecipientId; getTargetCommunityId likewise returns communityId.
     */
    public final int getTargetId() {
        return this.recipientId;
    }

    public final int getTargetCommunityId() {
        return this.communityId;
    }

    public final Contact2 getCurrentMessage() {
        return this.currentMessage;
    }

    /**
     * The contact must be non-null, since its fields are read at once; its name becomes
     * messageText and its permissions extraInfo.
     */
    public final void setCurrentMessage(final Contact2 contact) {
        this.currentMessage = contact;
        setMessageInfo(this.currentMessage.getContactId(),
                this.currentMessage.getCommunityId(),
                this.currentMessage.getName(),
                this.currentMessage.getPermissions());
    }

    public final int getOwnerId() {
        return this.ownerId;
    }

    public final String getOwnerName() {
        return this.ownerName;
    }

    /**
     * ownerId and ownerName are not reset here; release runs last, after the shared fields are
     * cleared.
     */
    public final void destroyWindow() {
        new StringBuffer().append("destroy ").append(this).toString();
        if (this.currentMessage != null) {
            this.currentMessage = null;
        }
        this.messageText = "";
        this.communityId = -1;
        this.recipientId = -1;
        this.extraInfo = -1;
        this.release();
    }

    protected abstract void release();

    /**
     * Package access used by AddAllContactsThread; returns the value just assigned.
     */
    static boolean setAddingAll(final MessageWindow messageWindow, final boolean addingAll) {
        return messageWindow.addingAll = addingAll;
    }

    /**
     * Gives AddAllContactsThread access to the private sendFriendRequest.
     */
    static int requestFriend(final Contact2 contact) {
        return sendFriendRequest(contact);
    }
}

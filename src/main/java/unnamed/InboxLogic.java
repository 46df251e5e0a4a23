/*
 * Keeps the inbox conversations and notifications, fed one by one by the session worker it
 * registers with in its constructor, or replaced together by reload. Each change dispatches an
 * update to window 20, with an event code that says what changed: 0 for all, 1 for conversations,
 * 4 for notifications. handleMenuAction reacts to a chosen item by its type: it opens a message
 * window, asks allow, deny or details for a friend request, shows a text message, or writes out an
 * invite. Results are left in pendingItem or pendingEvent for the window to fetch after events 5
 * and 7. release unregisters the listener and drops both lists.
 */
package unnamed;

import com.sun.lwuit.Command;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

import java.util.Vector;

/**
 * The inbox's logic: keeps conversations and notifications and reacts to session worker messages.
 */
public final class InboxLogic extends MessageWindow implements UiCallbacks {

    /**
     * Conversations; addListener replaces an entry with the same conversation id in place and puts
     * unknown ids at index 0.
     */
    private Vector messages = new Vector(1);
    /**
     * Friend requests (type 3), text system messages (type 6) and place invites (type 7), appended
     * in arrival order; removeNotification takes one out.
     */
    private Vector notifications = new Vector(1);
    private Conversation selectedItem;
    /**
     * While set, handleMenuAction returns at once; it is cleared at the end of the try and in its
     * catch.
     */
    private boolean busy = false;
    /**
     * Notification last handled by handleMenuAction, read through getPendingItem after event 5; it
     * is not cleared here.
     */
    private Message2 pendingItem = null;
    /**
     * Invite written out by handleMenuAction, handed out once through takePendingEvent after event
     * 7.
     */
    private PlaceRecord pendingEvent;

    public InboxLogic() {
        // Type 13 makes sendMessage skip the messages-allowed check and send event 6 to window 21.
        super(13);
        // Paired with removeListener in release.
        AppController.getInstance().getSessionWorker().addListener(this);
    }

    /**
     * Synchronized, so messages arriving from the session worker change the vectors one at a time;
     * types other than 1, 3, 6 and 7 change nothing.
     */
    public final synchronized void addListener(Message2 message) {
        switch (message.getType()) {
            case 1: {
                Conversation newMessage = (Conversation) message;
                int maxIndex;
                // With an empty list the conversation is just appended.
                if ((maxIndex = messages.size()) == 0) {
                    messages.addElement(newMessage);
                    dispatch(20, 1, this);
                } else {
                    int j = 0;
                    boolean flag = false;
                    // Linear search by conversation id: ids [7, 4] and a new id 4 give flag true
                    // and j 1, so index 1 is replaced and the order stays.
                    for (int index = 0; index < maxIndex; ++index) {
                        if (((Conversation) messages.elementAt(index)).getConversationId() == newMessage.getConversationId()) {
                            flag = true;
                            j = index;
                            break;
                        }
                        flag = false;
                    }
                    if (flag) {
                        messages.setElementAt(newMessage, j);
                    } else {
                        // An unknown id goes to the front: [7, 4] plus 9 becomes [9, 7, 4].
                        messages.insertElementAt(newMessage, 0);
                    }
                    dispatch(20, 1, this);
                }
                break;
            }
            case 3: {
                final ContactEntry friendRequest = (ContactEntry) message;
                for (int index = 0; index < notifications.size(); ++index) {
                    final SystemMessage oldRequest = (SystemMessage) notifications.elementAt(index);
                    if (oldRequest.getType() == 3 && ((ContactEntry) oldRequest).getContactId() == friendRequest.getContactId()) {
                        break;
                    }
                }
                notifications.addElement(friendRequest);
                dispatch(20, 4, this);
                break;
            }
            case 6: {
                final TextSystemMessage systemMessage = (TextSystemMessage) message;
                notifications.addElement(systemMessage);
                dispatch(20, 4, this);
                break;
            }
            case 7: {
                final PlaceRecord inviteMessage = (PlaceRecord) message;
                notifications.addElement(inviteMessage);
                dispatch(20, 4, this);
                break;
            }
        }
    }

    public final Vector getMessages() {
        return messages;
    }

    public final Vector getNotifications() {
        return notifications;
    }

    /**
     * Takes whatever vectors the session worker returns and sends event 0 so window 20 shows both
     * lists anew.
     */
    public final void reload() {
        messages = AppController.getInstance().getSessionWorker().getConversations();
        notifications = AppController.getInstance().getSessionWorker().getSystemMessages();
        dispatch(20, 0, this);
    }

    /**
     * Null items and calls made while busy return without action.
     */
    public final void handleMenuAction(Message2 message) {
        new StringBuffer().append("menuCreateMessagePressed ").append(message).toString();
        if (message == null) {
            return;
        }
        try {
            if (this.busy) {
                return;
            }
            this.busy = true;
            switch (message.getType()) {
                case 1: {
                    selectedItem = (Conversation) message;
                    WindowManager.getInstance().show(99);
                    try {
                        Contact2 contact;
                        // A null person and an exception both get the fallback contact.
                        if ((contact = AppController.getInstance().getServerSession().getPerson(selectedItem.getRecipientId(), selectedItem.getCommunityId())) == null) {
                            // fall back to the data the conversation itself carries
                            contact = new Contact2(selectedItem.getRecipientId(), selectedItem.getCommunityId(), selectedItem.getRecipientName(), "", "", "");
                        }
                        setCurrentMessage(contact);
                    } catch (Exception e) {
                        new StringBuffer().append("menuCreateMessagePressed ").append(e.toString()).toString();
                        setCurrentMessage(new Contact2(selectedItem.getRecipientId(), selectedItem.getCommunityId(), selectedItem.getRecipientName(), "", "", ""));
                    }
                    // Type 13 skips the messages-allowed check, so only the self, community-type
                    // and window-type checks in sendMessage apply.
                    super.sendMessage(getCurrentMessage());
                    WindowManager.getInstance().hide(21);
                    dispatch(21, 3, this);
                    break;
                }
                case 3: {
                    final ContactEntry friendRequest = (ContactEntry) message;
                    try {
                        // The requester is looked up in community 0.
                        setCurrentMessage(AppController.getInstance().getServerSession().getPerson(friendRequest.getContactId(), 0));
                    } catch (Exception e) {
                        new StringBuffer().append("menuCreateMessagePressed ").append(e.getMessage()).toString();
                        setCurrentMessage(null);
                    }
                    final PermissionDialog usersDialog = new PermissionDialog(AppController.localize("DIALOG.FRIENDREQ.QUESTION"));
                    final Command command = usersDialog.displayDialog();
                    // The three dialog commands are checked in turn; any other command leaves
                    // things unchanged. Allow and deny run on AppController.executor, and event 5
                    // is sent at once without waiting for the server call.
                    if (command.equals(usersDialog.getAllowCommand())) {
                        final int contactId = friendRequest.getContactId();
                        try {
                            AppController.executor.execute(new FriendRequestAcceptor(contactId));
                        } catch (Exception e) {
                            new StringBuffer().append("allow ").append(e.toString()).toString();
                        }
                        this.pendingItem = message;
                        dispatch(20, 5, this);
                        break;
                    }
                    if (command.equals(usersDialog.getDenyCommand())) {
                        final int contactId = friendRequest.getContactId();
                        try {
                            AppController.executor.execute(new FriendRequestDenier(contactId));
                        } catch (Exception e) {
                            new StringBuffer().append("deny  ").append(e.toString()).toString();
                        }
                        this.pendingItem = message;
                        dispatch(20, 5, this);
                        break;
                    }
                    // Details sends event 6 to window 3; no pendingItem is set, so the request
                    // stays.
                    if (command.equals(usersDialog.getDetailsCommand())) {
                        WindowManager.getInstance().update(3, 6, this);
                        break;
                    }
                    break;
                }
                case 6: {
                    // pendingItem is set before the dialog, and event 5 is sent after it closes.
                    pendingItem = message;
                    final TextSystemMessage systemMessage = (TextSystemMessage) message;
                    new InfoDialog(systemMessage.getText(), "").displayDialog();
                    dispatch(20, 5, this);
                    break;
                }
                case 7: {
                    WindowManager.getInstance().show(99);
                    final PlaceRecord inviteMessage = (PlaceRecord) message;
                    // Written on the calling thread before pendingEvent is stored; if it throws,
                    // the catch only resets busy and no event 7 is sent.
                    MessageListener.writeMessage(inviteMessage);
                    pendingEvent = inviteMessage;
                    dispatch(20, 7, this);
                    break;
                }
            }
            this.busy = false;
        } catch (Exception e2) {
            this.busy = false;
        }
    }

    public final Message2 getPendingItem() {
        return pendingItem;
    }

    public final void removeNotification(Message2 message) {
        notifications.removeElement(message);
    }

    public final Conversation getSelectedItem() {
        return selectedItem;
    }

    /**
     * Called from destroyWindow after the base fields are reset; getMessages and getNotifications
     * then return null.
     */
    protected final void release() {
        selectedItem = null;
        messages = null;
        notifications = null;
        AppController.getInstance().getSessionWorker().removeListener(this);
    }

    /**
     * Returns the pending place record once and clears it.
     */
    public final PlaceRecord takePendingEvent() {
        final PlaceRecord placeRecord = pendingEvent;
        pendingEvent = null;
        return placeRecord;
    }
}

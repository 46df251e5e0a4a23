/*
 * Holds the conversation shown in the message window and sends messages into it. setMessageThread
 * stores a conversation and has MessageUpdateTask fetch its messages; sendMessage either starts a
 * new conversation or answers the current one; addListener appends messages that arrive for the
 * open conversation while window 21 is shown. resetSending drops the thread so the next send
 * starts a new conversation.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

import java.util.Date;
import java.util.Vector;

public final class MessageLogic extends MessageWindow implements UiCallbacks {

    /**
     * Null until a thread is set or the first send creates one; getMessages and MessageUpdateTask
     * need it to be non-null.
     */
    Conversation messageThread;
    /**
     * Guards sendMessage against re-entry; its finally block clears the flag whatever the outcome.
     */
    private boolean sending;

    public MessageLogic() {
        super(14);
        this.sending = false;
    }

    /**
     * sets the message thread and loads its messages in the background.
     */
    public final synchronized void setMessageThread(final Conversation thread) {
        this.messageThread = thread;

        AppController.executor.execute(new MessageUpdateTask(this));
    }

    /**
     * sends a message; starts a new conversation if there is no thread yet
     */
    public final synchronized void sendMessage(final String buff, final UiCallbacks cb) {
        if (this.sending) {
            return;
        }
        this.sending = true;

        try {
            if ((buff != null) && (buff.length() > 0)) {
                // With no thread yet, getRecipientId, getMessageText and getCommunityId plus buff
                // start a conversation, and its newest message becomes the added panel.
                if (this.messageThread == null) {
                    this.messageThread = AppController.getInstance().getSessionWorker().startNewConversation(
                    	this.getRecipientId(), this.getMessageText(), this.getCommunityId(), buff);
                    cb.addPanel((Message) (this.messageThread.getMessages()).lastElement());
                }
                else {
                   // Otherwise the reply returned by answerConversation is added as a panel.
                   cb.addPanel(AppController.getInstance().getSessionWorker().answerConversation(
                           this.messageThread.getConversationId(), buff));
                }
                
                WindowManager.getInstance().update(21,
                    3, this);

            }
            else {
                // A null or empty buff sends nothing and only shows a localized notice.
                final InfoDialog noMessage = new InfoDialog(
                        AppController.localize("WND.MESSAGE.NO.DATATOSEND"), "");
                noMessage.displayDialog();
            }
        }
        catch (final Exception x) {
            // Any failure in starting, answering or updating shows one generic send error.
            final InfoDialog er = new InfoDialog(
                    AppController.localize("WND.MESSAGE.SEND.ERROR"),null);
            er.displayDialog();
        }
        finally {
            this.sending = false;
        }

    }

    public final Vector getMessages() {

        return this.messageThread.getMessages();
    }

    public final void addListener(final Message2 messageGroup) {

        // Only message groups of type 1 are handled as conversations; others are ignored before
        // the cast.
        if (messageGroup.getType() != 1) {
            return;
        }

        final Conversation newMessages = (Conversation) messageGroup;

        if (WindowManager.getInstance().getCurrentId() != 21) {
            return;
        }

        // Read once, as resetSending may clear the field while this runs.
        final Conversation thread = this.messageThread;
        if (thread != null) {
            final long currentConversation = thread.getConversationId();
            // Messages for another conversation are ignored; for the open one they are fetched,
            // appended, and windows 21 and 20 are notified.
            if (newMessages.getConversationId() == currentConversation) {
                Vector chunk;

                // fetch the conversation's messages
                chunk =  MessageListener.requestConversation(newMessages.getConversationId());

                thread.addMessages(chunk);

                MessageWindow.dispatch(21, 0,
                    this);
                
                MessageWindow.dispatch(20, 1,
                        this);

            }
        }

    }

    public final Conversation getMessageThread() {
        return this.messageThread;
    }

    protected final void release() {}

    public final void setReceiver(final Contact2 receiver) {
        if (receiver != null) {
            if (receiver.getCommunityId() == 0) {
                new StringBuffer().append("MessageLogic: setReceiver: Message.PERSONALMESSAGE ").append(receiver.getName()).toString();
            } else {
                new StringBuffer().append("MessageLogic: setReceiver: Message.PARTNERPERSONALMESSAGE ").append(receiver.getName()).toString();
            }
            // The id is read before the contact is set as the receiver.
            final int internalContactId = receiver.getContactId();
            Date now = new Date();
            
            this.setCurrentMessage(receiver);
        } else {
            // A null receiver sends the user back instead of setting a message target.
            MessageWindow.goBack();
        }
    }
    
    public final void copyMessageInfo(int recipientId, int communityId,
            String messageText, int extraInfo) {
        
       this.setMessageInfo(recipientId, communityId, messageText, extraInfo);
    }
    
    public final void resetSending() {
       // With the thread cleared, the next sendMessage call starts a new conversation.
       this.messageThread = null;
    }

}

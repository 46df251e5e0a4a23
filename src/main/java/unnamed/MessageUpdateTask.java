/*
 * Fetches the messages of the logic's current conversation when it reports new messages or holds
 * none locally, appends them and zeroes the count so the next run skips the fetch. Code 0 is
 * dispatched to window 21 in every case.
 */
package unnamed;

import java.util.Vector;

final class MessageUpdateTask implements Runnable {
    private final MessageLogic messageLogic;

    MessageUpdateTask(MessageLogic logic) {
        messageLogic = logic;
    }

    public final void run() {

        if ((messageLogic.messageThread.getMessageCount() > 0)
                || (messageLogic.messageThread.getMessages().size() <= 0)) {
            Vector chunk;

            // fetch the conversation's messages
            chunk = MessageListener.requestConversation(messageLogic.messageThread
                    .getConversationId());
            messageLogic.messageThread.addMessages(chunk);
            messageLogic.messageThread.setMessageCount(0);

        }

        MessageWindow.dispatch(21,
                0, messageLogic);
    }
}

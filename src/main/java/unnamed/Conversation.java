/*
 * Holds one conversation: its ids, recipient details, a server message count and a list of Message
 * objects with no repeated message ids. Conversations come from create, which seeds one newly sent
 * message, or from read, which starts with no messages. Every stored message passes through
 * storeMessage.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public final class Conversation extends Message2 {

    private long conversationId = -1L;
    private int recipientId = -1;
    private int communityId = -1;
    private String recipientName = "";
    private long lastTime = 0L;
    public String lastMessage;
    private int messageCount;
    private final Vector messages = new Vector();
    private Date date = null;

    /**
     * Whichever message is stored last sets lastMessage and lastTime, even if its timestamp is
     * older than an earlier one. fillDate writes the message time into the fresh Date.
     */
    private synchronized void storeMessage(Message msg) {
        this.lastMessage = msg.getText();
        this.lastTime = msg.fillDate(new Date()).getTime();
        this.messages.addElement(msg);
    }

    /**
     * Scans the list by messageId and drops a message whose id is already held, so adding the same
     * server message twice stores it once.
     */
    public final synchronized void addMessage(Message msg) {
        final int count = this.messages.size();
        boolean exist = false;

        for (int i = 0; i < count; i++) {
            Message r = (Message) this.messages.elementAt(i);

            if (r.messageId == msg.messageId) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            this.storeMessage(msg);
        }
    }

    public final synchronized void addMessages(Vector v) {
        // count is taken before anything new is stored, so only previously held messages are
        // checked. With 2 messages held and v holding ids 5 and 5, both copies are stored.
        final int count = this.messages.size();

        for (int i = 0; i < (v.size()); i++) {
            Message msg = (Message) v.elementAt(i);
            boolean exist = false;

            for (int j = 0; j < count; j++) {
                Message r = (Message) this.messages.elementAt(j);

                if (r.messageId == msg.messageId) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                this.storeMessage(msg);
            }
        }
    }

    public final String getRecipientName() {
        return this.recipientName;
    }

    /**
     * Builds a new Date from lastTime on each call and keeps it in the date field.
     */
    public final Date getLastDate() {
        this.date = new Date(this.lastTime);
        return this.date;
    }

    public final long getConversationId() {
        return this.conversationId;
    }

    public final int getMessageCount() {
        return this.messageCount;
    }

    public final void setMessageCount(int count) {
        this.messageCount = count;
    }

    public final Vector getMessages() {
        return this.messages;
    }

    private Conversation(long conversationId) {
        super((byte) 1);
	this.conversationId = conversationId;
    }

    static final Conversation create(long conversationId, int recipientId, String recipientName, int communityId, Message msg) {
        Conversation cv = new Conversation(conversationId);
	cv.recipientName = recipientName;
	cv.recipientId = recipientId;
	cv.communityId = communityId;
	cv.lastMessage = msg.getText();
	cv.storeMessage(msg);
	return cv;
    }

    /**
     * Fields must be read in exactly this wire order. The unread flag is consumed only to reach
     * the count. The message list stays empty, and messageCount is the server's figure.
     */
    static final Conversation read(DataInputStream in) throws IOException {
	long conversationId = in.readLong();
	int recipientId = in.readInt();
	String recipientName = in.readUTF();
	int communityId = in.readInt();

	long time = in.readLong();
	boolean unread = in.readBoolean();
	int msgcnt = in.readInt();
	String lastmsg = in.readUTF();

	Conversation cv = new Conversation(conversationId);
	cv.recipientName = recipientName;
	cv.recipientId = recipientId;
	cv.communityId = communityId;
	cv.lastTime = time;
	cv.messageCount = msgcnt;
	cv.lastMessage = lastmsg;
	return cv;
    }

    public final int getRecipientId() {
        return this.recipientId;
    }

    public final int getCommunityId() {
        return this.communityId;
    }

    public final void setLastTime(Date date) {
        this.lastTime = date.getTime();
    }
}

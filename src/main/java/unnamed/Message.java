/*
 * Represents one chat message with an id, sender, time and text. read builds it from a server
 * record, and create builds it locally for a message the current user sends. The static checks
 * classify types 0, 4, 5, 6 and 11 as displayable and standard, and type 9 as special.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import zalsaTro.AppController;

public final class Message {

    /**
     * Package-private so Conversation can compare ids directly when it drops duplicates.
     */
    long messageId;
    private int senderId;
    private long timeMillis;
    private String text;

    /**
     * Reads seven fields in wire order. The read flag, type and outgoing flag are consumed only to
     * reach the time and text.
     */
    public static Message read(DataInputStream in) throws IOException {
        long id = in.readLong();
        boolean read = in.readBoolean();
        int senderID = in.readInt();
        int type = in.readInt();
        boolean outgoing = in.readBoolean();
        long time = in.readLong();
        String msg = in.readUTF();

        return new Message(id, senderID, time, msg);
    }

    private Message(long i, int senderID, long time, String msg) {
        this.messageId = i;
        this.senderId = senderID;
        this.timeMillis = time;
        this.text = msg;
    }

    /**
     * Stamps the message with the current user's id and the current system time. i is the id the
     * server assigned.
     */
    public static Message create(long i, String msg) {
        int senderID = AppController.getInstance().getUserId();
        long time = System.currentTimeMillis();

        return new Message(i, senderID, time, msg);
    }

    public final String getText() {
        return this.text;
    }

    public final int getSenderId() {
        return this.senderId;
    }

    /**
     * Overwrites the given Date's time and returns that same object.
     */
    public final Date fillDate(Date date) {
        date.setTime(this.timeMillis);
        return date;
    }

    public final long getMessageId() {
        return this.messageId;
    }

    private Message() {
    }

    public static boolean isDisplayableType(int type) {
        switch (type) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 11:
                return true;
            default:
                return false;
        }
    }

    public static boolean isStandardType(int type) {
        switch (type) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 11:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSpecialType(int type) {
        switch (type) {
            case 9:
                return true;
            default:
                return false;
        }
    }
}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A short person record: the sender of a friend request or profile notice and the hits of the
 * "simple contacts" lookup (/dashboard personlistdatafromuidssimple, /search 412).
 *
 * Wire format, in this order:
 *  1 int  uid          the user's id
 *  2 int  communityId  community id, 0 = user of this app's own community; also the user's
 *                      image slot (see HttpUtils.getImageSlot)
 *  3 UTF  firstName    the user name
 *  4 UTF  lastName     a second name, may be empty
 *  5 int  flags        permission bits for the viewer: 1 = may send messages
 */
public final class InboxMessage {

    private int uid;
    private int communityId;
    private String firstName;
    private String lastName;
    private int flags;

    private InboxMessage() {
    }

    public static final InboxMessage read(final DataInputStream in) throws IOException {
        final InboxMessage m = new InboxMessage();
        // Calls run in wire order; moving one shifts every later field. If the stream ends early,
        // readInt or readUTF throws EOFException and no object is returned.
        m.uid = in.readInt();
        m.communityId = in.readInt();
        m.firstName = in.readUTF();
        m.lastName = in.readUTF();
        m.flags = in.readInt();
        return m;
    }

    public final int getUid() {
        return this.uid;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    /**
     * The image slot of the user's community.
     */
    public final int getPictureId() {
        // Returns the same value as getCommunityId; both read communityId.
        return this.communityId;
    }

    /**
     * The user's id (recipient id of a new message).
     */
    public final int getUserId() {
        // Returns the same value as getUid.
        return this.uid;
    }

    /**
     * The community id.
     */
    public final int getCommunityId() {
        return this.communityId;
    }

    /**
     * The permission bits for the viewer.
     */
    public final int getFlags() {
        return this.flags;
    }

    /**
     * The user name (title of a new message).
     */
    public final String getUserName() {
        // Returns only the first name; lastName is never appended.
        return this.firstName;
    }
}

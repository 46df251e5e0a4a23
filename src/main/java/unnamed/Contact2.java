package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A person in the friend list, in people search results, among a content's subscribers and as a
 * message partner (/search 400, 401, 402, 403, 407, /content getsubscriber, /dashboard
 * personlistdatafromuids).
 *
 * Wire format, in this order:
 *  1 int   contactId   the user's id
 *  2 UTF   name        the user name
 *  3 UTF   statusText  the user's status text
 *  4 int   communityId community id, 0 = user of this app's own community
 *  5 bool  friend      the user is a friend of the viewer
 *  6 bool  male        true = male, false = female (default picture and map icon)
 *  7 bool  located     the viewer may see the user's position
 *  8 int   online      online status 1..5 (see Util.getStatusImage)
 *  9 int   permissions permission bits for the viewer: 1 = may send messages
 * 10 int n, then n bytes: picture (PNG/JPEG), n = 0 for none
 * 11 float scaleX      longitude (0 when not located)
 * 12 float scaleY      latitude  (0 when not located)
 * 13 int   distance    distance from the viewer in metres
 */
public class Contact2 {

    private final int contactId;
    private final String name;
    private final String statusText;
    private final int communityId;
    private final boolean friend;
    private final boolean male;
    private final boolean located;
    private final int online;
    private final int permissions;
    /**
     * The only non-final field; nothing in this class changes it after construction.
     */
    private byte[] data;
    private final float scaleX;
    private final float scaleY;
    private final int distance;

    /**
     * Parameters follow the wire order; the conversation constructor below takes communityId
     * second instead.
     */
    public Contact2(final int contactId, final String name, final String statusText, final int communityId,
            final boolean friend, final boolean male, final boolean located, final int online, final int permissions,
            final byte[] data, final float scaleX, final float scaleY, final int distance) {
        this.contactId = contactId;
        this.name = name;
        this.statusText = statusText;
        this.communityId = communityId;
        this.friend = friend;
        this.male = male;
        this.located = located;
        this.online = online;
        this.permissions = permissions;
        this.data = data;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.distance = distance;
    }

    /**
     * A partner known only from a conversation: id, community id, name and status text. The two
     * further texts are not kept.
     */
    public Contact2(final int contactId, final int communityId, final String name, final String statusText,
            final String second, final String third) {
        // Defaults for a partner known only from a conversation: not a friend, male, not located,
        // online 4, no permissions, no picture, position 0,0 and distance 0.
        this(contactId, name, statusText, communityId, false, true, false, 4, 0, null, 0.0F, 0.0F, 0);
    }

    /**
     * Copy of a record, for subclasses.
     */
    protected Contact2(final Contact2 c) {
        // The picture array is shared with c, not copied.
        this(c.contactId, c.name, c.statusText, c.communityId, c.friend, c.male, c.located, c.online, c.permissions, c.data,
                c.scaleX, c.scaleY, c.distance);
    }

    /**
     * Reads the fields in exactly the wire order above; reading one out of order shifts every
     * later field.
     */
    public static final Contact2 readContact(final DataInput in) throws IOException {
        final int contactId = in.readInt();
        // readUTF takes a two-byte length and then the modified UTF-8 bytes.
        final String name = in.readUTF();
        final String statusText = in.readUTF();
        final int communityId = in.readInt();
        final boolean friend = in.readBoolean();
        final boolean male = in.readBoolean();
        final boolean located = in.readBoolean();
        final int online = in.readInt();
        final int permissions = in.readInt();
        byte[] data = null;
        // A length of 0 or less leaves data null and reads no bytes; the floats follow at once.
        final int length = in.readInt();
        if (length > 0) {
            data = new byte[length];
            // readFully waits for all length bytes and throws EOFException if the stream ends
            // first.
            in.readFully(data);
        }
        final float scaleX = in.readFloat();
        final float scaleY = in.readFloat();
        final int distance = in.readInt();
        return new Contact2(contactId, name, statusText, communityId, friend, male, located, online, permissions, data,
                scaleX, scaleY, distance);
    }

    public final int getContactId() {
        return this.contactId;
    }

    /**
     * Same as getContactId.
     */
    public final int getId() {
        return this.contactId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    /**
     * The community id; 0 for a user of this app's own community.
     */
    public final int getCommunityId() {
        return this.communityId;
    }

    /**
     * True when the user is a friend of the viewer.
     */
    public final boolean isFriend() {
        return this.friend;
    }

    public final boolean isMale() {
        return this.male;
    }

    /**
     * True when the viewer may see the user's position.
     */
    public final boolean isLocated() {
        return this.located;
    }

    /**
     * Online status 1..5.
     */
    public final int getOnline() {
        return this.online;
    }

    /**
     * Permission bits for the viewer: 1 = may send messages.
     */
    public final int getPermissions() {
        return this.permissions;
    }

    /**
     * The picture bytes, or null.
     */
    public final byte[] getData() {
        return this.data;
    }


    /**
     * Longitude.
     */
    public final float getScaleX() {
        return this.scaleX;
    }

    /**
     * Latitude.
     */
    public final float getScaleY() {
        return this.scaleY;
    }

    /**
     * Distance from the viewer in metres.
     */
    public final int getDistance() {
        return this.distance;
    }
}

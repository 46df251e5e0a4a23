/*
 * Parses a contact record from the stream as a type-3 SystemMessage: an int id, then a UTF name.
 * It then queues a ContactResolver on AppController.executor, which later looks the user up by
 * that id and stores the result through setAvatar. getAvatar returns null until that lookup
 * succeeds.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import zalsaTro.AppController;

/**
 * Container for contact abbreviations.
 *
 * Fingerprint: int, String
 *
 */
public final class ContactEntry extends SystemMessage {

    private int contactId;
    private String name;
    private InboxMessage avatar;

    protected ContactEntry(DataInputStream in) throws IOException {
        super((byte) 3);
        this.avatar = null;
        this.contactId = -1;
        this.name = "";

        // The id has to be read before the resolver is queued, because the resolver's lookup uses
        // getContactId().
        this.contactId = in.readInt();
        this.name = in.readUTF();
        if(this.avatar == null) AppController.executor.execute(new ContactResolver(this));
    }

    public final int getContactId() {
        return this.contactId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setAvatar(InboxMessage v) {
        this.avatar = v;
    }

    public final InboxMessage getAvatar() {
        return this.avatar;
    }
}

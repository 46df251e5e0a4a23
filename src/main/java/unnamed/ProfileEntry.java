/*
 * Parses a type-4 SystemMessage holding a profile id and a UTF string. It then queues a
 * ProfileResolver on AppController.executor, which later stores the fetched user through
 * setProfile.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import zalsaTro.AppController;

/**
 * Container for small profile portions.
 *
 * Fingerprint: int, String
 *
 */
public final class ProfileEntry extends SystemMessage {

    private int profileId;
    private InboxMessage profile;

    public ProfileEntry(DataInputStream in) throws IOException {
        super((byte) 4);
        this.profile = null;
        this.profileId = -1;
        this.profileId = in.readInt();
        // The string is read only to move the stream past it.
        in.readUTF();
        if(this.profile == null) AppController.executor.execute(new ProfileResolver(this));
    }

    public final int getProfileId() {
        return this.profileId;
    }

    public final void setProfile(InboxMessage v) {
        this.profile = v;
    }
}

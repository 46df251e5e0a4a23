package unnamed;

import java.io.DataInput;

/*
 * Klasse um SyncedContact zu lesen
 */
public final class SyncedContactReader extends SyncedContact {

    public static SyncedContact read(final DataInput input) {
        // Only delegates; the record it returns is a SyncedContact or null.
        return SyncedContact.read(input);
    }
};

package unnamed;

import com.sun.lwuit.Image;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Factory class for notification elements.
 *
 * Possible producible elements:
 * - TextSystemMessage
 * - ContactEntry
 * - ProfileEntry
 * - PlaceRecord
 *
 */
public final class NotificationFactory implements UiCallbacks {

    /**
     * Receives the picture after the place thumbnail has been set.
     */
    private UiCallbacks delegate;
    private PlaceRecord handler;

    NotificationFactory(PlaceRecord handler, UiCallbacks setter) {
        this.handler = handler;
	this.delegate = setter;
    }

    public final void setIcon(Image image) {
        PlaceRecord.setThumbnail(this.handler, image);
        // The delegate is null when the no-argument constructor was used, and this call would then
        // throw.
        this.delegate.setPicture(image);
    }

    public NotificationFactory() {}

    /**
     * Creates and returns a system message handler of the correct type.
     *
     * @param type Type of a system message
     * @param in Input stream
     * @return Return a handler
     */
    protected static SystemMessage createEntry(int type, DataInputStream in) {
        SystemMessage p = null;

        try {
            switch (type) {
                case 6: // Message
                    p = new TextSystemMessage(in);
                    break;
                case 3: // Contact
                    p = new ContactEntry(in);
                    break;
                case 4: // Profile
                    p = new ProfileEntry(in);
                    break;
                case 7: // Place
                    p = new PlaceRecord(in);
                    break;
                default:
                    break;
            }
        } catch (IOException ex) {
            ex.getMessage();
        }

        return p;
    }
}

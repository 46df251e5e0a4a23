/*
 * Stand-in for the device's media Manager (JSR-135) with a camera: MicroEmulator's own
 * Manager.createPlayer returns null, so this class must come before MicroEmulator's jar on the
 * class path. "capture://video" gives a camera player (see CapturePlayer); other locators are
 * not supported by this device. Only the members this app calls.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager {
    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if ("capture://video".equals(locator)) {
            return new CapturePlayer();
        }
        throw new MediaException("locator not supported by this device: " + locator);
    }
}

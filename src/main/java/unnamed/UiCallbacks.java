package unnamed;

import com.sun.lwuit.EncodedImage;
import com.sun.lwuit.Image;

/**
 * Callbacks from the logic and background classes to the UI side. The global instance (the
 * app's environment, see CallbackHolder) answers the settings, text and platform calls; windows,
 * logics and image loaders implement the notifications they care about. A method an implementer
 * does not need does nothing.
 */
public interface UiCallbacks {

    /**
     * Stores an int setting under the key.
     */
    default void putInt(String key, int value) {
    }

    /**
     * Reads an int setting; -1 when the key is not stored.
     */
    default int getInt(String key) {
        // -1 means "not stored", so a stored -1 reads the same as a missing key.
        return -1;
    }

    /**
     * The version code of the installed app.
     */
    default int getVersionCode() {
        // An implementer that does not override this reports version 0.
        return 0;
    }

    /**
     * The localized text for a key.
     */
    default String localize(String key) {
        // Without a localizing implementer, the key itself is shown as the text.
        return key;
    }

    /**
     * The language code sent to the server.
     */
    default String getLanguage() {
        // Callers must allow for null, which means no language is known.
        return null;
    }

    /**
     * Opens a URL outside the app (browser).
     */
    default void openUrl(String url) {
    }

    /**
     * Opens the link of an ad image; the same as openUrl.
     */
    default void openAdLink(String url) {
        // An implementer that overrides only openUrl handles ad links too.
        openUrl(url);
    }

    /**
     * Signals news to the user (vibration).
     */
    default void vibrate() {
    }

    /**
     * A new inbox item (conversation or system message) has arrived.
     */
    default void addListener(Message2 item) {
    }

    /**
     * A message of the open conversation has arrived or been sent.
     */
    default void addPanel(Message message) {
    }

    /**
     * An image requested from the image cache has been loaded.
     */
    default void setIcon(Image image) {
    }

    /**
     * A place thumbnail has been loaded (passed on by the place record's loader).
     */
    default void setPicture(Image image) {
    }

    /**
     * A location event: 0..5 (see LocationTracker and LocationUpdateListener).
     */
    default void selectData(int code) {
    }

    /**
     * An ad image has arrived; uid is the ad's link.
     */
    default void setImage(EncodedImage image, String uid) {
    }
}

/*
 * Handles a click on the ad image by passing this stored image's record name to the callback's
 * openAdLink, then showing window 21 again.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import unnamed.CallbackHolder;
import unnamed.StoredImage;

final class ImageClickListener implements ActionListener {
    private final StoredImage source;

    ImageClickListener(final StoredImage source) {
        this.source = source;
    }

    public final void a(ActionEvent evt) {
        CallbackHolder.getCallback().openAdLink(source.recordName);
        WindowManager.getInstance().show(21);
    }
}

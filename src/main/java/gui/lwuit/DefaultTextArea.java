/*
 * Text area that starts with a given string; before handling b(x, y) it blanks itself if it still
 * holds the localized search placeholder, then defers to TextArea.
 */
package gui.lwuit;

import com.sun.lwuit.TextArea;
import zalsaTro.AppController;

final class DefaultTextArea extends TextArea {
    DefaultTextArea(final String default0) {
        super(default0);
    }
    
    // clears the default text before handling the event
    public final void b(final int originalX, final int originalY) {
        if (h().equalsIgnoreCase(AppController.localize("WND.SEARCH.DEFAULT"))) {
            f("");
        }
        super.b(originalX, originalY);
    }
}

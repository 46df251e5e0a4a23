/*
 * On any action, asks the window manager to show the window with id 21.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class CloseActionListener implements ActionListener {

    public final void a(ActionEvent evt) {
        WindowManager.getInstance().show(21);
    }
}

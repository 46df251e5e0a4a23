/*
 * Asks the server session to reset the password for the given username and reports the outcome to
 * window 1. A positive result sends message 5 and anything else sends message 6. The window
 * manager is enabled before the dispatch and disabled right after it.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class UsernameCheckTask
implements Runnable {
    private final String username;
    private final LoginLogic owner;

    UsernameCheckTask(LoginLogic owner, String username) {
        this.owner = owner;
        this.username = username;
    }

    @Override
    public final void run() {
        int result = AppController.getInstance().getServerSession().resetPassword(this.username);
        WindowManager.getInstance().setEnabled(true);
        if (result > 0) {
            MessageWindow.dispatch(1, 5, this.owner);
        } else {
            MessageWindow.dispatch(1, 6, this.owner);
        }
        WindowManager.getInstance().setEnabled(false);
    }
}

package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

/**
 * Sends a status level to the server unless an earlier update is still marked as running.
 */
final class StatusSetter implements Runnable {

    private final int status;

    private final DashboardLogic outer;

    StatusSetter(DashboardLogic outer, int status) {
        this.outer = outer;
        this.status = status;
    }

    public final void run() {
        try {
            // The flag is reset after the call, and in the catch block when the call throws, so
            // later setters are not skipped.
            if (!outer.statusUpdating) {
                outer.statusUpdating = true;
                AppController.getInstance().getServerSession().setStatus(this.status);
                WindowManager.getInstance().update(0, 1, outer);
                outer.statusUpdating = false;
            }
        } catch (Exception e) {
            new StringBuffer().append("setStatus ").append(e).toString();
            outer.statusUpdating = false;
        }
    }
}

/*
 * Copies the session worker's unread count into the dashboard, then sends event 2 to window 0.
 */
package unnamed;

import zalsaTro.AppController;

final class UnreadCountLoader implements Runnable {

    private final DashboardLogic outer;

    UnreadCountLoader(DashboardLogic outer) {
        this.outer = outer;
    }

    public final void run() {
        outer.setUnreadCount(AppController.getInstance().getSessionWorker().getUnreadCount());
        MessageWindow.dispatch(0, 2, outer);
    }
}

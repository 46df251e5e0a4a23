package unnamed;

import zalsaTro.AppController;

/**
 * Copies the unread count from the session worker and notifies window 0.
 */
final class ContactListLoader implements Runnable {

    private final DashboardLogic outer;

    ContactListLoader(DashboardLogic outer) {
        this.outer = outer;
    }

    public final void run() {
        outer.setOnline(AppController.getInstance().getSessionWorker().getUnreadCount());
        MessageWindow.dispatch(0, 2, outer);
    }
}

package unnamed;

import zalsaTro.AppController;

/**
 * Background task that stores the server status (getstatus) as the status.
 */
final class StatusLoader implements Runnable {

    private final DashboardLogic outer;

    StatusLoader(DashboardLogic outer) {
        this.outer = outer;
    }

    public final void run() {
        try {
            int newStatus;
            // Negative values are ignored, so neither the stored status nor the window changes.
            if ((newStatus = AppController.getInstance().getServerSession().getStatus()) >= 0) {
                outer.status = newStatus;
                MessageWindow.dispatch(0, 1, outer);
            }
        } catch (Exception e) {
            new StringBuffer().append("retrieveStatus").append(e.getMessage()).toString();
        }
    }
}

package unnamed;

import zalsaTro.AppController;

/**
 * Thread that loads the status text from the server into the dashboard.
 */
final class StatusTextLoader extends Thread {

    private final DashboardLogic outer;

    StatusTextLoader(DashboardLogic outer) {
        this.outer = outer;
    }

    public final void run() {
        try {
            String newStatus;
            if ((newStatus = AppController.getInstance().getServerSession().getStatusText()) != null) {
                outer.statusText = newStatus;
                // A blank or whitespace-only text is replaced by the localized placeholder, so the
                // shown text is never empty.
                if (outer.statusText.trim().length() <= 0) {
                    outer.statusText = AppController.localize("WND.DASH.YOURSTATUSTEXT");
                }
                MessageWindow.dispatch(0, 0, outer);
            }
        } catch (Exception e) {
            new StringBuffer().append("retrieveStatustext").append(e.getMessage()).toString();
        } finally {
            // Cleared on every path, including when the text is null or the call fails.
            outer.updating = false;
        }
    }
}

package unnamed;

import zalsaTro.AppController;

/**
 * Thread that loads the display name into the dashboard status text.
 */
final class StatusTextLoader extends Thread {

    private final DashboardLogic outer;

    StatusTextLoader(DashboardLogic outer) {
        this.outer = outer;
    }

    public final void run() {
        try {
            String newStatus;
            if ((newStatus = AppController.getInstance().getServerSession().getDisplayName()) != null) {
                DashboardLogic.setStatusText(outer, newStatus);
                // A blank or whitespace-only name is replaced by the localized placeholder, so the
                // shown text is never empty.
                if (DashboardLogic.getStatusText(outer).trim().length() <= 0) {
                    DashboardLogic.setStatusText(outer, AppController.localize("WND.DASH.YOURSTATUSTEXT"));
                }
                MessageWindow.dispatch(0, 0, outer);
            }
        } catch (Exception e) {
            new StringBuffer().append("retrieveStatustext").append(e.getMessage()).toString();
        } finally {
            // Cleared on every path, including when the name is null or the call fails.
            DashboardLogic.clearStatusTextUpdating(outer);
        }
    }
}

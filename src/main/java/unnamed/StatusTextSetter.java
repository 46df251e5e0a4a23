/*
 * Sends a status text to the server; exceptions are caught. The finally block clears
 * statusUpdating, which StatusSetter checks before it sets a status, and nothing is dispatched to
 * any window.
 */
package unnamed;

import zalsaTro.AppController;

final class StatusTextSetter implements Runnable {

    private final String statusText;

    private final DashboardLogic outer;

    StatusTextSetter(DashboardLogic outer, String statusText) {
        this.outer = outer;
        this.statusText = statusText;
    }

    public final void run() {
        try {
            AppController.getInstance().getServerSession().setStatusText(this.statusText);
        } catch (Exception e) {
            new StringBuffer().append("setStatusText ").append(e).toString();
        } finally {
            this.outer.statusUpdating = false;
        }
    }
}

/*
 * Shows window 16, updates it with code 3 for the dashboard, then updates the location window with
 * 4 and -9999; showRelocationMenu runs it on the executor.
 */
package unnamed;

import gui.lwuit.WindowManager;

final class DashboardMenuTask implements Runnable {
    private final DashboardLogic dashboardLogic;

    DashboardMenuTask(DashboardLogic dashboardLogic) {
        this.dashboardLogic = dashboardLogic;
    }

    public final void run() {
        WindowManager.getInstance().show(16);
        WindowManager.getInstance().update(16,
                3, this.dashboardLogic);
        WindowManager.getInstance().updateLocationWindow(4,-9999,this.dashboardLogic);
    }
}

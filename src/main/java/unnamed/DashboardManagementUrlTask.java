package unnamed;

import zalsaTro.AppController;

/**
 * Fetches the management URL and hands it to the callback for display; null and non-null results
 * dispatch different codes, 15 and 16.
 */
final class DashboardManagementUrlTask implements Runnable {
    private final DashboardLogic dashboardLogic;

    DashboardManagementUrlTask(DashboardLogic dashboardLogic) {
        this.dashboardLogic = dashboardLogic;
    }

    public final void run() {
        try {
            final String result = AppController.getInstance().getServerSession().getManagementUrl();

            // A null URL sends 15 without opening anything; otherwise the URL is opened before 16
            // is sent.
            if (result == null) {
  
                MessageWindow.dispatch(0,
                        15,
                        this.dashboardLogic);
            } else {
                CallbackHolder.getCallback().openUrl(result);
                MessageWindow.dispatch(0,
                        16,
                        this.dashboardLogic);

            }
        } catch (final Exception x) {
            // An exception sends neither code; only the fetching flag is cleared.
            x.getMessage();
        } finally {
            // Always cleared so loadStatus can run again.
            dashboardLogic.fetching = false;
        }
    }

}

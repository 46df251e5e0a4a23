/*
 * Loads the friend overview for the dashboard: results[0] is the online count and results[1] the
 * names, after which code 3 is dispatched. Its finally block clears onlineFriendsLoading so
 * loadOnlineFriends can start the next request.
 */
package unnamed;

import zalsaTro.AppController;

final class OnlineFriendsTask implements Runnable {
    private final DashboardLogic dashboardLogic;

    OnlineFriendsTask(DashboardLogic dashboardLogic) {
        this.dashboardLogic = dashboardLogic;
    }

    public final void run() {
        try {
            final String[] results = AppController.getInstance().getServerSession().getFriendOverview();
            // A non-numeric count or a null result throws before any field changes, so nothing is
            // dispatched.
            this.dashboardLogic.onlineFriendCount = Integer.valueOf(results[0]).intValue();
            this.dashboardLogic.onlineFriendNames = results[1];

            MessageWindow.dispatch(0,
                    3, this.dashboardLogic);

        } catch (final NumberFormatException nf) {
            new StringBuffer().append(
                    "retrieveOnlineFriendsAndCount").append(
                    nf.getMessage()).toString();

        } catch (final Exception x) {
            new StringBuffer().append(
                    "retrieveOnlineFriendsAndCount").append(
                    x.getMessage()).toString();
        } finally {
            this.dashboardLogic.onlineFriendsLoading = false;
        }

    }

}

/*
 * Fetches the user's own person detail in community 0 and stores its image as the dashboard
 * avatar. It then sends event 4 to window 0, and to window 12 only when that window is open. The
 * refreshing flag is cleared on every path.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class ProfileImageLoader implements Runnable {

    private final DashboardLogic outer;

    ProfileImageLoader(DashboardLogic outer) {
        this.outer = outer;
    }

    public final void run() {
        try {
            MapResult result = AppController.getInstance().getServerSession().getPersonDetail2(AppController.getInstance().getServerSession().getUserId(), 0);
            outer.avatar = result.getImage();
            MessageWindow.dispatch(0, 4, outer);
            if (WindowManager.getInstance().isOpen(12)) {
                MessageWindow.dispatch(12, 4, outer);
            }
        } catch (Exception e) {
            new StringBuffer().append("retrieveProfileImage")
                    .append(e.getMessage()).toString();
        } finally {
            outer.refreshing = false;
        }
    }
}

/*
 * Switches ads on or off: partner client 13 always turns them off, and any other partner follows
 * the server session's hasAds answer. An exception from that lookup is swallowed before setEnabled
 * runs.
 */
package unnamed;

import zalsaTro.AppController;

final class StatusRefreshTask
implements Runnable {
    @Override
    public final void run() {
        try {
            switch (AppConfig.partnerClientId) {
                case 13: {
                    AdManager.setEnabled(false);
                    break;
                }
                default: {
                    AdManager.setEnabled(AppController.getInstance().getServerSession().hasAds());
                    break;
                }
            }
        }
        catch (Exception exception) {
        }
    }
}

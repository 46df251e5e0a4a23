/*
 * Runs endlessly as the dashboard's polling loop. Each pass loads online friends, every third pass
 * loads news and events, and every fifth news round starts the status, status text, avatar and
 * unread-count loaders. Between passes it waits until wakeUp is set, either by onUnused or after
 * 20 idle seconds on window 0.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class InfoThread extends Thread {
    private final DashboardLogic dashboardLogic;

    InfoThread(DashboardLogic dashboardLogic) {
        this.dashboardLogic = dashboardLogic;
    }

    public final void run() {
        /** news and events counter */
        int newsTurn = 3;

        /** status/image counter */
        int superTurn = 5;
        // Starting at 3 and 5 makes the first pass load everything: newsTurn resets to 0,
        // superTurn goes to 6 and then to 0.
        while (true) {

            if (this.dashboardLogic.forceRefresh) {
                // Values 6 and 10 pass both thresholds on this same pass, so a forced refresh
                // reloads news, events, status and avatar at once.
                newsTurn = 6;
                superTurn = 10;
                this.dashboardLogic.forceRefresh = false;
            }

            this.dashboardLogic.loadOnlineFriends();

            if (newsTurn >= 3) {
                newsTurn = 0;
                superTurn += 1;

                this.dashboardLogic.loadNews();
                this.dashboardLogic.loadEvents();
            }

            if (superTurn >= 5) {
                superTurn = 0;

                AppController.executor.execute(new StatusLoader(this.dashboardLogic));

                DashboardLogic.startStatusTextLoader(this.dashboardLogic);
                this.dashboardLogic.loadAvatar();
                
                AppController.executor.execute(new UnreadCountLoader(this.dashboardLogic));

            }
            // take lastUpdate first!!!
            this.dashboardLogic.lastUpdate = System.currentTimeMillis();

            this.dashboardLogic.wakeUp = false;
            newsTurn++;

            // wait until woken up or the dashboard was idle for 20 seconds
            while (this.dashboardLogic.wakeUp != true) {

                try {
                    // Only on window 0 does idle time end the wait; on any other window the loop
                    // sleeps in 2-second steps until wakeUp is set elsewhere.
                    if (WindowManager.getInstance().getCurrentId() == 0) {

                        long timeDiff = System.currentTimeMillis()
                                - this.dashboardLogic.lastUpdate;
                        if (timeDiff > 20000) {
                            this.dashboardLogic.wakeUp = true;
                            break;
                        }
                        Thread.sleep(2000);
                    } else {
                        Thread.sleep(2000);
                    }
                } catch (final Exception x) {
                    new StringBuffer().append("InfoThread ").append(
                            x.getMessage()).toString();
                }
            }
        }
    }
}

/*
 * Part of the stand-in for the app's server: the dashboard, status and the notification poll (analysis/protocol.md 4.8-4.11, 7, 9.1, 9.2).
 */
package standin.server;

final class DashboardActions {

    private DashboardActions() {
    }

    static void register(StandInServer s) {
    }
}

/*
 * Part of the stand-in for the app's server: the account requests: login, registration, logout, password reset, device report (analysis/protocol.md 2, 3).
 */
package standin.server;

final class AccountActions {

    private AccountActions() {
    }

    static void register(StandInServer s) {
    }
}

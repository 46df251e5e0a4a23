/*
 * Part of the stand-in for the app's server: the phone-book invitations (analysis/protocol.md 5.6).
 */
package standin.server;

final class InviteActions {

    private InviteActions() {
    }

    static void register(StandInServer s) {
    }
}

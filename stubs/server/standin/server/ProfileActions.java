/*
 * Part of the stand-in for the app's server: the own profile, privacy, distance, photo (analysis/protocol.md 4).
 */
package standin.server;

final class ProfileActions {

    private ProfileActions() {
    }

    static void register(StandInServer s) {
    }
}

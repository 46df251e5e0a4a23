/*
 * Part of the stand-in for the app's server: the friend list, friend requests, user detail (analysis/protocol.md 5).
 */
package standin.server;

final class FriendActions {

    private FriendActions() {
    }

    static void register(StandInServer s) {
    }
}

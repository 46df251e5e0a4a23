/*
 * Part of the stand-in for the app's server: the conversations, inbox, place messages and the ad server (analysis/protocol.md 9.3-9.8, 10.1).
 */
package standin.server;

final class MessageActions {

    private MessageActions() {
    }

    static void register(StandInServer s) {
    }
}

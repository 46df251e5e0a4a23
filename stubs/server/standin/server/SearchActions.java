/*
 * Part of the stand-in for the app's server: the people and content search, content detail and subscribers (analysis/protocol.md 5.3-5.5, 6).
 */
package standin.server;

final class SearchActions {

    private SearchActions() {
    }

    static void register(StandInServer s) {
    }
}

/*
 * Part of the stand-in for the app's server: the positions, saved places, geocoding, map tiles (analysis/protocol.md 8, 10.2).
 */
package standin.server;

final class LocationActions {

    private LocationActions() {
    }

    static void register(StandInServer s) {
    }
}

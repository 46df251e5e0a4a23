package apptest;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import java.lang.reflect.Field;
import java.util.Vector;

import standin.server.StandInServer;
import unnamed.MapPoint;

/** Reads the map window as it is drawn: its markers, where they are drawn, the tiles asked for. */
final class Maps {

    private Maps() {
    }

    /** The markers of the map window's map. */
    static Vector points(Form map) throws Exception {
        // These private fields are read by name, so renaming them breaks every helper here.
        Object view = field(map.getClass(), "mapView").get(map);
        return (Vector) field(view.getClass(), "points").get(view);
    }

    static MapPoint point(Vector points, String label) {
        for (int i = 0; i < points.size(); i++) {
            if (label.equals(((MapPoint) points.elementAt(i)).getLabel())) {
                return (MapPoint) points.elementAt(i);
            }
        }
        // An AssertionError fails the test like a failed assert.
        throw new AssertionError("no marker " + label);
    }

    /** Whether the marker was drawn in the last paint. */
    static boolean visible(MapPoint p) throws Exception {
        return field(MapPoint.class, "visible").getBoolean(p);
    }

    /**
     * Where the marker is drawn, in pixels from the map's centre {x, y}, once it is drawn there
     * (waits for the repaint; returns the last place when that does not come).
     */
    static int[] shownAt(Form map, final MapPoint p, final int x, final int y) throws Exception {
        final Field ox = field(MapPoint.class, "offsetX");
        final Field oy = field(MapPoint.class, "offsetY");
        UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                try {
                    // One pixel of tolerance absorbs rounding in the drawn position.
                    return visible(p) && Math.abs(ox.getInt(p) - x) <= 1 && Math.abs(oy.getInt(p) - y) <= 1;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 20000);
        // The result of waitFor is ignored, so after a timeout this is the last drawn place.
        return new int[] { ox.getInt(p), oy.getInt(p) };
    }

    /** Where the marker was drawn in the last paint, in pixels from the map's centre {x, y}. */
    static int[] offset(MapPoint p) throws Exception {
        return new int[] { field(MapPoint.class, "offsetX").getInt(p), field(MapPoint.class, "offsetY").getInt(p) };
    }

    /** Where the marker was drawn in the last paint, in pixels from the centre of the drawn map {x, y}. */
    static int[] fromDrawnCentre(Form map, MapPoint p) throws Exception {
        Component view = (Component) field(map.getClass(), "mapView").get(map);
        return new int[] { field(MapPoint.class, "screenX").getInt(p) - view.t() - view.x() / 2,
                field(MapPoint.class, "screenY").getInt(p) - view.u() - view.y() / 2 };
    }

    /** Waits for a map tile centred within 0.0001 degrees of (lat, lon) at the zoom level. */
    static boolean waitForTile(final StandInServer server, final double lat, final double lon, final int zoom) {
        return UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                Vector t = server.getStore().mapTiles;
                // No tile asked for yet.
                if (t.isEmpty()) {
                    return false;
                }
                // Splitting on & and = puts the values at odd indexes, e.g. "a=1&b=2&c=3" gives
                // {a, 1, b, 2, c, 3}. Only the newest tile is compared.
                String[] q = ((String) t.lastElement()).split("[&=]");
                return Math.abs(Double.parseDouble(q[1]) - lat) < 1e-4 && Math.abs(Double.parseDouble(q[3]) - lon) < 1e-4
                        && Integer.parseInt(q[5]) == zoom;
            }
        }, 20000);
    }

    private static Field field(Class c, String name) throws Exception {
        // getDeclaredField finds only fields declared by this class itself, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

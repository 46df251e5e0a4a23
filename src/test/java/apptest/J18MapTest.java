package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.MapForm;

import java.util.Vector;

import org.junit.Test;

import standin.server.StandInServer;
import unnamed.MapPoint;

/**
 * J18, map: from the friend list anna_k opens the map. It is centred on her position (the tile
 * the stand-in serves is asked for there), her friends with a position are markers at their
 * places, shown where they lie from her: ben_m 1.9 km west and a little south of her. Zoom in
 * brings the markers twice as far apart, zoom out back, the right arrow key pans east. A friend's
 * map from her detail is centred on her. The map loads the friends the list has not loaded yet,
 * batch after batch, and the list then shows them too.
 */
public class J18MapTest {

    @Test
    public void friendMapShowsTheFriendsWhereTheyAre() throws Exception {
        final StandInServer server = AppHarness.start();
        Form dash = AppHarness.login("anna_k", "anna1234");
        Form list = Friends.openList(dash, 4);
        UiDriver.tap(AppHarness.button(list, "Map"));
        final Form map = UiDriver.waitForForm(MapForm.class, 20000);
        assertNotNull("map, not " + UiDriver.current(), map);

        assertTrue("a tile of the own position, tiles: " + server.getStore().mapTiles,
                Maps.waitForTile(server, 52.52, 13.405, 6));
        final Vector points = Maps.points(map);
        assertTrue("the friends with a position", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // Markers arrive asynchronously; only two friends have a position.
                return points.size() == 2;
            }
        }, 20000));
        MapPoint ben = Maps.point(points, "ben_m");
        assertEquals(52.5163, ben.getLatitude(), 1e-4);
        assertEquals(13.3777, ben.getLongitude(), 1e-4);
        MapPoint clara = Maps.point(points, "clara-s");
        assertEquals(52.3906, clara.getLatitude(), 1e-4);
        assertEquals(13.0645, clara.getLongitude(), 1e-4);

        // ben_m lies 0.0273 degrees west (40 px at zoom 6) and 0.0037 south (9 px) of anna_k
        int[] at = Maps.shownAt(map, ben, -40, 9);
        assertEquals(-40, at[0], 1);
        assertEquals(9, at[1], 1);
        // The drawn position must match the computed offset exactly, not just within the 1 px
        // tolerance.
        assertArrayEquals("drawn where its offset from the drawn map's centre says", at, Maps.fromDrawnCentre(map, ben));
        assertTrue("clara-s is beyond the screen's edge", !Maps.visible(clara));

        UiDriver.tapText(map, "Zoom in");
        // One zoom step in lowers the level from 6 to 5 and doubles every offset: -40, 9 becomes
        // -80, 18.
        assertTrue("closer, tiles: " + server.getStore().mapTiles, Maps.waitForTile(server, 52.52, 13.405, 5));
        at = Maps.shownAt(map, ben, -80, 18);
        assertEquals(-80, at[0], 1);
        assertEquals(18, at[1], 1);

        UiDriver.tapText(map, "Zoom out");
        assertTrue("wider, tiles: " + server.getStore().mapTiles, Maps.waitForTile(server, 52.52, 13.405, 6));
        // Zooming out must restore the first offsets before the pan, or the pan's numbers below
        // would be off.
        Maps.shownAt(map, ben, -40, 9);

        // 30 px east at zoom 6: 0.0206 degrees
        UiDriver.key(-4);
        // 13.405 + 0.0206 = 13.4256; 30 / 0.0206 ≈ 1456 px per degree, as at zoom 6 above.
        assertTrue("east, tiles: " + server.getStore().mapTiles, Maps.waitForTile(server, 52.52, 13.4256, 6));
        // The pan shifts ben 30 px further left: -40 - 30 = -70, while y stays at 9.
        at = Maps.shownAt(map, ben, -70, 9);
        assertEquals(-70, at[0], 1);

        // one person's map, from the detail: centred on her, closer
        UiDriver.tapText(map, "Back");
        list = UiDriver.waitForForm(gui.lwuit.ContactListWindow.class, 20000);
        Friends.select(list, "clara-s");
        UiDriver.tap(AppHarness.button(list, "Details"));
        Form detail = UiDriver.waitForForm(gui.lwuit.UserDetailWindow.class, 20000);
        assertTrue(UiDriver.waitForText(detail, "clara-s", 20000));
        UiDriver.tap(AppHarness.button(detail, "Map"));
        // A single person's map asks for zoom 3, closer than the friend map.
        assertTrue("centred on clara-s, tiles: " + server.getStore().mapTiles, Maps.waitForTile(server, 52.3906, 13.0645, 3));
        // Still the earlier map form, so the map window is reused, now with only clara's marker.
        assertEquals(1, Maps.points(map).size());
        clara = Maps.point(Maps.points(map), "clara-s");
        assertEquals(52.3906, clara.getLatitude(), 1e-4);
        assertEquals(13.0645, clara.getLongitude(), 1e-4);

        // with 20 more friends the list loads its first 10 rows; the map loads the others in two
        // batches, and the list then shows all 24
        for (int i = 0; i < 20; i++) {
            // 4 existing friends plus 20 makes 24; the list loads 10, and the map fetches the
            // other 14 in two batches.
            server.getStore().befriend(server.getStore().findUser("anna_k"), server.getStore().addUser("friend" + i, "pw", ""));
        }
        UiDriver.tapText(map, "Back");
        list = UiDriver.waitForForm(gui.lwuit.ContactListWindow.class, 20000);
        UiDriver.tapText(list, "Show all");
        Friends.waitRows(list, 10);
        UiDriver.tap(AppHarness.button(list, "Map"));
        UiDriver.waitForForm(MapForm.class, 20000);
        // Back from the same reused map form; the list must then show all 24 without loading
        // again.
        UiDriver.tapText(map, "Back");
        Friends.waitRows(UiDriver.waitForForm(gui.lwuit.ContactListWindow.class, 20000), 24);
    }
}

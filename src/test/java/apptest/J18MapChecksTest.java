/*
 * Checks the map's event markers and its refusal for a person whose position is hidden, both
 * starting from one search. startApp logs anna in, searches "Berlin Potsdam" with the 50 km radius
 * and keeps the results window in a static field; the tests run in name order, step1 returning to
 * that window with two Backs so that step2 can open a detail from it. step2 changes a user's
 * permissions directly in the server's store before opening his detail.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.UiDriver;

import gui.lwuit.MapForm;
import gui.lwuit.SearchResultsWindow;
import gui.lwuit.UserDetailWindow;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import unnamed.MapPoint;

/**
 * J18, the map's other sources and its refusal: the events found are markers at the events'
 * places (their records carry the longitude first), one event's map is centred on it; the map of a person who does not show the
 * position gives the "not shared" message instead.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J18MapChecksTest {

    private static StandInServer server;
    private static Form results;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        Form dash = AppHarness.login("anna_k", "anna1234");
        SearchSteps.search(SearchSteps.openSearch(dash), "Berlin Potsdam", "Far (50 km)");
        results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        // Waits until all four events are loaded so the events list has rows before step1 opens
        // the map.
        assertTrue(UiDriver.texts(results).toString(), UiDriver.waitForText(results, "4 events loaded", 20000));
    }

    @Test
    public void step1_eventsAreMarkersAtTheirPlaces() throws Exception {
        // Switching to the events list first makes the map show the events found.
        UiDriver.tap(AppHarness.button(results, "events"));
        UiDriver.tap(AppHarness.button(results, "Map"));
        Form map = UiDriver.waitForForm(MapForm.class, 20000);
        assertNotNull("map, not " + UiDriver.current(), map);
        // The condition polls the size of this same Vector object until it holds four markers.
        final Vector points = Maps.points(map);
        assertTrue("four events", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return points.size() == 4;
            }
        }, 20000));
        // the jazz night lies south-east of anna_k, 2.4 km away
        MapPoint jazz = null;
        for (int i = 0; i < points.size(); i++) {
            MapPoint p = (MapPoint) points.elementAt(i);
            // Matches within 1e-4 degrees, about 11 m of latitude, on the latitude 52.4986 and
            // longitude 13.4180; a marker built with the two values swapped would not match.
            if (Math.abs(p.getLatitude() - 52.4986) < 1e-4 && Math.abs(p.getLongitude() - 13.4180) < 1e-4) {
                jazz = p;
            }
        }
        assertNotNull("a marker at the jazz night's place", jazz);
        final MapPoint j = jazz;
        // Positive x and y offsets from the centre mean right of and below it, that is south-east;
        // an exception from Maps counts as not yet, so the wait keeps retrying.
        assertTrue("drawn right of and below the centre", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                try {
                    int[] at = Maps.offset(j);
                    return Maps.visible(j) && at[0] > 0 && at[1] > 0;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 20000));
        UiDriver.tapText(map, "Back");

        // one event's map, from its detail: centred on the event
        Form r = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        List events = (List) UiDriver.find(r, List.class).elementAt(0);
        // Index 0 is the nearest event, the jazz night, as the detail check below confirms.
        events.setSelectedIndex(0, true);
        UiDriver.tap(AppHarness.button(r, "Details"));
        Form detail = UiDriver.waitForForm(gui.lwuit.ContentDetailWindow.class, 20000);
        assertNotNull("event detail, not " + UiDriver.current(), detail);
        assertTrue(UiDriver.waitForText(detail, "Jazz night at the canal", 20000));
        UiDriver.tap(AppHarness.button(detail, "Map"));
        // A zoom-3 tile asked for at the event's own coordinates shows that the map is centred on
        // it.
        assertTrue("centred on the jazz night, tiles: " + server.getStore().mapTiles,
                Maps.waitForTile(server, 52.4986, 13.4180, 3));
        UiDriver.tapText(UiDriver.waitForForm(MapForm.class, 20000), "Back");
        // Two Backs, from the map and from the event detail, leave the results window that
        // openDetail waits for in step2.
        UiDriver.tap(AppHarness.button(UiDriver.waitForForm(gui.lwuit.ContentDetailWindow.class, 20000), "Back"));
    }

    @Test
    public void step2_aHiddenPositionIsNotShown() throws Exception {
        // ben_m does not show his position to friends
        server.getStore().findUser("ben_m").permissionsFriends &= ~4;
        Form detail = openDetail("ben_m");
        UiDriver.tap(AppHarness.button(detail, "Map"));
        assertNotNull("not shared, screen: " + UiDriver.texts(UiDriver.current()),
                UiDriver.waitForDialog("This person does not share the location.", 20000));
    }

    /**
     * Switches the results to the people list, opens the named person's detail and returns it once
     * the name shows.
     */
    private static Form openDetail(String name) throws Exception {
        Form r = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertNotNull("results, not " + UiDriver.current(), r);
        UiDriver.tap(AppHarness.button(r, "people"));
        SearchSteps.details(r, name);
        Form detail = UiDriver.waitForForm(UserDetailWindow.class, 20000);
        assertNotNull("detail, not " + UiDriver.current(), detail);
        assertTrue(UiDriver.waitForText(detail, name, 20000));
        return detail;
    }
}

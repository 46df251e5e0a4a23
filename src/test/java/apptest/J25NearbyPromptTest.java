package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.SearchResultsWindow;
import gui.lwuit.UserLocationWindow;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J25 from J15: the location prompt of the dashboard's nearby-people shortcut, answered yes, opens
 * the location window; the place picked there becomes the position and the nearby people are
 * searched.
 */
public class J25NearbyPromptTest {

    @Test
    public void locationPromptOfTheNearbyShortcutLeadsOnToTheNearbyPeople() throws Exception {
        StandInServer server = AppHarness.start();
        Form dash = AppHarness.login("anna_k", "anna1234");
        assertTrue(UiDriver.waitForText(dash, "new people near you", 20000));
        SearchSteps.tapAreaBelow(dash, "new people near you");
        UiDriver.tapText(UiDriver.waitForDialog("Update it now?", 20000), "Yes");
        Form window = UiDriver.waitForForm(UserLocationWindow.class, 20000);
        assertNotNull("location window, not " + UiDriver.current(), window);
        UiDriver.type(UiDriver.fieldAfter(window, "Enter a place or address:"), "Potsdam");
        UiDriver.tapText(window, "Find place");
        // The place list is the first List in the window; it is taken before the place search
        // answers, so the wait below can watch its size fill in.
        final com.sun.lwuit.List list = (com.sun.lwuit.List) UiDriver.find(window, com.sun.lwuit.List.class).elementAt(0);
        assertTrue(UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return list.size() == 1;
            }
        }, 20000));
        final StandInServer s = server;
        // Counted before the pick, so the wait below only passes on a new /search call caused by
        // picking the place.
        final int searches = server.count("/search");
        // the list has the focus and its first place is selected: the fire key picks it
        UiDriver.key(-5);
        Form results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertNotNull("the nearby people, not " + UiDriver.current(), results);
        assertTrue("the nearby people searched", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return s.count("/search") > searches;
            }
        }, 20000));
        // Once the results are shown, the coordinates picked for Potsdam must be on anna_k in the
        // store, to within 1e-4 degrees.
        assertTrue(UiDriver.waitForText(results, "people,", 20000));
        User anna = server.getStore().findUser("anna_k");
        assertEquals(52.4043, anna.latitude, 1e-4);
        assertEquals(13.0385, anna.longitude, 1e-4);
    }
}

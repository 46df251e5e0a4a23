package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.OptionsForm;
import gui.lwuit.SearchResultsWindow;
import gui.lwuit.UserLocationWindow;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J25, the location window's input checks: an address of two characters is refused before any
 * lookup; an address the gazetteer does not know gives "no place found" and the options window.
 * The location prompt of the dashboard's nearby-people shortcut, answered yes, opens the window;
 * the place picked there becomes the position and the nearby people are searched.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J25LocationChecksTest {

    @Test
    public void step2_shortAndUnknownAddresses() throws Exception {
        StandInServer server = AppHarness.start();
        UiDriver.tap(AppHarness.button(UiDriver.waitForForm(SearchResultsWindow.class, 20000), "Back"));
        Form dash = UiDriver.waitForForm(DashboardWindow.class, 20000);
        assertNotNull("dashboard, not " + UiDriver.current(), dash);
        int lookups = server.count("/map");
        java.lang.reflect.Field gps = DashboardWindow.class.getDeclaredField("gpsButton");
        gps.setAccessible(true);
        UiDriver.tap((com.sun.lwuit.Component) gps.get(dash));
        UiDriver.tapText(UiDriver.waitForDialog("determined automatically by GPS", 20000), "No");
        Form window = UiDriver.waitForForm(UserLocationWindow.class, 20000);
        assertNotNull("location window, not " + UiDriver.current(), window);

        UiDriver.type(UiDriver.fieldAfter(window, "Enter a place or address:"), "ab");
        UiDriver.tapText(window, "Find place");
        UiDriver.tapText(UiDriver.waitForDialog("Please enter a place.", 20000), "OK");
        assertEquals("no lookup", lookups, server.count("/map"));

        UiDriver.type(UiDriver.fieldAfter(window, "Enter a place or address:"), "Atlantis");
        UiDriver.tapText(window, "Find place");
        UiDriver.tapText(UiDriver.waitForDialog("No place was found.", 20000), "OK");
        assertEquals(lookups + 1, server.count("/map"));
        assertNotNull("options window, not " + UiDriver.current(), UiDriver.waitForForm(OptionsForm.class, 20000));
    }

    @Test
    public void step1_locationPromptOfTheNearbyShortcutLeadsOnToTheNearbyPeople() throws Exception {
        StandInServer server = AppHarness.start();
        Form dash = AppHarness.login("anna_k", "anna1234");
        assertNotNull("dashboard, not " + UiDriver.current(), dash);
        assertTrue(SearchSteps.waitForText(dash, "new people near you"));
        SearchSteps.tapAreaBelow(dash, "new people near you");
        UiDriver.tapText(UiDriver.waitForDialog("Update it now?", 20000), "Yes");
        Form window = UiDriver.waitForForm(UserLocationWindow.class, 20000);
        assertNotNull("location window, not " + UiDriver.current(), window);
        UiDriver.type(UiDriver.fieldAfter(window, "Enter a place or address:"), "Potsdam");
        UiDriver.tapText(window, "Find place");
        final com.sun.lwuit.List list = (com.sun.lwuit.List) UiDriver.find(window, com.sun.lwuit.List.class).elementAt(0);
        assertTrue(UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return list.size() == 1;
            }
        }, 20000));
        final StandInServer s = server;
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
        assertTrue(SearchSteps.waitForText(results, "people,"));
        User anna = server.getStore().findUser("anna_k");
        assertEquals(52.4043, anna.latitude, 1e-4);
        assertEquals(13.0385, anna.longitude, 1e-4);
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.SearchResultsWindow;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.User;

/**
 * J15, the dashboard's shortcuts: the people area asks whether to update the location; "no"
 * stores the time and the results window lists the other users, newest first, and (its events button) the
 * upcoming events within the user's stored radius (5 km), nearest first; right after that, the
 * events area asks no more and opens the results on the events list.
 */
public class J15NearbyTest {

    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        dashboard = AppHarness.login("anna_k", "anna1234");
    }

    @Test
    public void peopleShortcutShowsTheNewestPeopleAndTheEventsNear() throws Exception {
        // Declining here stores the time of the answer, and that stored time is what keeps the
        // events shortcut below from asking again.
        SearchSteps.tapAreaBelow(dashboard, "new people near you");
        assertNotNull("location prompt", UiDriver.waitForDialog("Update it now?", 20000));
        SearchSteps.declineLocationUpdate();
        Form results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertNotNull("results window, screen: " + UiDriver.current(), results);
        // every other user, newest (last registered) first
        Vector users = AppHarness.server().getStore().getUsers();
        // The store keeps users in registration order, so its last element is the newest one the
        // list must start with.
        String newest = ((User) users.lastElement()).username;
        assertTrue(UiDriver.texts(results).toString(),
                UiDriver.waitForText(results, (users.size() - 1) + " people, 3 events loaded", 20000));
        Vector people = SearchSteps.rows(results);
        assertEquals(people.toString(), users.size() - 1, people.size());
        assertTrue(people.toString(), ((String) people.elementAt(0)).startsWith(newest));
        assertTrue(people.toString(), ((String) people.lastElement()).startsWith("ben_m"));

        UiDriver.tap(AppHarness.button(results, "events"));
        Vector events = SearchSteps.rows(results);
        assertEquals(events.toString(), 3, events.size());
        assertTrue(events.toString(), ((String) events.elementAt(0)).startsWith("Jazz night at the canal"));
        assertTrue(events.toString(), ((String) events.elementAt(1)).startsWith("Flea market"));
        assertTrue(events.toString(), ((String) events.elementAt(2)).startsWith("Open-air concert"));

        UiDriver.tap(AppHarness.button(results, "Back"));
        dashboard = UiDriver.waitForForm(DashboardWindow.class, 20000);
        SearchSteps.tapAreaBelow(dashboard, "events near you");
        // A short 3 s wait is enough to show no prompt comes; waitForDialog gives null on timeout.
        assertNull("asked again within 30 minutes", UiDriver.waitForDialog("Update it now?", 3000));
        results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        // The same counts as before, so the events shortcut shows the results already loaded
        // rather than a new search.
        assertTrue(UiDriver.texts(results).toString(),
                UiDriver.waitForText(results, (users.size() - 1) + " people, 3 events loaded", 20000));
        events = SearchSteps.rows(results);
        assertTrue("the events list is shown: " + events, ((String) events.elementAt(0)).startsWith("Jazz night at the canal"));
    }
}

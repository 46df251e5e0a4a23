package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.SearchResultsWindow;
import gui.lwuit.SearchWindow;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J14, people and event search: from the dashboard's search button (saying "no" to the location
 * prompt) to the criteria window; the user types two words, picks the far radius and searches by
 * words; the results window lists the people within 50 km whose data has one of the words and the
 * events that name one of them, nearest first, and switches to the events list.
 */
public class J14SearchTest {

    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        // One login for the test; the search starts from this dashboard.
        dashboard = AppHarness.login("anna_k", "anna1234");
    }

    @Test
    public void searchByWordsListsPeopleAndEventsWithinTheRadius() throws Exception {
        Form search = SearchSteps.openSearch(dashboard);
        // Two words: a person or event matches if it has one of them.
        SearchSteps.search(search, "Berlin Potsdam", "Far (50 km)");

        Form results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertNotNull("results window, screen: " + UiDriver.current(), results);
        assertTrue(UiDriver.texts(results).toString(), UiDriver.waitForText(results, "2 people, 4 events loaded", 20000));
        Vector people = SearchSteps.rows(results);
        // Nearest first: ben_m, then clara-s.
        assertEquals(people.toString(), 2, people.size());
        assertTrue(people.toString(), ((String) people.elementAt(0)).startsWith("ben_m"));
        assertTrue(people.toString(), ((String) people.elementAt(1)).startsWith("clara-s"));

        // The same window switches to the event rows.
        UiDriver.tap(AppHarness.button(results, "events"));
        Vector events = SearchSteps.rows(results);
        assertEquals(events.toString(), 4, events.size());
        assertTrue(events.toString(), ((String) events.elementAt(0)).startsWith("Jazz night at the canal, 2"));
        assertTrue(events.toString(), ((String) events.elementAt(0)).indexOf("Berlin Kreuzberg, in 4 hours.") > 0);
        // The last of the four events.
        assertTrue(events.toString(), ((String) events.elementAt(3)).startsWith("Lake run 10 km, 2"));
    }
}

/*
 * Six steps run in name order on one login and one search window, both kept in static fields, each
 * starting on the screen the step before left. Steps 2 and 3 end back on the search window; step 4
 * opens the results, which steps 5 and 6 reach as the current form. Store changes made during a
 * step drive the error paths.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContentDetailWindow;
import gui.lwuit.SearchResultsWindow;
import gui.lwuit.SearchWindow;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;

/**
 * The checks and error paths the search and event jobs rest on, in one app run: the stored
 * radius preselects its own radio (25 km: region, not town); a search text under three characters
 * is refused; a search without results says so and goes back; reaching the end of the people list
 * asks for their next page without adding the events again; an event withdrawn before its details
 * load reports no data; a participant list found empty reports nobody.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchChecksTest {

    private static StandInServer server;
    private static Form dashboard;
    private static Form search;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        // Stored before login so the search window reads this radius when it opens.
        server.getStore().findUser("anna_k").searchRadius = 25000;
        dashboard = AppHarness.login("anna_k", "anna1234");
    }

    @Test
    public void step1_theStoredRadiusPreselectsItsRadio() throws Exception {
        search = SearchSteps.openSearch(dashboard);
        assertTrue("region (25 km) selected", ((RadioButton) UiDriver.findText(search, "Region (25 km)")).q());
        assertTrue("town (5 km) not selected", !((RadioButton) UiDriver.findText(search, "Town (5 km)")).q());
    }

    @Test
    public void step2_aSearchTextUnderThreeCharactersIsRefused() throws Exception {
        // Two characters, one fewer than the three the search requires.
        SearchSteps.search(search, "jz", null);
        Dialog d = UiDriver.waitForDialog("Please enter a search word.", 20000);
        assertNotNull("no-search-word message, screen: " + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
        assertTrue(UiDriver.waitForForm(SearchWindow.class, 20000) != null);
    }

    @Test
    public void step3_aSearchWithoutResultsSaysSoAndGoesBack() throws Exception {
        SearchSteps.search(search, "zebra", null);
        Dialog d = UiDriver.waitForDialog("Nothing was found.", 20000);
        assertNotNull("no-results message, screen: " + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
        assertTrue(UiDriver.waitForForm(SearchWindow.class, 20000) != null);
    }

    @Test
    public void step4_theNextPageOfPeopleDoesNotAddTheEventsAgain() throws Exception {
        SearchSteps.search(search, "Berlin Potsdam", "Far (50 km)");
        Form results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertTrue(UiDriver.texts(results).toString(), UiDriver.waitForText(results, "2 people, 4 events loaded", 20000));
        SearchSteps.rows(results);
        // With two people loaded, row 1 is the last one, so tapping it reaches the end of the
        // people list.
        UiDriver.tapRow((List) UiDriver.find(results, List.class).elementAt(0), 1);
        UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return server.count("/search") >= 4;
            }
        }, 20000);
        // Gives the app time to apply the next page's answer before the counts are read again;
        // they must still say 4 events.
        Thread.sleep(500);
        assertTrue(UiDriver.texts(results).toString(), UiDriver.waitForText(results, "2 people, 4 events loaded", 20000));
        UiDriver.tap(AppHarness.button(results, "events"));
        // The events tab must list the four events once, with none added again by the people page.
        assertEquals(4, SearchSteps.rows(results).size());
    }

    @Test
    public void step5_anEventWithdrawnBeforeItsDetailsLoadReportsNoData() throws Exception {
        Form results = UiDriver.current();
        // The first stored content item is taken away before Details asks for it, so the app's
        // detail request finds nothing.
        Object jazz = server.getStore().contents.elementAt(0);
        server.getStore().contents.removeElement(jazz);
        try {
            UiDriver.tap(AppHarness.button(results, "Details"));
            Dialog d = UiDriver.waitForDialog("No details were found for this event.", 20000);
            assertNotNull("no-data message, screen: " + UiDriver.texts(UiDriver.current()), d);
            UiDriver.tapText(d, "OK");
        } finally {
            // Put back at the same index in finally so step 6 still finds the event even if this
            // step fails.
            server.getStore().contents.insertElementAt(jazz, 0);
        }
        assertNotNull(UiDriver.waitForForm(SearchResultsWindow.class, 20000));
    }

    @Test
    public void step6_aParticipantListFoundEmptyReportsNobody() throws Exception {
        UiDriver.tap(AppHarness.button(UiDriver.current(), "Details"));
        Form detail = UiDriver.waitForForm(ContentDetailWindow.class, 20000);
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, "Participants: 1", 20000));
        int ben = server.getStore().findUser("ben_m").id;
        assertEquals(200, AppHarness.post("/content", "request=unsubscribe&userid=" + ben + "&contentid=1"));
        UiDriver.tap(SearchSteps.button(detail, "Participants"));
        Dialog d = UiDriver.waitForDialog("Nobody has signed up for this event yet.", 20000);
        assertNotNull("nobody message, screen: " + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
        assertNotNull(UiDriver.waitForForm(ContentDetailWindow.class, 20000));
    }
}

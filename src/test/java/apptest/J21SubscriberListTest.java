/*
 * Prepares one event with eleven participants and checks that its participant list loads in pages.
 * startApp adds ten users and subscribes each to content 1 over POST /content, then logs in
 * anna_k. The test reaches the event's detail through search, opens the list and expects a first
 * page of ten rows. Selecting the last row must append the eleventh, and two Back taps return to
 * the results.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContentDetailWindow;
import gui.lwuit.SearchResultsWindow;
import gui.lwuit.SubscriberListWindow;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J21, participant list: ten more people have signed up for the jazz night; its detail's
 * "Participants" button lists the first ten of the eleven ("10 people"); selecting the last row
 * asks for the next page (content id -1: the stand-in remembers the event) and the eleventh is
 * added.
 */
public class J21SubscriberListTest {

    /**
     * The dashboard from login, where the test opens the search.
     */
    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        StandInServer server = AppHarness.start();
        for (int i = 1; i <= 10; i++) {
            // Pads to two digits so the names sort in order: i=1 gives "fan01", i=10 gives
            // "fan10". The e-mail address uses the unpadded number.
            User fan = server.getStore().addUser("fan" + (i < 10 ? "0" : "") + i, "secret12", "fan" + i + "@example.org");
            // The subscribe request's response is not checked here; the count asserted in the test
            // confirms it.
            AppHarness.post("/content", "request=subscribe&userid=" + fan.id + "&contentid=1");
        }
        dashboard = AppHarness.login("anna_k", "anna1234");
    }

    @Test
    public void participantsAreListedPageByPage() throws Exception {
        SearchSteps.search(SearchSteps.openSearch(dashboard), "jazz", null);
        Form results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertTrue(UiDriver.waitForText(results, "1 events loaded", 20000));
        UiDriver.tap(AppHarness.button(results, "events"));
        UiDriver.tap(AppHarness.button(results, "Details"));
        Form detail = UiDriver.waitForForm(ContentDetailWindow.class, 20000);
        // 11 means the ten new fans plus ben_m, whom row 0 shows below.
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, "Participants: 11", 20000));

        UiDriver.tap(SearchSteps.button(detail, "Participants"));
        Form list = UiDriver.waitForForm(SubscriberListWindow.class, 20000);
        assertNotNull("participant list, screen: " + UiDriver.current(), list);
        assertTrue(UiDriver.texts(list).toString(), UiDriver.waitForText(list, "10 people", 20000));
        Vector rows = SearchSteps.rows(list);
        assertEquals(rows.toString(), 10, rows.size());
        assertTrue(rows.toString(), ((String) rows.elementAt(0)).startsWith("ben_m"));
        // Rows 0 to 9 run from ben_m to fan09, so fan10 is the one left for the second page.
        assertTrue(rows.toString(), ((String) rows.elementAt(9)).startsWith("fan09"));

        // Selecting index 9, the last row of the first page, triggers the request for the next
        // page.
        UiDriver.select(list, 9);
        assertTrue(UiDriver.texts(list).toString(), UiDriver.waitForText(list, "11 people", 20000));
        rows = SearchSteps.rows(list);
        // The new row is appended at index 10 instead of replacing the page.
        assertTrue(rows.toString(), ((String) rows.elementAt(10)).startsWith("fan10"));

        // Back is tapped twice: from the list to the detail, then from the detail to the results.
        UiDriver.tap(AppHarness.button(list, "Back"));
        detail = UiDriver.waitForForm(ContentDetailWindow.class, 20000);
        assertNotNull("back to the event, screen: " + UiDriver.current(), detail);
        UiDriver.tap(AppHarness.button(detail, "Back"));
        assertNotNull("back to the results, screen: " + UiDriver.current(), UiDriver.waitForForm(SearchResultsWindow.class, 20000));
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContentDetailWindow;
import gui.lwuit.SearchResultsWindow;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;

/**
 * J20, event detail: an event found by the search opens with "Details" and shows its title,
 * dates, place and distance, description, link and participant count; "Take part" signs the user
 * up in the stand-in, the count goes up by one and the button turns into "Cancel participation",
 * which undoes both.
 */
public class J20ContentDetailTest {

    private static StandInServer server;
    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        dashboard = AppHarness.login("anna_k", "anna1234");
    }

    @Test
    public void detailShowsTheEventAndTakingPartCountsTheUser() throws Exception {
        SearchSteps.search(SearchSteps.openSearch(dashboard), "jazz", null);
        Form results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertTrue(UiDriver.waitForText(results, "0 people, 1 events loaded", 20000));
        UiDriver.tap(AppHarness.button(results, "events"));
        UiDriver.tap(AppHarness.button(results, "Details"));

        Form detail = UiDriver.waitForForm(ContentDetailWindow.class, 20000);
        assertNotNull("detail window, screen: " + UiDriver.current(), detail);
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, "Participants: 1", 20000));
        String shown = UiDriver.texts(detail).toString();
        assertTrue(shown, shown.indexOf("Jazz night at the canal") >= 0);
        assertTrue(shown, shown.indexOf("Berlin Kreuzberg (2") >= 0);
        assertTrue(shown, shown.indexOf("Live jazz with three local bands.") >= 0);
        assertTrue(shown, shown.indexOf("http://events.example/jazz") >= 0);
        assertTrue("take part shown", SearchSteps.button(detail, "Take part").v());
        assertFalse("cancel hidden", SearchSteps.button(detail, "Cancel participation").v());

        UiDriver.tap(SearchSteps.button(detail, "Take part"));
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, "Participants: 2", 20000));
        assertFalse("take part hidden", SearchSteps.button(detail, "Take part").v());
        assertTrue("cancel shown", SearchSteps.button(detail, "Cancel participation").v());
        assertEquals("[ben_m, anna_k]", SearchSteps.subscribers(server, 1));

        UiDriver.tap(SearchSteps.button(detail, "Cancel participation"));
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, "Participants: 1", 20000));
        assertTrue("take part shown again", SearchSteps.button(detail, "Take part").v());
        assertEquals("[ben_m]", SearchSteps.subscribers(server, 1));

        UiDriver.tap(AppHarness.button(detail, "Back"));
        assertNotNull("back to the results, screen: " + UiDriver.current(), UiDriver.waitForForm(SearchResultsWindow.class, 20000));
    }
}

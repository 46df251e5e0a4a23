package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContentDetailWindow;
import gui.lwuit.SearchResultsWindow;
import gui.lwuit.SearchWindow;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;

import unnamed.AppConfig;
import unnamed.ScreenSizes;

/**
 * J20, event detail: an event found by the search opens with "Details" and shows its title,
 * dates, place and distance, description, link and participant count; "Take part" signs the user
 * up in the stand-in, the count goes up by one and the button turns into "Cancel participation",
 * which undoes both. Each event shows its picture at the thumbnail height and only its own dates.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J20ContentDetailTest {

    /**
     * Both tests share this server and login; the fixed name order runs the detail test first, and
     * the second test starts on the results window it leaves open.
     */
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
        // Matches the place and only the opening "(2" of the distance, so the rest of the distance
        // text may vary.
        assertTrue(shown, shown.indexOf("Berlin Kreuzberg (2") >= 0);
        assertTrue(shown, shown.indexOf("Live jazz with three local bands.") >= 0);
        assertTrue(shown, shown.indexOf("http://events.example/jazz") >= 0);
        // The first picture label's image must be a square whose sides equal the thumbnail height
        // of the configured device class.
        Image picture = ((Label[]) field(detail, "pictureLabels").get(detail))[0].az();
        int thumb = ScreenSizes.thumbHeights[AppConfig.deviceClass];
        assertEquals("picture width", thumb, picture.getWidth());
        assertEquals("picture height", thumb, picture.getHeight());
        assertTrue("take part shown", SearchSteps.button(detail, "Take part").v());
        assertFalse("cancel hidden", SearchSteps.button(detail, "Cancel participation").v());

        UiDriver.tap(SearchSteps.button(detail, "Take part"));
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, "Participants: 2", 20000));
        assertFalse("take part hidden", SearchSteps.button(detail, "Take part").v());
        assertTrue("cancel shown", SearchSteps.button(detail, "Cancel participation").v());
        // Content id 1 is the jazz night; the new participant is expected after the existing one,
        // in sign-up order.
        assertEquals("[ben_m, anna_k]", SearchSteps.subscribers(server, 1));

        UiDriver.tap(SearchSteps.button(detail, "Cancel participation"));
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, "Participants: 1", 20000));
        assertTrue("take part shown again", SearchSteps.button(detail, "Take part").v());
        // Cancelling removes only this user and leaves ben_m.
        assertEquals("[ben_m]", SearchSteps.subscribers(server, 1));

        UiDriver.tap(AppHarness.button(detail, "Back"));
        // The second test depends on this screen being the results window.
        assertNotNull("back to the results, screen: " + UiDriver.current(), UiDriver.waitForForm(SearchResultsWindow.class, 20000));
    }

    /**
     * The flea market is changed before the search and the lake run only after the list has
     * loaded, so the run is still listed but its detail, requested later, has no end.
     */
    @Test
    public void laterEventsShowOnlyTheirOwnDates() throws Exception {
        // the flea market begins and ends at the same time
        Object flea = content(3);
        // With end equal to begin the detail must leave the second value line (the begin line)
        // empty.
        field(flea, "end").setLong(flea, field(flea, "begin").getLong(flea));
        UiDriver.tap(AppHarness.button(UiDriver.waitForForm(SearchResultsWindow.class, 20000), "Back"));
        Form search = UiDriver.waitForForm(SearchWindow.class, 20000);
        assertNotNull("search window, not " + UiDriver.current(), search);
        // "Berlin Potsdam" at 50 km must yield exactly four events for the count below.
        SearchSteps.search(search, "Berlin Potsdam", "Far (50 km)");
        Form results = UiDriver.waitForForm(SearchResultsWindow.class, 20000);
        assertTrue(UiDriver.texts(results).toString(), UiDriver.waitForText(results, "4 events loaded", 20000));
        UiDriver.tap(AppHarness.button(results, "events"));
        // the lake run, listed now, has no end in its detail
        Object run = content(4);
        // An end of 0 is the "no end" case; the detail's second label line must then be empty.
        field(run, "end").setLong(run, 0);

        Form detail = openEvent(results, "Jazz night at the canal");
        // The jazz night is the control: its dates differ, so its begin line has text.
        assertTrue("begin line", secondLine(detail, "summaryValues").length() > 0);
        detail = openEvent(results, "Flea market");
        assertEquals("no begin line", "", secondLine(detail, "summaryValues"));
        detail = openEvent(results, "Lake run 10 km");
        assertEquals("no end line", "", secondLine(detail, "summaryLabels"));
    }

    /** Selects the event row that starts with this title, opens its detail and goes back; returns the detail. */
    private static Form openEvent(Form results, String title) throws Exception {
        // The rows must be present before a row can be selected by its title.
        SearchSteps.rows(results); // waits for the rows
        SearchSteps.details(results, title);
        Form detail = UiDriver.waitForForm(ContentDetailWindow.class, 20000);
        assertNotNull("detail, not " + UiDriver.current(), detail);
        assertTrue(UiDriver.texts(detail).toString(), UiDriver.waitForText(detail, title, 20000));
        UiDriver.tap(AppHarness.button(detail, "Back"));
        assertNotNull("results, not " + UiDriver.current(), UiDriver.waitForForm(SearchResultsWindow.class, 20000));
        // The form is returned after it has left the screen; callers still read its summary
        // fields.
        return detail;
    }

    /** The text of the second summary line (summaryLabels: end date, summaryValues: begin date). */
    private static String secondLine(Form detail, String name) throws Exception {
        // Index 1 is the second line, so the field's array needs at least two components.
        return UiDriver.text(((com.sun.lwuit.Component[]) field(detail, name).get(detail))[1]);
    }

    private static Field field(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The stand-in's content item with this id. */
    private static Object content(int id) throws Exception {
        Vector all = server.getStore().contents;
        for (int i = 0; i < all.size(); i++) {
            if (field(all.elementAt(i), "id").getInt(all.elementAt(i)) == id) {
                return all.elementAt(i);
            }
        }
        throw new IllegalStateException("no content " + id);
    }
}

/*
 * Drives the dashboard's location modes in one session: step1 turns GPS on, step2 switches to the
 * manual location window, and step3 turns GPS on again without a device position. The checks poll
 * fields of the server's own User record for anna, which change as the app's requests arrive, so
 * they use waitFor rather than reading once. tapGps reaches the private gpsButton by reflection.
 * openManualWindow covers both ways the dashboard asks about the location, depending on the mode
 * the previous step left.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.SearchWindow;
import gui.lwuit.UserLocationWindow;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J25, location: the dashboard's GPS icon turns GPS tracking on; the device's position goes to the
 * server and the location line says so, tapping it shows the position. The icon then offers the
 * manual location window, which shows the device's position: an address is looked up, the picked
 * place becomes the position and is saved, and the saved places are listed the next time. GPS
 * turned on where the device has no position says "GPS not available".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J25LocationTest {

    private static StandInServer server;
    /**
     * The server's record, not a copy made at login; its latitude, longitude and places are read
     * live.
     */
    private static User anna;
    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        // Set before start so the GPS turned on in step1 finds this position; step3 clears it.
        System.setProperty("location.position", "48.1374,11.5755");
        server = AppHarness.start();
        anna = server.getStore().findUser("anna_k");
        dashboard = AppHarness.login("anna_k", "anna1234");
    }

    @Test
    public void step1_gpsSendsTheDevicePosition() throws Exception {
        tapGps();
        UiDriver.tapText(UiDriver.waitForDialog("determined automatically by GPS", 20000), "Yes");
        // waitFor checks the condition until it holds or 30 s pass.
        assertTrue("position sent, server has " + anna.latitude + "," + anna.longitude, UiDriver.waitFor(
                new UiDriver.Condition() {
                    public boolean holds() {
                        return anna.latitude == 48.1374 && anna.longitude == 11.5755;
                    }
                }, 30000));
        assertTrue("location line, screen:\n" + UiDriver.texts(dashboard), UiDriver.waitForText(dashboard, "Location updated", 20000));
        assertNotNull(UiDriver.findText(dashboard, "Location: GPS"));

        UiDriver.tap(UiDriver.findText(dashboard, "Location updated"));
        // The dialog lists latitude first, then longitude.
        assertNotNull("position shown", UiDriver.waitForDialog("48.1374, 11.5755", 20000));
        UiDriver.tapText(UiDriver.current(), "OK");
    }

    @Test
    public void step2_aPickedPlaceBecomesThePositionAndIsSaved() throws Exception {
        tapGps();
        // GPS is on after step1, so the icon's question offers the manual setting, and
        // openManualWindow answers it with Yes.
        Form window = openManualWindow(UiDriver.waitForDialog("set your location manually", 20000));
        // This window shows the same position as [longitude-latitude], the reverse of step1's
        // dialog.
        assertNotNull("GPS position shown, screen:\n" + UiDriver.texts(window), UiDriver.findText(window, "Location: [11.5755-48.1374]"));
        UiDriver.type(UiDriver.fieldAfter(window, "Enter a place or address:"), "berlin");
        UiDriver.tapText(window, "Find place");
        final List list = (List) UiDriver.find(window, List.class).elementAt(0);
        assertTrue("three places found", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return list.size() == 3;
            }
        }, 20000));
        // In this assert and the one for the saved list, the digit before the colon is the row
        // index plus one: row 1 shows 2:, row 0 shows 1:.
        assertEquals("Berlin, Hauptbahnhof\n2:\n", UiDriver.rowTexts(list, 1));
        UiDriver.tapRow(list, 1);

        // Picking a place moves on to the search window, not back to the dashboard.
        assertNotNull("the next window, the search", UiDriver.waitForForm(SearchWindow.class, 20000));
        assertTrue("position set, server has " + anna.latitude + "," + anna.longitude, UiDriver.waitFor(
                new UiDriver.Condition() {
                    public boolean holds() {
                        // Compared within 1e-4, since the position comes from the picked place and
                        // not from the device property.
                        return Math.abs(anna.latitude - 52.5251) < 1e-4 && Math.abs(anna.longitude - 13.3694) < 1e-4;
                    }
                }, 20000));
        assertTrue("place saved, requests: " + server.getLog(), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return anna.places.size() == 1;
            }
        }, 20000));
        assertTrue("dashboard line, shows:\n" + UiDriver.texts(dashboard), UiDriver.waitForText(dashboard, "Location: set manually", 20000));
        assertNotNull(UiDriver.findText(dashboard, "Location updated"));

        // the saved place is listed when the window opens again
        Form again = openManualWindow(null);
        final List saved = (List) UiDriver.find(again, List.class).elementAt(0);
        // On timeout fail throws with the row count and request log, so assertTrue's own message
        // never shows.
        assertTrue("saved place listed once", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return saved.size() == 1;
            }
        }, 20000) || fail(saved.size() + " rows, requests " + server.getLog()));
        assertEquals("Berlin, Hauptbahnhof\n1:\n", UiDriver.rowTexts(saved, 0));

        // the place is saved at its own coordinates, and picking it sets the same position again
        assertEquals(13.3694, savedPlace("spotLong"), 1e-4);
        assertEquals(52.5251, savedPlace("spotLat"), 1e-4);
        // Zeroed so the later wait shows that picking the saved place sent a position again,
        // rather than finding the one from the first pick.
        anna.latitude = 0;
        anna.longitude = 0;
        // Waits up to 20 s for saved.aa() before tapping; the result is not asserted.
        UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return saved.aa();
            }
        }, 20000);
        // Taken before the tap, so a higher count later means a save request after the pick.
        final int saves = server.count("/getfavpos");
        UiDriver.tapRow(saved, 0);
        assertTrue("saved place's position, server has " + anna.latitude + "," + anna.longitude, UiDriver.waitFor(
                new UiDriver.Condition() {
                    public boolean holds() {
                        return Math.abs(anna.latitude - 52.5251) < 1e-4 && Math.abs(anna.longitude - 13.3694) < 1e-4;
                    }
                }, 20000));
        // the place is saved again after the position; the dashboard's "Location updated" follows
        assertTrue("saved again", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return server.count("/getfavpos") > saves;
            }
        }, 20000));
    }

    /**
     * Reads a private double field from the first saved place by reflection; a wrong field name
     * throws NoSuchFieldException.
     */
    private static double savedPlace(String field) throws Exception {
        Object place = anna.places.elementAt(0);
        java.lang.reflect.Field f = place.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.getDouble(place);
    }

    @Test
    public void step3_gpsWithoutAPositionIsNotAvailable() throws Exception {
        // Without this property the device has no position; the dashboard is in manual mode from
        // step2, so the icon asks whether GPS should decide.
        System.clearProperty("location.position");
        // The screen left by step2 is not the dashboard; its Home button returns there.
        UiDriver.tap(AppHarness.button(UiDriver.current(), "Home"));
        tapGps();
        UiDriver.tapText(UiDriver.waitForDialog("determined automatically by GPS", 20000), "Yes");
        Form home = UiDriver.waitForForm(DashboardWindow.class, 20000);
        assertTrue("location line, shows:\n" + UiDriver.texts(home), UiDriver.waitForText(home, "GPS not available", 20000));
        // A 1 s pause gives a late satellite-search text time to appear before its absence is
        // checked.
        Thread.sleep(1000);
        assertNull("no satellite search", UiDriver.findText(home, "Searching for satellites..."));
    }

    /**
     * Returns boolean only so it can sit in a || expression; it always throws.
     */
    private static boolean fail(String why) {
        throw new AssertionError(why);
    }

    /**
     * With null the dashboard is in manual mode: go Home, tap the icon and answer No to the GPS
     * question. With a dialog already open, answer Yes.
     */
    private static Form openManualWindow(com.sun.lwuit.Dialog asked) throws Exception {
        if (asked == null) {
            // back to the dashboard, which is in the manual mode now: the icon asks to turn GPS on
            UiDriver.tap(AppHarness.button(UiDriver.current(), "Home"));
            tapGps();
            asked = UiDriver.waitForDialog("determined automatically by GPS", 20000);
            UiDriver.tapText(asked, "No");
        } else {
            UiDriver.tapText(asked, "Yes");
        }
        final Form window = UiDriver.waitForForm(UserLocationWindow.class, 20000);
        assertNotNull("location window, screen: " + UiDriver.current(), window);
        // Waits for the address field to be built; the result is not asserted, so a field that
        // never appears fails later at type().
        UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.fieldAfter(window, "Enter a place or address:") != null;
            }
        }, 20000);
        return window;
    }

    /**
     * Waits for the dashboard first, so the field is read from the form on screen.
     */
    private static void tapGps() throws Exception {
        Form f = UiDriver.waitForForm(DashboardWindow.class, 20000);
        java.lang.reflect.Field gps = DashboardWindow.class.getDeclaredField("gpsButton");
        gps.setAccessible(true);
        UiDriver.tap((Component) gps.get(f));
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.OptionsForm;
import gui.lwuit.OptionsScreen;
import gui.lwuit.UserLocationWindow;

import org.junit.Test;

import standin.server.StandInServer;

/**
 * J25, the location window's input checks: an address of two characters is refused before any
 * lookup; an address the gazetteer does not know gives "no place found" and the options window
 * (the general options, which the options overview may cover once its settings arrive).
 */
public class J25LocationChecksTest {

    @Test
    public void shortAndUnknownAddresses() throws Exception {
        StandInServer server = AppHarness.start();
        Form dash = AppHarness.login("anna_k", "anna1234");
        // Baseline count, since logging in may already have made lookups.
        int lookups = server.count("/map");
        java.lang.reflect.Field gps = DashboardWindow.class.getDeclaredField("gpsButton");
        gps.setAccessible(true);
        UiDriver.tap((com.sun.lwuit.Component) gps.get(dash));
        // "No" declines automatic GPS and opens the manual location window.
        UiDriver.tapText(UiDriver.waitForDialog("determined automatically by GPS", 20000), "No");
        Form window = UiDriver.waitForForm(UserLocationWindow.class, 20000);
        assertNotNull("location window, not " + UiDriver.current(), window);

        UiDriver.type(UiDriver.fieldAfter(window, "Enter a place or address:"), "ab");
        UiDriver.tapText(window, "Find place");
        UiDriver.tapText(UiDriver.waitForDialog("Please enter a place.", 20000), "OK");
        // Two characters are refused in the app: the lookup count must not change.
        assertEquals("no lookup", lookups, server.count("/map"));

        UiDriver.type(UiDriver.fieldAfter(window, "Enter a place or address:"), "Atlantis");
        UiDriver.tapText(window, "Find place");
        UiDriver.tapText(UiDriver.waitForDialog("No place was found.", 20000), "OK");
        // An unknown place costs exactly one lookup.
        assertEquals(lookups + 1, server.count("/map"));
        // Either options class counts, since the overview may cover the general options once its
        // settings arrive.
        assertTrue("options window", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.current() instanceof OptionsForm || UiDriver.current() instanceof OptionsScreen;
            }
        }, 20000));
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.UiDriver;

import gui.lwuit.OptionsForm;
import gui.lwuit.OptionsScreen;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;
import unnamed.SettingsStore;

/**
 * J36, general options: EDIT in the general section of the options overview opens the general
 * options with the traffic counters; the user picks the far search radius, German (the app says
 * it takes effect at restart), auto login off, vibration on and no list images, and goes back; the
 * radius goes to the stand-in ("setdistance"), the rest into the settings the app reads at start
 * ("lang", "autologin", "vibrate", "listimages"), and the overview and the form show the choices.
 */
public class J36GeneralTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void generalOptionsAreSaved() throws Exception {
        User anna = server.getStore().findUser("anna_k");
        Form dashboard = AppHarness.login("anna_k", "anna1234");
        UiDriver.tap(AppHarness.button(dashboard, "Options"));
        // Vibration starts off, and is switched on below.
        Form options = OptionSteps.waitFor(OptionsScreen.class, " Vibration:\noff\n");

        // Section 2 is General, as section 1 is Privacy.
        OptionSteps.tap(AppHarness.editButton(options, 2));
        Form general = OptionSteps.waitFor(OptionsForm.class, "Data traffic\n");
        String shown = UiDriver.texts(general).toString();
        // Using > 0 rather than >= 0 requires a number in front of each counter label.
        assertTrue(shown, shown.indexOf(" kB data\n") > 0 && shown.indexOf(" kB maps\n") > 0);
        assertTrue("English selected", ((RadioButton) UiDriver.findText(general, "English")).q());

        OptionSteps.tap(UiDriver.findText(general, " Far (50 km)"));
        OptionSteps.tap(UiDriver.findText(general, "German"));
        // Picking German raises the restart notice at once, before Back. Once it is confirmed, the
        // general form returns.
        OptionSteps.confirm("Some changes take effect after this app is restarted.");
        UiDriver.waitForForm(OptionsForm.class, 20000);
        // In each pair of radios, index 0 is on and index 1 is off: auto login off, vibration on,
        // no pictures in lists.
        OptionSteps.tap(radioAfter(general, "Log in automatically", 1));
        OptionSteps.tap(radioAfter(general, "Vibration", 0));
        OptionSteps.tap(radioAfter(general, "Pictures in lists", 1));
        UiDriver.tap(AppHarness.button(general, "Back"));

        OptionSteps.confirm("Your changes have been saved.");
        // Far (50 km) is stored as 50000.
        assertEquals(50000, anna.searchRadius);
        // Each default differs from the expected value, so a missing key fails the assert.
        assertEquals("German at the next start", 1, SettingsStore.getInt("lang", 0));
        assertFalse(SettingsStore.getBoolean("autologin", true));
        assertTrue(SettingsStore.getBoolean("vibrate", false));
        assertFalse(SettingsStore.getBoolean("listimages", true));
        options = OptionSteps.waitFor(OptionsScreen.class, " Search radius:\nFar (50 km)\n Log in automatically:\noff\n Vibration:\non\n");

        // Reopening the form checks that it reads the saved values back.
        OptionSteps.tap(AppHarness.editButton(options, 2));
        general = UiDriver.waitForForm(OptionsForm.class, 20000);
        assertTrue("far", ((RadioButton) UiDriver.findText(general, " Far (50 km)")).q());
        assertTrue("German", ((RadioButton) UiDriver.findText(general, "German")).q());
        assertTrue("vibration on", ((RadioButton) radioAfter(general, "Vibration", 0)).q());
    }

    /** The n-th radio button after the label showing this text. */
    private static Component radioAfter(Form form, String label, int n) {
        java.util.Vector all = UiDriver.components(form);
        // When the label is not found, indexOf gives -1 and the search starts at the first
        // component.
        int at = all.indexOf(UiDriver.findText(form, label));
        for (int i = at + 1; i < all.size(); i++) {
            // The post-decrement makes n = 0 the first radio after the label. With fewer radios
            // than that, the exception below is thrown.
            if (all.elementAt(i) instanceof RadioButton && n-- == 0) {
                return (Component) all.elementAt(i);
            }
        }
        throw new IllegalStateException("no radio after " + label);
    }
}

package apptest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.BaseButton;
import gui.lwuit.LoginWindow2;
import gui.lwuit.OptionsScreen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;

/**
 * J34, options overview, help and about: on the login window the About link shows the
 * name, version and vendor from the .jad; after the login the dashboard's Options button opens the
 * options overview, which requests the search radius, the permissions and the person data,
 * address and interests, and shows its sections; its Help button shows the help text.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J34OptionsTest {

    private static StandInServer server;

    /**
     * The server is shared by both steps, which must run in name order: step1 needs the login
     * window, and step2's login leaves it.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void step1_aboutOnTheLoginWindow() throws Exception {
        Form login = UiDriver.waitForForm(LoginWindow2.class, 60000);
        assertNotNull(login);
        UiDriver.tapText(login, "About this app");
        Dialog about = UiDriver.waitForDialog("Name: Social Client, Version: 1.0.0, Vendor: Example Vendor", 30000);
        assertNotNull("about dialog, screen: " + UiDriver.texts(UiDriver.current()), about);
        UiDriver.tapText(about, "OK");
    }

    @Test
    public void step2_optionsOverviewAndHelp() throws Exception {
        Form dashboard = AppHarness.login("anna_k", "anna1234");
        // Counted before the Options tap, so the wait below sees only the requests the overview
        // makes.
        int asked = server.count("/myprofil");
        // The fourth BaseButton on the dashboard is Options, so this breaks if the dashboard's
        // buttons are reordered.
        UiDriver.tap((BaseButton) UiDriver.find(dashboard, BaseButton.class).elementAt(3)); // Options
        final Form options = UiDriver.waitForForm(OptionsScreen.class, 30000);
        assertNotNull("options on screen, not " + UiDriver.current(), options);
        // The leading spaces belong to the shown labels and are part of the text searched for.
        String[] shown = { "Profile", "Community management", "Manage", "Privacy", "General", " Search radius:",
                " Vibration:", "Help", "About this app" };
        for (int i = 0; i < shown.length; i++) {
            assertNotNull(shown[i] + " in\n" + UiDriver.texts(options), UiDriver.findText(options, shown[i]));
        }
        // The anonymous Condition can read only final locals, hence this copy.
        final int before = asked;
        assertTrue("loads radius, permissions, person data, address, interests: " + server.getLog(),
                UiDriver.waitFor(new UiDriver.Condition() {
                    public boolean holds() {
                        // At least three more /myprofil requests and one /permission request. The
                        // >= leaves room for extra requests.
                        return server.count("/myprofil") >= before + 3 && server.getLog().contains("/permission");
                    }
                }, 30000));
        // the loaded values: anna's name and her search radius of 5 km
        assertTrue("values shown:\n" + UiDriver.texts(options), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.findText(options, "Anna Keller") != null && UiDriver.findText(options, "Town (5 km)") != null;
            }
        }, 30000));

        UiDriver.tapText(options, "Help");
        Dialog help = UiDriver.waitForDialog("Log in with your community user name and password.", 30000);
        assertNotNull("help dialog, screen: " + UiDriver.texts(UiDriver.current()), help);
        UiDriver.tapText(help, "OK");
        // After OK, the overview must be back on screen.
        assertNotNull(UiDriver.waitForForm(OptionsScreen.class, 30000));
    }
}

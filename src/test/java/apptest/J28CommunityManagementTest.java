package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.BaseButton;
import gui.lwuit.OptionsScreen;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;

/**
 * J28, community management: at the first dashboard use (after the welcome dialog) the app asks
 * the stand-in for the user's community management URL and opens it with platformRequest; in the
 * options, Manage and "Yes" open it again.
 */
public class J28CommunityManagementTest {

    /**
     * userid=2 is ben_m, the user logged in below; both opens must carry exactly this URL.
     */
    private static final String URL = "http://p1.portal.example/mobile/community/manage?userid=2";

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void managementPageOpensAtFirstUseAndFromTheOptions() throws Exception {
        Form dashboard = AppHarness.login("ben_m", "ben12345");
        // The first-use page opens with no tap, so the test only waits for exactly one recorded
        // platformRequest.
        assertTrue("first use opens the page: " + AppHarness.platformRequests, UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return AppHarness.platformRequests.size() == 1;
            }
        }, 30000));
        assertEquals(URL, AppHarness.platformRequests.elementAt(0));

        UiDriver.tap((BaseButton) UiDriver.find(dashboard, BaseButton.class).elementAt(3)); // Options
        Form options = UiDriver.waitForForm(OptionsScreen.class, 30000);
        assertNotNull(options);
        UiDriver.tapText(options, "Manage");
        Dialog confirm = UiDriver.waitForDialog("The community management opens in the web browser. Continue?", 30000);
        assertNotNull("confirm dialog, screen: " + UiDriver.texts(UiDriver.current()), confirm);
        UiDriver.tapText(confirm, "Yes");
        assertTrue("Manage opens the page: " + AppHarness.platformRequests, UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return AppHarness.platformRequests.size() == 2;
            }
        }, 30000));
        assertEquals(URL, AppHarness.platformRequests.elementAt(1));
        assertEquals(2, server.count("/community") - 1); // the configuration and the two URLs
    }
}

package apptest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;

import org.junit.Test;

import standin.server.StandInServer;

/**
 * J2, auto-login: an earlier run stored auto-login with the user's name and password; at this
 * start the app logs in by itself ("/sso") and shows the dashboard without the user typing.
 */
public class J2AutoLoginTest {

    @Test
    public void theNextStartLogsInByItself() throws Exception {
        // Name and value pairs, set before start() so that this run finds auto-login already
        // stored.
        AppHarness.storedSettings = new String[] {"autologin", "true", "username", "ben_m", "password", "ben12345",
            "helpsown", "true"};
        StandInServer server = AppHarness.start();
        Form dashboard = UiDriver.waitForForm(DashboardWindow.class, 60000);
        assertNotNull("dashboard on screen, not " + UiDriver.current(), dashboard);
        assertTrue("logged in as ben_m", server.getStore().isOnline(server.getStore().findUser("ben_m")));
        // Exactly one /sso call: the app logged in once by itself, and no typed login followed.
        assertTrue("/sso login sent, log: " + server.getLog(), server.count("/sso") == 1);
    }
}

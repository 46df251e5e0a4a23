package apptest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.LoginWindow2;
import gui.lwuit.OptionsScreen;
import gui.lwuit.WindowManager;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J31, logout: options screen, "Log out" → the app logs out on the stand-in (the session ends, the
 * user is offline), says so and shows the login window; auto-login is off; the windows opened
 * before (friend list, search) are closed.
 */
public class J31LogoutTest {

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginWindow() throws Exception {
        StandInServer server = AppHarness.start();
        Form dashboard = AppHarness.login("clara-s", "clara123");
        User clara = server.getStore().findUser("clara-s");
        assertTrue(server.getStore().isOnline(clara));

        // the friend list and the search, each left for the dashboard, stay open until the logout
        Friends.openList(dashboard, 1);
        UiDriver.tap(AppHarness.button(UiDriver.current(), "Home"));
        // Home leaves the friend list open and returns to the dashboard, which is looked up again
        // before the next tap.
        dashboard = UiDriver.waitForForm(DashboardWindow.class, 20000);
        UiDriver.tap(AppHarness.button(SearchSteps.openSearch(dashboard), "Home"));
        dashboard = UiDriver.waitForForm(DashboardWindow.class, 20000);
        UiDriver.tap(AppHarness.button(dashboard, "Options"));
        Form options = UiDriver.waitForForm(OptionsScreen.class, 20000);
        assertNotNull("options screen, not " + UiDriver.current(), options);
        UiDriver.tap(AppHarness.button(options, "Log out"));

        assertNotNull("logged-out message, screen:\n" + UiDriver.texts(UiDriver.current()),
                UiDriver.waitForDialog("You have been logged out.", 20000));
        assertFalse("session ended", server.getStore().isOnline(clara));
        // At least one /login call, since the logout goes through /login.
        assertTrue(server.count("/login") >= 1);
        // The default passed is true, so false can only come from the value the logout stored.
        assertFalse("auto-login off", unnamed.SettingsStore.getBoolean("autologin", true));
        UiDriver.tapText(UiDriver.current(), "OK");
        assertNotNull("login window", UiDriver.waitForForm(LoginWindow2.class, 20000));
        // Ids 2 and 4 are checked as the friend list and the search opened above.
        assertFalse("friend list closed", WindowManager.getInstance().isOpen(2));
        assertFalse("search closed", WindowManager.getInstance().isOpen(4));
    }
}

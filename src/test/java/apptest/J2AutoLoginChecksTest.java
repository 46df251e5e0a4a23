package apptest;

import static org.junit.Assert.assertNotNull;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.UiDriver;

import gui.lwuit.LoginWindow2;

import org.junit.Test;

/**
 * J2's check: a stored password that the server refuses (changed meanwhile) gives the "wrong
 * password" message at start and then the login window.
 */
public class J2AutoLoginChecksTest {

    @Test
    public void aRefusedStoredPasswordLeadsToTheLoginWindow() throws Exception {
        // Name and value pairs; old12345 is not ben_m's password, so the login at start must be
        // refused.
        AppHarness.storedSettings = new String[] {"autologin", "true", "username", "ben_m", "password", "old12345",
            "helpsown", "true"};
        AppHarness.start();
        // 60 s covers the app start as well as the refused login.
        Dialog d = UiDriver.waitForDialog("User name or password is wrong.", 60000);
        assertNotNull("message, screen: " + UiDriver.current(), d);
        UiDriver.tapText(d, "OK");
        assertNotNull("login window, not " + UiDriver.current(), UiDriver.waitForForm(LoginWindow2.class, 20000));
    }
}

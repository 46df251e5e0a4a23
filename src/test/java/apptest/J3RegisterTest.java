package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.LoginWindow;
import gui.lwuit.LoginWindow2;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J3, register: "No account yet?" on the login window opens the register form with the e-mail row
 * and the "Register" button (before any login); the new account is created on the stand-in, the
 * app logs in with it and shows the dashboard with the welcome dialog.
 */
public class J3RegisterTest {

    @Test
    public void registerCreatesTheAccountAndShowsTheWelcome() throws Exception {
        StandInServer server = AppHarness.start();
        Form login = UiDriver.waitForForm(LoginWindow2.class, 60000);
        assertNotNull(login);
        UiDriver.tapText(login, "No account yet? Register here");
        Form form = UiDriver.waitForForm(LoginWindow.class, 20000);
        assertNotNull("register form, screen: " + UiDriver.current(), form);
        assertTrue("register form ready:\n" + UiDriver.texts(form), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.findText(UiDriver.current(), "Register") != null;
            }
        }, 20000));
        assertNotNull("e-mail row", UiDriver.fieldAfter(form, "E-mail"));

        UiDriver.type(UiDriver.fieldAfter(form, "Community user name"), "greta_h");
        UiDriver.type(UiDriver.fieldAfter(form, "Community password"), "greta123");
        UiDriver.type(UiDriver.fieldAfter(form, "E-mail"), "greta@example.org");
        UiDriver.tapText(form, "Register");

        assertNotNull("welcome dialog, screen:\n" + UiDriver.texts(UiDriver.current()),
                UiDriver.waitForDialog("Welcome!", 60000));
        User greta = server.getStore().findUser("greta_h");
        assertNotNull("account created", greta);
        assertEquals("greta@example.org", greta.email);
        assertEquals("greta123", greta.password);
        assertTrue("logged in", server.getStore().isOnline(greta));
        UiDriver.tapText(UiDriver.current(), "OK");
        assertNotNull(UiDriver.waitForForm(DashboardWindow.class, 20000));
    }
}

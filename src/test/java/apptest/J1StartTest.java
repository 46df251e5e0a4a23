/*
 * Runs two ordered steps in one JVM against an app started with no server. Step 1 fills in the
 * login form and waits for the no-server dialog. Step 2 starts the server, dismisses that dialog
 * and checks that start-up finished. The static firstLogin carries step 1's login Form into step
 * 2, which asserts the same instance is shown again. assertLoginWindow holds the layout checks
 * both steps share.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.UiDriver;

import gui.lwuit.LoginWindow2;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;

/**
 * J1, start-up: the app starts while no server can be reached and shows the login window; a
 * login attempt then reports that no server was found; once the
 * server stand-in answers and the user confirms, the start completes against it (dispatcher,
 * ads) and the login window is on screen. The emulator starts once per JVM, so the two steps run
 * in this order in one JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J1StartTest {

    /**
     * The exact message waitForDialog looks for; any change to the app's wording makes step 1
     * fail.
     */
    private static final String NO_SERVER = "No server could be reached. Please check your connection and try again.";

    /**
     * Static because JUnit creates a new instance for each test method, and step 2 must read what
     * step 1 stored.
     */
    private static Form firstLogin;

    @BeforeClass
    public static void startApp() throws Exception {
        // No server is started here, so the app's first start-up requests cannot be answered.
        AppHarness.startWithoutServer();
    }

    @Test
    public void step1_withoutServerTheLoginWindowAppearsAndLoginFindsNoServer() throws Exception {
        Form login = UiDriver.waitForForm(LoginWindow2.class, 30000);
        assertNotNull("login window on screen, not " + UiDriver.current(), login);
        assertLoginWindow(login);
        // Kept for the assertSame in step 2.
        firstLogin = login;

        TextArea user = UiDriver.fieldAfter(login, "Community user name");
        TextArea password = UiDriver.fieldAfter(login, "Community password");
        UiDriver.type(user, "anna_k");
        UiDriver.type(password, "anna1234");
        assertEquals("anna_k", UiDriver.text(user));
        // The password field shows one asterisk per typed character: eight for "anna1234".
        assertEquals("********", UiDriver.text(password));

        UiDriver.tapText(login, "Log in");
        // Returns null if the dialog has not appeared within 20 s; the failure message then lists
        // the texts on screen.
        Dialog d = UiDriver.waitForDialog(NO_SERVER, 20000);
        assertNotNull("no-server message, screen shows:\n" + UiDriver.texts(UiDriver.current()), d);
    }

    @Test
    public void step2_whenTheServerAnswersTheStartCompletesOnTheLoginWindow() throws Exception {
        // The server starts answering only now, while step 1's dialog is still showing.
        StandInServer server = AppHarness.startServer();
        Form d = UiDriver.current();
        // Relies on step 1 leaving the dialog up; tapping its OK lets start-up go on against the
        // server that now answers.
        assertTrue("the no-server message is still on screen", d instanceof Dialog);
        UiDriver.tapText(d, "OK");

        // A final copy so the anonymous Condition can read it.
        final StandInServer s = server;
        boolean started = UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return s.count("/dispatcher") >= 1 && s.count("/ads") >= 1;
            }
        }, 20000);
        assertTrue("dispatcher and ads requested, log: " + s.getLog(), started);
        // The first request in the log must be /dispatcher, which shows it was asked for before
        // anything else.
        assertEquals("/dispatcher", s.getLog().elementAt(0));

        Form login = UiDriver.waitForForm(LoginWindow2.class, 10000);
        assertNotNull("login window on screen, not " + UiDriver.current(), login);
        assertSame("the login window built before is reused", firstLogin, login);
        assertLoginWindow(login);
        // Because the Form is reused, the user name typed in step 1 is still there.
        assertEquals("anna_k", UiDriver.text(UiDriver.fieldAfter(login, "Community user name")));
    }

    /**
     * Finds the title, both fields, both buttons and both links by their visible text. The buttons
     * are checked with instanceof, since findText returns whatever component shows that text.
     */
    private static void assertLoginWindow(Form login) {
        String texts = UiDriver.texts(login).toString();
        assertNotNull("title, screen shows:\n" + texts, UiDriver.findText(login, "Login"));
        assertNotNull("user name field, screen shows:\n" + texts, UiDriver.fieldAfter(login, "Community user name"));
        assertNotNull("password field, screen shows:\n" + texts, UiDriver.fieldAfter(login, "Community password"));
        assertTrue("login button", UiDriver.findText(login, "Log in") instanceof Button);
        assertTrue("exit button", UiDriver.findText(login, "Exit") instanceof Button);
        assertNotNull("register link", UiDriver.findText(login, "No account yet? Register here"));
        assertNotNull("password link", UiDriver.findText(login, "Forgot your password?"));
    }
}

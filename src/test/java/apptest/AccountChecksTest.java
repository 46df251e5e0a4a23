/*
 * Drives the running app's login and register windows through UiDriver against the server that
 * AppHarness starts, and checks the error dialogs, the server's request counts and its user store.
 * The steps run in name order and share one app and one server, so each one relies on the state
 * the earlier ones left behind. Each step also ends back on a form: expect waits for the form to
 * return, and step3 taps Back to the login window.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.LoginWindow;
import gui.lwuit.LoginWindow2;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;

/**
 * The account jobs' checks and error answers: the code's own checks of name and password before
 * any request, the stand-in's "wrong password" for a wrong password and an unknown name, the
 * register form's taken name and bad e-mail, and the partner-community "connect" branch (a wrong
 * app password, then the right one links the community login to the account).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountChecksTest {

    private static final String USER_RULE = "The user name must be 3 to 30 characters long";
    private static final String WRONG = "User name or password is wrong.";
    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        assertNotNull(UiDriver.waitForForm(LoginWindow2.class, 60000));
    }

    @Test
    public void step1_nameAndPasswordAreCheckedBeforeAnyRequest() {
        expect(AppHarness.enterLogin("ab", "anna1234"), USER_RULE);
        expect(AppHarness.enterLogin("anna k", "anna1234"), USER_RULE);
        expect(AppHarness.enterLogin("anna_k", "abc"), "The password must be 4 to 30 characters long.");
        // No /sso request means the app refused all three inputs itself; "anna k" has a valid
        // length yet still gets the user-name message.
        assertEquals(0, server.count("/sso"));
    }

    @Test
    public void step2_wrongPasswordAndUnknownNameAreRefused() {
        expect(AppHarness.enterLogin("anna_k", "wrong123"), WRONG);
        expect(AppHarness.enterLogin("nobody_x", "secret12"), WRONG);
        // The count covers the whole run, so 2 holds only because step1 sent nothing and both
        // logins here reached the server.
        assertEquals(2, server.count("/sso"));
        // The refused login must leave anna_k offline; step4 later expects the same user to be
        // online.
        assertFalse(server.getStore().isOnline(server.getStore().findUser("anna_k")));
    }

    @Test
    public void step3_registerRefusesATakenNameAndABadAddress() {
        UiDriver.tapText(UiDriver.waitForForm(LoginWindow2.class, 20000), "No account yet? Register here");
        Form form = UiDriver.waitForForm(LoginWindow.class, 20000);
        fill(form, "ben_m", "other123", "ben2@example.org");
        UiDriver.tapText(form, "Register");
        expect(form, "This user name is already taken.");
        fill(form, "hanna_b", "hanna123", "hanna@example");
        UiDriver.tapText(form, "Register");
        expect(form, "Please enter a valid e-mail address.");
        // The refused e-mail must not create the account.
        assertNull(server.getStore().findUser("hanna_b"));
        UiDriver.tapText(form, "Back");
    }

    @Test
    public void step4_communityLoginConnectsAnExistingAccount() {
        // a community password with a plus sign
        server.getStore().communityLogins.put("finn-net", new String[] {"finn+1234", "finn_p", "finn@example.net"});
        AppHarness.enterLogin("finn-net", "finn+1234");
        Dialog q = UiDriver.waitForDialog("Do you already have an account", 30000);
        assertNotNull("question, screen:\n" + UiDriver.texts(UiDriver.current()), q);
        UiDriver.tapText(q, "Yes");
        final Form form = UiDriver.waitForForm(LoginWindow.class, 20000);
        // The Connect text can appear after the form does, so the check polls for up to 20 s
        // instead of looking once.
        assertTrue("connect form:\n" + UiDriver.texts(form), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.findText(form, "Connect") != null;
            }
        }, 20000));
        fill(form, "anna_k", "wrong123", null);
        UiDriver.tapText(form, "Connect");
        expect(form, WRONG);
        fill(form, "anna_k", "anna1234", null);
        UiDriver.tapText(form, "Connect");
        Dialog welcome = UiDriver.waitForDialog("Welcome!", 30000);
        // The welcome dialog is optional here, so it is closed only if it shows within 30 s.
        if (welcome != null) {
            UiDriver.tapText(welcome, "OK");
        }
        assertNotNull("dashboard", UiDriver.waitForForm(DashboardWindow.class, 30000));
        // Connecting stores the community login on the existing account, and that account is now
        // online.
        assertEquals("finn-net", server.getStore().findUser("anna_k").communityLogin);
        assertTrue(server.getStore().isOnline(server.getStore().findUser("anna_k")));
    }

    /**
     * A null e-mail skips that field, as the connect form calls do.
     */
    private static void fill(Form form, String user, String password, String email) {
        UiDriver.type(UiDriver.fieldAfter(form, "Community user name"), user);
        UiDriver.type(UiDriver.fieldAfter(form, "Community password"), password);
        if (email != null) {
            UiDriver.type(UiDriver.fieldAfter(form, "E-mail"), email);
        }
    }

    /** The message appears over the form; OK (when it has one) goes back to the form. */
    private static void expect(Form form, String message) {
        Dialog d = UiDriver.waitForDialog(message, 20000);
        assertNotNull("\"" + message + "\", screen:\n" + UiDriver.texts(UiDriver.current()), d);
        if (UiDriver.findText(d, "OK") != null) {
            UiDriver.tapText(d, "OK");
        }
        // Waiting until the form is current again keeps the next input from landing on the dialog.
        assertTrue(UiDriver.waitFor(new FormIsBack(form), 20000));
    }

    /**
     * Compares by identity, so only the same form object counts as back.
     */
    private static final class FormIsBack implements UiDriver.Condition {
        private final Form form;

        FormIsBack(Form form) {
            this.form = form;
        }

        public boolean holds() {
            return UiDriver.current() == form;
        }
    }
}

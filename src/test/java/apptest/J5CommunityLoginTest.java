package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.LoginWindow;
import gui.lwuit.LoginWindow2;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J5, partner-community login: a community login linked to no account yet → "already have an
 * account?" → No → the register form filled from the community (name, e-mail); a taken name gets
 * the stand-in's free variant → Register, import "Yes" → the stand-in creates the account linked
 * to the community login → the dashboard.
 */
public class J5CommunityLoginTest {

    @Test
    public void communityLoginCreatesALinkedAccount() throws Exception {
        StandInServer server = AppHarness.start();
        // a community password with a plus sign
        server.getStore().communityLogins.put("eva-net", new String[] {"eva+12345", "eva_n", "eva@example.net"});
        // The array registered above holds the community password, the name to suggest and the
        // e-mail, as the later checks show.
        Form login = UiDriver.waitForForm(LoginWindow2.class, 60000);
        UiDriver.type(UiDriver.fieldAfter(login, "Community user name"), "eva-net");
        // In form-encoded bodies a raw plus decodes as a space, so the login matches the stored
        // password only if the plus sign arrives intact.
        UiDriver.type(UiDriver.fieldAfter(login, "Community password"), "eva+12345");
        UiDriver.tapText(login, "Log in");

        Dialog question = UiDriver.waitForDialog("Do you already have an account for this app?", 30000);
        assertNotNull("question, screen:\n" + UiDriver.texts(UiDriver.current()), question);
        UiDriver.tapText(question, "No");
        final Form form = UiDriver.waitForForm(LoginWindow.class, 20000);
        assertNotNull("register form", form);
        assertTrue("filled from the community:\n" + UiDriver.texts(form), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // The fields are filled after the form appears, so the name is polled for up to 20
                // seconds instead of read once.
                return "eva_n".equals(UiDriver.text(UiDriver.fieldAfter(form, "Community user name")));
            }
        }, 20000));
        assertEquals("eva@example.net", UiDriver.text(UiDriver.fieldAfter(form, "E-mail")));
        UiDriver.type(UiDriver.fieldAfter(form, "Community user name"), "ben_m");
        UiDriver.tapText(form, "Register");

        Dialog importQuestion = UiDriver.waitForDialog("May this app use the data of your community profile?", 20000);
        assertNotNull("import question, screen:\n" + UiDriver.texts(UiDriver.current()), importQuestion);
        UiDriver.tapText(importQuestion, "Yes");
        // The taken-name dialog comes only after the import question has been answered.
        Dialog taken = UiDriver.waitForDialog("This user name is already taken.", 20000);
        assertNotNull("name taken, screen:\n" + UiDriver.texts(UiDriver.current()), taken);
        UiDriver.tapText(taken, "OK");
        assertNotNull("register form again", UiDriver.waitForForm(LoginWindow.class, 20000));
        assertEquals("the stand-in's free name", "ben_m2", UiDriver.text(UiDriver.fieldAfter(form, "examplenet user name")));
        UiDriver.tapText(form, "Register");

        Dialog welcome = UiDriver.waitForDialog("Welcome!", 30000);
        assertNotNull("dashboard's welcome, screen:\n" + UiDriver.texts(UiDriver.current()), welcome);
        UiDriver.tapText(welcome, "OK");
        assertNotNull("dashboard", UiDriver.waitForForm(DashboardWindow.class, 30000));
        // The account is looked up under the proposed name, not the community login, which is
        // stored separately in communityLogin.
        User eva = server.getStore().findUser("ben_m2");
        assertNotNull("account created", eva);
        assertEquals("eva-net", eva.communityLogin);
        assertEquals("eva@example.net", eva.email);
        assertTrue("logged in", server.getStore().isOnline(eva));
    }
}

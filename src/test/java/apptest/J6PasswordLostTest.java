/*
 * Starts the app without logging in and uses the login window's password-recovery link twice
 * through ask: once with ben's address, which must bring the sent dialog, and once with an address
 * no user has, which must bring the failure dialog. Between the two it waits for the login window
 * again, because ask taps a link on it.
 */
package apptest;

import static org.junit.Assert.assertNotNull;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.LoginWindow2;

import org.junit.Test;

/**
 * J6, password recovery: "Forgot your password?" on the login window → the input dialog → the
 * e-mail address of a user → "sent"; an address no user has → "could not be sent".
 */
public class J6PasswordLostTest {

    @Test
    public void knownAddressIsSentUnknownIsNot() throws Exception {
        AppHarness.start();
        Form login = UiDriver.waitForForm(LoginWindow2.class, 60000);
        assertNotNull(login);
        ask(login, "ben@example.org");
        Dialog sent = UiDriver.waitForDialog("A new password has been sent", 20000);
        assertNotNull("sent, screen:\n" + UiDriver.texts(UiDriver.current()), sent);
        UiDriver.tapText(sent, "OK");

        // The login window is fetched anew after the dialog closes, since the second request
        // starts from it.
        login = UiDriver.waitForForm(LoginWindow2.class, 20000);
        ask(login, "nobody@example.org");
        assertNotNull("not sent, screen:\n" + UiDriver.texts(UiDriver.current()),
                UiDriver.waitForDialog("The password could not be sent", 20000));
    }

    /**
     * Taps the link, waits for the input dialog, types the address into the field after its prompt
     * and confirms with Yes; it does not wait for the answer, which the caller checks.
     */
    private static void ask(Form login, String email) {
        UiDriver.tapText(login, "Forgot your password?");
        Dialog d = UiDriver.waitForDialog("Enter the e-mail address", 20000);
        assertNotNull("input dialog, screen:\n" + UiDriver.texts(UiDriver.current()), d);
        UiDriver.type(UiDriver.fieldAfter(d, "Enter the e-mail address of your account. A new password will be sent to it."), email);
        UiDriver.tapText(d, "Yes");
    }
}

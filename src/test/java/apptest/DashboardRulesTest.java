package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.UiDriver;

import gui.lwuit.BaseButton;
import gui.lwuit.DashboardWindow;
import gui.lwuit.LoginWindow2;
import gui.lwuit.OptionsScreen;

import java.io.IOException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.Call;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;

/**
 * The dashboard's rules and error paths: a failed community management request shows its message
 * (at first use and from the options); the status text is not sent when empty, blank or unchanged;
 * a poll the server refuses (403: the account was disabled) logs the user out with "logged out".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DashboardRulesTest {

    /**
     * Exact dialog text the app shows after the 500 answer. step1 waits for it twice and also puts
     * it into a regex, where its final period matches any character.
     */
    private static final String FAILED = "The community management page could not be opened.";
    private static StandInServer server;
    /**
     * Filled by the setstatustext action on the server side and read by the test thread. Vector's
     * synchronized methods let step2 check its size while the app may still be sending.
     */
    private static final Vector statusTexts = new Vector();
    /**
     * Set only by step1. step2 reads its fields, so running step2 without step1 leaves it null.
     */
    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        // Poll wait for this class only. step3 depends on polls coming round within its 45-second
        // wait after the account state is changed.
        server.getStore().pollWaitMillis = 2000;
        // the management page is not available; the status texts the app sends are noted
        server.addAction("/community", "getmgmturl", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                // Only a status code is written. step1 checks that this leads to the FAILED dialog
                // at first use and again from the options.
                call.out.writeInt(500);
            }
        });
        server.addAction("/updateinfoservlet", "setstatustext", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                // Stores the parameter as received, so step2 can compare spaces and case exactly
                // as the app sent them.
                statusTexts.addElement(call.param("statustext"));
                call.out.writeInt(200);
            }
        });
    }

    @Test
    public void step1_failedCommunityManagementShowsItsMessage() throws Exception {
        AppHarness.enterLogin("anna_k", "anna1234");
        // After login either the first-use welcome or the failure dialog may come first. The (?s)
        // regex matches either one across the line breaks of the joined texts.
        assertTrue(UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                Form f = UiDriver.current();
                return f instanceof Dialog && UiDriver.texts(f).toString().matches("(?s).*(Welcome!|" + FAILED + ").*");
            }
        }, 60000));
        // closeWelcome only looks for 100 ms. If the failure dialog is already up, it returns
        // without tapping anything.
        closeWelcome();
        Dialog d = UiDriver.waitForDialog(FAILED, 30000);
        assertNotNull("first use: failure message, screen: " + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
        dashboard = UiDriver.waitForForm(DashboardWindow.class, 30000);
        assertNotNull(dashboard);

        // The fourth BaseButton on the dashboard is taken as Options, so a change in the
        // dashboard's button order breaks this index.
        UiDriver.tap((BaseButton) UiDriver.find(dashboard, BaseButton.class).elementAt(3)); // Options
        Form options = UiDriver.waitForForm(OptionsScreen.class, 30000);
        assertNotNull(options);
        UiDriver.tapText(options, "Manage");
        UiDriver.tapText(UiDriver.waitForDialog("Continue?", 30000), "Yes");
        d = UiDriver.waitForDialog(FAILED, 30000);
        assertNotNull("options: failure message, screen: " + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
        // Neither failure led to a recorded platform request.
        assertEquals(0, AppHarness.platformRequests.size());
        // The first BaseButton on the options screen is used as the way back to the dashboard.
        UiDriver.tap((BaseButton) UiDriver.find(UiDriver.waitForForm(OptionsScreen.class, 30000), BaseButton.class).elementAt(0));
        assertNotNull(UiDriver.waitForForm(DashboardWindow.class, 30000));
    }

    /** Closes the first-use welcome dialog if it is on screen (then the failure message follows). */
    private static void closeWelcome() {
        // A 100 ms wait is only a check of the current screen, not a wait for the welcome to
        // appear.
        Dialog w = UiDriver.waitForDialog("Welcome!", 100);
        if (w != null) {
            UiDriver.tapText(w, "OK");
        }
    }

    @Test
    public void step2_emptyBlankAndUnchangedStatusTextsAreNotSent() throws Exception {
        // The status field is the text area after the greeting. The long wait lets its placeholder
        // appear before the first tap.
        final TextArea text = UiDriver.fieldAfter(dashboard, "Hi anna_k");
        assertTrue(UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return "Enter your status text here".equals(UiDriver.text(text));
            }
        }, 45000));
        // Each tap after typing submits the field. The taps alternate with typing, so the empty,
        // blank and real texts are each submitted once.
        UiDriver.tap(text); // clears the placeholder
        assertEquals("", UiDriver.text(text));
        UiDriver.tap(text); // empty: not sent
        UiDriver.type(text, "   ");
        UiDriver.tap(text); // blank: not sent
        UiDriver.type(text, "on my way");
        UiDriver.tap(text); // sent
        // Exactly one send must arrive: neither the empty nor the blank text, only "on my way".
        assertTrue(UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return statusTexts.size() == 1;
            }
        }, 30000));
        // The same text in another case. There is no event for "not sent", so the fixed two-second
        // sleep gives a wrong send time to arrive before the final check.
        UiDriver.type(text, "On my way");
        UiDriver.tap(text); // unchanged (regardless of case): not sent
        Thread.sleep(2000);
        // Vector.toString lists the elements in brackets, so this proves one send in total, with
        // the original lower-case text.
        assertEquals("[on my way]", statusTexts.toString());
    }

    @Test
    public void step3_aRefusedPollLogsTheUserOut() throws Exception {
        User anna = server.getStore().findUser("anna_k");
        anna.accountState = 2;
        Dialog d = UiDriver.waitForDialog("You have been logged out.", 45000);
        assertNotNull("logged-out message, screen: " + UiDriver.current(), d);
        UiDriver.tapText(d, "OK");
        assertNotNull(UiDriver.waitForForm(LoginWindow2.class, 30000));
        // Besides the screen change, the server-side session must also be closed.
        assertTrue("session closed", !server.getStore().isOnline(anna));
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.InboxWindow;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import standin.server.User;

/**
 * The inbox's own branches (J16): an empty inbox says so and goes back to the dashboard; text
 * notices of the server are listed once each (they were listed again with every new notice) and
 * show their text when opened, which takes them off the list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InboxChecksTest {

    private static StandInServer server;
    private static User david;
    private static Form inbox;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        david = server.getStore().findUser("david_w");
    }

    @Test
    public void step1_anEmptyInboxSaysSoAndReturnsToTheDashboard() throws Exception {
        UiDriver.tap(AppHarness.button(AppHarness.login("david_w", "david123"), "Inbox"));
        assertNotNull("no-messages notice", UiDriver.waitForDialog("No new messages.", 30000));
        assertNotNull("dashboard again", UiDriver.waitForForm(DashboardWindow.class, 20000));
    }

    @Test
    public void step2_textNoticesAreListedOnceAndOpenWithTheirText() throws Exception {
        notice(1, "Maintenance tonight from 1 am");
        notice(2, "New: share places with friends");
        assertTrue("notices fetched by the poll", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return david.notifications.isEmpty();
            }
        }, 30000));
        // There is no event for the app having handled the fetched notices, so a short pause comes
        // before the inbox is opened.
        Thread.sleep(1000);
        UiDriver.tap(AppHarness.button(UiDriver.current(), "Inbox"));
        inbox = UiDriver.waitForForm(InboxWindow.class, 20000);
        assertNotNull("inbox, not " + UiDriver.current(), inbox);
        // Waits for the header image first, since its arrival shifts the list down and could move
        // later row taps.
        assertTrue("the header ad shown (it moves the list down when it comes)", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return AppHarness.headerImage(inbox).az() != null;
            }
        }, 30000));
        assertTrue("two notices listed: " + UiDriver.listItems(inbox), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.listItems(inbox).size() == 2;
            }
        }, 30000));
        // Once the count reaches two, a second check a second later catches a notice that gets
        // listed again.
        Thread.sleep(1000);
        assertEquals("each once", 2, UiDriver.listItems(inbox).size());
        // The first notice queued is expected as the first row.
        assertTrue(UiDriver.rowTexts(list(), 0).indexOf("Maintenance tonight from 1 am") >= 0);

        UiDriver.tapRow(list(), 0);
        Dialog d = UiDriver.waitForDialog("Maintenance tonight from 1 am", 20000);
        assertNotNull("the notice's text", d);
        UiDriver.tapText(d, "OK");
        // Closing the dialog removes the opened notice, leaving the second as the only row.
        assertTrue("taken off the list", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.listItems(inbox).size() == 1;
            }
        }, 20000));
        assertTrue(UiDriver.rowTexts(list(), 0).indexOf("New: share places with friends") >= 0);
    }

    /** Queues a text notice (13/103) for david, as the server's operators send them. */
    private static void notice(int code, String text) throws Exception {
        // Record layout: two fixed codes, then the caller's code and the text, in
        // DataOutputStream's big-endian int and modified-UTF-8 formats.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(13);
        out.writeInt(103);
        out.writeInt(code);
        out.writeUTF(text);
        server.getStore().notify(david, b.toByteArray());
    }

    /**
     * Looked up on each call rather than kept, so it always reads the current inbox form's first
     * List.
     */
    private static com.sun.lwuit.List list() {
        return (com.sun.lwuit.List) UiDriver.find(inbox, com.sun.lwuit.List.class).elementAt(0);
    }
}

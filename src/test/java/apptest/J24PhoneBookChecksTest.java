/*
 * Runs one app session for all steps. startApp starts the harness and logs clara-s in once, and
 * each step begins and ends on the dashboard, so a step that leaves another window on screen
 * breaks the next one. The name-sorted order runs step1_ before step1b_, because '_' sorts before
 * 'b'. The server counts only grow, so step1's check for zero invitation requests holds only while
 * it runs first.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.InviteWindow;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;

/**
 * J24's checks: invite with no contact selected asks for one and sends nothing; a contact
 * without a name leaves the others listed; a phone book without entries and a phone without the
 * PIM API (microedition.pim.version unset) each give their message and then the dashboard. The
 * device's phone book is read anew each time the window opens, so the steps change the device
 * properties in this order in one JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J24PhoneBookChecksTest {

    /**
     * Shared server; its request counts show whether the app contacted an endpoint.
     */
    private static StandInServer server;
    /**
     * Only step1 uses this reference; later steps wait for a DashboardWindow again.
     */
    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        // Runs once for the class, so every step shares this server and login.
        server = AppHarness.start();
        dashboard = AppHarness.login("clara-s", "clara123");
    }

    @Test
    public void step1_inviteWithNothingSelectedAsksForASelection() {
        UiDriver.tapText(dashboard, "Invite friends");
        Form window = UiDriver.waitForForm(InviteWindow.class, 30000);
        assertNotNull("invite window on screen, not " + UiDriver.current(), window);
        // The first List on the window holds the contacts; 3 rows must be loaded before the tap,
        // so the tap meets a filled list with nothing chosen.
        assertTrue("contacts listed", UiDriver.waitForRows((List) UiDriver.find(window, List.class).elementAt(0), 3, 30000));
        UiDriver.tap(AppHarness.button(window, "Invite friends"));
        Dialog d = UiDriver.waitForDialog("Please select at least one contact.", 20000);
        assertNotNull("selection message, screen shows:\n" + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
        // Counts since startApp, so 0 means no invitation request at all.
        assertEquals("nothing sent", 0, server.count("/invitationservlet"));
        UiDriver.tap(AppHarness.button(window, "Back"));
        assertNotNull("back on the dashboard", UiDriver.waitForForm(DashboardWindow.class, 20000));
    }

    @Test
    public void step1b_aContactWithoutNameDoesNotHideTheOthers() throws Exception {
        File contacts = File.createTempFile("contacts", ".txt");
        contacts.deleteOnExit();
        FileWriter out = new FileWriter(contacts);
        // Each line is a name, a semicolon and a number; the middle line has an empty name, so of
        // three entries two should be listed.
        out.write("Lang,Erik;+49 170 1234567\n;+49 170 7654321\nVogel,Mia;030/1234567\n");
        out.close();
        // Must be set before the Invite tap below, since that opening reads the phone book.
        System.setProperty("pim.contacts.file", contacts.getPath());
        UiDriver.tapText(UiDriver.waitForForm(DashboardWindow.class, 20000), "Invite friends");
        Form window = UiDriver.waitForForm(InviteWindow.class, 30000);
        assertNotNull("invite window on screen, not " + UiDriver.current(), window);
        List list = (List) UiDriver.find(window, List.class).elementAt(0);
        assertTrue("both named contacts listed, not " + UiDriver.rows(list), UiDriver.waitForRows(list, 2, 30000));
        UiDriver.tap(AppHarness.button(window, "Back"));
    }

    @Test
    public void step2_anEmptyPhoneBookIsReported() throws Exception {
        // createTempFile leaves a zero-length file, so the phone book has no entries.
        File empty = File.createTempFile("contacts", ".txt");
        empty.deleteOnExit();
        System.setProperty("pim.contacts.file", empty.getPath());
        expectMessage("The phone book contains no entries with a phone number.");
    }

    @Test
    public void step3_aPhoneWithoutPhoneBookApiIsReported() {
        // pim.contacts.file still names step2's empty file; only the cleared PIM property should
        // decide this message.
        System.clearProperty("microedition.pim.version");
        expectMessage("This phone does not give access to its phone book.");
    }

    /**
     * Goes from the dashboard to Invite, waits up to 30 s for a dialog with the given text,
     * confirms it with OK and requires the dashboard afterwards rather than the invite window.
     */
    private static void expectMessage(String message) {
        Form dash = UiDriver.waitForForm(DashboardWindow.class, 20000);
        assertNotNull("dashboard on screen, not " + UiDriver.current(), dash);
        UiDriver.tapText(dash, "Invite friends");
        Dialog d = UiDriver.waitForDialog(message, 30000);
        assertNotNull("message, screen shows:\n" + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
        assertNotNull("then the dashboard", UiDriver.waitForForm(DashboardWindow.class, 20000));
    }
}

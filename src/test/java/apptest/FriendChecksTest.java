/*
 * Four ordered steps share one login as anna_k, together with the static store, her User record
 * and the current dashboard form. startApp queues david_w's friend request twice over: as a
 * notification record for the app's poll, and as the pending entry in her requestsFrom that step1
 * expects to be removed. Step1 opens the request for Details and then again for No, and returns to
 * the dashboard. Step2 adds nine friends and pages the friend list, step3 searches in the list
 * step2 left open, and step4 empties friends and partner contacts. Each step leaves the screen the
 * next one starts from, so the steps cannot run alone.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.InboxWindow;
import gui.lwuit.UserDetailWindow;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;
import unnamed.ContactEntry;

/**
 * The branches the friend jobs rest on: a received request's "Details" (the sender's profile,
 * private fields masked) and "No" (denied: no friendship, no pending request); the friend list
 * paged ten at a time as the user moves to its end; a search in it without a match; an empty
 * friend list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendChecksTest {

    private static StandInServer server;
    private static Store store;
    private static User anna;
    /**
     * Reassigned at the end of steps 1 and 3 to the dashboard then shown. step2 ends on the friend
     * list, which step3 takes from UiDriver.current().
     */
    private static Form dash;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        store = server.getStore();
        anna = store.findUser("anna_k");
        User david = store.findUser("david_w");
        // david_w's app asks anna_k for friendship
        store.notify(anna, record(david));
        anna.requestsFrom.addElement(new Integer(david.id));
        dash = AppHarness.login("anna_k", "anna1234");
    }

    /**
     * Notification body: two fixed int codes, then the sender's id and username, in
     * DataOutputStream's big-endian int and modified-UTF-8 formats.
     */
    private static byte[] record(User from) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(b);
        out.writeInt(13);
        out.writeInt(21);
        out.writeInt(from.id);
        out.writeUTF(from.username);
        return b.toByteArray();
    }

    /**
     * Returns the index of the first ContactEntry among the inbox items, or -1 if there is none.
     * Other item types are skipped, so only the request counts.
     */
    private static int request(Form inbox) {
        Vector items = UiDriver.listItems(inbox);
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof ContactEntry) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits until the request is listed, selects it and taps "Write message", then returns the
     * accept question. The caller picks the answer.
     */
    private static Dialog openRequest(final Form inbox) {
        assertTrue("request listed: " + UiDriver.listItems(inbox), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return request(inbox) >= 0;
            }
        }, 30000));
        // The index is looked up again rather than kept from the wait, in case the list changed in
        // between.
        UiDriver.select(inbox, request(inbox));
        UiDriver.tap(AppHarness.button(inbox, "Write message"));
        Dialog ask = UiDriver.waitForDialog("Do you want to accept this friend request?", 20000);
        assertNotNull("question, screen shows " + UiDriver.texts(UiDriver.current()), ask);
        return ask;
    }

    @Test
    public void step1_aRequestsDetailsShowTheSenderAndNoDeniesIt() throws Exception {
        UiDriver.tap(AppHarness.button(dash, "Inbox"));
        final Form inbox = UiDriver.waitForForm(InboxWindow.class, 30000);
        UiDriver.tapText(openRequest(inbox), "Details");
        final Form detail = UiDriver.waitForForm(UserDetailWindow.class, 20000);
        assertNotNull("detail window, not " + UiDriver.current(), detail);
        assertTrue("david's profile, screen shows:\n" + UiDriver.texts(detail), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // Polls because the fields may fill in after the window opens. The masked full
                // name shows that private fields are hidden from a non-friend.
                return UiDriver.findText(detail, "david_w") != null && UiDriver.findText(detail, "David Weber ******") != null;
            }
        }, 20000));
        assertEquals("no distance to a hidden position", "", UiDriver.text(UiDriver.fieldAfter(detail, "Location")));

        UiDriver.tap(AppHarness.button(detail, "Back"));
        assertNotNull(UiDriver.waitForForm(InboxWindow.class, 20000));
        // The same inbox form is reused. openRequest waits again until the request is listed after
        // coming back from the details.
        UiDriver.tapText(openRequest(inbox), "No");
        assertTrue("request answered", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return request(inbox) < 0 && anna.requestsFrom.isEmpty();
            }
        }, 20000));
        assertFalse(store.areFriends(anna, store.findUser("david_w")));
        UiDriver.tap(AppHarness.button(inbox, "Home"));
        dash = UiDriver.waitForForm(DashboardWindow.class, 20000);
    }

    @Test
    public void step2_theFriendListLoadsTheNextTenAtItsEnd() throws Exception {
        // Nine new friends on top of the existing ones make 13 rows. The first page shows ten.
        // Selecting index 9, the tenth and last row, loads the rest, and zoe9 ends up last at
        // index 12.
        for (int i = 1; i <= 9; i++) {
            store.befriend(anna, store.addUser("zoe" + i, "zoe12345", ""));
        }
        Form list = Friends.openList(dash, 10);
        UiDriver.select(list, 9);
        assertEquals("zoe9", Friends.waitRows(list, 13).elementAt(12));
    }

    @Test
    public void step3_aSearchWithoutMatchSaysNothingWasFound() throws Exception {
        // Starts on the friend list that step2 left on screen.
        Form list = UiDriver.current();
        UiDriver.type(UiDriver.fieldAfter(list, "Friends"), "nobody");
        // The same two key presses J10FriendSearchTest uses after typing into the search field.
        UiDriver.key(-2);
        UiDriver.key(-5);
        Dialog none = UiDriver.waitForDialog("Nothing was found.", 20000);
        assertNotNull("no results, screen shows " + UiDriver.texts(UiDriver.current()), none);
        UiDriver.tapText(none, "OK");
        // After OK the friend list is still shown. Home returns to the dashboard that step4 starts
        // from.
        UiDriver.tap(AppHarness.button(UiDriver.waitForForm(gui.lwuit.ContactListWindow.class, 10000), "Home"));
        dash = UiDriver.waitForForm(DashboardWindow.class, 20000);
    }

    @Test
    public void step4_anEmptyFriendListSaysSoAndReturnsToTheDashboard() throws Exception {
        Vector friends = store.friendsOf(anna);
        for (int i = 0; i < friends.size(); i++) {
            store.unfriend(anna, (User) friends.elementAt(i));
        }
        // Partner contacts are cleared too, since the friend list also shows them (J11 selects
        // eva.f there). Only with both empty is "No entries found." expected.
        anna.partnerContacts.removeAllElements();
        UiDriver.tap(AppHarness.button(dash, "Friends"));
        Dialog none = UiDriver.waitForDialog("No entries found.", 20000);
        assertNotNull("no entries, screen shows " + UiDriver.texts(UiDriver.current()), none);
        UiDriver.tapText(none, "OK");
        assertNotNull("dashboard, not " + UiDriver.current(), UiDriver.waitForForm(DashboardWindow.class, 20000));
    }
}

/*
 * Posts david's request straight to the server before anna logs in, so it waits for her poll. The
 * inbox checks depend on index, which finds the first ContactEntry in the inbox list: a
 * non-negative index shows that the request is there, and -1 shows that it has left. The
 * friendship checks poll the server's Store, because the accept goes through the app's requests.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.UiDriver;

import gui.lwuit.InboxWindow;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;
import unnamed.ContactEntry;

/**
 * J27, a friend request received: david_w (no friend of anna_k) sends her a friend request; anna
 * logs in, the request arrives through the poll in her inbox with david's name; she opens it and
 * allows it: the item leaves the inbox, the stand-in keeps the two as friends and queues the
 * "allowed" notice for david, and david is in anna's friend list.
 */
public class J27FriendRequestReceivedTest {

    @Test
    public void allowingTheRequestMakesBothFriends() throws Exception {
        StandInServer server = AppHarness.start();
        Store store = server.getStore();
        User anna = store.findUser("anna_k");
        User david = store.findUser("david_w");
        // david is the sender (userid) and anna the recipient; the server must answer 200.
        assertEquals(200, AppHarness.post("/notification", "request=6&userid=" + david.id + "&version=1&protocol=mog1&notsysmsgtype=21&recipientid="
                + anna.id + "&messagetext="));

        Form dash = AppHarness.login("anna_k", "anna1234");
        UiDriver.tap(AppHarness.button(dash, "Inbox"));
        final Form inbox = UiDriver.waitForForm(InboxWindow.class, 30000);
        assertNotNull("inbox on screen, not " + UiDriver.current(), inbox);
        assertTrue("friend request listed: " + UiDriver.listItems(inbox), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // Also waits for the avatar, so the row is loaded before its text is compared.
                return index(inbox) >= 0 && ((ContactEntry) UiDriver.listItems(inbox).elementAt(index(inbox))).getAvatar() != null;
            }
        }, 30000));
        List list = (List) UiDriver.find(inbox, List.class).elementAt(0);
        assertEquals("David david_w\nFriend request from david_w\n", UiDriver.rowTexts(list, index(inbox)));

        // Selects the request so that "Write message" acts on it and asks the accept question.
        UiDriver.select(inbox, index(inbox));
        UiDriver.tap(AppHarness.button(inbox, "Write message"));
        Dialog ask = UiDriver.waitForDialog("Do you want to accept this friend request?", 20000);
        assertNotNull("question, screen shows " + UiDriver.texts(UiDriver.current()), ask);
        UiDriver.tapText(ask, "Yes");

        assertTrue("request answered", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // No ContactEntry left means the answered request is gone from the list.
                return index(inbox) < 0;
            }
        }, 20000));
        final Store s = store;
        final User a = anna;
        final User d = david;
        assertTrue("friends in the stand-in", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // Both directions must hold.
                return s.areFriends(a, d) && s.areFriends(d, a);
            }
        }, 20000));
        // Exactly one notice: none were queued for david before the accept.
        assertEquals("allowed notice queued for david", 1, david.notifications.size());
        assertEquals(0, anna.requestsFrom.size());

        UiDriver.tap(AppHarness.button(inbox, "Home"));
        // Opens the friend list from the dashboard; david_w must appear in its rows.
        Form list2 = Friends.openList(UiDriver.waitForForm(gui.lwuit.DashboardWindow.class, 20000), 5);
        assertTrue(Friends.rows(Friends.list(list2)).toString().indexOf("david_w") >= 0);
    }

    /**
     * Returns the position of the first ContactEntry, or -1 if the list has none; other kinds of
     * items are skipped.
     */
    private static int index(Form inbox) {
        java.util.Vector items = UiDriver.listItems(inbox);
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof ContactEntry) {
                return i;
            }
        }
        return -1;
    }
}

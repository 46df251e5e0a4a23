package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.UserDetailWindow;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.IOException;

import standin.server.Call;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;

/**
 * J11, friend requests: (1) in her friend list anna_k adds eva.f, a contact of her partner
 * community, and then adds all such contacts: the stand-in records the community invitations;
 * (2) ben_m ends the friendship on his side; anna_k opens his details (the private fields are
 * masked now), taps Add, and the stand-in keeps her request and queues it for ben_m's poll.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J11FriendRequestTest {

    /**
     * Set by step1 and reused by step2 without being reopened, so step2 depends on step1 having
     * run first.
     */
    private static Form list;

    @Test
    public void step1_addAndAddAllInviteThePartnerContacts() throws Exception {
        Form dash = AppHarness.login("anna_k", "anna1234");
        list = Friends.openList(dash, 4);
        Store store = AppHarness.server().getStore();
        User anna = store.findUser("anna_k");

        Friends.select(list, "eva.f");
        // the server refuses the invitation once: the user is told so
        StandInServer server = AppHarness.server();
        // The current action is kept so it can be restored after the one refused attempt, giving
        // the rest of step1 the normal answer.
        StandInServer.Action invitation = AppHarness.action("/communityinvitation");
        server.addAction("/communityinvitation", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                call.out.writeInt(500);
            }
        });
        UiDriver.tap(AppHarness.button(list, "Add as friend"));
        UiDriver.tapText(UiDriver.waitForDialog("Send a friend request to this person?", 10000), "Add as friend");
        // The message names the selected contact in parentheses.
        Dialog refused = UiDriver.waitForDialog("The friend request could not be sent (eva.f).", 10000);
        assertNotNull("refused, screen shows " + UiDriver.texts(UiDriver.current()), refused);
        UiDriver.tapText(refused, "OK");
        server.addAction("/communityinvitation", invitation);

        UiDriver.tap(AppHarness.button(list, "Add as friend"));
        Dialog ask = UiDriver.waitForDialog("Send a friend request to this person?", 10000);
        assertNotNull("question, screen shows " + UiDriver.texts(UiDriver.current()), ask);
        UiDriver.tapText(ask, "Add as friend");
        Dialog sent = UiDriver.waitForDialog("The friend request has been sent (eva.f).", 10000);
        assertNotNull("sent, screen shows " + UiDriver.texts(UiDriver.current()), sent);
        UiDriver.tapText(sent, "OK");
        // Only the successful try was recorded; the refused one left no entry, so invited holds
        // just eva.f's id.
        assertEquals("[" + store.findUser("eva.f").id + "]", anna.invited.toString());

        Friends.select(list, "felix.h");
        UiDriver.tap(AppHarness.button(list, "Add as friend"));
        // The "Add all" answer replaces the single send. The resulting two entries are eva.f from
        // before and felix.h, with no entry repeated.
        UiDriver.tapText(UiDriver.waitForDialog("Send a friend request to this person?", 10000), "Add all");
        // Only the common start of the message is matched here.
        sent = UiDriver.waitForDialog("The friend request has been sent", 10000);
        assertNotNull("sent, screen shows " + UiDriver.texts(UiDriver.current()), sent);
        UiDriver.tapText(sent, "OK");
        assertEquals(2, anna.invited.size());
        assertTrue(anna.invited.contains(new Integer(store.findUser("felix.h").id)));
    }

    @Test
    public void step2_addOnTheDetailsOfANonFriendSendsAFriendRequest() throws Exception {
        Store store = AppHarness.server().getStore();
        User anna = store.findUser("anna_k");
        User ben = store.findUser("ben_m");
        store.unfriend(ben, anna);

        Friends.select(list, "clara-s");
        Friends.select(list, "ben_m");
        UiDriver.tap(AppHarness.button(list, "Details"));
        final Form detail = UiDriver.waitForForm(UserDetailWindow.class, 20000);
        assertNotNull("detail window, not " + UiDriver.current(), detail);
        // The masked fields and the masked full name show that the app now treats ben_m as a
        // non-friend.
        assertTrue("masked fields, screen shows:\n" + UiDriver.texts(detail), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.findText(detail, "******") != null && UiDriver.findText(detail, "ben_m") != null;
            }
        }, 20000));
        assertNotNull(UiDriver.findText(detail, "Ben Maier ******"));

        UiDriver.tap(AppHarness.button(detail, "Add as friend"));
        Dialog sent = UiDriver.waitForDialog("The friend request has been sent (ben_m).", 10000);
        assertNotNull("sent, screen shows " + UiDriver.texts(UiDriver.current()), sent);
        UiDriver.tapText(sent, "OK");
        // Vector.toString gives the bracketed list, so exactly one pending request is stored, and
        // it is anna's.
        assertEquals("[" + anna.id + "]", ben.requestsFrom.toString());
        assertEquals(1, ben.notifications.size());
    }
}

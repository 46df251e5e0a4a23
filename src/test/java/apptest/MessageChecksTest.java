package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContactListWindow;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * The checks around sending a message (J13): an empty text is not sent; a refusal of the server
 * (the recipient stopped accepting messages) reports a send error; a friend who does not accept
 * messages from the user and a contact of a community that cannot receive them are refused before
 * the conversation opens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageChecksTest {

    private static StandInServer server;
    private static Store store;
    private static Form list;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        store = server.getStore();
        // Clearing the lowest bit of ben_m's friend permissions is what step 3 expects to turn
        // into a refusal before any conversation opens.
        store.findUser("ben_m").permissionsFriends &= ~1;
        // Putting eva.f into community 7 is what step 4 expects to be refused.
        store.findUser("eva.f").communityId = 7;
    }

    @Test
    public void step1_anEmptyMessageIsNotSent() throws Exception {
        Form chat = AppHarness.openConversation(AppHarness.login("anna_k", "anna1234"), "clara-s");
        AppHarness.send(chat, "");
        confirm("Please enter a message first.");
        assertEquals("nothing sent", 0, store.findUser("clara-s").notifications.size());
    }

    @Test
    public void step2_aRefusalOfTheServerIsASendError() throws Exception {
        // The chat opened in step 1 is still current, so this step depends on running second.
        Form chat = UiDriver.current();
        // The bit is cleared only after the conversation opened, so the app lets the send go out
        // and only the server can refuse it.
        store.findUser("clara-s").permissionsFriends &= ~1;
        AppHarness.send(chat, "Hi Clara");
        confirm("The message could not be sent.");
        assertEquals("nothing stored", 0, store.findUser("clara-s").notifications.size());
        UiDriver.tap(AppHarness.button(chat, "Back"));
        // Kept in a static field because steps 3 and 4 select rows on this same list and check
        // that it stays the current screen.
        list = UiDriver.waitForForm(ContactListWindow.class, 20000);
        assertNotNull("friend list again, not " + UiDriver.current(), list);
    }

    @Test
    public void step3_aFriendWhoTakesNoMessagesFromTheUserIsRefused() throws Exception {
        Friends.select(list, "ben_m");
        UiDriver.tap(AppHarness.button(list, "Write message"));
        confirm("This person does not accept messages from you");
        assertTrue("still the friend list", UiDriver.current() == list);
    }

    @Test
    public void step4_aContactOfACommunityThatCannotReceiveMessagesIsRefused() throws Exception {
        Friends.select(list, "eva.f");
        UiDriver.tap(AppHarness.button(list, "Write message"));
        confirm("Messages cannot be sent to this person");
        assertTrue("still the friend list", UiDriver.current() == list);
    }

    private static void confirm(String text) {
        Dialog d = UiDriver.waitForDialog(text, 20000);
        assertNotNull("\"" + text + "\" on screen, not " + UiDriver.texts(UiDriver.current()), d);
        UiDriver.tapText(d, "OK");
    }
}

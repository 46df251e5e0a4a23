package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ConversationWindow;
import gui.lwuit.InboxWindow;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import standin.server.User;

import unnamed.Conversation;
import unnamed.PlaceRecord;

/**
 * J16, inbox and conversations: ben_m has written to anna_k; anna logs in and opens the inbox
 * (dashboard "Inbox"), which lists the conversation with ben and the place messages of the
 * stand-in's seed; she opens the conversation ("Write message"), sees ben's message, gets his
 * next one live while it is open, and replies; then she opens a place message and sees its details.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J16InboxTest {

    /**
     * Set once in startApp; the steps use it for user ids, queued notices and the stored message
     * texts.
     */
    private static StandInServer server;
    private static User anna;
    private static User ben;
    /**
     * Reassigned in step1 and step3; list() and item() read it, so it must hold the inbox form now
     * on screen before either is called.
     */
    private static Form inbox;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        anna = server.getStore().findUser("anna_k");
        ben = server.getStore().findUser("ben_m");
    }

    @Test
    public void step1_theInboxListsTheConversationAndThePlaceMessages() throws Exception {
        // Posts ben's first message to anna before she logs in, so the inbox already has the
        // conversation; the text is form-encoded, "Hello+Anna%21" arriving as "Hello Anna!".
        assertEquals(200, AppHarness.post("/notification", "request=1&userid=" + ben.id + "&recipientid=" + anna.id
                + "&recipientname=anna_k&recipientcommunityid=0&messagetext=Hello+Anna%21"));
        Form dashboard = AppHarness.login("anna_k", "anna1234");
        UiDriver.tap(AppHarness.button(dashboard, "Inbox"));
        inbox = UiDriver.waitForForm(InboxWindow.class, 30000);
        assertNotNull("inbox on screen, not " + UiDriver.current(), inbox);
        // Three items are one conversation plus the two place messages; the wait polls because
        // items can arrive after the form is shown.
        assertTrue("conversation and 2 place messages listed: " + UiDriver.listItems(inbox), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.listItems(inbox).size() == 3;
            }
        }, 30000));
        // The row texts below are read only after this wait, since the header image moves the list
        // down when it comes.
        assertTrue("the header ad shown (it moves the list down when it comes)", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return AppHarness.headerImage(inbox).az() != null;
            }
        }, 30000));
        // Finds the conversation's row through the item's index rather than a fixed position, so
        // the order of the conversation and the place messages does not matter; row texts come
        // joined by newlines as name, last message, then the NEW mark.
        String row = UiDriver.rowTexts(list(), UiDriver.listItems(inbox).indexOf(item(Conversation.class)));
        assertTrue("conversation row: " + row, row.startsWith("ben_m\nHello Anna!\nNEW\n"));
        row = UiDriver.rowTexts(list(), UiDriver.listItems(inbox).indexOf(item(PlaceRecord.class)));
        assertTrue("place row: " + row, row.indexOf("Café am Markt\nTwo coffees for the price of one this week") >= 0);
    }

    @Test
    public void step2_openingTheConversationShowsItsMessagesAndNewOnesArriveLive() throws Exception {
        UiDriver.tapRow(list(), UiDriver.listItems(inbox).indexOf(item(Conversation.class)));
        final Form conversation = UiDriver.waitForForm(ConversationWindow.class, 30000);
        assertNotNull("conversation on screen, not " + UiDriver.current(), conversation);
        assertTrue("ben's message shown:\n" + UiDriver.texts(conversation), UiDriver.waitForText(conversation, "Hello Anna!", 30000));
        assertNotNull("title", UiDriver.findText(conversation, "Message ben_m"));
        // The id comes from the inbox item loaded in step1; it addresses both the live notice and
        // the stored messages.
        final long chat = ((Conversation) item(Conversation.class)).getConversationId();
        // request=3 with nottype=11 adds ben's message to the existing conversation while its
        // window is open; the 40 s wait below covers its live delivery.
        assertEquals(200, AppHarness.post("/notification", "request=3&userid=" + ben.id + "&conversationid=" + chat
                + "&nottype=11&messagetext=Are+you+there%3F"));
        assertTrue("ben's new message shown live:\n" + UiDriver.texts(conversation), UiDriver.waitForText(conversation, "Are you there?", 40000));

        UiDriver.type(UiDriver.fieldAfter(conversation, "Message ben_m"), "Yes, see you at 8");
        UiDriver.tapText(conversation, "Send");
        assertTrue("reply shown:\n" + UiDriver.texts(conversation), UiDriver.waitForText(conversation, "Yes, see you at 8", 20000));
        // Stored texts come in send order, each followed by "|", so three messages give this
        // string.
        assertEquals("Hello Anna!|Are you there?|Yes, see you at 8|", AppHarness.messageTexts(ben, chat));
        // Exactly one notice is queued for ben: anna's reply.
        assertEquals("reply queued for ben", 1, ben.notifications.size());
    }

    @Test
    public void step3_backInTheInboxANewMessageShowsLiveAndAPlaceMessageOpensItsDetails() throws Exception {
        // The current form is still the conversation window left by step2.
        UiDriver.tap(AppHarness.button(UiDriver.current(), "Back"));
        inbox = UiDriver.waitForForm(InboxWindow.class, 30000);
        // Posted after the inbox is back, so the row must change without reopening the inbox.
        assertEquals(200, AppHarness.post("/notification", "request=3&userid=" + ben.id
                + "&conversationid=" + ((Conversation) item(Conversation.class)).getConversationId() + "&nottype=11&messagetext=Still+there%3F"));
        assertTrue("the new message shows in the inbox", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // List and item are looked up anew on every poll.
                return UiDriver.rowTexts(list(), UiDriver.listItems(inbox).indexOf(item(Conversation.class))).startsWith("ben_m\nStill there?\nNEW\n");
            }
        }, 30000));
        // With the place row selected, "Write message" opens the place's details instead of a
        // conversation.
        UiDriver.select(inbox, UiDriver.listItems(inbox).indexOf(item(PlaceRecord.class)));
        UiDriver.tap(AppHarness.button(inbox, "Write message"));
        assertTrue("place details on screen:\n" + UiDriver.texts(UiDriver.current()), UiDriver.waitForText(null, "030 5550101", 30000));
        Form detail = UiDriver.current();
        assertNotNull("address", UiDriver.findText(detail, "Marktplatz 3"));
        UiDriver.tapText(detail, "OK");
        assertNotNull("back in the inbox", UiDriver.waitForForm(InboxWindow.class, 20000));
    }

    private static com.sun.lwuit.List list() {
        return (com.sun.lwuit.List) UiDriver.find(inbox, com.sun.lwuit.List.class).elementAt(0);
    }

    /**
     * Returns the first item of the given class, or null when none is listed.
     */
    private static Object item(Class type) {
        Vector v = UiDriver.listItems(inbox);
        for (int i = 0; i < v.size(); i++) {
            if (type.isInstance(v.elementAt(i))) {
                return v.elementAt(i);
            }
        }
        return null;
    }
}

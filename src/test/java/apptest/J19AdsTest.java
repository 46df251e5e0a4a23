/*
 * Drives the running app through three ordered steps that share one server started in startApp, so
 * each step begins on the screen the previous one left. Step 1 ends on the inbox, step 2 starts
 * from UiDriver.current() and ends in the conversation, and step 3 backs out from there to the
 * friend list. NAME_ASCENDING ordering with the step1_/step2_/step3_ prefixes fixes that sequence.
 * Each check pairs what the screen shows with counters in the server's Store (adImpressions by ad
 * number, request counts by path) and the URLs collected in AppHarness.platformRequests.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ConversationWindow;
import gui.lwuit.InboxWindow;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.StandInServer;
import standin.server.Store;

import unnamed.Conversation;

/**
 * J19, ads: the stand-in says ads are on; the inbox shows ad 18 from the ad server stand-in in its
 * header and a tap on it opens the ad's link; in a conversation every second message sent is
 * followed by ad 1, whose image also opens its link; the friend list shows ad 19 while searching.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J19AdsTest {

    private static StandInServer server;
    private static Store store;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        // The store is kept so steps can look up user ids and read adImpressions directly.
        store = server.getStore();
    }

    @Test
    public void step1_theInboxHeaderShowsAnAdThatOpensItsLink() throws Exception {
        // Before login, posts a notification as from clara-s to anna_k with text "Hi", so the
        // inbox holds a conversation for step 2. Ids come from Store.findUser, and 200 shows the
        // server accepted the request.
        assertEquals(200, AppHarness.post("/notification", "request=1&userid=" + store.findUser("clara-s").id + "&recipientid="
                + store.findUser("anna_k").id + "&recipientname=anna_k&recipientcommunityid=0&messagetext=Hi"));
        UiDriver.tap(AppHarness.button(AppHarness.login("anna_k", "anna1234"), "Inbox"));
        // waitForForm gives null after 30000 ms if no InboxWindow appears, and the assertion then
        // names the screen actually shown.
        final Form inbox = UiDriver.waitForForm(InboxWindow.class, 30000);
        assertNotNull("inbox on screen, not " + UiDriver.current(), inbox);
        // The ad arrives asynchronously, so the condition is polled for up to 30 s instead of
        // being checked once.
        assertTrue("ad 18 in the header", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return AppHarness.headerImage(inbox).az() != null;
            }
        }, 30000));
        // Only asks for at least one impression of ad 18, not an exact count.
        assertTrue("ad 18 served", store.adImpressions[18] >= 1);
        UiDriver.tap(AppHarness.headerImage(inbox));
        assertTrue("link opened: " + AppHarness.platformRequests,
                AppHarness.platformRequests.contains("http://ads.example/service/click.php?ads_reg_number=18&dg=3"));
    }

    @Test
    public void step2_everySecondMessageSentIsFollowedByAnAd() throws Exception {
        Form inbox = UiDriver.current();
        UiDriver.select(inbox, UiDriver.listItems(inbox).indexOf(conversation(inbox)));
        UiDriver.tap(AppHarness.button(inbox, "Write message"));
        Form chat = UiDriver.waitForForm(ConversationWindow.class, 30000);
        assertNotNull("conversation on screen, not " + UiDriver.current(), chat);
        assertTrue(UiDriver.waitForText(chat, "Hi", 30000));

        // Baseline of earlier /blank.png requests, so the check below counts only a fetch caused
        // by the first message.
        final int images = server.count("/blank.png");
        UiDriver.type(UiDriver.fieldAfter(chat, "Message clara-s"), "one");
        UiDriver.tapText(chat, "Send");
        assertTrue(UiDriver.waitForText(chat, "one", 20000));
        assertTrue("ad 1 and its image fetched after the first message", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return store.adImpressions[1] == 1 && server.count("/blank.png") > images;
            }
        }, 30000));
        // Waits one more second and then requires the chat to still be on screen: the first
        // message fetches ad 1 but must not show it.
        Thread.sleep(1000);
        assertTrue("no ad after the first message", UiDriver.current() == chat);

        UiDriver.type(UiDriver.fieldAfter(chat, "Message clara-s"), "two");
        UiDriver.tapText(chat, "Send");
        // A null form searches whatever is on screen, because the ad appears as a separate form,
        // not inside the chat.
        assertTrue("ad after the second message", UiDriver.waitForText(null, "Sent with this app", 20000));
        Form ad = UiDriver.current();
        // The first Button found on the ad form is the one whose tap must open ad 1's click URL.
        UiDriver.tap((Button) UiDriver.find(ad, Button.class).elementAt(0));
        assertTrue("link opened: " + AppHarness.platformRequests,
                AppHarness.platformRequests.contains("http://ads.example/service/click.php?ads_reg_number=1&dg=3"));
        // After the link, the app must return to a ConversationWindow, which step 3 then leaves
        // with Back.
        assertNotNull("back in the conversation", UiDriver.waitForForm(ConversationWindow.class, 20000));
    }

    @Test
    public void step3_searchingTheFriendListShowsAnotherAdInItsHeader() throws Exception {
        // From the conversation, Back leads to the inbox and Home to the dashboard.
        UiDriver.tap(AppHarness.button(UiDriver.current(), "Back"));
        UiDriver.tap(AppHarness.button(UiDriver.waitForForm(InboxWindow.class, 20000), "Home"));
        final Form list = Friends.openList(UiDriver.waitForForm(gui.lwuit.DashboardWindow.class, 20000), 4);
        // Baseline: no header image before searching, so the image awaited below comes from the
        // search.
        assertTrue("no ad before searching", AppHarness.headerImage(list).az() == null);
        UiDriver.type(UiDriver.fieldAfter(list, "Friends"), "CLA");
        UiDriver.key(-2);
        UiDriver.key(-5);
        // Waits for exactly one matching row before polling the header for ad 19.
        Friends.waitRows(list, 1);
        assertTrue("ad 19 in the header", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return AppHarness.headerImage(list).az() != null;
            }
        }, 30000));
        assertTrue("ad 19 served", store.adImpressions[19] >= 1);
    }

    /**
     * Scans the current list items and returns the first Conversation, or null if there is none.
     * listItems is called again on each pass, so it always reads the list as it is now.
     */
    private static Conversation conversation(Form inbox) {
        for (int i = 0; i < UiDriver.listItems(inbox).size(); i++) {
            if (UiDriver.listItems(inbox).elementAt(i) instanceof Conversation) {
                return (Conversation) UiDriver.listItems(inbox).elementAt(i);
            }
        }
        return null;
    }
}

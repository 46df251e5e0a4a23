package apptest;

import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.InboxWindow;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;

/**
 * J7, dashboard: after the login (and the first-use welcome dialog) the dashboard shows the user's
 * status text, the inbox line, the friends online with their names, the newest people and the
 * events near the user, all computed by the stand-in from its stored state; its inbox area opens the inbox.
 */
public class J7DashboardTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void dashboardShowsStatusTextInboxFriendsOnlineAndPeopleNearby() throws Exception {
        Store store = server.getStore();
        User anna = store.findUser("anna_k");
        User ben = store.findUser("ben_m");
        User clara = store.findUser("clara-s");
        User david = store.findUser("david_w");
        store.befriend(anna, ben);
        store.befriend(anna, clara);
        store.befriend(anna, david);
        store.openSession(ben);
        store.openSession(david);
        store.openSession(clara);
        // Of the three friends with a session, only ben_m and david_w count, which gives "2
        // friends online".
        clara.onlineStatus = 5; // away: not counted as online
        anna.statusText = "at work";

        final Form dashboard = AppHarness.login("anna_k", "anna1234");
        assertShows(dashboard, "at work");
        assertShows(dashboard, " No unread messages");
        assertShows(dashboard, "2 friends online");
        assertShows(dashboard, " ben_m, david_w");
        // the other users, newest first
        java.util.Vector users = store.getUsers();
        int n = users.size();
        // The user list includes anna herself, hence n - 1.
        assertShows(dashboard, (n - 1) + " new people near you");
        assertShows(dashboard, ((User) users.elementAt(n - 1)).username + ", " + ((User) users.elementAt(n - 2)).username
                + ", " + ((User) users.elementAt(n - 3)).username);
        // the events within anna's 5 km, nearest first
        assertShows(dashboard, "3 events near you");
        assertShows(dashboard, "Jazz night at the canal, Flea market, Open-air concert");

        // the community logos were fetched for the image slots
        assertTrue(server.getLog().toString(), server.count("/community") >= 1 && server.count("/logo.png") >= 1);

        // the inbox area opens the inbox (as the Inbox button does)
        UiDriver.tapText(dashboard, " No unread messages");
        assertTrue("the inbox opened, screen: " + UiDriver.current(), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.current() instanceof InboxWindow;
            }
        }, 30000));
    }

    private static void assertShows(final Form f, final String text) {
        // The dashboard's parts load separately, so each text gets up to 45 seconds.
        assertTrue("\"" + text + "\" on the dashboard; it shows:\n" + UiDriver.texts(f), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.findText(f, text) != null;
            }
        }, 45000));
    }
}

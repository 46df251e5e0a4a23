package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import org.junit.Test;

import standin.server.StandInServer;

/**
 * J10, search within the friend list: anna_k types part of a name into the search field, moves
 * down to the magnifier and presses fire; the list shows the matching friend only; "Show all"
 * brings back the full list.
 */
public class J10FriendSearchTest {

    @Test
    public void searchFiltersTheListAndShowAllReturns() throws Exception {
        Form dash = AppHarness.login("anna_k", "anna1234");
        StandInServer server = AppHarness.server();
        Form list = Friends.openList(dash, 4);

        // Upper case still finds clara-s: the search ignores case.
        UiDriver.type(UiDriver.fieldAfter(list, "Friends"), "CLA");
        UiDriver.key(-2);
        UiDriver.key(-5);
        assertEquals("clara-s | Reading", Friends.waitRows(list, 1).elementAt(0));

        // the one-row result starts the next page of the search (none): let it end first
        final StandInServer s = server;
        assertTrue(UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return s.count("/search") == 3;
            }
        }, 10000));
        // A margin for the app to handle that empty answer before the list changes again.
        Thread.sleep(500);
        UiDriver.tapText(list, "Show all");
        // All four rows again, ben_m first.
        assertEquals("ben_m | Out on the bike", Friends.waitRows(list, 4).elementAt(0));
    }
}

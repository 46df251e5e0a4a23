package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * J12, remove a friend: anna_k selects clara-s in her friend list, taps Delete and confirms; the
 * app reports the removal, clara-s leaves the list and the stand-in no longer keeps the two as
 * friends, either way.
 */
public class J12RemoveFriendTest {

    @Test
    public void deleteAndConfirmRemovesTheFriend() throws Exception {
        Form dash = AppHarness.login("anna_k", "anna1234");
        StandInServer server = AppHarness.server();
        // Four rows before the removal.
        Form list = Friends.openList(dash, 4);

        Friends.select(list, "clara-s");
        UiDriver.tap(AppHarness.button(list, "Delete"));
        Dialog confirm = UiDriver.waitForDialog("Do you really want to remove this friend?", 10000);
        assertNotNull("confirmation, screen shows " + UiDriver.texts(UiDriver.current()), confirm);
        UiDriver.tapText(confirm, "OK");

        Dialog done = UiDriver.waitForDialog("The friend has been removed (clara-s)", 10000);
        assertNotNull("removed message, screen shows " + UiDriver.texts(UiDriver.current()), done);
        UiDriver.tapText(done, "OK");
        // Three rows remain, in their order; clara-s is gone.
        assertEquals("[ben_m | Out on the bike, eva.f, felix.h]", Friends.waitRows(list, 3).toString());

        Store store = server.getStore();
        assertFalse(store.areFriends(store.findUser("anna_k"), store.findUser("clara-s")));
        assertFalse(store.areFriends(store.findUser("clara-s"), store.findUser("anna_k")));
    }
}

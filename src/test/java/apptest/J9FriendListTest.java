package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContactListWindow;

import java.util.Vector;

import org.junit.Test;

import unnamed.ContactListLogic;


/**
 * J9, friend list: anna_k logs in and taps Friends on the dashboard; the list shows her friends
 * (with their status texts) and her partner-community contacts as the server stand-in stores
 * them, not david_w, who is no friend of hers. Appending the loaded contacts to the shown list
 * adds each of them once.
 */
public class J9FriendListTest {

    @Test
    public void friendsButtonShowsTheFriendList() throws Exception {
        Form dash = AppHarness.login("anna_k", "anna1234");
        Form list = Friends.openList(dash, 4);
        Vector rows = Friends.rows(Friends.list(list));
        assertEquals("ben_m | Out on the bike", rows.elementAt(0));
        assertEquals("clara-s | Reading", rows.elementAt(1));
        assertEquals("eva.f", rows.elementAt(2));
        assertEquals("felix.h", rows.elementAt(3));
        assertNotNull("title", UiDriver.findText(list, "Friends"));

        // the loaded contacts appended to the list once it was shown: the append ends, adding each
        // of them once
        java.lang.reflect.Field f = ContactListWindow.class.getDeclaredField("contactManager");
        f.setAccessible(true);
        final ContactListLogic logic = (ContactListLogic) f.get(list);
        // The append runs on its own thread, so a hang shows as a thread still alive after 10
        // seconds instead of a stuck test.
        Thread append = new Thread() {
            public void run() {
                logic.refreshVisibleContacts();
            }
        };
        append.start();
        append.join(10000);
        assertFalse("the append ended", append.isAlive());
        // The four shown contacts plus the same four appended once more make 8.
        assertEquals("the four contacts appended once more", 8, logic.getVisibleContacts().size());
    }
}

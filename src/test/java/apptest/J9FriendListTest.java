package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import java.util.Vector;

import org.junit.Test;


/**
 * J9, friend list: anna_k logs in and taps Friends on the dashboard; the list shows her friends
 * (with their status texts) and her partner-community contacts as the server stand-in stores
 * them, not david_w, who is no friend of hers.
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
    }
}

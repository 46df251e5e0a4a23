package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.UserDetailWindow;

import org.junit.Test;

/**
 * J17, user detail: anna_k selects her friend ben_m in the friend list and taps Details; the
 * detail window shows his name, real name and city, status text, distance and interests as the
 * server stand-in stores them (a friend sees every field).
 */
public class J17UserDetailTest {

    @Test
    public void detailsShowTheFriendsProfile() throws Exception {
        Form dash = AppHarness.login("anna_k", "anna1234");
        Form list = Friends.openList(dash, 4);
        Friends.select(list, "clara-s");
        Friends.select(list, "ben_m");
        UiDriver.tap(AppHarness.button(list, "Details"));

        Form detail = UiDriver.waitForForm(UserDetailWindow.class, 20000);
        assertNotNull("detail window, not " + UiDriver.current(), detail);
        final Form d = detail;
        assertTrue("detail texts, screen shows:\n" + UiDriver.texts(d), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.findText(d, "ben_m") != null;
            }
        }, 20000));
        String texts = UiDriver.texts(detail).toString();
        System.out.println(texts);
        assertNotNull(texts, UiDriver.findText(detail, "Ben Maier Berlin"));
        assertNotNull(texts, UiDriver.findText(detail, "Out on the bike"));
        assertNotNull(texts, UiDriver.findText(detail, "a cyclist from Berlin"));
        assertNotNull(texts, UiDriver.findText(detail, "jazz and long rides"));
        assertNotNull(texts, UiDriver.findText(detail, "bicycle repairs"));
        assertEquals(texts, "1.8km", UiDriver.text(UiDriver.fieldAfter(detail, "Location")));
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContactListWindow;
import gui.lwuit.ConversationWindow;
import gui.lwuit.UserDetailWindow;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J17, user detail: anna_k selects her friend ben_m in the friend list and taps Details; the
 * detail window shows his name, real name and city, status text, distance and interests as the
 * server stand-in stores them (a friend sees every field). "Write message" in the details of
 * clara-s, who has no picture, opens her conversation without the picture of the one before.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J17UserDetailTest {

    @Test
    public void detailsShowTheFriendsProfile() throws Exception {
        Form dash = AppHarness.login("anna_k", "anna1234");
        Form list = Friends.openList(dash, 4);
        // Clara is selected first and ben last, so Details must follow the latest selection.
        Friends.select(list, "clara-s");
        Friends.select(list, "ben_m");
        UiDriver.tap(AppHarness.button(list, "Details"));

        Form detail = UiDriver.waitForForm(UserDetailWindow.class, 20000);
        assertNotNull("detail window, not " + UiDriver.current(), detail);
        final Form d = detail;
        // The window appears before its fields are filled, so the test waits for the user name
        // before reading the other texts.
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
        // The distance is the field after the "Location" label, with one decimal and no space
        // before "km".
        assertEquals(texts, "1.8km", UiDriver.text(UiDriver.fieldAfter(detail, "Location")));
    }

    /**
     * Relies on name order: it starts on ben_m's detail window left by the test before.
     */
    @Test
    public void thenAMessageFromTheDetailsShowsNoPictureOfTheConversationBefore() throws Exception {
        UiDriver.tap(AppHarness.button(UiDriver.current(), "Back"));
        Form list = UiDriver.waitForForm(ContactListWindow.class, 20000);
        Friends.select(list, "ben_m");
        UiDriver.tap(AppHarness.button(list, "Write message"));
        Form chat = UiDriver.waitForForm(ConversationWindow.class, 20000);
        // The label is read by its field name; az() is non-null once ben's picture is set.
        assertNotNull("ben_m's picture", ((Label) OptionSteps.field(chat, "avatarLabel")).az());

        UiDriver.tap(AppHarness.button(chat, "Back"));
        list = UiDriver.waitForForm(ContactListWindow.class, 20000);
        Friends.select(list, "clara-s");
        UiDriver.tap(AppHarness.button(list, "Details"));
        Form detail = UiDriver.waitForForm(UserDetailWindow.class, 20000);
        assertTrue(UiDriver.waitForText(detail, "clara-s", 20000));
        UiDriver.tap(AppHarness.button(detail, "Write message"));
        // Checked on the earlier chat form, so the conversation window is expected to be reused;
        // that reuse is what could carry ben's picture over.
        assertTrue(UiDriver.waitForText(chat, "Message clara-s", 20000));
        // Clara has no picture, so the label must be cleared, not left with the previous one.
        assertNull("no picture", ((Label) OptionSteps.field(chat, "avatarLabel")).az());
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ConversationWindow;
import gui.lwuit.DashboardWindow;
import gui.lwuit.SimpleContactsWindow;

import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.ScrollableList;

/**
 * J26, "Simple Contacts": anna_k taps the mail icon on the dashboard; the window lists her friends
 * and partner-community contacts by name (server stand-in, /search 412); "Write message" on a
 * friend opens the message window.
 */
public class J26SimpleContactsTest {

    @Test
    public void mailIconListsTheContactsAndWritesToOne() throws Exception {
        Form dash = AppHarness.login("anna_k", "anna1234");
        // msgButton is private and has no text to tap by, so reflection reaches it; renaming the
        // field breaks this test.
        Field f = DashboardWindow.class.getDeclaredField("msgButton");
        f.setAccessible(true);
        UiDriver.tap((Component) f.get(dash));

        Form lookup = UiDriver.waitForForm(SimpleContactsWindow.class, 20000);
        assertNotNull("Simple Contacts, not " + UiDriver.current(), lookup);
        assertNotNull(UiDriver.findText(lookup, "Simple Contacts"));
        ScrollableList l = Friends.list(lookup);
        // Waiting for all four rows before reading them keeps the order check from seeing a partly
        // filled list.
        Friends.waitRows(lookup, 4);
        assertEquals("[Ben Maier, Clara Schulz, Eva Fischer, Felix Huber]",
                Friends.rows(l).toString());

        UiDriver.tap(AppHarness.button(lookup, "Write message"));
        assertNotNull("message window, not " + UiDriver.current(), UiDriver.waitForForm(ConversationWindow.class, 20000));
    }
}

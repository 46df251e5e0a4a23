package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.SettingsStore;

/**
 * J30, vibration: while the dashboard is on screen, another user's new message arrives through the
 * poll; the dashboard's inbox line turns to "unread", and the device vibrates only when the
 * "vibrate" setting is on (MicroEmulator's Display.vibrate answers false: the host's answer).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J30VibrationTest {

    private static Form dashboard;

    @BeforeClass
    public static void startApp() throws Exception {
        dashboard = AppHarness.login("anna_k", "anna1234");
    }

    @Test
    public void step1_withVibrationOffANewMessageOnlyMarksTheInbox() throws Exception {
        SettingsStore.putBoolean("vibrate", false);
        benWritesToAnna("Are you coming?");
        assertTrue("inbox line, dashboard shows:\n" + UiDriver.texts(dashboard), UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.findText(dashboard, " You have unread messages") != null;
            }
        }, 45000));
        // A second's grace lets a late vibration show up before the count of zero is checked.
        Thread.sleep(1000);
        assertEquals(0, AppHarness.vibrations.size());
    }

    @Test
    public void step2_withVibrationOnANewMessageVibrates() throws Exception {
        SettingsStore.putBoolean("vibrate", true);
        benWritesToAnna("Hello?");
        assertTrue("vibrated", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return AppHarness.vibrations.size() == 1;
            }
        }, 45000));
        // The one vibration is recorded with 1000, the value passed as Display.vibrate's duration
        // in milliseconds.
        assertEquals(new Integer(1000), AppHarness.vibrations.elementAt(0));
    }

    /** ben_m (user 2) sends anna_k (user 1) a message from his own client. */
    private static void benWritesToAnna(String text) throws Exception {
        // Spaces become '+' for the form body; nothing else is escaped, so the texts must stay
        // plain.
        assertEquals(200, AppHarness.post("/notification", "request=1&userid=2&version=1&protocol=mog1&recipientid=1"
                + "&recipientname=anna_k&recipientcommunityid=0&messagetext=" + text.replace(' ', '+')));
    }
}

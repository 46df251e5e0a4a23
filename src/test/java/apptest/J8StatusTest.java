package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.UiDriver;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J8, presence and status text: the status icon on the dashboard cycles online -> away ->
 * occupied; three seconds after the last press the app sends the status shown, and the stand-in
 * stores it. The user types a new status text and taps the field again; the stand-in stores it.
 */
public class J8StatusTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void statusIconAndStatusTextReachTheServer() throws Exception {
        final User anna = server.getStore().findUser("anna_k");
        final Form dashboard = AppHarness.login("anna_k", "anna1234");
        // the status text has been read (none yet: the placeholder)
        waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // At least two /updateinfoservlet calls must have happened before the status is
                // changed.
                return server.count("/updateinfoservlet") >= 2;
            }
        });

        Button icon = statusIcon(dashboard);
        UiDriver.tap(icon); // 1 online -> 5 away
        UiDriver.tap(icon); // 5 away -> 3 occupied
        waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return anna.onlineStatus == 3;
            }
        });

        TextArea text = UiDriver.fieldAfter(dashboard, "Hi anna_k");
        UiDriver.type(text, "in the park");
        // Tapping the field again is what sends the typed text.
        UiDriver.tap(text);
        waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return "in the park".equals(anna.statusText);
            }
        });
        assertEquals("in the park", UiDriver.text(text));
    }

    /** The status icon: the image button beside the greeting. */
    private static Button statusIcon(Form dashboard) {
        Vector all = UiDriver.components(dashboard);
        Button icon = null;
        for (int i = 0; i < all.size(); i++) {
            Component c = (Component) all.elementAt(i);
            // Comparing the exact class skips Button subclasses. The last plain Button before the
            // greeting is kept.
            if (c.getClass() == Button.class) {
                icon = (Button) c;
            }
            if (c == UiDriver.findText(dashboard, "Hi anna_k")) {
                return icon;
            }
        }
        // Reached only when the greeting is not on the form.
        return null;
    }

    private static void waitFor(UiDriver.Condition c) {
        // Fails the test unless the condition holds within 45 seconds.
        assertTrue(UiDriver.waitFor(c, 45000));
    }
}

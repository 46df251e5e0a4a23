package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.LoginWindow2;

import org.junit.Test;

import standin.server.StandInServer;

/** J4, a mandatory update declined: "No" ends the app without downloading. */
public class J4MandatoryUpdateTest {

    @Test
    public void decliningAMandatoryUpdateEndsTheApp() throws Exception {
        StandInServer server = AppHarness.start();
        // Set before the login so the login answer already carries the mandatory flag.
        server.getStore().updateMandatory = true;
        Form login = UiDriver.waitForForm(LoginWindow2.class, 60000);
        UiDriver.type(UiDriver.fieldAfter(login, "Community user name"), "ben_m");
        UiDriver.type(UiDriver.fieldAfter(login, "Community password"), "ben12345");
        UiDriver.tapText(login, "Log in");

        Dialog update = UiDriver.waitForDialog("A new version of this app is required.", 30000);
        assertNotNull("mandatory update, screen:\n" + UiDriver.texts(UiDriver.current()), update);
        UiDriver.tapText(update, "No");
        assertTrue("MIDlet ended", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof zalsaTro.MogreeMidlet);
            }
        }, 30000));
        // Accepting an update in the update test records exactly one request; declining must leave
        // the list empty.
        assertEquals(0, AppHarness.platformRequests.size());
    }
}

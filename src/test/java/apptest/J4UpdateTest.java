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

/**
 * J4, update check: the stand-in's newest version (a setting) is higher than app.jad's 1.0.0; at
 * login the app offers the update, "Yes" hands the new .jad's URL to the platform and the app ends.
 */
public class J4UpdateTest {

    @Test
    public void newerServerVersionOffersTheUpdateAndEnds() throws Exception {
        StandInServer server = AppHarness.start();
        // Must be higher than the value for app.jad's 1.0.0, or the app offers no update.
        server.getStore().clientVersion = 1010000;
        Form login = UiDriver.waitForForm(LoginWindow2.class, 60000);
        UiDriver.type(UiDriver.fieldAfter(login, "Community user name"), "anna_k");
        UiDriver.type(UiDriver.fieldAfter(login, "Community password"), "anna1234");
        UiDriver.tapText(login, "Log in");

        Dialog update = UiDriver.waitForDialog("A new version of this app is available", 30000);
        assertNotNull("update question, screen:\n" + UiDriver.texts(UiDriver.current()), update);
        UiDriver.tapText(update, "Yes");
        assertTrue("MIDlet ended", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof zalsaTro.MogreeMidlet);
            }
        }, 30000));
        // "Yes" hands exactly one URL to the platform: the new .jad.
        assertEquals(1, AppHarness.platformRequests.size());
        String url = (String) AppHarness.platformRequests.elementAt(0);
        assertTrue(url, url.endsWith(".jad"));
    }
}

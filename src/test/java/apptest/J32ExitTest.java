package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.OptionsScreen;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J32, exit: options screen, "Exit", "Yes" → the app logs out on the stand-in, writes its settings
 * and traffic counters to the RecordStore (what the next start reads) and the MIDlet ends.
 */
public class J32ExitTest {

    @Test
    public void exitLogsOutSavesTheSettingsAndEnds() throws Exception {
        StandInServer server = AppHarness.start();
        Form dashboard = AppHarness.login("david_w", "david123");
        final User david = server.getStore().findUser("david_w");

        UiDriver.tap(AppHarness.button(dashboard, "Options"));
        Form options = UiDriver.waitForForm(OptionsScreen.class, 20000);
        assertNotNull("options screen, not " + UiDriver.current(), options);
        UiDriver.tap(AppHarness.button(options, "Exit"));
        Dialog confirm = UiDriver.waitForDialog("Do you really want to exit this app?", 20000);
        assertNotNull("exit question, screen:\n" + UiDriver.texts(UiDriver.current()), confirm);
        UiDriver.tapText(confirm, "Yes");

        assertTrue("MIDlet ended", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // True once the current MIDlet is anything other than the app's MIDlet, including
                // null, since instanceof on null is false.
                return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof zalsaTro.MogreeMidlet);
            }
        }, 30000));
        assertFalse("logged out", server.getStore().isOnline(david));

        // Passing false opens the store without creating it, so this throws if the app wrote no
        // settings; record ids in a MIDP store start at 1.
        RecordStore rs = RecordStore.openRecordStore("yourismo", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        Hashtable stored = new Hashtable();
        // Reads n key and value pairs; for n = 3 that is six readUTF calls, and a count of zero
        // leaves the table empty.
        for (int n = in.readInt(); n > 0; n--) {
            stored.put(in.readUTF(), in.readUTF());
        }
        assertEquals("david_w", stored.get("username"));
        assertEquals("true", stored.get("autologin"));
        // parseInt throws if the key is absent or not a number, so the traffic entry must be
        // stored as a decimal string.
        assertTrue("network traffic counted: " + stored, Integer.parseInt((String) stored.get("networkTraffic")) > 0);
        // the saved bytes are not counted again in the total
        assertEquals("network total after the save", Long.parseLong((String) stored.get("networkTraffic")),
                zalsaTro.AppController.getInstance().getServerSession().stats.getNetworkTotal() / 1000);
    }
}

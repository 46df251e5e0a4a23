package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.UiDriver;

import gui.lwuit.LoginWindow2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.Call;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;

/**
 * J29, notifications, keep-alive and forced logout: after the login the app polls "/notification"
 * and, a minute later, sends the keep-alive NOP for its own user; a LOGOUT system message (13/102)
 * queued by the server logs the user out ("/login logout", session closed) and shows "logged out",
 * then the login window. A poll that fails is followed by the next one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J29NotificationTest {

    private static StandInServer server;
    /**
     * Filled on the server thread and read by the UI waits; Vector's methods are synchronized, so
     * both sides can use it.
     */
    private static final Vector keepAlives = new Vector();

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        // notes each system message (request=6) the app sends: its notsysmsgtype and recipientid
        server.addAction("/notification", "6", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                keepAlives.addElement(call.param("notsysmsgtype") + "/" + call.param("recipientid"));
                // The answer is the status 200 alone, with no body.
                call.out.writeInt(200);
            }
        });
    }

    @Test
    public void step1_afterLoginTheAppPollsAndSendsTheKeepAlive() throws Exception {
        final User anna = server.getStore().findUser("anna_k");
        AppHarness.login("anna_k", "anna1234");
        assertTrue("polling", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return anna.lastSeen > 0 && server.count("/notification") >= 1;
            }
        }, 30000));
        assertTrue("keep-alive NOP within 75 s of the login, sent: " + keepAlives, UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // 101 sent to anna's own id is the keep-alive; 75 s leaves room over the minute
                // after the login.
                return keepAlives.contains("101/" + anna.id);
            }
        }, 75000));
    }

    @Test
    public void step1b_aPollThatFailsIsFollowedByTheNextOne() throws Exception {
        final int[] polls = new int[1];
        // the first poll from now on gets an empty answer, which the app cannot read; the later
        // ones are held open and answered as the stand-in does
        server.addAction("/notification", "0", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                if (polls[0]++ > 0) {
                    call.out.writeInt(200);
                    try {
                        // Holds the poll until a notification is queued or pollWaitMillis passes;
                        // with none, a NOP is sent so the app reads a reply and polls again.
                        byte[] r = store.takeNotification(store.caller(call, "userid"), store.pollWaitMillis);
                        call.out.write(r != null ? r : system(101, 0, "NOP"));
                    } catch (InterruptedException e) {
                        // An interrupted wait still answers a NOP, so the app never gets an empty
                        // body after the first poll.
                        call.out.write(system(101, 0, "NOP"));
                    }
                }
            }
        });
        assertTrue("a poll after the failed one", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                // A second call shows that the failed first poll was followed by another.
                return polls[0] >= 2;
            }
        }, 45000));
    }

    @Test
    public void step2_aLogoutMessageFromTheServerLogsTheUserOut() throws Exception {
        User anna = server.getStore().findUser("anna_k");
        assertTrue(server.getStore().isOnline(anna));
        int logouts = server.count("/login");
        // Queued straight into the store, so it reaches the app only through a poll; hence the 45
        // s wait.
        server.getStore().notify(anna, system(102, 0, "LOGOUT"));

        Dialog d = UiDriver.waitForDialog("You have been logged out.", 45000);
        assertNotNull("logged-out message, screen: " + UiDriver.current(), d);
        // The app's logout is exactly one more /login call.
        assertEquals(logouts + 1, server.count("/login"));
        assertFalse("session closed", server.getStore().isOnline(anna));
        UiDriver.tapText(d, "OK");
        assertNotNull(UiDriver.waitForForm(LoginWindow2.class, 30000));
    }

    /** A system notification record: 13, sub-type, int, UTF. */
    private static byte[] system(int subType, int value, String text) throws IOException {
        // Example: system(102, 0, "LOGOUT") gives three 4-byte ints, then a 2-byte length and 6
        // bytes of text: 20 bytes.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(13);
        out.writeInt(subType);
        out.writeInt(value);
        out.writeUTF(text);
        return b.toByteArray();
    }
}

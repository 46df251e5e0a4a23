package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.UiDriver;

import gui.lwuit.OptionProfileWindow;
import gui.lwuit.UserImageWindow;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J23, profile photo: from the profile window's "Profile picture" the camera window opens; upload
 * before a shot asks for a picture first; the first "Take picture" starts the preview, the second
 * takes the snapshot, which the window shows; "Upload picture" while the server cannot be reached
 * says that it failed; then it sends it to "/photo" and says it is saved; the stand-in holds the picture as the user's photo, and back on the profile the avatar
 * shows it.
 */
public class J23PhotoTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void snapshotIsUploadedAsTheProfilePicture() throws Exception {
        User anna = server.getStore().findUser("anna_k");
        AppHarness.login("anna_k", "anna1234");
        Form profile = OptionSteps.openProfile("Keller");
        OptionSteps.tap(UiDriver.findText(profile, "Profile picture"));
        Form camera = UiDriver.waitForForm(UserImageWindow.class, 20000);
        assertNotNull("camera window, not " + UiDriver.current(), camera);

        UiDriver.tap(AppHarness.button(camera, "Upload picture"));
        OptionSteps.confirm("Please take a picture first.");
        // An upload before any shot shows the message and sends nothing.
        assertNull("nothing uploaded", anna.photo);

        // Wait until the camera window is back after the dialog.
        UiDriver.waitForForm(UserImageWindow.class, 20000);
        // The first tap starts the preview and the second takes the snapshot; both are needed.
        UiDriver.tap(AppHarness.button(camera, "Take picture"));
        UiDriver.tap(AppHarness.button(camera, "Take picture"));
        final Label shot = (Label) OptionSteps.field(camera, "snapshotLabel");
        assertTrue("the snapshot is shown", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return shot.az() != null;
            }
        }, 20000));
        assertEquals(128, shot.az().c());

        // while the server cannot be reached, the upload says that it failed
        int port = server.getPort();
        // The port is kept so that listening again on it restores the address the app already
        // uses.
        server.stop();
        UiDriver.tap(AppHarness.button(camera, "Upload picture"));
        OptionSteps.confirm("An error occurred while saving.");
        server.listen(port);

        UiDriver.waitForForm(UserImageWindow.class, 20000);
        UiDriver.tap(AppHarness.button(camera, "Upload picture"));
        OptionSteps.confirm("The picture has been saved.");
        assertNotNull("photo stored, log: " + server.getLog(), anna.photo);
        // Bytes 1 to 3 of a PNG file spell "PNG"; byte 0 of the signature is not ASCII.
        assertEquals("a PNG picture", "PNG", new String(anna.photo, 1, 3, "ISO-8859-1"));
        // One request: the check with no picture and the upload to the stopped server both left no
        // "/photo" request on the server.
        assertEquals(1, server.count("/photo"));

        // The same window instance must return after the dialog.
        assertTrue("camera window again", camera == UiDriver.waitForForm(UserImageWindow.class, 20000));
        UiDriver.tap(AppHarness.button(camera, "Back"));
        assertTrue("back on the profile", profile == UiDriver.waitForForm(OptionProfileWindow.class, 20000));
        final Label avatar = (Label) OptionSteps.field(profile, "avatarLabel");
        // Up to 30 seconds for the avatar to show the uploaded picture after going back.
        assertTrue("the profile shows the uploaded picture as avatar", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return avatar.az() != null;
            }
        }, 30000));
    }
}

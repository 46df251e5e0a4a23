package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Calendar;

import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.UiDriver;

import gui.lwuit.OptionProfileWindow;
import gui.lwuit.OptionsScreen;
import gui.lwuit.PrivacyScreen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.server.Call;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;

/**
 * The checks and error paths the own-profile jobs rest on, on a phone without a camera: privacy
 * cannot be saved when the server refused the permission string (error message, nothing stored);
 * a birthday that makes the user younger than 14 is moved back to 14 years ago; the profile
 * picture button says the phone takes no pictures and stays on the profile.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileChecksTest {

    private static StandInServer server;
    private static User anna;

    @BeforeClass
    public static void startApp() throws Exception {
        // Set before AppHarness.start so the app starts with it; step 3 expects the picture button
        // to report that the phone takes no pictures.
        System.setProperty("video.snapshot.encodings", "");
        server = AppHarness.start();
        anna = server.getStore().findUser("anna_k");
        server.addAction("/permission", "getall", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                // Only the code is written and nothing follows it; step 1 expects this answer to
                // make the privacy save fail.
                call.out.writeInt(500);
            }
        });
    }

    @Test
    public void step1_privacyWithoutTheLoadedPermissionsIsNotSaved() throws Exception {
        Form dashboard = AppHarness.login("anna_k", "anna1234");
        UiDriver.tap(AppHarness.button(dashboard, "Options"));
        Form options = OptionSteps.waitFor(OptionsScreen.class, " Vibration:\noff\n");
        OptionSteps.tap(AppHarness.editButton(options, 1));
        Form privacy = UiDriver.waitForForm(PrivacyScreen.class, 20000);
        OptionSteps.tap(UiDriver.findText(privacy, " nobody"));
        UiDriver.tap(AppHarness.button(privacy, "Back"));
        OptionSteps.confirm("An error occurred while saving.");
        assertEquals(1027, anna.permissionsAll);
        assertEquals(1151, anna.permissionsFriends);
    }

    @Test
    public void step2_aBirthdayUnder14IsMovedBack() throws Exception {
        // Step 1's error dialog leaves the options screen current, and this step waits for it.
        Form options = OptionSteps.waitFor(OptionsScreen.class, "Edit");
        OptionSteps.tap(AppHarness.editButton(options, 0));
        Form profile = OptionSteps.waitFor(OptionProfileWindow.class, "Keller");
        // With current year Y, limit is Y-14; typing Y-9 makes the user five years too young, so
        // the field should fall back to Y-14.
        int limit = Calendar.getInstance().get(Calendar.YEAR) - 14;
        TextArea year = (TextArea) UiDriver.findText(profile, "1970");
        UiDriver.reveal(year);
        UiDriver.type(year, String.valueOf(limit + 5));
        // Another field is brought into view before the year is read back, which is the point at
        // which the test expects the corrected year.
        UiDriver.reveal(UiDriver.fieldAfter(profile, "anna_k I am:"));
        assertEquals(String.valueOf(limit), UiDriver.text(year));
    }

    @Test
    public void step3_withoutACameraThePictureIsNotSupported() throws Exception {
        Form profile = UiDriver.current();
        OptionSteps.tap(UiDriver.findText(profile, "Profile picture"));
        OptionSteps.confirm("This phone does not support taking pictures.");
        assertSame(profile, UiDriver.waitForForm(OptionProfileWindow.class, 20000));

        UiDriver.tap(AppHarness.button(profile, "Back"));
        OptionSteps.confirm("Your changes have been saved.");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(anna.birthday);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 14, c.get(Calendar.YEAR));
    }
}

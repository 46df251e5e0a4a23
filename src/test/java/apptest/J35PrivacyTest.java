package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.UiDriver;

import gui.lwuit.OptionsScreen;
import gui.lwuit.PrivacyScreen;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;
import unnamed.Util;

/**
 * J35, privacy: the options overview shows the privacy values the stand-in holds ("/permission
 * getall"); EDIT in the privacy section opens the privacy window with those choices selected; the
 * user sets location to nobody and messages to friends only and goes back; the app saves the
 * permission string ("setall"), says so, and the overview shows the new values; what another
 * user may see of this one follows. Values with leading zeros keep their four digits.
 */
public class J35PrivacyTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void valuesWithLeadingZerosKeepTheirFourDigits() {
        // all 7, friends 3; bit 2, then bit 4 for friends only
        String permissions = Util.updatePermissionString("A+0007|F+0003", 2, new boolean[] { false, true, false });
        assertEquals("A+0005|F+0003", permissions);
        // 5 & ~4 = 1 and 3 | 4 = 7, each still written with four digits.
        assertEquals("A+0001|F+0007", Util.updatePermissionString(permissions, 4, new boolean[] { false, true, false }));
    }

    @Test
    public void privacyChoicesAreSavedAndApplied() throws Exception {
        Store store = server.getStore();
        User anna = store.findUser("anna_k");
        User ben = store.findUser("ben_m");
        User david = store.findUser("david_w");
        // Bits 1, 2 and 4 make all three rows show everyone. The asserts below show 1024 stays set
        // through the save.
        anna.permissionsAll = 1024 | 1 | 2 | 4;
        Form dashboard = AppHarness.login("anna_k", "anna1234");
        UiDriver.tap(AppHarness.button(dashboard, "Options"));
        Form options = OptionSteps.waitFor(OptionsScreen.class, " Location:\neveryone\n Status:\neveryone\n Messages:\neveryone\n");

        OptionSteps.tap(AppHarness.editButton(options, 1));
        Form privacy = UiDriver.waitForForm(PrivacyScreen.class, 20000);
        Vector radios = UiDriver.find(privacy, RadioButton.class);
        // Three rows (location, status, messages) of three choices. Index 2 is location's third
        // choice (nobody), index 7 is messages' second (friends only).
        assertEquals(9, radios.size());
        assertTrue("location: everyone", ((RadioButton) radios.elementAt(0)).q());
        OptionSteps.tap((Component) radios.elementAt(2));
        OptionSteps.tap((Component) radios.elementAt(7));
        assertTrue("location: nobody", ((RadioButton) radios.elementAt(2)).q());
        // Leaving with Back is what saves the choices.
        UiDriver.tap(AppHarness.button(privacy, "Back"));

        OptionSteps.confirm("Your changes have been saved.");
        assertEquals("everyone: status", 1024 | 2, anna.permissionsAll);
        // & binds tighter than |, so this is 1024 | (127 & ~4) = 1024 | 123 = 1147.
        assertEquals("friends: all but the location", 1024 | 127 & ~4, anna.permissionsFriends);
        // The bits compared here come without the 1024.
        assertEquals("a friend sees all but the location", 127 & ~4, store.permissionBits(anna, ben));
        assertEquals("a stranger sees the status only", 2, store.permissionBits(anna, david));
        OptionSteps.waitFor(OptionsScreen.class, " Location:\nnobody\n Status:\neveryone\n Messages:\nfriends only\n");
    }
}

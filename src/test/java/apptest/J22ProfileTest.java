package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import com.sun.lwuit.Form;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.OptionProfileWindow;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;

/**
 * J22, own profile: the dashboard's profile icon opens the profile window filled from the server
 * (names, home town, gender); the user changes the first name, gender, birthday year and two of
 * the "I am / I like" texts and goes back; the app saves person data, address and interests, says
 * so and returns to the dashboard; the stand-in holds the new values and the window shows them
 * when opened again.
 */
public class J22ProfileTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        User anna = server.getStore().findUser("anna_k");
        anna.city = "Berlin";
        anna.iam = "new in town";
        Form dashboard = AppHarness.login("anna_k", "anna1234");

        // Waits for the last name, "Keller", which only the loaded profile shows.
        Form profile = OptionSteps.openProfile("Keller");
        OptionSteps.waitFor(OptionProfileWindow.class, "new in town");
        // The label and its value must appear as consecutive texts.
        OptionSteps.waitFor(OptionProfileWindow.class, "Home town\nBerlin\n");
        assertEquals("Anna", UiDriver.text(UiDriver.fieldAfter(profile, "First name")));
        assertTrue("female selected", ((RadioButton) UiDriver.findText(profile, " female")).q());

        UiDriver.type(UiDriver.fieldAfter(profile, "First name"), "Annie");
        OptionSteps.tap(UiDriver.findText(profile, " male"));
        TextArea year = (TextArea) UiDriver.findText(profile, "1970");
        // Fields lower in the form are scrolled into view before typing.
        UiDriver.reveal(year);
        UiDriver.type(year, "1985");
        TextArea like = UiDriver.fieldAfter(profile, "anna_k I like:");
        UiDriver.reveal(like);
        UiDriver.type(like, "jazz and tea");
        UiDriver.tap(AppHarness.button(profile, "Back"));

        OptionSteps.confirm("Your changes have been saved.");
        assertNotNull("back on the dashboard", UiDriver.waitForForm(DashboardWindow.class, 20000));
        assertEquals("Annie", anna.firstName);
        assertEquals("Keller", anna.lastName);
        assertTrue("male", anna.male);
        Calendar c = Calendar.getInstance();
        // The birthday is epoch milliseconds; only the year is checked, in the JVM's default time
        // zone.
        c.setTimeInMillis(anna.birthday);
        assertEquals(1985, c.get(Calendar.YEAR));
        assertEquals("new in town", anna.iam);
        assertEquals("jazz and tea", anna.ilike);
        assertEquals("Berlin", anna.city);

        profile = OptionSteps.openProfile("jazz and tea");
        assertEquals("Annie", UiDriver.text(UiDriver.fieldAfter(profile, "First name")));
        assertTrue("male selected", ((RadioButton) UiDriver.findText(profile, " male")).q());
        // The newlines make the year match a whole text, not part of a longer one.
        assertTrue(UiDriver.texts(profile).toString(), UiDriver.texts(profile).toString().indexOf("\n1985\n") >= 0);
    }
}

package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.UiDriver;
import com.sun.lwuit.list.ListCellRenderer;

import gui.lwuit.InviteWindow;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandInServer;
import standin.server.User;
import unnamed.ContactRenderer2;
import unnamed.OptionEntry;

/**
 * J24, invite phone-book contacts: the dashboard's "Invite friends" reads the phone book (the
 * device stand-in's stubs/device/contacts.txt) and lists each contact with its numbers; the user
 * taps two contacts and the invite button: the stand-in records their numbers normalised
 * (separators dropped, a leading + as 00) for the user, the app says they were sent and lists the
 * same contacts again, none selected. A row drawn after a selected one looks as it did before.
 */
public class J24InviteTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
    }

    @Test
    public void invitesTheSelectedContacts() throws Exception {
        Form dashboard = AppHarness.login("ben_m", "ben12345");
        UiDriver.tapText(dashboard, "Invite friends");
        Form window = UiDriver.waitForForm(InviteWindow.class, 30000);
        assertNotNull("invite window on screen, not " + UiDriver.current(), window);
        final List list = (List) UiDriver.find(window, List.class).elementAt(0);
        assertTrue("three contacts listed", UiDriver.waitForRows(list, 3, 30000));

        // A row reads "Last First", a newline, then the contact's numbers separated by commas;
        // rows are matched by that prefix.
        int mia = row(list, "Vogel Mia\n+49 (170) 234-5678, 030/1234567\n");
        int erik = row(list, "Lang Erik\n+49 170 1234567\n");
        final int jonas = row(list, "Brandt Jonas\n+491703456789\n");
        UiDriver.tapRow(list, mia);
        UiDriver.tapRow(list, erik);
        // The renderer is shared between rows, so drawing Jonas after the selected Mia must give
        // the same transparency as drawing Jonas alone.
        assertEquals("an unselected row drawn after a selected one looks as before", transparency(list, jonas, -1), transparency(list, jonas, mia));
        UiDriver.tap(AppHarness.button(window, "Invite friends"));

        Dialog sent = UiDriver.waitForDialog("Sent successfully.", 30000);
        assertNotNull("sent message, screen shows:\n" + UiDriver.texts(UiDriver.current()), sent);
        User ben = server.getStore().findUser("ben_m");
        String[] numbers = new String[ben.invitations.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = ((User.Invitation) ben.invitations.elementAt(i)).number;
        }
        // Sorted because the order in which invitations are stored is not checked.
        Arrays.sort(numbers);
        // Three numbers from two contacts, since Mia has two: "+49 (170) 234-5678" becomes
        // 00491702345678, "030/1234567" becomes 0301234567 and "+49 170 1234567" becomes
        // 00491701234567.
        assertEquals("[00491701234567, 00491702345678, 0301234567]", Arrays.asList(numbers).toString());

        UiDriver.tapText(sent, "OK");
        assertNotNull("invite window again", UiDriver.waitForForm(InviteWindow.class, 20000));
        assertTrue("the same three contacts, not " + list.h(), UiDriver.waitForRows(list, 3, 30000));
        for (int i = 0; i < list.h(); i++) {
            // After sending, no row's OptionEntry may still be selected.
            assertFalse("row " + i + " deselected", ((OptionEntry) list.p().a(i)).isSelected());
        }
    }

    /** The background transparency of the row's text part, drawn unfocused after row "before" (-1: none). */
    private static int transparency(final List list, final int row, final int before) throws Exception {
        final java.lang.reflect.Field renderer = List.class.getDeclaredField("renderer");
        final java.lang.reflect.Field content = ContactRenderer2.class.getDeclaredField("contentContainer");
        renderer.setAccessible(true);
        content.setAccessible(true);
        // A one-element array lets the inner Runnable hand the result back.
        final int[] out = new int[1];
        Display.getInstance().b(new Runnable() {
            public void run() {
                try {
                    ListCellRenderer r = (ListCellRenderer) renderer.get(list);
                    // Draws the "before" row first, unfocused, so any state it leaves in the
                    // shared renderer is present when the target row is drawn.
                    if (before >= 0) {
                        r.getListCellRendererComponent(list, list.p().a(before), before, false);
                    }
                    r.getListCellRendererComponent(list, list.p().a(row), row, false);
                    // Masked to the low eight bits, giving 0 to 255.
                    out[0] = ((Component) content.get(r)).o().m() & 0xFF;
                } catch (IllegalAccessException e) {
                    // run() cannot throw checked exceptions, so the access failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e.toString());
                }
            }
        });
        return out[0];
    }

    /** The index of the row that shows this name and these numbers (fails if none does). */
    private static int row(List list, String shown) {
        Vector rows = new Vector();
        for (int i = 0; i < list.h(); i++) {
            String texts = UiDriver.rowTexts(list, i);
            if (texts.startsWith(shown)) {
                return i;
            }
            // The rows seen so far are kept only for the failure message.
            rows.addElement(texts);
        }
        throw new AssertionError("no row shows " + shown + "; rows: " + rows);
    }
}

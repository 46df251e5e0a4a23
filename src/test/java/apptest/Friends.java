package apptest;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.ContactListWindow;

import java.util.Vector;

import unnamed.ScrollableList;

/** Steps the friend tests share: open the friend list from the dashboard, read its rows. */
final class Friends {

    private Friends() {
    }

    /** The rows the list shows, the texts of a row joined by " | ". */
    static Vector rows(ScrollableList l) {
        Vector out = new Vector();
        for (int i = 0; i < l.size(); i++) {
            String t = UiDriver.rowTexts(l, i).trim();
            int nl;
            // A two-line row becomes one string, e.g. "ben_m | Out on the bike".
            while ((nl = t.indexOf('\n')) >= 0) {
                t = t.substring(0, nl) + " | " + t.substring(nl + 1);
            }
            out.addElement(t);
        }
        return out;
    }

    /** Taps Friends on the dashboard and waits until the friend list shows this many rows. */
    static Form openList(Form dashboard, int rows) throws Exception {
        UiDriver.tap(AppHarness.button(dashboard, "Friends"));
        Form list = UiDriver.waitForForm(ContactListWindow.class, 20000);
        if (list == null) {
            throw new AssertionError("friend list on screen, not " + UiDriver.current() + ": " + UiDriver.texts(UiDriver.current()));
        }
        waitRows(list, rows);
        return list;
    }

    /**
     * The first ScrollableList found on the form.
     */
    static ScrollableList list(Form form) {
        return (ScrollableList) UiDriver.find(form, ScrollableList.class).elementAt(0);
    }

    /** Waits until the list shows this many rows; fails with the rows shown otherwise. */
    static Vector waitRows(Form form, int rows) {
        ScrollableList l = list(form);
        // On timeout the message shows the rows actually listed.
        if (!UiDriver.waitForRows(l, rows, 20000)) {
            throw new AssertionError(rows + " rows, the list shows " + rows(l) + " on " + UiDriver.current());
        }
        return rows(l);
    }

    /** Taps the row that starts with this name. */
    static void select(Form form, String name) {
        ScrollableList l = list(form);
        Vector rows = rows(l);
        for (int i = 0; i < rows.size(); i++) {
            // A prefix match, so "clara-s" finds "clara-s | Reading"; of several matching rows the
            // first wins.
            if (((String) rows.elementAt(i)).startsWith(name)) {
                l.setSelectedIndex(i, true);
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rows);
    }
}

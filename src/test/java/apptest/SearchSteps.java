package apptest;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.UiDriver;

import gui.lwuit.SearchWindow;

import java.util.Vector;

import standin.server.StandInServer;
import standin.server.User;

/** Steps the search and content tests share, each as the user does it. */
final class SearchSteps {

    private SearchSteps() {
    }

    /** Answers the location-freshness prompt, if it comes, with "No". */
    static void declineLocationUpdate() {
        // Only 5 s, because the prompt may not come, and every search without it waits this long.
        Dialog ask = UiDriver.waitForDialog("Update it now?", 5000);
        if (ask != null) {
            UiDriver.tapText(ask, "No");
        }
    }

    /** Dashboard's search button, "No" to the location prompt; returns the criteria window. */
    static Form openSearch(Form dashboard) throws Exception {
        UiDriver.tap(AppHarness.button(dashboard, "Search"));
        declineLocationUpdate();
        Form search = UiDriver.waitForForm(SearchWindow.class, 20000);
        if (search == null) {
            throw new IllegalStateException("no search window, screen: " + UiDriver.current());
        }
        // the stored radius arrives and preselects its radio
        final Vector radios = UiDriver.find(search, RadioButton.class);
        UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return ((RadioButton) radios.elementAt(2)).q() || ((RadioButton) radios.elementAt(3)).q()
                        || ((RadioButton) radios.elementAt(4)).q() || ((RadioButton) radios.elementAt(5)).q();
            }
        }, 20000);
        return search;
    }

    /** Types the words, taps the radius radio (if given) and the search button. */
    static void search(Form search, String words, String radius) {
        UiDriver.type(UiDriver.fieldAfter(search, "Search words:"), words);
        if (radius != null) {
            // Tapped after the words are typed. A null radius leaves the selection as it is.
            UiDriver.tapText(search, radius);
        }
        UiDriver.tap(button(search, "Search"));
    }

    /** The push button (not a label) showing this text. */
    static Component button(Form form, String text) {
        // Only Button instances count, so a Label with the same text is passed over. The first
        // match in screen order wins.
        Vector all = UiDriver.find(form, Button.class);
        for (int i = 0; i < all.size(); i++) {
            if (text.equals(UiDriver.text((Component) all.elementAt(i)))) {
                return (Component) all.elementAt(i);
            }
        }
        throw new IllegalStateException("no button " + text + " on " + UiDriver.texts(form));
    }

    /** Taps the text area below the header that contains this text (a dashboard area), once it shows something. */
    static void tapAreaBelow(Form form, String header) {
        Vector all = UiDriver.components(form);
        boolean seen = false;
        for (int i = 0; i < all.size(); i++) {
            Component c = (Component) all.elementAt(i);
            if (seen && c instanceof TextArea) {
                final TextArea area = (TextArea) c;
                UiDriver.waitFor(new UiDriver.Condition() {
                    public boolean holds() {
                        // After 20 s with the text still empty, the area is tapped anyway.
                        return area.h().length() > 0;
                    }
                }, 20000);
                UiDriver.tap(area);
                return;
            }
            String t = UiDriver.text(c);
            // The header matches by containment, not exactly. The first TextArea after it is
            // taken, even one inside another container.
            seen = seen || (t != null && t.indexOf(header) >= 0);
        }
        throw new IllegalStateException("no area below " + header + " on " + UiDriver.texts(form));
    }

    /** Selects the row of the form's (one shown) list that starts with this text and taps "Details". */
    static void details(Form results, String start) {
        List list = (List) UiDriver.find(results, List.class).elementAt(0);
        Vector rows = UiDriver.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // There is no break: if several rows start with the text, the last one stays selected.
            // If none does, Details acts on whatever was selected before.
            if (((String) rows.elementAt(i)).startsWith(start)) {
                list.setSelectedIndex(i, true);
            }
        }
        UiDriver.tap(AppHarness.button(results, "Details"));
    }

    /** The rows of the form's (one shown) list, once it has some. */
    static Vector rows(Form form) {
        // Throws when the form has no list. After 20 s with no rows it returns an empty Vector.
        final List list = (List) UiDriver.find(form, List.class).elementAt(0);
        UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return list.size() > 0;
            }
        }, 20000);
        return UiDriver.rows(list);
    }

    /** The user names of the subscribers of a content item, as the stand-in stores them. */
    static String subscribers(StandInServer server, int contentId) {
        Vector users = server.getStore().subscribersOf(contentId);
        Vector names = new Vector();
        for (int i = 0; i < users.size(); i++) {
            names.addElement(((User) users.elementAt(i)).username);
        }
        // In Vector.toString form, e.g. "[a, b]", or "[]" when there are none.
        return names.toString();
    }
}

package apptest;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import gui.lwuit.DashboardWindow;
import gui.lwuit.LoginWindow2;
import gui.lwuit.SearchWindow;

import java.util.Vector;

/** Steps the search and content tests share, each as the user does it. */
final class SearchSteps {

    private SearchSteps() {
    }

    /**
     * Logs in as AppHarness.login does, confirms the first-use welcome (which may cover the
     * dashboard at once) and returns the dashboard.
     */
    static Form loginAs(String user, String password) {
        Form login = UiDriver.waitForForm(LoginWindow2.class, 60000);
        UiDriver.type(UiDriver.fieldAfter(login, "Community user name"), user);
        UiDriver.type(UiDriver.fieldAfter(login, "Community password"), password);
        UiDriver.tapText(login, "Log in");
        Dialog welcome = UiDriver.waitForDialog("Welcome!", 60000);
        if (welcome != null) {
            UiDriver.tapText(welcome, "OK");
        }
        return UiDriver.waitForForm(DashboardWindow.class, 20000);
    }

    /** Answers the location-freshness prompt, if it comes, with "No". */
    static void declineLocationUpdate() {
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
        return search;
    }

    /** Types the words, taps the radius radio (if given) and the search button. */
    static void search(Form search, String words, String radius) {
        UiDriver.type(UiDriver.fieldAfter(search, "Search words:"), words);
        if (radius != null) {
            UiDriver.tapText(search, radius);
        }
        UiDriver.tap(button(search, "Search"));
    }

    /** The push button (not a label) showing this text. */
    static Component button(Form form, String text) {
        Vector all = UiDriver.find(form, Button.class);
        for (int i = 0; i < all.size(); i++) {
            if (text.equals(UiDriver.text((Component) all.elementAt(i)))) {
                return (Component) all.elementAt(i);
            }
        }
        throw new IllegalStateException("no button " + text + " on " + UiDriver.texts(form));
    }

    /** Waits until the form shows the text. */
    static boolean waitForText(final Form form, final String text) {
        return UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.texts(form).toString().indexOf(text) >= 0;
            }
        }, 20000);
    }
}

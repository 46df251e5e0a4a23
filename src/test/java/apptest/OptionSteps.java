package apptest;

import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

/** Steps the own-profile and options tests share: the profile opened, dialogs confirmed, windows awaited. */
final class OptionSteps {

    private OptionSteps() {
    }

    /**
     * Taps the dashboard's profile icon until the profile window shows the text (the icon moves
     * when the dashboard's avatar arrives, so a tap may land beside it).
     */
    static Form openProfile(String text) throws Exception {
        // At most three tries. If all of them miss, the waitFor below fails with the screen's
        // texts.
        for (int i = 0; i < 3; i++) {
            Form dashboard = UiDriver.waitForForm(gui.lwuit.DashboardWindow.class, 20000);
            UiDriver.tap(field(dashboard, "profileButton"));
            // Shorter than the usual 20 s, so a tap that missed the moved icon leads to the next
            // try sooner.
            if (UiDriver.waitForForm(gui.lwuit.OptionProfileWindow.class, 10000) != null) {
                break;
            }
        }
        return waitFor(gui.lwuit.OptionProfileWindow.class, text);
    }

    /** A private field of an app object (e.g. the dashboard's "profileButton", which shows only a picture). */
    static Component field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by the owner's own class, not inherited
        // ones. A field that is not a Component fails the cast.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (Component) f.get(owner);
    }

    /** Waits for the dialog showing the text, taps its OK; fails if it did not come. */
    static void confirm(String text) {
        // Twice the usual 20 s.
        Dialog d = UiDriver.waitForDialog(text, 40000);
        if (d == null) {
            Form f = UiDriver.current();
            throw new AssertionError("no dialog \"" + text + "\", screen " + f + ":\n" + (f == null ? "" : UiDriver.texts(f).toString()));
        }
        UiDriver.tapText(d, "OK");
    }

    /**
     * Waits until the form of this class is on screen, shows the text and has loaded all it shows
     * (the options window shows itself again on each section that arrives).
     */
    static Form waitFor(final Class type, final String text) {
        // An array, because the anonymous condition can only read final locals but must hand the
        // form back.
        final Form[] found = new Form[1];
        UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                Form f = UiDriver.current();
                if (type.isInstance(f)) {
                    String shown = UiDriver.texts(f).toString();
                    // The text alone is not enough: a section that is still loading would be read
                    // while it changes.
                    if (shown.indexOf(text) >= 0 && shown.indexOf("Loading...") < 0) {
                        found[0] = f;
                        return true;
                    }
                }
                return false;
            }
        }, 30000);
        if (found[0] == null) {
            Form f = UiDriver.current();
            throw new AssertionError("no " + type.getName() + " showing \"" + text + "\", screen " + f + ":\n" + (f == null ? "" : UiDriver.texts(f).toString()));
        }
        return found[0];
    }

    /** Taps the component after scrolling it into view. */
    static void tap(Component c) {
        UiDriver.reveal(c);
        UiDriver.tap(c);
    }
}

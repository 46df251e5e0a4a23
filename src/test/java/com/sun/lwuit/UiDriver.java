package com.sun.lwuit;

import java.util.Vector;

/**
 * Test helper that uses the app's screen as a user would: it finds the form on screen and its
 * components, reads the texts shown, taps components (pointer press and release at their place on
 * the screen) and types into text fields (key presses), all through the LWUIT stand-in's event
 * queue, as MicroEmulator's canvas delivers them. It lives in the stand-in's package so that it can
 * see the form on screen and post input events.
 */
public final class UiDriver {

    /** How long wait... methods wait by default (ms). */
    public static final long WAIT = 20000;

    private UiDriver() {
    }

    /** The form (or dialog) on screen, or null. */
    public static Form current() {
        Display d = Display.instance;
        // null before the display exists.
        return d == null ? null : d.current;
    }

    public interface Condition {
        boolean holds();
    }

    /** Waits until the condition holds; false when the time is over. */
    public static boolean waitFor(Condition c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            try {
                // A condition that throws a RuntimeException counts as not holding yet. Other
                // throwables are not caught.
                if (c.holds()) {
                    return true;
                }
            } catch (RuntimeException e) {
                // state still changing; try again
            }
            // Checked after the condition, so the condition is tried at least once, even with ms
            // 0.
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                // Polls every 25 ms, so a 20000 ms wait tries about 800 times.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the time were over.
                return false;
            }
        }
    }

    /** Waits until a form of this class is on screen and returns it (null when the time is over). */
    public static Form waitForForm(final Class type, long ms) {
        final Form[] found = new Form[1];
        waitFor(new Condition() {
            public boolean holds() {
                Form f = current();
                if (type.isInstance(f)) {
                    found[0] = f;
                    return true;
                }
                return false;
            }
        }, ms);
        return found[0];
    }

    /** Waits until a dialog whose texts contain the text is on screen (null when the time is over). */
    public static Dialog waitForDialog(final String text, long ms) {
        final Dialog[] found = new Dialog[1];
        waitFor(new Condition() {
            public boolean holds() {
                Form f = current();
                // Disposed dialogs are skipped, so one that has just closed with the same text is
                // not found again. The text may span lines of texts().
                if (f instanceof Dialog && !((Dialog) f).disposed && texts(f).toString().indexOf(text) >= 0) {
                    found[0] = (Dialog) f;
                    return true;
                }
                return false;
            }
        }, ms);
        return found[0];
    }

    /** Waits until the form (null: the one on screen) shows the text among its texts; false when the time is over. */
    public static boolean waitForText(final Form f, final String text, long ms) {
        return waitFor(new Condition() {
            public boolean holds() {
                // With f null, the form on screen is read afresh at each poll.
                return texts(f != null ? f : current()).toString().indexOf(text) >= 0;
            }
        }, ms);
    }

    /** Every component of the form (title, content, command bar), depth first. */
    public static Vector components(Container root) {
        Vector out = new Vector();
        collect(root, out);
        return out;
    }

    private static void collect(Container c, Vector out) {
        // Pre-order: a container comes before its children, and they come before its later
        // siblings. The root itself is not included.
        for (int i = 0; i < c.children.size(); i++) {
            Component k = (Component) c.children.elementAt(i);
            out.addElement(k);
            if (k instanceof Container) {
                collect((Container) k, out);
            }
        }
    }

    /** The components of this class on the form, in screen order. */
    public static Vector find(Container root, Class type) {
        Vector all = components(root);
        Vector out = new Vector();
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.elementAt(i))) {
                out.addElement(all.elementAt(i));
            }
        }
        return out;
    }

    /** The first component showing exactly this text, or null. */
    public static Component findText(Container root, String text) {
        Vector all = components(root);
        for (int i = 0; i < all.size(); i++) {
            Component c = (Component) all.elementAt(i);
            // Components without text give null, which never equals the text.
            if (text.equals(text(c))) {
                return c;
            }
        }
        return null;
    }

    /** The first text field (TextArea) after the component showing this label text, or null. */
    public static TextArea fieldAfter(Container root, String label) {
        Vector all = components(root);
        boolean seen = false;
        for (int i = 0; i < all.size(); i++) {
            Component c = (Component) all.elementAt(i);
            // The label must match exactly. The field may sit in a later container, not only
            // beside the label.
            if (seen && c instanceof TextArea) {
                return (TextArea) c;
            }
            if (label.equals(text(c))) {
                seen = true;
            }
        }
        return null;
    }

    /** The text a component shows (password fields show '*'), or null for components without text. */
    public static String text(Component c) {
        if (c instanceof Label) {
            return ((Label) c).ay();
        }
        if (c instanceof TextArea) {
            return ((TextArea) c).shownText();
        }
        return null;
    }

    /** All texts on the form, one a line. */
    public static StringBuffer texts(Container root) {
        StringBuffer b = new StringBuffer();
        Vector all = components(root);
        for (int i = 0; i < all.size(); i++) {
            String t = text((Component) all.elementAt(i));
            // Empty texts are left out and every text ends with '\n'. So "a\nb\n" matches two
            // texts in a row, as " Vibration:\noff\n" does in the profile checks.
            if (t != null && t.length() > 0) {
                b.append(t).append('\n');
            }
        }
        return b;
    }

    /** Taps the component: scrolls it into view if needed, then pointer press and release on it. */
    public static void tap(final Component c) {
        final int[] at = new int[2];
        onUi(new Runnable() {
            public void run() {
                // Layout and position are read on the event thread. The press and release below
                // are sent from the calling thread.
                Form f = c.ab();
                Display d = Display.instance;
                // A component for which c.ab() is not the form on screen is refused. onUi rethrows
                // the exception in the caller.
                if (f == null || f != d.current) {
                    throw new IllegalStateException("not on screen: " + c);
                }
                f.layoutForm(d.l(), d.m());
                // off screen, or covered (e.g. by the menu bar): scroll it into view first
                if (c.absY() < 0 || c.absY() + c.height > d.m() || f.f(c.absX() + c.width / 2, c.absY() + c.height / 2) != c) {
                    f.h(c);
                    f.layoutForm(d.l(), d.m());
                }
                // The centre of the component: e.g. absX 10 and width 100 give x 60.
                at[0] = c.absX() + c.width / 2;
                at[1] = c.absY() + c.height / 2;
            }
        });
        Display d = Display.instance;
        d.event(Display.POINTER_PRESSED, at[0], at[1]);
        d.event(Display.POINTER_RELEASED, at[0], at[1]);
        settle();
    }

    /** Taps the text field and types the text (after removing what it held) with key presses. */
    public static void type(TextArea field, String text) {
        tap(field);
        Display d = Display.instance;
        // One press of key 8 for each character of h(), before the new text is typed. An empty
        // text therefore only clears the field.
        for (int i = field.h().length(); i > 0; i--) {
            d.event(Display.KEY_PRESSED, 8, 0);
            d.event(Display.KEY_RELEASED, 8, 0);
        }
        for (int i = 0; i < text.length(); i++) {
            // Each character goes as its own char code, used as the key code.
            d.event(Display.KEY_PRESSED, text.charAt(i), 0);
            d.event(Display.KEY_RELEASED, text.charAt(i), 0);
        }
        settle();
    }

    /** Taps the button showing this text (e.g. a dialog's command); fails if there is none. */
    public static void tapText(Container root, String text) {
        Component c = findText(root, text);
        if (c == null) {
            throw new IllegalStateException("no \"" + text + "\" on screen; texts:\n" + texts(root));
        }
        tap(c);
    }

    /** Waits until the event thread has handled the input queued so far (at most WAIT ms). */
    public static void settle() {
        final boolean[] done = new boolean[1];
        Display.instance.post(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        // After WAIT ms without the marker having run, this returns anyway, without failing.
        long end = System.currentTimeMillis() + WAIT;
        synchronized (done) {
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    // Waits in 50 ms steps and rechecks the flag, so a notify that came before the
                    // wait began is not missed.
                    done.wait(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Runs r on the event thread and waits for it (fails when the event thread stays busy). */
    private static void onUi(final Runnable r) {
        final Object[] result = new Object[1];
        Display.instance.post(new Runnable() {
            public void run() {
                // Non-null even on success, since null means "not run yet".
                Object outcome = Boolean.TRUE;
                try {
                    r.run();
                } catch (RuntimeException e) {
                    outcome = e;
                }
                synchronized (result) {
                    result[0] = outcome;
                    result.notifyAll();
                }
            }
        });
        long end = System.currentTimeMillis() + WAIT;
        synchronized (result) {
            while (result[0] == null && System.currentTimeMillis() < end) {
                try {
                    result.wait(50);
                } catch (InterruptedException e) {
                    // An interrupt stops the wait, and a result not yet there is then reported as
                    // busy.
                    break;
                }
            }
        }
        if (result[0] == null) {
            throw new IllegalStateException("the UI event thread is busy");
        }
        if (result[0] instanceof RuntimeException) {
            throw (RuntimeException) result[0];
        }
    }

    /** Taps row index of the list where it shows on screen (pointer press and release). */
    public static void tapRow(final List list, final int index) {
        final int[] at = new int[2];
        onUi(new Runnable() {
            public void run() {
                Display d = Display.instance;
                if (list.ab() != d.current) {
                    throw new IllegalStateException("not on screen: " + list);
                }
                list.ab().layoutForm(d.l(), d.m());
                int top = -1;
                int bottom = Math.min(list.absY() + list.height, d.m());
                // Scans each y of the list's visible part and taps midway between the first and
                // last y of the row. Example: a row covering y 40 to 79 is tapped at 59.
                for (int py = Math.max(list.absY(), 0); py < bottom; py++) {
                    if (list.rowAt(py) == index) {
                        top = top < 0 ? py : top;
                        at[1] = (top + py) / 2;
                    }
                }
                // There is no scrolling here, so a row outside the visible part fails.
                if (top < 0) {
                    throw new IllegalStateException("row " + index + " not on screen");
                }
                at[0] = list.absX() + list.width / 2;
            }
        });
        Display.instance.event(Display.POINTER_PRESSED, at[0], at[1]);
        Display.instance.event(Display.POINTER_RELEASED, at[0], at[1]);
        settle();
    }

    /** The texts that row index of the list shows, drawn by the list's renderer, one a line. */
    public static String rowTexts(final List list, final int index) {
        final String[] out = new String[1];
        onUi(new Runnable() {
            public void run() {
                try {
                    // The renderer is a private field of List, read by reflection.
                    java.lang.reflect.Field f = List.class.getDeclaredField("renderer");
                    f.setAccessible(true);
                    Component c = ((com.sun.lwuit.list.ListCellRenderer) f.get(list))
                            .getListCellRendererComponent(list, list.p().a(index), index, false);
                    out[0] = c instanceof Container ? texts((Container) c).toString() : text(c);
                } catch (Exception e) {
                    // Reflection failures keep only their toString.
                    throw new IllegalStateException(e.toString());
                }
            }
        });
        return out[0];
    }

    /** The texts of each row of a list as its renderer shows them, one string a row ("a | b"). */
    public static Vector rows(final List list) {
        final Vector out = new Vector();
        onUi(new Runnable() {
            public void run() {
                try {
                    // rowComponent is private to List. Rows are drawn as not selected.
                    java.lang.reflect.Method m = List.class.getDeclaredMethod("rowComponent", new Class[] { int.class, boolean.class });
                    m.setAccessible(true);
                    for (int i = 0; i < list.size(); i++) {
                        Component c = (Component) m.invoke(list, new Object[] { new Integer(i), Boolean.FALSE });
                        Vector parts = c instanceof Container ? components((Container) c) : new Vector();
                        // The row component itself comes first, then its parts. A row without any
                        // text gives "".
                        parts.insertElementAt(c, 0);
                        StringBuffer b = new StringBuffer();
                        for (int k = 0; k < parts.size(); k++) {
                            String t = text((Component) parts.elementAt(k));
                            if (t != null && t.length() > 0) {
                                b.append(b.length() > 0 ? " | " : "").append(t);
                            }
                        }
                        out.addElement(b.toString());
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e.toString());
                }
            }
        });
        return out;
    }

    /** Presses and releases a key (a key code of the device, e.g. -2 down, -5 fire). */
    public static void key(int keyCode) {
        Display d = Display.instance;
        d.event(Display.KEY_PRESSED, keyCode, 0);
        d.event(Display.KEY_RELEASED, keyCode, 0);
        settle();
    }

    /** The items of the first list on the form (empty when there is none). */
    public static Vector listItems(Container root) {
        Vector out = new Vector();
        Vector lists = find(root, List.class);
        // A form without a list gives an empty Vector, not an error.
        if (!lists.isEmpty()) {
            List l = (List) lists.elementAt(0);
            for (int i = 0; i < l.p().a(); i++) {
                out.addElement(l.p().a(i));
            }
        }
        return out;
    }

    /** Waits until the list has this many rows; false when the time is over. */
    public static boolean waitForRows(final List list, final int n, long ms) {
        return waitFor(new Condition() {
            public boolean holds() {
                return list.h() == n;
            }
        }, ms);
    }

    /** Selects the item of the first list on the form (as the arrow keys do). */
    public static void select(Container root, final int index) {
        // Throws when the form has no list. The selection runs on the event thread, and the call
        // waits for it.
        final List l = (List) find(root, List.class).elementAt(0);
        onUi(new Runnable() {
            public void run() {
                l.a(index, true);
            }
        });
    }

    /**
     * Gives the component the focus, as the arrow keys would, which scrolls it into view inside
     * its scrolling container (a field that tap alone would miss behind a window's button bar).
     */
    public static void reveal(final Component c) {
        onUi(new Runnable() {
            public void run() {
                Form f = c.ab();
                Display d = Display.instance;
                f.h(c);
                f.layoutForm(d.l(), d.m());
            }
        });
    }
}

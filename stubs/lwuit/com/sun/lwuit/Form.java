/*
 * Stand-in for the LWUIT toolkit class Form, written for this app from the app's own calls (not the
 * toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.layouts.Layout;

import java.util.Vector;

/**
 * A screen: an optional title, the content pane (where components are added) and, when commands
 * are added, a bar of command buttons at the bottom (left soft key: first command, right soft key:
 * the last command, or a menu of the others when there are more than two). It keeps the focused
 * component and hands key and pointer events to it.
 */
public class Form extends Container {
    final Label title;
    final Container contentPane;
    final Container menuBar;
    final Vector commands = new Vector();
    Component focusedCmp;
    private Component pressedCmp;
    private boolean scrollPending;

    public Form() {
        this("Form");
    }

    Form(String uiid) {
        super(uiid, new FlowLayout());
        title = new Label("", "Title");
        title.b(false);
        contentPane = new Container("ContentPane", new FlowLayout());
        contentPane.m(true);
        menuBar = new Container("SoftButton", new GridLayout(1, 1));
        insert(-1, null, title);
        insert(-1, null, contentPane);
        visible = false;
        Display d = Display.instance;
        width = d != null ? d.l() : 240;
        height = d != null ? d.m() : 320;
    }

    // ---------------------------------------------------------------- content pane

    /** Sets the layout of the content pane. */
    public void a(Layout layout) {
        contentPane.a(layout);
    }

    public void e(Component cmp) {
        contentPane.e(cmp);
    }

    public void a(Object constraint, Component cmp) {
        contentPane.a(constraint, cmp);
    }

    public void a(int index, Component cmp) {
        contentPane.a(index, cmp);
    }

    public void a(int index, Object constraint, Component cmp) {
        contentPane.a(index, constraint, cmp);
    }

    public int aB() {
        return contentPane.aB();
    }

    public Component e(int index) {
        return contentPane.e(index);
    }

    public void f(Component cmp) {
        contentPane.f(cmp);
    }

    public void removeComponent(Component cmp) {
        contentPane.f(cmp);
    }

    public void s() {
        contentPane.s();
    }

    public void l(boolean b) {
        contentPane.l(b);
    }

    public void m(boolean b) {
        contentPane.m(b);
    }

    /** Scrolling of the content pane on or off. */
    public void n(boolean b) {
        contentPane.m(b);
    }

    /** Hides the scroll bar (of the content pane). */
    public void ap() {
        super.ap();
        contentPane.ap();
    }

    /** The content pane. */
    public Container aX() {
        return contentPane;
    }

    /** Sets the title (shown at the top when not empty). */
    public void setTitle(String text) {
        title.f(text);
    }

    // ---------------------------------------------------------------- showing

    /** Shows the form. */
    public void aD() {
        show();
    }

    /** Shows the form (as when going back to it). */
    public void aC() {
        show();
    }

    void show() {
        Display d = Display.instance;
        if (d != null) {
            d.setCurrent(this);
        }
    }

    void layoutForm(int w, int h) {
        if (!(this instanceof Dialog)) {
            x = 0;
            y = 0;
            width = w;
            height = h;
        }
        layoutInternal();
        layoutInternal();
        if (scrollPending) {
            scrollPending = false;
            Component f = focusedCmp;
            if (f != null && f.ab() == this) {
                f.a(0, 0, f.width, f.height, f);
                f.scrollSelf();
            }
        }
    }

    void layoutInternal() {
        int top = 0;
        int bottom = height;
        if (title.ay() != null && title.ay().length() > 0) {
            int th = title.F();
            title.x = 0;
            title.y = 0;
            title.width = width;
            title.height = th;
            top = th;
        } else {
            title.width = 0;
            title.height = 0;
        }
        if (commands.size() > 0) {
            int mh = menuBar.F();
            menuBar.x = 0;
            menuBar.y = height - mh;
            menuBar.width = width;
            menuBar.height = mh;
            bottom -= mh;
        }
        contentPane.x = 0;
        contentPane.y = top;
        contentPane.width = width;
        contentPane.height = Math.max(0, bottom - top);
        title.layoutInternal();
        contentPane.layoutInternal();
        if (commands.size() > 0) {
            menuBar.layoutInternal();
        }
    }

    // ---------------------------------------------------------------- commands

    /** Adds a command (a button in the command bar; soft keys choose the first and the last). */
    public void f(Command cmd) {
        if (cmd == null || commands.contains(cmd)) {
            return;
        }
        commands.addElement(cmd);
        if (menuBar.parent == null) {
            insert(-1, null, menuBar);
        }
        menuBar.a(new GridLayout(1, commands.size()));
        Button b = new Button(cmd.name());
        b.e(CENTER);
        final Command c = cmd;
        b.a(new ActionListener() {
            public void a(ActionEvent evt) {
                commandChosen(c);
            }
        });
        menuBar.e(b);
        ac();
    }

    void commandChosen(Command cmd) {
        cmd.a(new ActionEvent(cmd, (byte) 0));
    }

    // ---------------------------------------------------------------- focus

    /** The focused component. */
    public Component bh() {
        return focusedCmp;
    }

    /** Gives the focus to cmp. */
    public void h(Component cmp) {
        setFocusedInternal(cmp);
        scrollToFocused();
    }

    public void setFocusedComponent(Component cmp) {
        h(cmp);
    }

    void setFocusedInternal(Component c) {
        if (focusedCmp == c) {
            if (c != null && !c.focused) {
                c.focused = true;
                ac();
            }
            return;
        }
        Component old = focusedCmp;
        focusedCmp = c;
        if (old != null) {
            old.focused = false;
            old.fireFocus(false);
        }
        if (c != null) {
            c.focused = true;
            c.fireFocus(true);
        }
        ac();
    }

    void scrollToFocused() {
        scrollPending = true;
        ac();
    }

    void componentRemoved(Component cmp) {
        Component f = focusedCmp;
        if (f != null && (f == cmp || (cmp instanceof Container && ((Container) cmp).g(f)))) {
            focusedCmp = null;
            f.focused = false;
        }
        if (pressedCmp == cmp) {
            pressedCmp = null;
        }
    }

    /** Sets up the focus when the form is shown (keeps a valid one, else the first focusable). */
    void initFocus() {
        Component f = focusedCmp;
        if (f != null && f.ab() == this && f.canFocus()) {
            f.focused = true;
            scrollToFocused();
            return;
        }
        Vector all = new Vector();
        collectFocusable(this, all);
        if (all.size() > 0) {
            setFocusedInternal((Component) all.elementAt(0));
            scrollToFocused();
        } else {
            focusedCmp = null;
        }
    }

    static void collectFocusable(Container c, Vector out) {
        for (int i = 0; i < c.children.size(); i++) {
            Component k = (Component) c.children.elementAt(i);
            if (k.canFocus()) {
                out.addElement(k);
            }
            if (k instanceof Container) {
                collectFocusable((Container) k, out);
            }
        }
    }

    /** Moves the focus to the nearest focusable component in the direction of the game action. */
    void moveFocus(int game) {
        Vector all = new Vector();
        collectFocusable(this, all);
        if (all.isEmpty()) {
            return;
        }
        Component cur = focusedCmp;
        if (cur == null || !all.contains(cur)) {
            setFocusedInternal((Component) all.elementAt(0));
            scrollToFocused();
            return;
        }
        int cx = cur.absX();
        int cy = cur.absY();
        int cw = cur.width;
        int ch = cur.height;
        Component best = null;
        long bestScore = Long.MAX_VALUE;
        for (int i = 0; i < all.size(); i++) {
            Component k = (Component) all.elementAt(i);
            if (k == cur) {
                continue;
            }
            int kx = k.absX();
            int ky = k.absY();
            long score;
            if (game == Display.GAME_DOWN || game == Display.GAME_UP) {
                int dy = game == Display.GAME_DOWN ? ky - cy : cy - ky;
                if (dy <= 0 && !(dy == 0 && (game == Display.GAME_DOWN ? i > all.indexOf(cur) : i < all.indexOf(cur)) && kx == cx)) {
                    continue;
                }
                int dx = Math.abs((kx + k.width / 2) - (cx + cw / 2));
                score = (long) Math.max(dy, 0) * 4 + dx;
            } else {
                boolean sameRow = ky < cy + ch && ky + k.height > cy;
                if (!sameRow) {
                    continue;
                }
                int dx = game == Display.GAME_RIGHT ? kx - cx : cx - kx;
                if (dx <= 0) {
                    continue;
                }
                score = dx;
            }
            if (score < bestScore) {
                bestScore = score;
                best = k;
            }
        }
        if (best != null) {
            setFocusedInternal(best);
            scrollToFocused();
        } else if (game == Display.GAME_DOWN || game == Display.GAME_UP) {
            // nothing further: scroll the content a little
            int step = Math.max(10, contentPane.height / 4);
            contentPane.m(contentPane.scrollY + (game == Display.GAME_DOWN ? step : -step));
        }
    }

    // ---------------------------------------------------------------- input

    /** A key was pressed: the focused component gets it; arrows move the focus. */
    public void a(int keyCode) {
        Display d = Display.instance;
        int game = d != null ? d.e(keyCode) : 0;
        Component f = focusedCmp;
        boolean used = false;
        if (f != null && f.enabled && f.ab() == this) {
            used = f.usesGameAction(game);
            f.a(keyCode);
        }
        if (!used && (game == Display.GAME_UP || game == Display.GAME_DOWN || game == Display.GAME_LEFT || game == Display.GAME_RIGHT)) {
            moveFocus(game);
        }
    }

    /** Soft keys choose commands (before the form sees the key); true when the key was used. */
    boolean softKey(int keyCode) {
        // The soft keys are fixed at -6 (left) and -7 (right) in this stub; LWUIT finds the soft
        // key codes of each device.
        if (commands.size() > 0 && (keyCode == -6 || keyCode == -7)) {
            if (keyCode == -7 && commands.size() > 2) {
                // right soft key with more than two commands: a menu of the others (the dialog
                // runs the chosen command)
                Command[] rest = new Command[commands.size() - 1];
                for (int i = 1; i < commands.size(); i++) {
                    rest[i - 1] = (Command) commands.elementAt(i);
                }
                Dialog.a("", (Component) null, rest, 0);
                return true;
            }
            commandChosen((Command) commands.elementAt(keyCode == -6 ? 0 : commands.size() - 1));
            return true;
        }
        return false;
    }

    /** A key was released: the focused component gets it. */
    public void b(int keyCode) {
        Component f = focusedCmp;
        if (f != null && f.enabled && f.ab() == this) {
            f.b(keyCode);
        }
    }

    /** The pointer was pressed: the component under it gets it. */
    public void a(int px, int py) {
        Component c = f(px, py);
        pressedCmp = c;
        if (c != null && c != this && c.enabled && !(c instanceof Form)) {
            c.a(px, py);
        }
    }

    /** The pointer was released: the component that got the press (or the one under it) gets it. */
    public void b(int px, int py) {
        Component c = pressedCmp;
        pressedCmp = null;
        if (c == null || c.ab() != this) {
            c = f(px, py);
        }
        if (c != null && c != this && c.enabled && !(c instanceof Form)) {
            c.pointerReleased(px, py);
        }
    }

    /** The pointer was dragged: the component that got the press gets it. */
    public void d(int px, int py) {
        Component c = pressedCmp;
        if (c != null && c != this && c.ab() == this) {
            c.c(new int[] {px}, new int[] {py});
        } else {
            contentPane.d(px, py);
        }
    }
}

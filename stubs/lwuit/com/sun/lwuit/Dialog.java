/*
 * Stand-in for the LWUIT toolkit class Dialog, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Border;

/**
 * A modal box over the current form with a title, a body and command buttons. Showing it blocks the
 * caller until a command is chosen (on the event thread a nested event loop keeps the UI working)
 * and returns that command.
 */
public class Dialog extends Form {
    Form previous;
    volatile boolean disposed;
    private Command result;
    private final Object lock = new Object();

    Dialog() {
        super("Dialog");
        contentPane.a(new BorderLayout());
        contentPane.m(true);
        o().a(Border.a(1, 0x404040));
    }

    /** A start-up configuration call without arguments; nothing in this app depends on it. */
    public static void aK() {
    }

    /** Shows a modal dialog with a component body; returns the chosen command. */
    public static Command a(String title, Component body, Command[] cmds, int type) {
        // The type argument of both show methods is never read in this stub; LWUIT uses it to
        // choose the kind of alert the dialog gives.
        Dialog d = new Dialog();
        d.setTitle(title);
        if (body != null) {
            d.contentPane.a("Center", body);
        }
        return d.showModal(cmds, 0);
    }

    /** Shows a modal dialog with a text; returns the chosen command (null when the time is over). */
    public static Command a(String title, String text, Command[] cmds, int type, long timeout) {
        Dialog d = new Dialog();
        d.setTitle(title);
        TextArea body = new TextArea(text != null ? text : "", TextArea.UNEDITABLE);
        body.b(false);
        d.contentPane.a("Center", body);
        return d.showModal(cmds, timeout);
    }

    void commandChosen(Command cmd) {
        result = cmd;
        dispose();
        super.commandChosen(cmd);
    }

    void dispose() {
        synchronized (lock) {
            disposed = true;
            lock.notifyAll();
        }
        Display d = Display.instance;
        if (d != null) {
            d.requestRepaint();
        }
    }

    void layoutForm(int w, int h) {
        int dw = w - 16;
        width = dw;
        layoutInternal();
        layoutInternal();
        int ph = (title.ay().length() > 0 ? title.F() : 0) + contentPane.F()
                + (commands.size() > 0 ? menuBar.F() : 0) + 2;
        int dh = Math.min(Math.max(ph, 40), h - 16);
        x = (w - dw) / 2;
        y = (h - dh) / 2;
        height = dh;
        super.layoutForm(w, h);
    }

    private Command showModal(Command[] cmds, long timeout) {
        if (cmds != null) {
            for (int i = 0; i < cmds.length; i++) {
                f(cmds[i]);
            }
        }
        Display d = Display.instance;
        if (d == null) {
            return null;
        }
        previous = d.current;
        d.setCurrent(this);
        long end = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
        if (d.c()) {
            d.loop(this, end);
        } else {
            synchronized (lock) {
                while (!disposed) {
                    long wait = 0;
                    if (end > 0) {
                        wait = end - System.currentTimeMillis();
                        if (wait <= 0) {
                            break;
                        }
                    }
                    try {
                        lock.wait(wait);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        disposed = true;
        if (d.current == this) {
            if (previous != null) {
                d.setCurrent(previous);
            } else {
                d.current = null;
            }
        }
        return result;
    }
}

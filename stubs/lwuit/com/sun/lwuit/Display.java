/*
 * Stand-in for the LWUIT toolkit class Display, written for this app from the app's own calls (not
 * the toolkit maker's code). It puts one full-screen MIDP Canvas on the MIDlet's screen and runs the
 * UI on one event thread.
 */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The screen: the current Form, the event thread (key and pointer events from the canvas, calls
 * queued with a(Runnable)/b(Runnable), repaints) and the mapping of key codes to game actions.
 */
public final class Display {
    public static final int GAME_UP = 1;
    public static final int GAME_LEFT = 2;
    public static final int GAME_RIGHT = 5;
    public static final int GAME_DOWN = 6;
    public static final int GAME_FIRE = 8;

    static final int KEY_PRESSED = 1;
    static final int KEY_RELEASED = 2;
    static final int POINTER_PRESSED = 3;
    static final int POINTER_RELEASED = 4;
    static final int POINTER_DRAGGED = 5;

    static Display instance;

    private ScreenCanvas canvas;
    private javax.microedition.lcdui.Display lcdDisplay;
    private Thread edt;
    private final Vector queue = new Vector();
    private boolean repaintPending;
    private final Object bufferLock = new Object();
    private javax.microedition.lcdui.Image buffer;
    volatile Form current;
    int lastDragY;
    private Form keyForm;
    private Form pointerForm;
    private int paintFailures;

    private Display() {
    }

    /** Starts the toolkit on the MIDlet's screen (first thing the app does). */
    public static void a(MIDlet midlet) {
        Display d;
        synchronized (Display.class) {
            if (instance == null) {
                instance = new Display();
            }
            d = instance;
        }
        d.init(midlet);
    }

    private void init(MIDlet midlet) {
        if (canvas == null) {
            canvas = new ScreenCanvas(this);
            canvas.setFullScreenMode(true);
        }
        lcdDisplay = javax.microedition.lcdui.Display.getDisplay(midlet);
        lcdDisplay.setCurrent(canvas);
        synchronized (queue) {
            if (edt == null) {
                edt = new Thread(new Runnable() {
                    public void run() {
                        loop(null, 0);
                    }
                }, "UI");
                edt.start();
            }
        }
    }

    /** The one Display. */
    public static Display a() {
        return instance;
    }

    /**
     * This gives null until a(MIDlet) has run, unlike LWUIT, whose Display always returns its one
     * instance.
     */
    public static Display getInstance() {
        return instance;
    }

    /** Runs r on the event thread, later. */
    public void a(Runnable r) {
        post(r);
    }

    /** Runs r on the event thread and waits until it has run (runs it at once on the event thread). */
    public void b(Runnable r) {
        if (c()) {
            r.run();
            return;
        }
        final Runnable task = r;
        final boolean[] done = new boolean[1];
        post(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Whether the calling thread is the event thread. */
    public boolean c() {
        return Thread.currentThread() == edt;
    }

    /** The game action of a key code (GAME_UP, GAME_DOWN, ...; 0 for keys that type text). */
    public int e(int keyCode) {
        // Codes of 0 and above give 0 here without asking the canvas, so digit keys never act as
        // arrows, while MIDP's getGameAction may map them to game actions.
        if (keyCode >= 0 || canvas == null) {
            return 0;
        }
        try {
            return canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public int getGameAction(int keyCode) {
        return e(keyCode);
    }

    /** Screen width. */
    public int l() {
        return canvas != null ? canvas.getWidth() : 240;
    }

    /** Screen height. */
    public int m() {
        return canvas != null ? canvas.getHeight() : 320;
    }

    // ---------------------------------------------------------------- toolkit-internal

    void post(Object item) {
        synchronized (queue) {
            queue.addElement(item);
            queue.notifyAll();
        }
    }

    void requestRepaint() {
        synchronized (queue) {
            repaintPending = true;
            queue.notifyAll();
        }
    }

    void event(int type, int a, int b) {
        post(new int[] {type, a, b});
    }

    /** Makes f the form on screen (focus is set up at once, painting follows on the event thread). */
    void setCurrent(Form f) {
        Form old = current;
        if (old instanceof Dialog && !((Dialog) old).disposed && !(f instanceof Dialog) && old != f) {
            // a modal dialog stays on top: the form goes behind it and is shown when it closes
            Dialog d = (Dialog) old;
            while (d.previous instanceof Dialog && !((Dialog) d.previous).disposed) {
                d = (Dialog) d.previous;
            }
            if (d.previous != null && d.previous != f) {
                d.previous.visible = false;
            }
            d.previous = f;
            f.visible = true;
            f.initFocus();
            requestRepaint();
            return;
        }
        if (old != null && old != f && !(f instanceof Dialog)) {
            old.visible = false;
        }
        f.visible = true;
        f.initFocus();
        current = f;
        requestRepaint();
    }

    /**
     * The event loop. With a dialog it runs nested (for a modal dialog shown on the event thread)
     * until the dialog is closed or the time is over.
     */
    void loop(Dialog until, long end) {
        while (until == null || !until.disposed) {
            Object item = null;
            boolean paint = false;
            synchronized (queue) {
                if (queue.isEmpty() && !repaintPending) {
                    try {
                        queue.wait(until == null ? 0 : 50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!queue.isEmpty()) {
                    item = queue.elementAt(0);
                    queue.removeElementAt(0);
                } else if (repaintPending) {
                    repaintPending = false;
                    paint = true;
                }
            }
            try {
                if (item != null) {
                    process(item);
                } else if (paint) {
                    paintNow();
                    paintFailures = 0;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                // a form changed by another thread while it was painted: paint it again (a few times)
                if (paint && ++paintFailures < 3) {
                    requestRepaint();
                }
            }
            if (end > 0 && System.currentTimeMillis() >= end) {
                return;
            }
        }
    }

    private void process(Object item) {
        if (item instanceof Runnable) {
            ((Runnable) item).run();
            return;
        }
        int[] ev = (int[]) item;
        Form f = current;
        if (f == null) {
            return;
        }
        switch (ev[0]) {
            case KEY_PRESSED:
                keyForm = f;
                if (!f.softKey(ev[1])) {
                    f.a(ev[1]);
                }
                break;
            case KEY_RELEASED:
                // a release belongs to the form that got the press
                if (keyForm == f) {
                    f.b(ev[1]);
                }
                break;
            case POINTER_PRESSED:
                pointerForm = f;
                lastDragY = ev[2];
                f.a(ev[1], ev[2]);
                break;
            case POINTER_DRAGGED:
                if (pointerForm == f) {
                    f.c(new int[] {ev[1]}, new int[] {ev[2]});
                }
                lastDragY = ev[2];
                break;
            case POINTER_RELEASED:
                if (pointerForm == f) {
                    f.pointerReleased(ev[1], ev[2]);
                }
                pointerForm = null;
                break;
            default:
                break;
        }
        requestRepaint();
    }

    private void paintNow() {
        Form f = current;
        if (f == null || canvas == null) {
            return;
        }
        int w = l();
        int h = m();
        synchronized (bufferLock) {
            if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
                buffer = javax.microedition.lcdui.Image.createImage(w, h);
            }
            Graphics g = new Graphics(buffer.getGraphics());
            g.b(0, 0, w, h);
            paintForm(g, f, w, h, 0);
        }
        canvas.repaint();
    }

    private void paintForm(Graphics g, Form f, int w, int h, int depth) {
        if (f instanceof Dialog && ((Dialog) f).previous != null && depth < 8) {
            paintForm(g, ((Dialog) f).previous, w, h, depth + 1);
        }
        g.b(0, 0, w, h);
        f.layoutForm(w, h);
        f.paintInternal(g);
    }

    void paintCanvas(javax.microedition.lcdui.Graphics g) {
        synchronized (bufferLock) {
            if (buffer != null) {
                g.drawImage(buffer, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
            } else {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            }
        }
    }

    /** The full-screen MIDP canvas that shows the toolkit's screen and collects the input. */
    static final class ScreenCanvas extends javax.microedition.lcdui.Canvas {
        private final Display display;

        ScreenCanvas(Display display) {
            this.display = display;
        }

        protected void paint(javax.microedition.lcdui.Graphics g) {
            display.paintCanvas(g);
        }

        protected void keyPressed(int keyCode) {
            display.event(KEY_PRESSED, keyCode, 0);
        }

        protected void keyRepeated(int keyCode) {
            display.event(KEY_PRESSED, keyCode, 0);
        }

        protected void keyReleased(int keyCode) {
            display.event(KEY_RELEASED, keyCode, 0);
        }

        protected void pointerPressed(int x, int y) {
            display.event(POINTER_PRESSED, x, y);
        }

        protected void pointerReleased(int x, int y) {
            display.event(POINTER_RELEASED, x, y);
        }

        protected void pointerDragged(int x, int y) {
            display.event(POINTER_DRAGGED, x, y);
        }

        protected void sizeChanged(int w, int h) {
            display.requestRepaint();
        }

        protected void showNotify() {
            display.requestRepaint();
        }
    }
}

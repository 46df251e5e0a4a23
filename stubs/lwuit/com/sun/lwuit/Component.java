/*
 * Stand-in for the LWUIT toolkit class Component, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

/**
 * Base of everything on screen. Position (t(), u()) is relative to the parent; painting gets a
 * Graphics whose origin is the parent's top left corner, so a component paints at t(), u().
 */
public class Component {
    /** Centre alignment (left is 1, right is 3). */
    public static final int CENTER = 4;

    int x;
    int y;
    int width;
    int height;
    int prefW = -1;
    int prefH = -1;
    Container parent;
    final String uiid;
    private Style style;
    private Style selectedStyle;
    boolean focusable = true;
    boolean visible = true;
    boolean enabled = true;
    boolean focused;
    boolean cellRenderer;
    boolean scrollableX;
    boolean scrollableY;
    boolean scrollVisible = true;
    boolean smoothScrolling = true;
    int scrollX;
    int scrollY;
    private final Vector focusListeners = new Vector();

    public Component() {
        this("Component");
    }

    Component(String uiid) {
        this.uiid = uiid;
    }

    // ---------------------------------------------------------------- styles

    /** The unselected style. */
    public Style o() {
        if (style == null) {
            style = UIManager.a().a(uiid);
        }
        return style;
    }

    public Style getStyle() {
        return o();
    }

    /** The selected (focused) style. */
    public Style ah() {
        if (selectedStyle == null) {
            selectedStyle = UIManager.a().b(uiid);
        }
        return selectedStyle;
    }

    public Style getSelectedStyle() {
        return ah();
    }

    /** The style to paint with now. */
    Style currentStyle() {
        if (focused && focusable && !cellRenderer) {
            return ah();
        }
        return o();
    }

    Font font() {
        Font f = currentStyle().getFont();
        if (f == null) {
            f = o().getFont();
        }
        return f != null ? f : Font.defaultFont();
    }

    // ---------------------------------------------------------------- geometry

    /** X relative to the parent. */
    public int t() {
        return x;
    }

    /** Y relative to the parent. */
    public int u() {
        return y;
    }

    /** Width. */
    public int x() {
        return width;
    }

    /** Height. */
    public int y() {
        return height;
    }

    /** Sets the width. */
    public void j(int w) {
        width = w;
    }

    /** Sets the height. */
    public void k(int h) {
        height = h;
    }

    /** Toolkit-internal (layouts): sets x relative to the parent. */
    public void setX(int x) {
        this.x = x;
    }

    /** Toolkit-internal (layouts): sets y relative to the parent. */
    public void setY(int y) {
        this.y = y;
    }

    /** Sets the preferred width. */
    public void h(int w) {
        prefW = w;
    }

    /** Sets the preferred height. */
    public void i(int h) {
        prefH = h;
    }

    /** Preferred height. */
    public int F() {
        return prefH >= 0 ? prefH : calcPreferredH();
    }

    /** Preferred height. */
    public int N() {
        return F();
    }

    /** Preferred width. */
    public int O() {
        return prefW >= 0 ? prefW : calcPreferredW();
    }

    int calcPreferredW() {
        Style s = o();
        return s.getPadding(2) + s.getPadding(3) + 10;
    }

    int calcPreferredH() {
        Style s = o();
        return s.getPadding(0) + s.getPadding(1) + 10;
    }

    int absX() {
        int ax = x;
        Container p = parent;
        while (p != null) {
            ax += p.x - p.scrollX;
            p = p.parent;
        }
        return ax;
    }

    int absY() {
        int ay = y;
        Container p = parent;
        while (p != null) {
            ay += p.y - p.scrollY;
            p = p.parent;
        }
        return ay;
    }

    /** The size of the scrolled content (for a plain component, its own size). */
    public Dimension C() {
        return new Dimension(width, height);
    }

    /** Scroll position. */
    public int T() {
        return scrollY;
    }

    /** Sets the scroll position (kept within the content). */
    public void m(int y) {
        int max = C().b() - height;
        if (y > max) {
            y = max;
        }
        if (y < 0) {
            y = 0;
        }
        if (y != scrollY) {
            scrollY = y;
            ac();
        }
    }

    /** Scrolls so that the rectangle (relative to cmp's content) is visible. */
    public void a(int rx, int ry, int rw, int rh, Component cmp) {
        Component c = cmp != null ? cmp : this;
        int ay = c.absY() + ry;
        if (c instanceof Container && c.scrollableY) {
            // the rectangle is in c's scrolled content: scroll c itself first
            int sy = c.scrollY;
            if (ry < sy || rh > c.height) {
                sy = ry;
            } else if (ry + rh > sy + c.height) {
                sy = ry + rh - c.height;
            }
            c.setScrollYQuiet(sy);
            ay = c.absY() + ry - c.scrollY;
        }
        Container p = c.parent;
        while (p != null) {
            if (p.scrollableY) {
                int top = ay - (p.absY() - p.scrollY);
                int bottom = top + rh;
                int sy = p.scrollY;
                if (rh > p.height) {
                    // taller than the view: moved only when no part of it is visible
                    if (bottom <= sy || top >= sy + p.height) {
                        sy = top;
                    }
                } else if (top < sy) {
                    sy = top;
                } else if (bottom > sy + p.height) {
                    sy = bottom - p.height;
                }
                p.setScrollYQuiet(sy);
            }
            p = p.parent;
        }
        ac();
    }

    void setScrollYQuiet(int sy) {
        int max = C().b() - height;
        if (sy > max) {
            sy = max;
        }
        if (sy < 0) {
            sy = 0;
        }
        scrollY = sy;
    }

    // ---------------------------------------------------------------- state

    /** Shows or hides the component. */
    public void a(boolean b) {
        visible = b;
        ac();
    }

    /** Whether it is visible (a Form: whether it is the one on screen). */
    public boolean v() {
        return visible;
    }

    /** Sets whether it can take the focus. */
    public void b(boolean b) {
        focusable = b;
        if (!b && focused) {
            Form f = ab();
            if (f != null && f.focusedCmp == this) {
                f.setFocusedInternal(null);
            }
        }
    }

    /** Enables or disables it (a disabled component takes no focus and no input). */
    public void i(boolean b) {
        enabled = b;
        ac();
    }

    /** Marks it as focused for painting (the selected style is used). */
    public void e(boolean b) {
        focused = b;
        ac();
    }

    /** Smooth scrolling on or off (kept; scrolling here is immediate). */
    public void f(boolean b) {
        smoothScrolling = b;
    }

    /** Marks it as a list cell renderer (painted for list rows, never focused itself). */
    public void h(boolean b) {
        cellRenderer = b;
    }

    /** Hides the scroll bar. */
    public void ap() {
        scrollVisible = false;
    }

    boolean canFocus() {
        if (!focusable || !enabled || cellRenderer) {
            return false;
        }
        Component c = this;
        while (c != null) {
            if (!c.visible && !(c instanceof Form)) {
                return false;
            }
            c = c.parent;
        }
        return true;
    }

    // ---------------------------------------------------------------- focus

    /** The form it is on, or null. */
    public Form ab() {
        Component c = this;
        while (c != null) {
            if (c instanceof Form) {
                return (Form) c;
            }
            c = c.parent;
        }
        return null;
    }

    /** Whether it has the focus. */
    public boolean aa() {
        return focused;
    }

    public boolean hasFocus() {
        return aa();
    }

    /** Asks for the focus. */
    public void ai() {
        Form f = ab();
        if (f != null && f != this && canFocus()) {
            f.setFocusedInternal(this);
            f.scrollToFocused();
        }
    }

    public void requestFocus() {
        ai();
    }

    /** Adds a focus listener. */
    public void a(FocusListener l) {
        if (l != null && !focusListeners.contains(l)) {
            focusListeners.addElement(l);
        }
    }

    /** Called when the focus comes. */
    public void L() {
    }

    /** Called when the focus goes. */
    public void M() {
    }

    void fireFocus(boolean gained) {
        if (gained) {
            L();
        } else {
            M();
        }
        for (int i = 0; i < focusListeners.size(); i++) {
            FocusListener l = (FocusListener) focusListeners.elementAt(i);
            if (gained) {
                l.a_(this);
            } else {
                l.b_(this);
            }
        }
    }

    // ---------------------------------------------------------------- painting

    /** Asks for a repaint. */
    public void ac() {
        Display d = Display.instance;
        if (d != null) {
            d.requestRepaint();
        }
    }

    /** Paints the content (background and border are painted around this call). */
    public void a(Graphics g) {
    }

    void paintInternal(Graphics g) {
        if (!visible || width <= 0 || height <= 0) {
            return;
        }
        int cx = g.clipX();
        int cy = g.clipY();
        int cw = g.g();
        int ch = g.h();
        g.clipRect(x, y, width, height);
        if (g.g() > 0 && g.h() > 0) {
            Style s = currentStyle();
            paintBackground(g, s);
            g.setFont(font());
            a(g);
            Border b = s.o();
            if (b != null) {
                b.paint(g, x, y, width, height);
            }
        }
        g.b(cx, cy, cw, ch);
    }

    void paintBackground(Graphics g, Style s) {
        if ((s.m() & 0xFF) != 0) {
            g.a(s.b());
            g.d(x, y, width, height);
        }
    }

    /** Paints as a list cell at the given position (parent-relative origin already set). */
    void paintAt(Graphics g, int px, int py, int w, int h) {
        x = px;
        y = py;
        width = w;
        height = h;
        layoutInternal();
        paintInternal(g);
    }

    void layoutInternal() {
    }

    /** Scrolls its own content so that its selection is visible (lists). */
    void scrollSelf() {
    }

    // ---------------------------------------------------------------- input

    /** A key was pressed. */
    public void a(int keyCode) {
    }

    /** A key was released. */
    public void b(int keyCode) {
    }

    /** The pointer was pressed on it (screen coordinates). */
    public void a(int px, int py) {
        if (!aa()) {
            ai();
        }
    }

    /** The pointer was released on it. */
    public void pointerReleased(int px, int py) {
        b(px, py);
    }

    /** Pointer release handling. */
    public void b(int px, int py) {
    }

    /** Pointer drag (several points); passes the first one on. */
    public void c(int[] px, int[] py) {
        if (px != null && py != null && px.length > 0 && py.length > 0) {
            pointerDragged(px[0], py[0]);
        }
    }

    /** Pointer drag. */
    public void pointerDragged(int px, int py) {
        d(px, py);
    }

    /** Pointer drag handling: scrolls the nearest scrollable container. */
    public void d(int px, int py) {
        Display d = Display.instance;
        if (d == null) {
            return;
        }
        int dy = py - d.lastDragY;
        Component c = this;
        while (c != null) {
            if (c.scrollableY && c.C().b() > c.height) {
                c.m(c.scrollY - dy);
                return;
            }
            c = c.parent;
        }
    }

    /** Which game actions this component uses itself in its current state (focus stays). */
    boolean usesGameAction(int game) {
        return false;
    }

    /** Tells each of the action listeners (a copy: a listener may remove itself) that source was activated. */
    static void fireAction(Vector listeners, Object source) {
        ActionEvent ev = new ActionEvent(source, (byte) 0);
        Object[] ls = new Object[listeners.size()];
        listeners.copyInto(ls);
        for (int i = 0; i < ls.length; i++) {
            ((ActionListener) ls[i]).a(ev);
        }
    }
}

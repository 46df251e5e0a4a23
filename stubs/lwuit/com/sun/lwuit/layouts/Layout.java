/*
 * Stand-in for the LWUIT toolkit class Layout, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/** Places the components of a container. Its methods are toolkit-internal. */
public abstract class Layout {
    /** Sets the bounds of the children of parent inside its padding. */
    public abstract void layoutContainer(Container parent);

    /** The size the children need (without the parent's padding). */
    public abstract Dimension getPreferredSize(Container parent);

    /** A component was added with a constraint (may be null). */
    public void addLayoutComponent(Object constraint, Component cmp) {
    }

    /** A component was removed. */
    public void removeLayoutComponent(Component cmp) {
    }

    static int innerX(Container p) {
        return p.o().getPadding(2);
    }

    static int innerY(Container p) {
        return p.o().getPadding(0);
    }

    static int innerW(Container p) {
        Style s = p.o();
        return Math.max(0, p.x() - s.getPadding(2) - s.getPadding(3));
    }

    static int innerH(Container p) {
        Style s = p.o();
        return Math.max(0, p.y() - s.getPadding(0) - s.getPadding(1));
    }

    /** Preferred width including margins. */
    static int prefW(Component c) {
        Style s = c.o();
        return c.O() + s.getMargin(2) + s.getMargin(3);
    }

    /** Preferred height including margins. */
    static int prefH(Component c) {
        Style s = c.o();
        return c.F() + s.getMargin(0) + s.getMargin(1);
    }

    /** Places c in the cell, inside its margins. */
    static void place(Component c, int x, int y, int w, int h) {
        Style s = c.o();
        c.setX(x + s.getMargin(2));
        c.setY(y + s.getMargin(0));
        c.j(Math.max(0, w - s.getMargin(2) - s.getMargin(3)));
        c.k(Math.max(0, h - s.getMargin(0) - s.getMargin(1)));
    }
}

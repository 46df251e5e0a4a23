/*
 * Stand-in for the LWUIT toolkit class BoxLayout, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Components in one row (X_AXIS) or one column (Y_AXIS), each at its preferred size. */
public class BoxLayout extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public void layoutContainer(Container p) {
        int x = innerX(p);
        int y = innerY(p);
        int w = innerW(p);
        int h = innerH(p);
        int n = p.aB();
        for (int i = 0; i < n; i++) {
            Component c = p.e(i);
            if (axis == X_AXIS) {
                int cw = prefW(c);
                place(c, x, y, cw, h);
                x += cw;
            } else {
                int ch = prefH(c);
                place(c, x, y, w, ch);
                y += ch;
            }
        }
    }

    public Dimension getPreferredSize(Container p) {
        int w = 0;
        int h = 0;
        int n = p.aB();
        for (int i = 0; i < n; i++) {
            Component c = p.e(i);
            if (axis == X_AXIS) {
                w += prefW(c);
                h = Math.max(h, prefH(c));
            } else {
                w = Math.max(w, prefW(c));
                h += prefH(c);
            }
        }
        return new Dimension(w, h);
    }
}

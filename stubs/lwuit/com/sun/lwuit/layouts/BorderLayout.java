/*
 * Stand-in for the LWUIT toolkit class BorderLayout, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** North and South take their preferred height, West and East their preferred width, Center the rest. */
public class BorderLayout extends Layout {
    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String EAST = "East";
    /**
     * This stub declares no SOUTH constant, unlike LWUIT's BorderLayout, though addLayoutComponent
     * still takes the string "South".
     */
    public static final String WEST = "West";

    private Component north;
    private Component south;
    private Component east;
    private Component west;
    private Component center;

    public BorderLayout() {
    }

    public void addLayoutComponent(Object constraint, Component cmp) {
        removeLayoutComponent(cmp);
        // In this stub a null or unknown constraint puts the component in Center, unlike LWUIT,
        // which throws IllegalArgumentException for a constraint it does not know.
        String c = constraint == null ? "Center" : constraint.toString();
        if ("North".equals(c)) {
            north = cmp;
        } else if ("South".equals(c)) {
            south = cmp;
        } else if ("East".equals(c)) {
            east = cmp;
        } else if ("West".equals(c)) {
            west = cmp;
        } else {
            center = cmp;
        }
    }

    public void removeLayoutComponent(Component cmp) {
        if (north == cmp) {
            north = null;
        }
        if (south == cmp) {
            south = null;
        }
        if (east == cmp) {
            east = null;
        }
        if (west == cmp) {
            west = null;
        }
        if (center == cmp) {
            center = null;
        }
    }

    private static boolean in(Container p, Component c) {
        return c != null && p.g(c);
    }

    public void layoutContainer(Container p) {
        int x = innerX(p);
        int y = innerY(p);
        int w = innerW(p);
        int h = innerH(p);
        int top = y;
        int bottom = y + h;
        if (in(p, north)) {
            int nh = Math.min(prefH(north), h);
            place(north, x, top, w, nh);
            top += nh;
        }
        if (in(p, south)) {
            int sh = Math.min(prefH(south), Math.max(0, bottom - top));
            place(south, x, bottom - sh, w, sh);
            bottom -= sh;
        }
        int left = x;
        int right = x + w;
        int mh = Math.max(0, bottom - top);
        if (in(p, west)) {
            int ww = Math.min(prefW(west), w);
            place(west, left, top, ww, mh);
            left += ww;
        }
        if (in(p, east)) {
            int ew = Math.min(prefW(east), Math.max(0, right - left));
            place(east, right - ew, top, ew, mh);
            right -= ew;
        }
        if (in(p, center)) {
            place(center, left, top, Math.max(0, right - left), mh);
        }
    }

    public Dimension getPreferredSize(Container p) {
        int w = 0;
        int h = 0;
        int midW = 0;
        int midH = 0;
        if (in(p, west)) {
            midW += prefW(west);
            midH = Math.max(midH, prefH(west));
        }
        if (in(p, east)) {
            midW += prefW(east);
            midH = Math.max(midH, prefH(east));
        }
        if (in(p, center)) {
            midW += prefW(center);
            midH = Math.max(midH, prefH(center));
        }
        w = midW;
        h = midH;
        if (in(p, north)) {
            w = Math.max(w, prefW(north));
            h += prefH(north);
        }
        if (in(p, south)) {
            w = Math.max(w, prefW(south));
            h += prefH(south);
        }
        return new Dimension(w, h);
    }
}

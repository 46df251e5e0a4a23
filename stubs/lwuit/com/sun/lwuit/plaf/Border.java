/*
 * Stand-in for the LWUIT toolkit class Border, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Graphics;

/** A border drawn around a component: empty, a line, or a rounded line. */
public class Border {
    private static final Border EMPTY = new Border(0, 0, 0, 0);

    private final int thickness;
    private final int color;
    private final int arcW;
    private final int arcH;

    private Border(int thickness, int color, int arcW, int arcH) {
        this.thickness = thickness;
        this.color = color & 0xFFFFFF;
        this.arcW = arcW;
        this.arcH = arcH;
    }

    /** A line border of the given thickness and colour. */
    public static Border a(int thickness, int rgb) {
        return new Border(thickness, rgb, 0, 0);
    }

    /** A rounded line border (arc width, arc height, colour). */
    public static Border a(int arcW, int arcH, int rgb) {
        return new Border(1, rgb, arcW, arcH);
    }

    /** The empty border. */
    public static Border b() {
        return EMPTY;
    }

    /** Toolkit-internal: draws the border around the rectangle. */
    public void paint(Graphics g, int x, int y, int w, int h) {
        if (thickness <= 0 || w <= 0 || h <= 0) {
            return;
        }
        g.a(color);
        int t = thickness;
        for (int i = 0; i < t && w - 2 * i > 0 && h - 2 * i > 0; i++) {
            // LWUIT draws a true round rectangle; this stub draws straight edges only, leaving
            // corners blank.
            if (arcW > 0 || arcH > 0) {
                // rounded corners: leave the corner pixels out
                int c = Math.min(Math.min(arcW, arcH) / 4 + 1, Math.min(w, h) / 2);
                g.d(x + i + c, y + i, w - 2 * i - 2 * c, 1);
                g.d(x + i + c, y + h - 1 - i, w - 2 * i - 2 * c, 1);
                g.d(x + i, y + i + c, 1, h - 2 * i - 2 * c);
                g.d(x + w - 1 - i, y + i + c, 1, h - 2 * i - 2 * c);
            } else {
                g.e(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
            }
        }
    }
}

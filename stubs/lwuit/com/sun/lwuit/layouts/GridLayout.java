/*
 * Stand-in for the LWUIT toolkit class GridLayout, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Equal cells in rows and columns, filled row by row; more rows are added when needed. */
public class GridLayout extends Layout {
    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    private int rowCount(int n) {
        return Math.max(rows, (n + columns - 1) / columns);
    }

    public void layoutContainer(Container p) {
        int x = innerX(p);
        int y = innerY(p);
        int w = innerW(p);
        int h = innerH(p);
        int n = p.aB();
        int r = rowCount(n);
        int cellW = w / columns;
        int cellH = 0;
        for (int i = 0; i < n; i++) {
            cellH = Math.max(cellH, prefH(p.e(i)));
        }
        // LWUIT divides the inner height evenly; here rows never shrink below the tallest
        // preferred height.
        if (cellH * r < h) {
            cellH = h / r;
        }
        for (int i = 0; i < n; i++) {
            Component c = p.e(i);
            place(c, x + (i % columns) * cellW, y + (i / columns) * cellH, cellW, cellH);
        }
    }

    public Dimension getPreferredSize(Container p) {
        int n = p.aB();
        int cw = 0;
        int ch = 0;
        for (int i = 0; i < n; i++) {
            Component c = p.e(i);
            cw = Math.max(cw, prefW(c));
            ch = Math.max(ch, prefH(c));
        }
        return new Dimension(cw * columns, ch * rowCount(n));
    }
}

/*
 * Stand-in for the LWUIT toolkit class FlowLayout, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Components left to right in rows, wrapping; rows aligned left (1), right (3) or centred (4). */
public class FlowLayout extends Layout {
    private final int align;

    public FlowLayout() {
        this(1);
    }

    public FlowLayout(int align) {
        this.align = align;
    }

    public void layoutContainer(Container p) {
        int x0 = innerX(p);
        int y = innerY(p);
        int w = innerW(p);
        int n = p.aB();
        int start = 0;
        while (start < n) {
            int rowW = 0;
            int rowH = 0;
            int end = start;
            while (end < n) {
                Component c = p.e(end);
                int cw = Math.min(prefW(c), w);
                if (end > start && rowW + cw > w) {
                    break;
                }
                rowW += cw;
                rowH = Math.max(rowH, prefH(c));
                end++;
            }
            int x = x0;
            if (align == 4) {
                x += (w - rowW) / 2;
            } else if (align == 3) {
                x += w - rowW;
            }
            for (int i = start; i < end; i++) {
                Component c = p.e(i);
                int cw = Math.min(prefW(c), w);
                place(c, x, y, cw, rowH);
                x += cw;
            }
            y += rowH;
            start = end;
        }
    }

    public Dimension getPreferredSize(Container p) {
        int avail = innerW(p);
        int n = p.aB();
        int total = 0;
        int maxH = 0;
        for (int i = 0; i < n; i++) {
            Component c = p.e(i);
            total += prefW(c);
            maxH = Math.max(maxH, prefH(c));
        }
        if (avail <= 0 || total <= avail) {
            return new Dimension(total, maxH);
        }
        // wrapped rows
        int h = 0;
        int rowW = 0;
        int rowH = 0;
        for (int i = 0; i < n; i++) {
            Component c = p.e(i);
            int cw = Math.min(prefW(c), avail);
            if (rowW > 0 && rowW + cw > avail) {
                h += rowH;
                rowW = 0;
                rowH = 0;
            }
            rowW += cw;
            rowH = Math.max(rowH, prefH(c));
        }
        h += rowH;
        return new Dimension(avail, h);
    }
}

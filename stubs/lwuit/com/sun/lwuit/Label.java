/*
 * Stand-in for the LWUIT toolkit class Label, written for this app from the app's own calls (not the
 * toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.plaf.Style;

/** One line of text and/or an icon; not focusable unless made so. */
public class Label extends Component {
    private String text = "";
    private Image icon;
    private int align = 1;

    public Label() {
        this("", "Label");
    }

    public Label(String text) {
        this(text, "Label");
    }

    public Label(Image icon) {
        this("", "Label");
        this.icon = icon;
    }

    Label(String text, String uiid) {
        super(uiid);
        this.text = text != null ? text : "";
        focusable = false;
    }

    /** The text. */
    public String ay() {
        return text;
    }

    /** Sets the text. */
    public void f(String text) {
        this.text = text != null ? text : "";
        ac();
    }

    public void setText(String text) {
        f(text);
    }

    /** The icon. */
    public Image az() {
        return icon;
    }

    /** Sets the icon. */
    public void c(Image icon) {
        this.icon = icon;
        ac();
    }

    public void setIcon(Image icon) {
        c(icon);
    }

    /** Sets the alignment: 1 left, 3 right, 4 centre. */
    public void e(int align) {
        // Any value is stored, and anything but 3 or 4 paints as left. LWUIT's Label instead
        // throws IllegalArgumentException for anything but left, right or centre.
        this.align = align;
        ac();
    }

    /** The icon to paint now. */
    Image paintIcon() {
        return icon;
    }

    /** Width taken in front of the text (e.g. a radio mark). */
    int markWidth() {
        return 0;
    }

    int calcPreferredW() {
        Style s = o();
        Font f = font();
        Image ic = paintIcon();
        int w = markWidth();
        if (ic != null) {
            w += ic.c();
        }
        if (text.length() > 0) {
            if (ic != null) {
                w += 2;
            }
            w += f.stringWidth(text);
        }
        return w + s.getPadding(2) + s.getPadding(3);
    }

    int calcPreferredH() {
        Style s = o();
        Font f = font();
        Image ic = paintIcon();
        // an empty label (not a button) without icon keeps the height of a line: empty labels are spacers
        int h = text.length() > 0 || markWidth() > 0 || (ic == null && !(this instanceof Button)) ? f.height() : 0;
        if (ic != null) {
            h = Math.max(h, ic.d());
        }
        return h + s.getPadding(0) + s.getPadding(1);
    }

    /** Paints the icon and the text. */
    public void a(Graphics g) {
        Style s = currentStyle();
        Font f = font();
        int px = x + s.getPadding(2);
        int py = y + s.getPadding(0);
        int pw = width - s.getPadding(2) - s.getPadding(3);
        int ph = height - s.getPadding(0) - s.getPadding(1);
        Image ic = paintIcon();
        int mark = markWidth();
        int contentW = mark;
        if (ic != null) {
            contentW += ic.c();
        }
        if (text.length() > 0) {
            contentW += (ic != null ? 2 : 0) + f.stringWidth(text);
        }
        int cx = px;
        if (align == 4) {
            cx = px + (pw - contentW) / 2;
        } else if (align == 3) {
            cx = px + pw - contentW;
        }
        if (cx < px) {
            cx = px;
        }
        if (mark > 0) {
            paintMark(g, cx, py + (ph - f.height()) / 2, f.height(), s.k());
            cx += mark;
        }
        if (ic != null) {
            g.a(ic, cx, py + (ph - ic.d()) / 2);
            cx += ic.c() + 2;
        }
        if (text.length() > 0) {
            g.setFont(f);
            g.a(s.k());
            g.a(text, cx, py + (ph - f.height()) / 2);
        }
    }

    void paintMark(Graphics g, int mx, int my, int size, int color) {
    }
}

/*
 * Stand-in for the LWUIT toolkit class Graphics, written for this app from the app's own calls (not
 * the toolkit maker's code). It wraps a MIDP Graphics.
 */
package com.sun.lwuit;

/** Draws on the screen or on a mutable image. */
public class Graphics {
    final javax.microedition.lcdui.Graphics g;
    private Font font;

    Graphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
    }

    /** Draws an image with its top left corner at x, y. */
    public void a(Image img, int x, int y) {
        if (img != null && img.lcdui() != null) {
            g.drawImage(img.lcdui(), x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        }
    }

    /** Sets the colour (24-bit RGB; a high byte is ignored). */
    public void a(int rgb) {
        g.setColor(rgb & 0xFFFFFF);
    }

    /** Draws text with its top left corner at x, y. */
    public void a(String text, int x, int y) {
        if (text != null) {
            g.drawString(text, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        }
    }

    /** Sets the clip rectangle. */
    public void b(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    /** Fills a rectangle. */
    public void d(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    /** Draws the outline of a rectangle. */
    public void e(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    /** Width of the clip (the area being painted). */
    public int g() {
        return g.getClipWidth();
    }

    /** Height of the clip (the area being painted). */
    public int h() {
        return g.getClipHeight();
    }

    // toolkit-internal helpers

    void translate(int x, int y) {
        g.translate(x, y);
    }

    int clipX() {
        return g.getClipX();
    }

    int clipY() {
        return g.getClipY();
    }

    void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    void setFont(Font f) {
        font = f;
        g.setFont(f != null ? f.font : javax.microedition.lcdui.Font.getDefaultFont());
    }

    void fillArc(int x, int y, int w, int h, int start, int arc) {
        g.fillArc(x, y, w, h, start, arc);
    }

    void drawArc(int x, int y, int w, int h, int start, int arc) {
        g.drawArc(x, y, w, h, start, arc);
    }
}

/*
 * Stand-in for the LWUIT toolkit class Font, written for this app from the app's own calls (not the
 * toolkit maker's code). It wraps a MIDP font.
 */
package com.sun.lwuit;

/** A font used by a Style. */
public class Font {
    final javax.microedition.lcdui.Font font;

    Font(javax.microedition.lcdui.Font font) {
        this.font = font;
    }

    /**
     * Toolkit-internal: a system font by MIDP face, style and size (used by the theme loader).
     */
    public static Font createSystemFont(int face, int style, int size) {
        return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
    }

    static Font defaultFont() {
        return new Font(javax.microedition.lcdui.Font.getDefaultFont());
    }

    int height() {
        return font.getHeight();
    }

    int stringWidth(String s) {
        return font.stringWidth(s);
    }

    int charWidth(char c) {
        return font.charWidth(c);
    }
}

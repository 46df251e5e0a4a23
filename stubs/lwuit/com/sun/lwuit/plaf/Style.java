/*
 * Stand-in for the LWUIT toolkit class Style, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

/**
 * How a component looks: colours (24-bit RGB), background transparency (0 transparent .. 255
 * opaque), font, border, padding and margin (top, bottom, left, right).
 */
public class Style {
    private int fgColor;
    private int bgColor;
    private int transparency;
    private Font font;
    private Border border;
    private final int[] padding = new int[4];
    private final int[] margin = new int[4];

    Style() {
        this(0x000000, 0xFFFFFF, 0, null, Border.b(), new int[4], new int[4]);
    }

    Style(int fg, int bg, int transparency, Font font, Border border, int[] padding, int[] margin) {
        this.fgColor = fg & 0xFFFFFF;
        this.bgColor = bg & 0xFFFFFF;
        this.transparency = transparency & 0xFF;
        this.font = font;
        this.border = border;
        System.arraycopy(padding, 0, this.padding, 0, 4);
        System.arraycopy(margin, 0, this.margin, 0, 4);
    }

    /** A copy of another style. */
    Style(Style s) {
        this(s.fgColor, s.bgColor, s.transparency, s.font, s.border, s.padding, s.margin);
    }

    /** Sets the border. */
    public void a(Border border) {
        this.border = border;
    }

    /** Sets the border (the flag is kept only for the callers' sake). */
    public void a(Border border, boolean override) {
        this.border = border;
    }

    /** Sets the background colour. */
    public void a(int rgb) {
        this.bgColor = rgb & 0xFFFFFF;
    }

    public void a(int rgb, boolean override) {
        a(rgb);
    }

    /** Sets the padding: top, bottom, left, right. */
    public void a(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[1] = bottom;
        padding[2] = left;
        padding[3] = right;
    }

    /** The background colour. */
    public int b() {
        return bgColor;
    }

    /** Sets the foreground (text) colour. */
    public void b(int rgb) {
        this.fgColor = rgb & 0xFFFFFF;
    }

    public void b(int rgb, boolean override) {
        b(rgb);
    }

    /** Sets the margin: top, bottom, left, right. */
    public void b(int top, int bottom, int left, int right) {
        margin[0] = top;
        margin[1] = bottom;
        margin[2] = left;
        margin[3] = right;
    }

    /** Sets the background transparency (0 transparent .. 255 opaque). */
    public void c(int alpha) {
        this.transparency = alpha & 0xFF;
    }

    public void c(int alpha, boolean override) {
        c(alpha);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** The foreground (text) colour. */
    public int k() {
        return fgColor;
    }

    /** The background colour (as a colour source for other styles). */
    public int l() {
        return bgColor;
    }

    /** The background transparency. */
    public byte m() {
        return (byte) transparency;
    }

    /** The border. */
    public Border o() {
        return border;
    }

    /** Toolkit-internal: padding of one side (0 top, 1 bottom, 2 left, 3 right). */
    public int getPadding(int side) {
        // LWUIT indexes sides by its Component constants, where 1 is left and 2 bottom; here 1 is
        // bottom and 2 left.
        return padding[side];
    }

    /** Toolkit-internal: margin of one side (0 top, 1 bottom, 2 left, 3 right). */
    public int getMargin(int side) {
        return margin[side];
    }
}

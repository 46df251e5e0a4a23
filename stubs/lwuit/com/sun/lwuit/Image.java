/*
 * Stand-in for the LWUIT toolkit class Image, written for this app from the app's own calls (not the
 * toolkit maker's code). It wraps a MIDP image.
 */
package com.sun.lwuit;

import java.io.IOException;
import java.io.InputStream;

/** A picture: loaded from a PNG (class path, bytes, stream), made from pixels, or mutable. */
public class Image {
    private javax.microedition.lcdui.Image image;

    Image(javax.microedition.lcdui.Image image) {
        this.image = image;
    }

    /** For EncodedImage, which decodes its bytes itself. */
    Image() {
    }

    javax.microedition.lcdui.Image lcdui() {
        return image;
    }

    void setLcdui(javax.microedition.lcdui.Image image) {
        this.image = image;
    }

    /** An image decoded from the first len bytes of data (PNG and other host formats). */
    public static Image a(byte[] data, int len) {
        return new Image(javax.microedition.lcdui.Image.createImage(data, 0, len));
    }

    /** An image from ARGB pixels. */
    public static Image a(int[] argb, int width, int height) {
        return new Image(javax.microedition.lcdui.Image.createRGBImage(argb, width, height, true));
    }

    /** An image loaded from a class path resource. */
    public static Image a(String path) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(path));
    }

    public static Image createImage(String path) throws IOException {
        return a(path);
    }

    public static Image createImage(InputStream in) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(in));
    }

    /** A new mutable image (white) of the given size; draw on it with b(). */
    public static Image d(int width, int height) {
        return new Image(javax.microedition.lcdui.Image.createImage(width, height));
    }

    /** A Graphics drawing on this (mutable) image. */
    public Graphics b() {
        return new Graphics(lcdui().getGraphics());
    }

    /** A copy scaled to the given width and height. */
    public Image a(int width, int height) {
        return b(width, height);
    }

    /** A copy scaled to the given width, keeping the aspect ratio. */
    public Image b(int width) {
        int w = c();
        int h = d();
        if (w <= 0) {
            return this;
        }
        int nh = (int) ((long) h * width / w);
        return b(width, nh < 1 ? 1 : nh);
    }

    /** A copy scaled to the given width and height. */
    public Image b(int width, int height) {
        int w = c();
        int h = d();
        if (width <= 0 || height <= 0 || (width == w && height == h)) {
            return this;
        }
        int[] src = g();
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sy = (int) ((long) y * h / height);
            int row = sy * w;
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[row + (int) ((long) x * w / width)];
            }
        }
        return a(dst, width, height);
    }

    public Image scaled(int width, int height) {
        return b(width, height);
    }

    /** Width. */
    public int c() {
        return lcdui() == null ? 0 : lcdui().getWidth();
    }

    /** Height. */
    public int d() {
        return lcdui() == null ? 0 : lcdui().getHeight();
    }

    public int getWidth() {
        return c();
    }

    public int getHeight() {
        return d();
    }

    /** The ARGB pixels, row by row. */
    public int[] g() {
        int w = c();
        int h = d();
        int[] rgb = new int[w * h];
        if (w > 0 && h > 0) {
            lcdui().getRGB(rgb, 0, w, 0, 0, w, h);
        }
        return rgb;
    }
}

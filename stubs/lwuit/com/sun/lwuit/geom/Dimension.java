/*
 * Stand-in for the LWUIT toolkit class Dimension, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit.geom;

/** A width and a height. */
public class Dimension {
    private int width;
    private int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width (toolkit-internal). */
    public int a() {
        return width;
    }

    /** Height. */
    public int b() {
        return height;
    }
}

/*
 * Stand-in for the LWUIT toolkit class TextField, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit;

/** A one-line text area. */
public class TextField extends TextArea {
    public TextField() {
        super("TextField", "");
    }

    boolean singleLine() {
        return true;
    }
}

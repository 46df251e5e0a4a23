/*
 * Stand-in for the LWUIT toolkit class LookAndFeel, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit.plaf;

/** Global look settings. */
public class LookAndFeel {
    LookAndFeel() {
    }

    /** A start-up configuration call without arguments; nothing in this app depends on it. */
    public void j() {
    }
}

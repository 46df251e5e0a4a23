/*
 * Stand-in for the LWUIT toolkit interface SelectionListener, written for this app from the app's
 * own calls (not the toolkit maker's code).
 */
package com.sun.lwuit.events;

/** Told when the selection of a list changes. */
public interface SelectionListener {
    /** The selection moved to newIndex. */
    void c_(int newIndex);
}

/*
 * Stand-in for the LWUIT toolkit interface ActionListener, written for this app from the app's own
 * calls (not the toolkit maker's code).
 */
package com.sun.lwuit.events;

/** Receives action events (button press, text area activation). */
public interface ActionListener {
    /** Called when the action happens. */
    void a(ActionEvent evt);
}

/*
 * Stand-in for the LWUIT toolkit class ActionEvent, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit.events;

/** An action (button press, command, list click) together with the object it came from. */
public class ActionEvent {
    private final Object source;

    /** The byte is a dummy the app always passes as (byte) 0. */
    public ActionEvent(Object source, byte unused) {
        this.source = source;
    }

    /** The source of the event. */
    public Object a() {
        return source;
    }

    public Object getSource() {
        return source;
    }
}

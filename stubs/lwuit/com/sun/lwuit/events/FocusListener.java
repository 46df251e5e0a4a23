/*
 * Stand-in for the LWUIT toolkit interface FocusListener, written for this app from the app's own
 * calls (not the toolkit maker's code).
 */
package com.sun.lwuit.events;

import com.sun.lwuit.Component;

/** Told when a component gains or loses the focus. */
public interface FocusListener {
    /** Focus gained by cmp. */
    void a_(Component cmp);

    /** Focus lost by cmp. */
    void b_(Component cmp);
}

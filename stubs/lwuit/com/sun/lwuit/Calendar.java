/*
 * Stand-in for the LWUIT toolkit class Calendar, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.layouts.BoxLayout;

import java.util.Date;

/** A date picker; this app only reads the date it was made with. */
public class Calendar extends Container {
    private final Date date;

    public Calendar(long time) {
        super("Calendar", new BoxLayout(BoxLayout.Y_AXIS));
        this.date = new Date(time);
    }

    /** The date. */
    public Date d() {
        return date;
    }
}

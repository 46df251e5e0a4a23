/*
 * Stand-in for the LWUIT toolkit class Command, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;

/** A named action of a form or dialog (shown as a button in the command bar). */
public class Command {
    private final String name;

    public Command(String name) {
        this(name, null);
    }

    public Command(String name, Image icon) {
        // The icon is dropped here; LWUIT's Command keeps it for getIcon.
        this.name = name != null ? name : "";
    }

    String name() {
        return name;
    }

    /** Called when the command is chosen. */
    public void a(ActionEvent evt) {
    }

    public String toString() {
        return name;
    }
}

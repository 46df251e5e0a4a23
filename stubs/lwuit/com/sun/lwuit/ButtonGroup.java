/*
 * Stand-in for the LWUIT toolkit class ButtonGroup, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit;

import java.util.Vector;

/** Radio buttons of which only one is selected. */
public class ButtonGroup {
    private final Vector buttons = new Vector();

    public ButtonGroup() {
    }

    /** Adds a radio button. */
    public void a(RadioButton rb) {
        if (rb == null || buttons.contains(rb)) {
            return;
        }
        buttons.addElement(rb);
        rb.group = this;
        if (rb.q()) {
            selected(rb);
        }
    }

    void selected(RadioButton rb) {
        for (int i = 0; i < buttons.size(); i++) {
            RadioButton other = (RadioButton) buttons.elementAt(i);
            if (other != rb && other.q()) {
                other.l(false);
            }
        }
    }
}

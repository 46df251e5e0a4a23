/*
 * Stand-in for the LWUIT toolkit class RadioButton, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit;

/** A button that stays selected; in a ButtonGroup only one is selected. */
public class RadioButton extends Button {
    private boolean selected;
    ButtonGroup group;

    /** The byte is a dummy the app always passes as (byte) 0. */
    public RadioButton(String text, byte unused) {
        super(text, "RadioButton");
    }

    /** Selects or deselects it (selecting deselects the others of its group). */
    public void l(boolean b) {
        selected = b;
        if (b && group != null) {
            group.selected(this);
        }
        ac();
    }

    /** Whether it is selected. */
    public boolean q() {
        return selected;
    }

    void released() {
        l(true);
        fireAction();
    }

    int markWidth() {
        return font().height() + 2;
    }

    void paintMark(Graphics g, int mx, int my, int size, int color) {
        int d = Math.max(6, size - 4);
        int ox = mx;
        int oy = my + (size - d) / 2;
        g.a(color);
        g.drawArc(ox, oy, d, d, 0, 360);
        if (selected) {
            g.fillArc(ox + 3, oy + 3, d - 5, d - 5, 0, 360);
        }
    }
}

/*
 * Stand-in for the LWUIT toolkit class Button, written for this app from the app's own calls (not the
 * toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

/**
 * A focusable label that fires its action listeners when the fire key is released on it or the
 * pointer is released on it.
 */
public class Button extends Label {
    private final Vector listeners = new Vector();
    private Image pressedIcon;
    private Image rolloverIcon;
    private Style pressedStyle;
    boolean pressed;

    public Button() {
        this("", "Button");
    }

    public Button(String text) {
        this(text, "Button");
    }

    public Button(Image icon) {
        this("", "Button");
        c(icon);
    }

    Button(String text, String uiid) {
        super(text, uiid);
        focusable = true;
    }

    /** Adds an action listener. */
    public void a(ActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void addActionListener(ActionListener l) {
        a(l);
    }

    /** Sets the icon shown while pressed. */
    public void a(Image img) {
        pressedIcon = img;
    }

    public void setPressedIcon(Image img) {
        a(img);
    }

    /** Sets the icon shown while focused. */
    public void b(Image img) {
        rolloverIcon = img;
    }

    public void setRolloverIcon(Image img) {
        b(img);
    }

    /** The icon shown while focused. */
    public Image c() {
        return rolloverIcon;
    }

    /** The icon shown while pressed. */
    public Image d() {
        return pressedIcon;
    }

    /** The style used while pressed. */
    public Style n() {
        if (pressedStyle == null) {
            pressedStyle = UIManager.a().b(uiid);
        }
        return pressedStyle;
    }

    Style currentStyle() {
        if (pressed && focusable) {
            return n();
        }
        return super.currentStyle();
    }

    Image paintIcon() {
        if (pressed && pressedIcon != null) {
            return pressedIcon;
        }
        if (focused && rolloverIcon != null) {
            return rolloverIcon;
        }
        return az();
    }

    /** Fires the action listeners. */
    void fireAction() {
        fireAction(listeners, this);
    }

    /** The button was activated (fire key or pointer release). */
    void released() {
        fireAction();
    }

    public void a(int keyCode) {
        if (Display.instance != null && Display.instance.e(keyCode) == Display.GAME_FIRE) {
            pressed = true;
            ac();
        }
    }

    public void b(int keyCode) {
        if (Display.instance != null && Display.instance.e(keyCode) == Display.GAME_FIRE && pressed) {
            pressed = false;
            ac();
            released();
        }
    }

    public void a(int px, int py) {
        super.a(px, py);
        pressed = true;
        ac();
    }

    public void b(int px, int py) {
        if (pressed) {
            pressed = false;
            ac();
            int ax = absX();
            int ay = absY();
            // released outside the button (dragged away): no action
            if (px >= ax && py >= ay && px < ax + width && py < ay + height) {
                released();
            }
        }
    }

    void fireFocus(boolean gained) {
        if (!gained) {
            pressed = false;
        }
        super.fireFocus(gained);
    }
}

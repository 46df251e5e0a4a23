/*
 * Menu button that loads its images by name, takes style values from the "MenuButton" theme
 * entries, resizes its images when gridColumns allows, and shows a localized hint on its window's
 * status line. Focus on the button itself writes that hint again, and pointer release calls the
 * stored listener directly.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;
import unnamed.ImageLoader;

public class BaseButton extends Button implements FocusListener {
    private String imageName = null;
    private String statusText = null;
    private BaseWindow window = null;
    private ActionListener listener = null;

    public BaseButton(String buttonName, String buttonHint, BaseWindow window, ActionListener listener, int gridColumns) {
        super(ImageLoader.loadImage(buttonName));
        this.statusText = AppController.localize(buttonHint);
        this.imageName = buttonName;
        this.window = window;
        // Calls the window's setStatus at once, which reads the window's footer panel, so the
        // window must have built it before any button is constructed.
        this.window.setStatus(this.statusText);
        e(1);
        a(this.window);
        a(this);
        c(ImageLoader.loadImage(this.imageName));
        // The second image name is buttonName with an underscore appended, so "menu.exit" becomes
        // "menu.exit_".
        a(ImageLoader.loadImage(new StringBuffer(this.imageName).append('_').toString()));
        b(ImageLoader.loadImage(new StringBuffer(this.imageName).append('_').toString()));
        Style baseStyle = UIManager.getInstance().a("MenuButton");
        Style baseSelectedStyle = UIManager.getInstance().b("MenuButton");
        Style unselectedStyle = o();
        Style selectedStyle = ah();
        Style pressedStyle = n();
        unselectedStyle.c(0);
        selectedStyle.c(0);
        pressedStyle.c(0);
        unselectedStyle.a(baseStyle.o());
        selectedStyle.a(baseSelectedStyle.o());
        unselectedStyle.a(0, 0, 1, 1);
        selectedStyle.a(0, 0, 1, 1);
        // scale the icons down so that they fit the requested width
        if (!(az() == null || gridColumns == -1)) {
            // Worked example: az().c() of 64 and gridColumns of 15 give wh = 4 and icoWidth = 16;
            // with az().c() of 10, wh is 0 and the step is skipped, which also avoids dividing by
            // zero.
            int wh = az().c() / gridColumns;
            if (wh > 0) {
                int icoWidth = (az().c() / wh);
                int icoHeight = (az().d() / wh);
                j(icoWidth);
                k(icoHeight);
                c(az().b(icoWidth, icoHeight));
                b(c().b(icoWidth, icoHeight));
                a(d().b(icoWidth, icoHeight));
            }
        }
        // A null listener leaves any previously stored one in place; a non-null one is registered
        // for the fire key and stored for pointer release.
        if (listener != null) {
            a(listener);
        }
    }

    public final void a_(Component comp) {
        if (equals(comp)) {
            this.window.setStatus(this.statusText);
        }
    }

    public final void b_(Component comp) {
    }

    public final void a(int x, int y) {
        if (!aa()) {
            ai();
        }
    }

    /**
     * Calls the stored listener with a new ActionEvent from this button; with no listener nothing
     * happens, and ClassCastException or NullPointerException from the listener is dropped.
     */
    public final void b(int x, int y) {
        try {
            if (this.listener != null) {
                this.listener.a(new ActionEvent(this, (byte) 0));
            }
        } catch (ClassCastException cce) {
            new StringBuffer().append("BaseButton: pointerReleased ").append(cce).toString();
        } catch (NullPointerException npe) {
            new StringBuffer().append("BaseButton: pointerReleased ").append(npe).toString();
        }
    }

    public final void a(ActionListener l) {
        if (l != null) {
            super.a(l);
            this.listener = l;
        }
    }
}

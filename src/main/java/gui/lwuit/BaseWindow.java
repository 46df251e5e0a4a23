/*
 * Abstract screen built on an LWUIT Form: the constructor lays out a header with the title, a
 * date-time label and an image button, and a footer holding a button grid, a status label and a
 * spacer, with the grid's column count chosen from the window type. Each window registers with
 * WindowManager when built and unregisters in destroy2. Subclasses add BaseButtons through
 * addButton; keyPressed2 moves focus across those with left and right, and through a cached list
 * of content components with up and down, rebuilding that list whenever the static cache flag is
 * cleared. A LoadingWorker is toggled by startLoading and stopLoading, and refreshImage fills the
 * header image from the ad manager.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.EncodedImage;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

import zalsaTro.AppController;
import unnamed.CallbackHolder;
import unnamed.MessageWindow;
import unnamed.StoredImage;
import unnamed.UiCallbacks;
import unnamed.Util;

public abstract class BaseWindow extends Form implements UiCallbacks, ActionListener {
    /**
     * Shared by every window: computed once by getButtonWidth from the first caller's y() and then
     * reused; -1 means not yet computed.
     */
    private static int buttonWidth = -1;
    /**
     * Header button whose press opens imageUid through the callback holder; setImage and
     * refreshImage put its image in place.
     */
    private final ActionButton imageButton = new ActionButton("");
    private final Button spacerButton = new Button();
    private String imageUid = "";
    protected Button exitButton = null;
    private Container mainPanel = null;
    private Container headerPanel = null;
    private Label titleLabel = null;
    private Label infoLabel = new Label("");
    /**
     * Type code from the constructor; it chooses the button grid's column count and whether
     * setImage and refreshImage do anything.
     */
    private int windowType = -1;
    private int focusIndex = 0;
    /**
     * Used by left and right keys as a position in the buttons list.
     */
    private int buttonIndex = 0;
    private int columns = 1;
    private Label statusLabel = null;
    private LoadingWorker loader = null;
    /**
     * Holds only buttons added through addButton; the exit button sits in the button bar but not
     * in this list, so left and right never reach it.
     */
    private final Vector buttons = new Vector();
    private Vector focusables = null;
    /**
     * Static, so hide2 or resetFocusCache in any window makes the next key press in whichever
     * window rebuild its focusables.
     */
    private static boolean focusCacheValid = false;
    /**
     * Both stay -9999 until setNextWindow stores values.
     */
    protected int nextWindow = -9999;
    protected int nextEvent = -9999;
    private boolean imageEnabled = true;

    public BaseWindow(String title, int type) {
        // Worked example: type 2 gives a six-column grid, type 9 three columns, and an unlisted
        // type such as 1 falls to one column.
        switch (type) {
            case 0:
                this.columns = 4;
                break;
            case 2:
                this.columns = 6;
                break;
            case 3:
                this.columns = 4;
                break;
            case 5:
                this.columns = 6;
                break;
            case 9:
                this.columns = 3;
                break;
            case 14:
                this.columns = 2;
                break;
            case 15:
                this.columns = 2;
                break;
            case 16:
                this.columns = 2;
                break;
            case 17:
                this.columns = 3;
                break;
            case 18:
                this.columns = 2;
                break;
            case 19:
                this.columns = 4;
                break;
            case 20:
                this.columns = 2;
                break;
            case 22:
                this.columns = 2;
                break;
            default:
                this.columns = 1;
                break;
        }
        this.windowType = type;
        this.loader = new LoadingWorker(this);
        n(false);
        WindowManager.getInstance().registerWindow(this);
        Container cb;
        Style cbStyle;
        a(new BorderLayout());
        cb = new Container(new BorderLayout());
        Style headerStyle = UIManager.getInstance().a("Header");
        cbStyle = cb.o();
        cbStyle.a(headerStyle.b());
        cbStyle.b(headerStyle.k());
        cbStyle.c(255);
        Label lb = new Label(title);
        this.titleLabel = lb;
        Style cbStyle2 = lb.o();
        cbStyle2.a(headerStyle.b());
        cbStyle2.b(headerStyle.k());
        this.infoLabel = new Label(Util.currentDateTimeText());
        this.infoLabel.e(3);
        cbStyle = this.infoLabel.o();
        cbStyle.a(headerStyle.b());
        cbStyle.b(headerStyle.k());
        cb.a("West", lb);
        cb.a("East", this.infoLabel);
        Container cb3 = new Container(new FlowLayout(Component.CENTER));
        styleComponent(cb3);
        cb3.e(this.imageButton);
        cb.a("South", cb3);
        this.headerPanel = cb;
        a("North", this.headerPanel);
        Container footer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        footer.e(Util.createOddLabelAlt());
        cb = new Container(new BorderLayout());
        Container buttonGrid = new Container(new GridLayout(1, this.columns));
        buttonGrid.l(true);
        buttonGrid.ap();
        buttonGrid.f(true);
        Container statusPanel = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        // Child order is relied on elsewhere: getButtonBar reads child 0 of mainPanel, and
        // setStatus reads child 1 and then that panel's child 0, the status label.
        cb.a(0, "Center", buttonGrid);
        this.statusLabel = new Label("");
        this.statusLabel.e(Component.CENTER);
        statusPanel.a(0, this.statusLabel);
        cb.a(1, "South", statusPanel);
        cbStyle = UIManager.getInstance().a("Footer");
        Style cbStyleF = UIManager.getInstance().b("Footer");
        cbStyle2 = this.statusLabel.o();
        cbStyle2.a(cbStyle.k());
        cbStyle2.b(cbStyle.b());
        cbStyle2.a(cbStyle.k());
        cbStyle2 = cb.o();
        Style cbStyleF2 = cb.ah();
        cbStyle2.a(cbStyle.b(), true);
        cbStyle2.c(255);
        cbStyleF2.a(cbStyleF.b(), true);
        cbStyleF2.c(255);
        cb3 = new Container(new FlowLayout(Component.CENTER));
        cb3.e(this.spacerButton);
        styleComponent(cb3);
        cb.a("North", cb3);
        this.mainPanel = cb;
        footer.e(this.mainPanel);
        a("South", footer);
        // Created only after mainPanel is assigned, because the BaseButton constructor calls
        // setStatus, which reads it.
        this.exitButton = new BaseButton("menu.exit", "EXIT.EXITCMD", this, this, getButtonWidth());
        getButtonBar().e(this.exitButton);
        // Type 1 windows never start the loading worker here; others start it with animation off
        // until startLoading.
        if (this.windowType != 1) {
            try {
                if (!this.loader.isRunning()) {
                    this.loader.start();
                }
                this.loader.setAnimated(false);
            } catch (Exception e) {
                new StringBuffer().append("BaseWindow:loadingRun() ").append(e).toString();
            }
        }
        this.imageButton.a(this);
        styleComponent(this.imageButton);
        styleComponent(this.spacerButton);
    }

    /**
     * Each button is wrapped in its own centered panel, so the button bar's children are these
     * panels; returns false for null or if adding throws, and the list is appended only after the
     * bar accepted the panel.
     */
    protected final boolean addButton(BaseButton menuButton) {
        if (menuButton != null) {
            try {
                Container buttonPanel = new Container(new FlowLayout(Component.CENTER));
                buttonPanel.e(menuButton);
                getButtonBar().e(buttonPanel);
                this.buttons.addElement(menuButton);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    protected final Vector getButtons() {
        return this.buttons;
    }

    protected final Container getButtonBar() {
        return (Container) this.mainPanel.e(0);
    }

    /**
     * Does nothing when the status slot holds anything other than a Label.
     */
    protected final void setStatus(String message) {
        Component cmp = ((Container) this.mainPanel.e(1)).e(0);
        if (cmp instanceof Label) {
            ((Label) cmp).f(message);
        }
    }

    public void a(ActionEvent evt) {
        actionPerformed2(evt);
    }

    /**
     * Both checks run for every event: the exit button leads to confirmExit, and the image button
     * opens imageUid, which is empty when no image has been set.
     */
    public void actionPerformed2(ActionEvent evt) {
        if (this.exitButton.equals(evt.a())) {
            AppController.getInstance().confirmExit();
        }
        if (evt.a().equals(this.imageButton)) {
            CallbackHolder.getCallback().openUrl(this.imageUid);
        }
    }

    // descends into containers and collects every child except labels and buttons
    protected void collectFocusables(Container cont, Vector found) {
        // Matching uses the suffix of the runtime class name: a plain Button, whose name ends in
        // "Button" but not "BaseButton", is collected, and a class ending in "DateField" is
        // descended into as a Container instead of collected.
        if (found != null && cont != null) {
            int count = cont.aB();
            int i = 0;
            while (i < count) {
                if (!cont.e(i).getClass().getName().endsWith("Container") && !cont.e(i).getClass().getName().endsWith("DateField")) {
                    if (!(cont.e(i).getClass().getName().endsWith("Label") || cont.e(i).getClass().getName().endsWith("BaseButton"))) {
                        found.addElement(cont.e(i));
                    }
                } else {
                    collectFocusables((Container) cont.e(i), found);
                }
                i++;
            }
        }
    }

    public static void resetFocusCache() {
        focusCacheValid = false;
    }

    /**
     * Sends the key straight to the Form's handling, bypassing the navigation in keyPressed2; a
     * NullPointerException there is dropped.
     */
    public final void forwardKey(int keyCode) {
        try {
            super.a(keyCode);
        } catch (NullPointerException npe) {
            new StringBuffer().append("BaseWindow: keyPressed() ").append(npe).toString();
        }
    }

    /**
     * Every key press from the form is routed through keyPressed2.
     */
    public void a(int keyCode) {
        keyPressed2(keyCode);
    }

    public void keyPressed2(int keyCode) {
        boolean isAvailable;
        boolean wrapped = false;
        try {
            // After invalidation the list is rebuilt and marked valid, then the same key is
            // handled again by re-entering; the second pass cannot loop because the flag is now
            // set.
            if (!focusCacheValid) {
                this.focusables = new Vector();
                collectFocusables(aX(), this.focusables);
                focusCacheValid = true;
                a(keyCode);
                return;
            }
            Display display = Display.getInstance();
            // Down and up move focus through the content list, stopping at either
            // end without wrapping.
            if (display.e(keyCode) == Display.GAME_DOWN) {
                // Worked example: with three focusables and focusIndex 2, down keeps 2 and focuses
                // that component again; an empty list throws IndexOutOfBoundsException, handled
                // below.
                if (this.focusIndex < this.focusables.size() - 1) {
                    this.focusIndex++;
                }
                ((Component) this.focusables.elementAt(this.focusIndex)).ai();
            } else if (display.e(keyCode) == Display.GAME_UP) {
                if (this.focusIndex > 0) {
                    this.focusIndex--;
                }
                ((Component) this.focusables.elementAt(this.focusIndex)).ai();
            } else if (display.e(keyCode) == Display.GAME_LEFT) {
                isAvailable = false;
                if (this.buttonIndex > 0) {
                    this.buttonIndex--;
                    isAvailable = true;
                }
                // step back to the previous usable button, wrapping to the last one once; with no
                // usable button the focus stays where it is
                while (true) {
                    if (isAvailable) {
                        if (!((BaseButton) this.buttons.elementAt(this.buttonIndex)).v()) {
                            this.buttonIndex--;
                            isAvailable = this.buttonIndex >= 0;
                            continue;
                        }
                        ((BaseButton) this.buttons.elementAt(this.buttonIndex)).ai();
                        return;
                    }
                    if (wrapped) {
                        return;
                    }
                    wrapped = true;
                    this.buttonIndex = this.buttons.size() - 1;
                    isAvailable = true;
                }
            } else if (display.e(keyCode) == Display.GAME_RIGHT) {
                isAvailable = false;
                if (this.buttonIndex < this.buttons.size() - 1) {
                    this.buttonIndex++;
                    isAvailable = true;
                }
                // step forward to the next usable button, wrapping to the first one once; with no
                // usable button the focus stays where it is
                while (true) {
                    if (isAvailable) {
                        if (!((BaseButton) this.buttons.elementAt(this.buttonIndex)).v()) {
                            this.buttonIndex++;
                            isAvailable = this.buttonIndex <= this.buttons.size() - 1;
                            continue;
                        }
                        ((BaseButton) this.buttons.elementAt(this.buttonIndex)).ai();
                        return;
                    }
                    if (wrapped) {
                        return;
                    }
                    wrapped = true;
                    this.buttonIndex = 0;
                    isAvailable = true;
                }
            } else {
                // Keys other than the four directions go to the Form's own handling.
                super.a(keyCode);
            }
        } catch (IndexOutOfBoundsException ioobe) {
            new StringBuffer().append("BaseWindow: keyPressed() ").append(ioobe).toString();
            this.focusables = new Vector();
            collectFocusables(aX(), this.focusables);
            this.buttonIndex = 0;
            this.focusIndex = 0;
        } catch (NullPointerException npe) {
            new StringBuffer().append("BaseWindow: keyPressed() ").append(npe).toString();
            this.focusables = new Vector();
            collectFocusables(aX(), this.focusables);
            this.buttonIndex = 0;
            this.focusIndex = 0;
        }
    }

    public final int getWindowType() {
        return this.windowType;
    }

    /**
     * Clears the shared focus cache so the next key press rebuilds it, then asks the runtime for
     * garbage collection; any exception is dropped.
     */
    public void hide2() {
        try {
            focusCacheValid = false;
            new StringBuffer().append("BaseWindow: hide() gc() memory before: ").append(Runtime.getRuntime().freeMemory()).toString();
            System.gc();
            new StringBuffer().append("BaseWindow: hide() gc() memory after: ").append(Runtime.getRuntime().freeMemory()).toString();
        } catch (Exception e) {
            new StringBuffer().append("BaseWindow: hide() ").append(e).toString();
        }
    }

    public void onShow() {
        aD();
    }

    /**
     * After the superclass call, buttonIndex becomes the last button-bar child whose aa() is true,
     * then the header image is refreshed.
     */
    public void aD() {
        super.aD();
        int buttonCount = getButtonBar().aB();
        int i = 0;
        while (i < buttonCount) {
            if (getButtonBar().e(i).aa()) {
                this.buttonIndex = i;
            }
            i++;
        }
        refreshImage();
    }

    /**
     * Clears the buttons list, asks the loader to stop and lets the subclass release its
     * resources; unregistering sits in finally, so it happens even if an earlier step throws.
     */
    protected final void destroy2() {
        try {
            this.buttons.removeAllElements();
            this.loader.requestStop();
            releaseResources();
            int buttonCount = getButtonBar().aB();
            int i = 0;
            while (i < buttonCount) {
                getButtonBar().e(i);
                i++;
            }
        } catch (Exception e) {
            new StringBuffer().append("BaseWindow: destroy() ").append(e).toString();
        } finally {
            WindowManager.getInstance().unregisterWindow(this);
        }
    }

    protected final int getButtonWidth() {
        // Worked example: y() of 240 gives 15, kept for all later windows and never recomputed.
        if (buttonWidth == -1) {
            buttonWidth = y() / 16;
        }
        return buttonWidth;
    }

    protected final void setHeaderTitle(String title) {
        this.titleLabel.f(title);
    }

    /**
     * Only types 2, 20 and 21 accept an image; the icon's bytes are decoded into a new Image, and
     * a null icon leaves the current image and imageUid unchanged.
     */
    public final void setImage(EncodedImage icon, String uid) {
        switch (this.windowType) {
            case 2:
            case 20:
            case 21:
                if (icon != null) {
                    this.imageButton.c(Image.a(icon.a(), icon.a().length));
                    this.imageUid = uid;
                    this.imageButton.b(true);
                    ac();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Synchronized, and a null info keeps the last text; other classes in the package reach it
     * through updateInfo.
     */
    private synchronized void setInfo(String info) {
        if (info != null) {
            this.infoLabel.f(info);
            this.infoLabel.ac();
        }
    }

    /**
     * Starts the worker only if it is not running, then turns animation on; stopLoading only turns
     * animation off, while resetLoading asks the worker to stop.
     */
    protected final void startLoading() {
        try {
            if (!this.loader.isRunning()) {
                this.loader.start();
            }
            this.loader.setAnimated(true);
        } catch (Exception e) {
            new StringBuffer().append("BaseWindow:loadingRun() ").append(e).toString();
        }
    }

    protected final void stopLoading() {
        this.loader.setAnimated(false);
    }

    protected final void resetLoading() {
        this.loader.requestStop();
    }

    /**
     * The same calls with the same values go to the styles from o() and ah(); the four-zero calls
     * are made on the first only, and each gets a different border.
     */
    private static void styleComponent(Component cont) {
        cont.b(false);
        Style cbStyle = cont.o();
        Style cbStyleF = cont.ah();
        cbStyle.a(251658240, true);
        cbStyle.b(251658240, true);
        cbStyle.c(255);
        cbStyleF.a(251658240, true);
        cbStyleF.b(251658240, true);
        cbStyleF.c(255);
        cbStyle.a(Border.b(), true);
        cbStyle.b(0, 0, 0, 0);
        cbStyle.a(0, 0, 0, 0);
        cbStyleF.a(Border.a(2, 265080012), true);
    }

    public final void refreshImage() {
        // Type 2 requests ad 19 only in search mode and otherwise clears and hides the image;
        // types 20 and 21 request ad 18. A null result leaves the current image, while a result
        // without encodedImage clears it.
        if (this.imageEnabled) {
            StoredImage si;
            try {
                switch (this.windowType) {
                    case 2:
                        if (ContactListWindow.searchMode) {
                            si = AppController.adManager.requestAd(19, this);
                            if (si != null) {
                                EncodedImage ei;
                                ei = si.encodedImage;
                                if (ei != null) {
                                    this.imageButton.c(Image.a(ei.a(), ei.a().length));
                                    this.imageButton.b(true);
                                    this.imageUid = si.recordName;
                                    return;
                                }
                                this.imageButton.c((Image) null);
                                this.imageButton.b(false);
                                this.imageUid = "";
                            }
                            return;
                        }
                        this.imageButton.c((Image) null);
                        this.imageButton.b(false);
                        this.imageUid = "";
                        break;
                    case 20:
                    case 21:
                        si = AppController.adManager.requestAd(18, this);
                        if (si != null) {
                            EncodedImage ei2 = si.encodedImage;
                            if (ei2 != null) {
                                this.imageButton.c(Image.a(ei2.a(), ei2.a().length));
                                this.imageButton.b(true);
                                this.imageUid = si.recordName;
                                return;
                            }
                            this.imageButton.c((Image) null);
                            this.imageButton.b(false);
                            this.imageUid = "";
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // the header image is optional, failures are ignored
            }
        }
    }

    public abstract void handleEvent(int eventId, MessageWindow sender);

    /**
     * The next window and its event are stored only when a message window is given.
     */
    public synchronized void setNextWindow(int window, int event, MessageWindow mw) {
        if (mw != null) {
            this.nextWindow = window;
            this.nextEvent = event;
        }
    }

    /**
     * Called by destroy2 after the buttons are cleared and the loader is asked to stop, before the
     * window is unregistered.
     */
    protected abstract void releaseResources();

    /**
     * Package-level entry to the private synchronized setInfo, so callers share its null check and
     * lock.
     */
    static void updateInfo(BaseWindow window, String info) {
        window.setInfo(info);
    }
}

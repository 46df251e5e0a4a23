package unnamed;

import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.UIManager;

import gui.lwuit.BaseWindow;

/**
 * A list component that supports both touch dragging and keyboard input.
 */
public final class ScrollableList extends List {

    /** Border applied by {@link #applySelectedBorder()}. */
    private static final Border selectedBorder = Border.a(1, UIManager.a().b("ContactRendererBody").b());
    /** Border applied by {@link #applyPlainBorder()}. */
    private static final Border plainBorder = Border.b();

    private int dragStartY;
    private boolean dragging = false;

    private ActionEvent actionEvent = null;
    /**
     * -666 is the value kept when the event constructor is used; only the no-argument constructor
     * sets a key code.
     */
    private int actionId = -666;
    private int mode = 0;

    /**
     * Creates a new list that hands the given event to its form
     * when released without dragging.
     */
    public ScrollableList(ActionEvent ev) {
        super.f(false);
        super.n(0);
        super.az();
        super.o(1);
        // An event with a null source is discarded, so a release then does nothing; a null event
        // also leaves actionEvent null.
        if (ev != null) {
            if (ev.a() == null) {
                this.actionEvent = null;
            } else {
                this.actionEvent = ev;
            }
        }
        this.mode = 0;
    }

    /**
     * Creates a new list that sends key code 8 to its form
     * when released without dragging.
     */
    public ScrollableList() {
        super.f(false);
        super.n(0);
        super.az();
        this.actionEvent = null;
        this.actionId = 8;
        this.mode = 1;
    }

    /**
     * Applies the selection border to the list.
     */
    public final void applySelectedBorder() {
        this.o().a(selectedBorder, true);
    }

    /**
     * Applies the plain border to the list.
     */
    public final void applyPlainBorder() {
        this.o().a(plainBorder, true);
    }

    /**
     * Handles pointer press and initiates drag tracking.
     */
    public final void a(int x, int y) {
        this.dragging = false;
        this.dragStartY = y;
        // Taking focus on press comes before the superclass handling, so the list owns the pointer
        // sequence that follows.
        if (!aa()) {
            ai();
        }
        super.a(x, y);
    }

    /**
     * Handles pointer release. Triggers either the click action
     * or the keyboard command depending on mode.
     */
    public final void b(int x, int y) {
        // Any drag since the last press suppresses the click, so a scroll gesture never fires the
        // action.
        if (dragging) {
            return;
        }
        if (mode == 0) {
            if (actionEvent == null) {
                return;
            }
            Form form = ab();
            // Only a BaseWindow form gets the action; in any other form the release is ignored.
            if (form != null && form instanceof BaseWindow) {
                ((BaseWindow) form).a(actionEvent);
            }
        } else if (mode == 1) {
            Form form = ab();
            if (form != null && form instanceof BaseWindow) {
                ((BaseWindow) form).keyPressed2(actionId);
            }
        }
    }

    /**
     * Handles dragging of the list for touch scrolling.
     */
    public final void d(int x, int y) {
        // The scroll position moves opposite to the finger, and the anchor is reset after each
        // step so every delta is incremental: moving from 100 to 90 scrolls down by 10.
        dragging = true;
        int delta = y - dragStartY;
        m(T() - delta);
        dragStartY = y;
    }

    public final void c(int[] xx1, int[] yy1) {
        super.c(xx1, yy1);
    }
}

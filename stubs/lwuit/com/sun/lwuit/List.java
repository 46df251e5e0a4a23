/*
 * Stand-in for the LWUIT toolkit class List, written for this app from the app's own calls (not the
 * toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

/**
 * Shows the items of a ListModel, one row each, through a ListCellRenderer. Up and down move the
 * selection; selection listeners get the new index.
 */
public class List extends Component {
    private ListModel model = new DefaultListModel();
    private ListCellRenderer renderer;
    private Object prototype;
    /**
     * The selection is kept in this field and listeners are held by the list, whereas LWUIT keeps
     * the selected index and the selection listeners in the ListModel, so a model set here neither
     * brings in nor receives a selection.
     */
    private int selected;
    private final Vector selectionListeners = new Vector();
    private int itemGap;
    private int mode;
    private boolean fixed;

    public List() {
        super("List");
        scrollableY = true;
    }

    // ---------------------------------------------------------------- model and renderer

    /** Sets the model. */
    public void a(ListModel model) {
        this.model = model != null ? model : new DefaultListModel();
        selected = 0;
        scrollY = 0;
        ac();
    }

    /** The model. */
    public ListModel p() {
        return model;
    }

    public ListModel getModel() {
        return model;
    }

    /** Sets the renderer. */
    public void a(ListCellRenderer r) {
        renderer = r;
        ac();
    }

    public void setRenderer(ListCellRenderer r) {
        a(r);
    }

    /** Sets an item used as the sample for the row size. */
    public void a(Object prototype) {
        // In this stub the prototype only gives the preferred width of an empty list, and each row
        // is still measured from its own item; LWUIT instead uses the rendering prototype to size
        // every row.
        this.prototype = prototype;
    }

    /** Adds an item at the end. */
    public void b(Object item) {
        model.a(item);
        ac();
    }

    /** Number of items. */
    public int h() {
        return model.a();
    }

    public int size() {
        return h();
    }

    public int getItemCount() {
        return h();
    }

    // ---------------------------------------------------------------- selection

    /** The selected index. */
    public int i() {
        int n = model.a();
        if (n == 0) {
            return -1;
        }
        return selected < n ? selected : n - 1;
    }

    public int getSelectedIndex() {
        return i();
    }

    /** The selected item, or null. */
    public Object n() {
        int i = i();
        return i < 0 ? null : model.a(i);
    }

    public Object getSelectedItem() {
        return n();
    }

    /** Selects index and, if scroll, scrolls it into view. */
    public void a(int index, boolean scroll) {
        int n = model.a();
        if (index < 0) {
            index = 0;
        }
        if (n > 0 && index >= n) {
            index = n - 1;
        }
        boolean changed = index != selected;
        selected = index;
        if (scroll) {
            Form f = ab();
            if (f != null && f.focusedCmp == this) {
                f.scrollToFocused();
            } else {
                scrollSelf();
            }
        }
        ac();
        if (changed) {
            Object[] ls = new Object[selectionListeners.size()];
            selectionListeners.copyInto(ls);
            for (int i = 0; i < ls.length; i++) {
                ((SelectionListener) ls[i]).c_(index);
            }
        }
    }

    public void setSelectedIndex(int index, boolean scroll) {
        a(index, scroll);
    }

    /** Selects index. */
    public void e(int index) {
        a(index, true);
    }

    /** Adds a selection listener. */
    public void a(SelectionListener l) {
        if (l != null && !selectionListeners.contains(l)) {
            selectionListeners.addElement(l);
        }
    }

    public void addSelectionListener(SelectionListener l) {
        a(l);
    }

    /** Sets the gap between rows. */
    public void n(int gap) {
        itemGap = Math.max(0, gap);
    }

    /** Sets a display mode value (kept; rows are always shown top to bottom). */
    public void o(int mode) {
        this.mode = mode;
    }

    /** A configuration call without arguments (kept as a flag; nothing depends on it). */
    public void az() {
        fixed = true;
    }

    /** A list keeps its unselected look when focused; the selected row shows the focus. */
    Style currentStyle() {
        return o();
    }

    // ---------------------------------------------------------------- input

    boolean usesGameAction(int game) {
        int n = model.a();
        int s = i();
        if (game == Display.GAME_UP) {
            return s > 0;
        }
        if (game == Display.GAME_DOWN) {
            return s >= 0 && s < n - 1;
        }
        return false;
    }

    public void a(int keyCode) {
        Display d = Display.instance;
        int game = d != null ? d.e(keyCode) : 0;
        int s = i();
        if (game == Display.GAME_UP && s > 0) {
            a(s - 1, true);
        } else if (game == Display.GAME_DOWN && s >= 0 && s < model.a() - 1) {
            a(s + 1, true);
        }
    }

    public void a(int px, int py) {
        super.a(px, py);
        int row = rowAt(py);
        if (row >= 0) {
            a(row, false);
        }
    }

    int rowAt(int py) {
        Style s = o();
        int ry = absY() + s.getPadding(0) - scrollY;
        int n = model.a();
        for (int i = 0; i < n; i++) {
            int h = rowHeight(i);
            if (py >= ry && py < ry + h) {
                return i;
            }
            ry += h + itemGap;
        }
        return -1;
    }

    // ---------------------------------------------------------------- size and painting

    private Component rowComponent(int index, boolean sel) {
        Object value = index >= 0 ? model.a(index) : prototype;
        // With no renderer set, a single shared Label shows the item's toString(); in LWUIT a new
        // List already has a default cell renderer.
        if (renderer == null) {
            Label l = defaultRow;
            if (l == null) {
                l = new Label("", "ListRenderer");
                defaultRow = l;
            }
            l.f(value == null ? "" : value.toString());
            l.focused = sel;
            l.focusable = sel;
            return l;
        }
        return renderer.getListCellRendererComponent(this, value, index, sel);
    }

    private Label defaultRow;

    int rowHeight(int index) {
        Component c = rowComponent(index, false);
        return c == null ? 0 : c.F();
    }

    public Dimension C() {
        Style s = o();
        int n = model.a();
        int h = s.getPadding(0) + s.getPadding(1);
        for (int i = 0; i < n; i++) {
            h += rowHeight(i) + (i > 0 ? itemGap : 0);
        }
        return new Dimension(width, Math.max(h, height));
    }

    int calcPreferredW() {
        Style s = o();
        int w = 0;
        int n = Math.min(model.a(), 50);
        for (int i = 0; i < n; i++) {
            Component c = rowComponent(i, false);
            if (c != null) {
                w = Math.max(w, c.O());
            }
        }
        if (n == 0 && prototype != null) {
            Component c = rowComponent(-1, false);
            if (c != null) {
                w = c.O();
            }
        }
        return w + s.getPadding(2) + s.getPadding(3);
    }

    int calcPreferredH() {
        Style s = o();
        int n = model.a();
        int h = s.getPadding(0) + s.getPadding(1);
        for (int i = 0; i < n; i++) {
            h += rowHeight(i) + (i > 0 ? itemGap : 0);
        }
        return h;
    }

    void scrollSelf() {
        int sel = i();
        if (sel < 0) {
            return;
        }
        Style s = o();
        int top = s.getPadding(0);
        for (int i = 0; i < sel; i++) {
            top += rowHeight(i) + itemGap;
        }
        int h = rowHeight(sel);
        int sy = scrollY;
        if (top < sy) {
            sy = top;
        } else if (top + h > sy + height) {
            sy = top + h - height;
        }
        setScrollYQuiet(sy);
        // and the ancestors, for a list taller than its container
        a(0, top - scrollY, width, h, this);
    }

    public void a(Graphics g) {
        Style s = o();
        int px = x + s.getPadding(2);
        int pw = width - s.getPadding(2) - s.getPadding(3);
        int ry = y + s.getPadding(0) - scrollY;
        int clipTop = g.clipY();
        int clipBottom = clipTop + g.h();
        int n = model.a();
        int sel = i();
        boolean listFocused = focused;
        for (int i = 0; i < n && ry < clipBottom; i++) {
            boolean isSel = i == sel && listFocused;
            Component c = rowComponent(i, isSel);
            if (c == null) {
                continue;
            }
            int h = c.F();
            if (ry + h > clipTop) {
                int cx = g.clipX();
                int cy = g.clipY();
                int cw = g.g();
                int ch = g.h();
                if (isSel && renderer != null) {
                    Component fc = renderer.d_();
                    if (fc != null) {
                        fc.paintAt(g, px, ry, pw, h);
                        g.b(cx, cy, cw, ch);
                    }
                    c = rowComponent(i, isSel);
                }
                c.paintAt(g, px, ry, pw, h);
                g.b(cx, cy, cw, ch);
            }
            ry += h + itemGap;
        }
    }
}

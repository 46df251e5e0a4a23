/*
 * Stand-in for the LWUIT toolkit class Container, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.plaf.Style;

import java.util.Hashtable;
import java.util.Vector;

/** Holds components and places them with its Layout; scrolls when its content is larger. */
public class Container extends Component {
    final Vector children = new Vector();
    private final Hashtable constraints = new Hashtable();
    Layout layout;

    public Container(Layout layout) {
        this("Container", layout);
    }

    Container(String uiid, Layout layout) {
        super(uiid);
        this.layout = layout != null ? layout : new FlowLayout();
        focusable = false;
    }

    /** Sets the layout. */
    public void a(Layout layout) {
        this.layout = layout != null ? layout : new FlowLayout();
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            this.layout.addLayoutComponent(constraints.get(c), c);
        }
        ac();
    }

    // ---------------------------------------------------------------- children

    /** Adds a component at the end. */
    public void e(Component cmp) {
        insert(-1, null, cmp);
    }

    public void addComponent(Component cmp) {
        e(cmp);
    }

    /** Adds a component with a layout constraint (BorderLayout: "North", "Center"...). */
    public void a(Object constraint, Component cmp) {
        insert(-1, constraint, cmp);
    }

    public void addComponent(Object constraint, Component cmp) {
        a(constraint, cmp);
    }

    /** Inserts a component at index. */
    public void a(int index, Component cmp) {
        insert(index, null, cmp);
    }

    public void addComponent(int index, Component cmp) {
        a(index, cmp);
    }

    /** Inserts a component at index with a layout constraint. */
    public void a(int index, Object constraint, Component cmp) {
        insert(index, constraint, cmp);
    }

    void insert(int index, Object constraint, Component cmp) {
        if (cmp == null) {
            // nothing to add (e.g. a view the device could not make)
            return;
        }
        // A component that already has a parent is taken out of that parent and moved here in this
        // stub, unlike LWUIT, which throws an IllegalArgumentException when the added component is
        // already in a container.
        if (cmp.parent != null) {
            cmp.parent.remove(cmp);
        }
        synchronized (children) {
            if (index < 0 || index > children.size()) {
                children.addElement(cmp);
            } else {
                children.insertElementAt(cmp, index);
            }
        }
        cmp.parent = this;
        if (constraint != null) {
            constraints.put(cmp, constraint);
        }
        layout.addLayoutComponent(constraint, cmp);
        ac();
    }

    /** Number of components. */
    public int aB() {
        return children.size();
    }

    /** The component at index. */
    public Component e(int index) {
        return (Component) children.elementAt(index);
    }

    /** Removes a component. */
    public void f(Component cmp) {
        remove(cmp);
    }

    public void removeComponent(Component cmp) {
        remove(cmp);
    }

    void remove(Component cmp) {
        if (cmp == null) {
            return;
        }
        boolean removed;
        synchronized (children) {
            removed = children.removeElement(cmp);
        }
        if (removed) {
            constraints.remove(cmp);
            layout.removeLayoutComponent(cmp);
            Form f = ab();
            if (f != null) {
                f.componentRemoved(cmp);
            }
            cmp.parent = null;
            ac();
        }
    }

    /** Removes every component. */
    public void s() {
        Component[] all;
        synchronized (children) {
            all = new Component[children.size()];
            children.copyInto(all);
        }
        for (int i = 0; i < all.length; i++) {
            remove(all[i]);
        }
        scrollY = 0;
        scrollX = 0;
    }

    /** Whether cmp is in this container (at any depth). */
    public boolean g(Component cmp) {
        Component c = cmp;
        while (c != null) {
            if (c.parent == this) {
                return true;
            }
            c = c.parent;
        }
        return false;
    }

    public boolean contains(Component cmp) {
        return g(cmp);
    }

    /** The deepest visible component at the screen position, or null. */
    public Component f(int px, int py) {
        int ax = absX();
        int ay = absY();
        if (px < ax || py < ay || px >= ax + width || py >= ay + height) {
            return null;
        }
        return componentAt(px, py);
    }

    Component componentAt(int px, int py) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c;
            try {
                c = (Component) children.elementAt(i);
            } catch (ArrayIndexOutOfBoundsException e) {
                continue;
            }
            if (!c.visible) {
                continue;
            }
            int cx = c.absX();
            int cy = c.absY();
            if (px >= cx && py >= cy && px < cx + c.width && py < cy + c.height) {
                if (c instanceof Container) {
                    Component in = ((Container) c).componentAt(px, py);
                    return in != null ? in : c;
                }
                return c;
            }
        }
        return this;
    }

    // ---------------------------------------------------------------- scrolling and layout

    /** Horizontal scrolling on or off. */
    public void l(boolean b) {
        scrollableX = b;
    }

    /** Vertical scrolling on or off. */
    public void m(boolean b) {
        scrollableY = b;
        if (!b) {
            scrollY = 0;
        }
    }

    /** Scrolling on or off. */
    public void n(boolean b) {
        m(b);
    }

    /** Lays out again and repaints. */
    public void az() {
        layoutInternal();
        ac();
    }

    public Dimension C() {
        return new Dimension(width, Math.max(height, contentHeight()));
    }

    int contentHeight() {
        Style s = o();
        return layout.getPreferredSize(this).b() + s.getPadding(0) + s.getPadding(1);
    }

    int calcPreferredW() {
        Style s = o();
        return layout.getPreferredSize(this).a() + s.getPadding(2) + s.getPadding(3);
    }

    int calcPreferredH() {
        return contentHeight();
    }

    void layoutInternal() {
        layout.layoutContainer(this);
        for (int i = 0; i < children.size(); i++) {
            Component c;
            try {
                c = (Component) children.elementAt(i);
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
            c.layoutInternal();
        }
        if (scrollY > 0) {
            setScrollYQuiet(scrollY);
        }
    }

    // ---------------------------------------------------------------- painting

    /** Paints the components. */
    public void a(Graphics g) {
        g.translate(x - scrollX, y - scrollY);
        try {
            for (int i = 0; i < children.size(); i++) {
                Component c;
                try {
                    c = (Component) children.elementAt(i);
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
                c.paintInternal(g);
            }
        } finally {
            g.translate(-(x - scrollX), -(y - scrollY));
        }
        if (scrollableY && scrollVisible) {
            int content = C().b();
            if (content > height && height > 0) {
                int barH = Math.max(8, height * height / content);
                int barY = y + (height - barH) * scrollY / Math.max(1, content - height);
                g.a(0x888888);
                g.d(x + width - 3, barY, 2, barH);
            }
        }
    }
}

/*
 * Stand-in for the LWUIT toolkit class DefaultListModel, written for this app from the app's own
 * calls (not the toolkit maker's code).
 */
package com.sun.lwuit.list;

import java.util.Vector;

/** A ListModel kept in a Vector. */
public class DefaultListModel implements ListModel {
    /**
     * Unlike LWUIT, keeps no selection and tells no listeners of changes.
     */
    private final Vector items = new Vector();

    public DefaultListModel() {
    }

    public int a() {
        return items.size();
    }

    public Object a(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.elementAt(index);
    }

    public Object getItemAt(int index) {
        return a(index);
    }

    public void a(Object item) {
        items.addElement(item);
    }

    /** Appends an item. */
    public void b(Object item) {
        items.addElement(item);
    }

    public void b(int index) {
        if (index >= 0 && index < items.size()) {
            items.removeElementAt(index);
        }
    }

    /** Removes every item. */
    public void c() {
        items.removeAllElements();
    }
}

/*
 * Stand-in for the LWUIT toolkit interface ListCellRenderer, written for this app from the app's own
 * calls (not the toolkit maker's code).
 */
package com.sun.lwuit.list;

import com.sun.lwuit.Component;
import com.sun.lwuit.List;

/** Gives the component that paints one row of a List. */
public interface ListCellRenderer {
    /** The component that shows value in row index (isSelected: the focused, selected row). */
    Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected);

    /** The component painted behind the selected row. */
    Component d_();
}

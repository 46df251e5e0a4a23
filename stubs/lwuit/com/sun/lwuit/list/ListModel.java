/*
 * Stand-in for the LWUIT toolkit interface ListModel, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit.list;

/** The items a List shows. */
public interface ListModel {
    /** Number of items. */
    int a();

    /** Item at index. */
    Object a(int index);

    Object getItemAt(int index);

    /** Appends an item. */
    void a(Object item);

    /** Removes the item at index. */
    void b(int index);
}

package gui.lwuit;

import unnamed.ScrollableList;

/**
 * Adds an arbitrary object to the simple contacts list.
 */
final class InboxItemAdder implements Runnable {
    /**
     * Item is stored when queued and added later on the UI thread.
     */
    private final Object item;
    private final SimpleContactsWindow window;

    InboxItemAdder(final SimpleContactsWindow win, final Object entry) {
        window = win;
        item = entry;
    }

    /**
     * Adds the item to the inbox list.
     */
    public final void run() {
        // Reads the window's current list at run time.
        ScrollableList list = SimpleContactsWindow.getInboxList(window);
        list.b(item);
    }
}

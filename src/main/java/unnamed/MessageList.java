/*
 * Collects MemberEntry objects in an internal Vector; the only operation is appending.
 */
package unnamed;

import java.util.Vector;

final class MessageList {
    private final Vector items;

    public MessageList() {
        this.items = new Vector();
    }

    public final void add(MemberEntry m) {
        this.items.addElement(m);
    }
}

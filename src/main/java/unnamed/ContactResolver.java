/*
 * Looks up the user for a ContactEntry's id through the server session's fetchUser and stores a
 * non-null result as the entry's avatar. If the first call returns null, it calls fetchUser once
 * more. An exception from either call ends the run and leaves the avatar unset.
 */
package unnamed;

import zalsaTro.AppController;

final class ContactResolver implements Runnable {
    private final ContactEntry entry;

    ContactResolver(ContactEntry entry) {
        this.entry = entry;
    }

    public final void run() {
        InboxMessage v = null;

        try {
            v = AppController.getInstance().getServerSession().fetchUser(this.entry.getContactId());
        } catch (Exception e) {
            e.toString();
            return;
        }

        if (v != null) {
            this.entry.setAvatar(v);
            return;
        }

        try {
            v = AppController.getInstance().getServerSession().fetchUser(this.entry.getContactId());
        } catch (Exception e) {
            e.toString();
            return;
        }

        if (v == null) {
            return;
        }

        this.entry.setAvatar(v);
    }
}

/*
 * Fetches the user for a ProfileEntry's id through the server session and stores a non-null result
 * with setProfile. If the first call returns null, it calls fetchUser a second time. An exception
 * from either call ends the run and leaves the profile unset.
 */
package unnamed;

import zalsaTro.AppController;

final class ProfileResolver implements Runnable {
    private final ProfileEntry entry;

    ProfileResolver(ProfileEntry entry) {
        this.entry = entry;
    }

    public final void run() {
        InboxMessage v = null;

        try {
            v = AppController.getInstance().getServerSession().fetchUser(this.entry.getProfileId());
        } catch (Exception e) {
            e.toString();
            return;
        }

        if (v != null) {
            this.entry.setProfile(v);
            return;
        }

        try {
            v = AppController.getInstance().getServerSession().fetchUser(this.entry.getProfileId());
        } catch (Exception e) {
            e.toString();
            return;
        }

        if (v == null) {
            return;
        }

        this.entry.setProfile(v);
    }
}

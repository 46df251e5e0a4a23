package unnamed;

import gui.lwuit.WindowManager;

import java.util.Vector;

import zalsaTro.AppController;

/**
 * Logic of the location window (type 11): looks up addresses, lists the user's saved places and
 * reports the place the user picks as the user's position. Results go to window 16 (event 2: new
 * list, null = no results or an error; no saved places is an empty list; event 1: list cleared);
 * the outcome of a pick goes to the dashboard (event 4: position updated, 5: failed).
 */
public final class UserLocationController extends MessageWindow {

    private Vector locations = null;
    private boolean searching = false;
    private boolean stopped = false;
    /**
     * Each new lookup raises this number; showResults drops any result whose id no longer matches
     * it.
     */
    private int lookup = 0;

    public UserLocationController() {
        super(11);
    }

    public final boolean isSearching() {
        return this.searching;
    }

    public final Vector getLocations() {
        return this.locations;
    }

    /**
     * Lists the user's saved places.
     */
    public final void loadStoredLocations() {
        this.searching = true;
        this.stopped = false;
        final UserLocationController self = this;
        // The id is fixed when the lookup is queued; if a later lookup raises the counter, this
        // result is dropped.
        final int id = ++this.lookup;
        AppController.executor.execute(new Runnable() {
            public void run() {
                final Vector found = AppController.getInstance().getServerSession().getFavoriteLocations();
                self.showResults(found, false, id);
            }
        });
    }

    /**
     * Looks up the places that match an address.
     */
    public final void searchLocations(final String address) {
        this.searching = true;
        this.stopped = false;
        final UserLocationController self = this;
        final int id = ++this.lookup;
        AppController.executor.execute(new Runnable() {
            public void run() {
                final Vector found = ServerApi2.geocodeAddress(address);
                self.showResults(found, true, id);
            }
        });
    }

    /**
     * The window shows itself again on the result; searching stays set until then, so that its
     * onShow does not start another lookup of the saved places. The result of a lookup that a
     * later one replaced is dropped.
     */
    private void showResults(final Vector found, final boolean fromSearch, final int id) {
        // Returns without clearing searching, because the newer lookup is still running and clears
        // it when it ends.
        if (id != this.lookup) {
            return;
        }
        // A stopped lookup delivers nothing, yet searching is still cleared below.
        if (!this.stopped) {
            // A search with no hits gives null, while an empty list of saved places stays an empty
            // list; a null result always gives null.
            this.locations = (found != null && (found.size() > 0 || !fromSearch)) ? found : null;
            dispatch(16, 2, this);
        }
        this.searching = false;
    }

    /**
     * Reports the picked place as the user's position and opens the next window (nextWindow; -9999
     * = none), handing it the event uid (-9999 = none; e.g. window 5 with 8 runs the people search).
     * The place is also saved to the user's places (the list holds found and saved places alike;
     * saving a saved place again keeps it once).
     */
    public final void selectLocation(final MapPoint point, final int nextWindow, final int uid) {
        // A null point does nothing: it sends no update and opens no next window.
        if (point == null) {
            return;
        }
        final UserLocationController self = this;
        AppController.executor.execute(new Runnable() {
            public void run() {
                final ServerApi2 session = AppController.getInstance().getServerSession();
                // updateLocation sends its first argument as the longitude.
                final int status = session.updateLocation((float) point.longitude, (float) point.latitude, 0);
                // Only status 200 counts as success; the update time and the saved place are
                // written only then.
                if (status == 200) {
                    Util.saveLocationUpdateTime();
                    session.saveFavoriteLocation(point.getLabel(), point);
                    dispatch(0, 4, self);
                } else {
                    dispatch(0, 5, self);
                }
            }
        });
        // The next window opens at once, without waiting for the update's outcome.
        if (nextWindow != -9999) {
            WindowManager.getInstance().show(nextWindow);
            if (uid != -9999) {
                WindowManager.getInstance().update(nextWindow, uid, this);
            }
        }
    }

    /**
     * Ends a running lookup: its result is dropped.
     */
    public final void stopProcessing() {
        this.stopped = true;
        this.searching = false;
    }

    /**
     * Clears the list when the dashboard opens the window; a lookup already running (the saved
     * places the window asks for when shown) still delivers its result.
     */
    public final void dismiss() {
        // This neither stops a running lookup nor changes its id, so that lookup's result still
        // replaces the list.
        this.locations = null;
        dispatch(16, 1, this);
    }

    protected final void release() {
        // The running lookup's result is dropped and the list is emptied.
        stopProcessing();
        this.locations = null;
    }
}

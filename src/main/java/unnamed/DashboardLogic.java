package unnamed;

import com.sun.lwuit.Image;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

/**
 * Dashboard state; the background tasks write these fields and clear the matching loading flags.
 */
public final class DashboardLogic extends MessageWindow implements UiCallbacks {

    private boolean hasUnread;

    Image avatar;
    int status;
    String statusText;

    String onlineFriendNames;
    int onlineFriendCount;

    String eventTitle;
    int eventCount;

    String newsTitle;
    int newsCount;

    /**
     * Read by InfoThread: wakeUp ends its wait, forceRefresh resets its counters so the next loop
     * loads everything.
     */
    boolean wakeUp;
    boolean forceRefresh;
    
    /** true while the status text is being sent */
    boolean statusUpdating;
    
    /** relocation process in progress? */
    boolean relocating;    
    /**
     * true if getOnlineFriendsAndCount is currently executed (only one request)
     */
    boolean onlineFriendsLoading;

    /**
     * true if the events are currently loaded (only one request)
     */
    boolean eventsLoading;

    /**
     * true if the news are currently loaded (only one request)
     */
    boolean newsLoading;

    /**
     * refreshing guards the avatar load, updating the status text load; both are cleared by their
     * tasks.
     */
    boolean refreshing;
    boolean updating;
    /** true while the status is being retrieved */
    boolean fetching;
    private Thread infoThread;
    private boolean manualLocation;

    long lastUpdate;

    public DashboardLogic() {
        super(1);

        this.hasUnread = false;
        this.avatar = null;
        // Initial status value before the server status is known.
        this.status = 4;
        this.statusText = "";

        this.onlineFriendNames = "";
        this.onlineFriendCount = 0;

        this.eventTitle = "";
        this.eventCount = 0;

        this.newsTitle = "";
        this.newsCount = 0;

        this.wakeUp = true;
        this.forceRefresh = false;
        statusUpdating = false;
        relocating = false;
        this.onlineFriendsLoading = false;
        this.eventsLoading = false;
        this.newsLoading = false;

        this.refreshing = false;
        this.updating = false;
        this.fetching = false;
        this.manualLocation = true;

        // Shows window 0 before connecting and starting the info thread, so updates find the
        // screen.
        WindowManager.getInstance().show(0);

        // connect the session worker to this dashboard
        try {
			AppController.getInstance().getSessionWorker().addListener(this);
		} catch (Exception e) {
			new StringBuffer().append("DashboardLogic ").append(e.getMessage()).toString();
		}

        // Started in the constructor and loops forever; one thread per dashboard.
        this.infoThread = new InfoThread(this);
        this.infoThread.start();
         
        /* Relocate on start? */
        if (SettingsStore.getBoolean("autoloc", false)) {
            this.manualLocation = false;
           
            /* start location updates */
            AppController.executor.execute(LocationTracker.newStarter(this));
        } 
        AppController.getSession().loadAvatars();
    }

    public final void reconnect() {
    	try {
			AppController.getInstance().getSessionWorker().addListener(this);
		} catch (Exception e) {
			e.getMessage();
		} 
    }
    
    /**
     * Each loader sets its flag before queueing so overlapping calls from the info thread and the
     * UI start one request.
     */
    final void loadEvents() {
        if (!this.eventsLoading) {
            this.eventsLoading = true;
            AppController.executor.execute(new EventsRecommendationTask(this));
        }
    }

    final void loadOnlineFriends() {
        if (!this.onlineFriendsLoading) {
            this.onlineFriendsLoading = true;

            AppController.executor.execute(new OnlineFriendsTask(this));
        }
    }

    final void loadNews() {
        if (!this.newsLoading) {
            this.newsLoading = true;

            AppController.executor.execute(new InterestingPeopleLoader(this));
        }
    }

    public final int getOnlineFriendCount() {
        return this.onlineFriendCount;
    }

    /**
     * Does nothing while a load is running; the flag is cleared by ProfileImageLoader.
     */
    final void loadAvatar() {
        if (!this.refreshing) {
            this.refreshing = true; // auto release by thread ProfileImageLoader

            AppController.executor.execute(new ProfileImageLoader(this));
        }
    }

    public final Image getAvatar() {
        return this.avatar;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    /**
     * marks unread messages if the unread count is greater than 0.
     * 
     * @param unreadCount
     *            the current number of unread messages
     * */
    protected final void setUnreadCount(int unreadCount) {
        // Only a positive count marks unread messages and asks for a vibration; the
        // dispatch follows in both cases.
        if (unreadCount > 0) {
            this.hasUnread = true;
            CallbackHolder.getCallback().vibrate();
        } else {
            this.hasUnread = false;
        }

        MessageWindow.dispatch(0,
                2, this);
    }

    /**
     * sets the status to statusCode.
     */
    public final void setStatus(final int statusCode) {

        // Stored locally before the server call, so getStatus reflects the new value even if
        // sending fails.
        this.status = statusCode;

        AppController.executor.execute(new StatusSetter(this, statusCode));
    }

    /**
     * sets the status text to stat; empty, placeholder and unchanged texts are ignored.
     */
    public final void setStatusText(final String stat) {
        if (stat != null) {

            // The localized placeholder prompt is never sent as a status.
            if (stat.trim().equalsIgnoreCase(AppController.localize("WND.DASH.YOURSTATUSTEXT").trim())) {
                return;
            }

            if (stat.trim().length() > 0) {
                if ((this.statusText != null)
                        && (stat.trim().equalsIgnoreCase(this.statusText.trim()))) {
                    // we do not update the same value
                    return;
                }

                // A text entered while another is being sent is dropped, not queued.
                if (this.statusUpdating) {
                    return;
                } else {
                    this.statusUpdating = true;
                    // Stored before sending so a repeat of the same text is rejected by the check
                    // above.
                    this.statusText = stat;

                    AppController.executor.execute(new StatusTextSetter(this, stat));
                }
            }
        }
    }

    public final String getOnlineFriendNames() {
        return this.onlineFriendNames;
    }

    public final String getEventTitle() {
        return this.eventTitle;
    }

    public final int getEventCount() {
        return this.eventCount;
    }

    public final int getNewsCount() {
        return this.newsCount;
    }

    public final String getNewsTitle() {
        return this.newsTitle;
    }

    public final void onSettingsPressed() {

        // When a location update is needed the relocation window opens instead of window 5.
        boolean is_update_location_necessary = this.askUpdateLocation(
                8,
                5);

        if (!is_update_location_necessary) {
            WindowManager.getInstance().show(5);
            WindowManager.getInstance().update(5,
                    8, this);
        } else {
            WindowManager.getInstance().update(16, 3, this);
        }
    }

    public final void onProfilePressed() {
        boolean is_update_location_necessary = this.askUpdateLocation(
                7,
                5);

        if (!is_update_location_necessary) {
            WindowManager.getInstance().show(5);
            WindowManager.getInstance().update(5,
                    7, this);
        } else {
            WindowManager.getInstance().update(16, 3, this);
        }
    }
    
    /** 
     * resets the unread state before showing the screen
     */
    public final void showScreen() {
        // Clears the unread mark before the screen is shown; a later addListener call restores it.
        this.setUnreadCount(0);
        super.showScreen();
    }

    /**
     * asks the user how the location is to be updated
     */
    public final void onRelocate() {
    	
    	
        // Without the location API only the manual relocation menu is offered.
        if (!DeviceInfo.hasLocationApi()) {
            /*
             * If no location support, show menu form to switch location in
             * formation.
             */
            showRelocationMenu();
            return;
        }

        // auto relocate turned off?
        boolean autoloc = SettingsStore.getBoolean("autoloc", false);
        // The question depends on the current mode: off asks to turn tracking on, on asks to
        // switch to manual.
        if (!autoloc) {

            ConfirmDialog qdb = new ConfirmDialog(
                  
                    "", AppController
                    .localize("WND.DASH.RELOCATEQUESTION"),"");
            Object result = qdb.displayDialog();
            if (result == qdb.getYesCommand()) {
                this.manualLocation = false;

                /* start location updates */
                AppController.executor.execute(LocationTracker.newStarter(this));
                SettingsStore.putBoolean("autoloc", true);
            } else {
                this.manualLocation = true;
               
                SettingsStore.putBoolean("autoloc", false);

                // Tracking is stopped before the manual menu is shown.
                LocationTracker.stop();
                showRelocationMenu();
            }
        } else {

            ConfirmDialog qdb = new ConfirmDialog(
            	   "", AppController
                   .localize("WND.DASH.RELOCATEMANUAL"),"");

            Object result = qdb.displayDialog();
            if (result == qdb.getYesCommand()) {
                this.manualLocation = true;
                SettingsStore.putBoolean("autoloc", false);
                
                LocationTracker.stop();
                showRelocationMenu();
            } else {
                this.manualLocation = false;
                SettingsStore.putBoolean("autoloc", true);
            }
        }

    }
    
    /**
     * The menu is built on the executor so the dialog thread is not held.
     */
    private void showRelocationMenu() {
        /* use Thread for asynchronous form loading */
        AppController.executor.execute(new DashboardMenuTask(this));
    }

    protected final void release() {
        new StringBuffer().append("cleanUpOnDestroy ----- not implemented!!!! ------- ").append(this).toString();
    }

    /**
     * wakes up the info thread and forces a refresh
     */
    public final void onUnused() {
        this.wakeUp = true;
        this.forceRefresh = true; // not only wake but refresh
    }

    /**
     * shows the avatar or loads it if it is missing
     */
    public final void onRefresh() {
        if (this.avatar == null) {
            // Avatar missing: load once; present: just redraw.
            if (!this.refreshing) {
                loadAvatar();
            }
        } else {
            WindowManager.getInstance()
                    .update(
                            12,
                            4, this);
        }
    }

    /**
     * loads online friends, news and events
     */
    public final void loadAll() {
        this.loadOnlineFriends();
        this.loadNews();
        this.loadEvents();
    }

    /**
     * retrieves the status in the background
     */
    public final void loadStatus() {
        try {
            // Skips while a retrieval is running; DashboardManagementUrlTask clears the flag.
            if (this.fetching) {
                return;
            }

            this.fetching = true;
            AppController.executor.execute(new DashboardManagementUrlTask(this));
        } catch (final Exception x) {
        }
    }

    /**
     * refreshes the unread state unless the message or inbox screen is shown
     */
    public final void addListener(final Message2 messageGroup) {
        // Skips the status request while the inbox (20) or message window (21) is open.
        if ((WindowManager.getInstance().getCurrentId() != 20)
                && (WindowManager.getInstance().getCurrentId() != 21)) {
            // save traffic if user actually uses communication
            this.setUnreadCount(AppController.getInstance().getSessionWorker().getUnreadCount());
        }

    }

    public final boolean hasUnreadMessages() {
        return this.hasUnread;
    }

    public final void selectData(final int index) {
        // In manual location mode every selection is ignored.
        if (this.manualLocation) {
            // no action in manual location mode
            return;
        }
        switch (index) {
        case 0:
            MessageWindow.dispatch(0, 9, this);
            break;
        case 1:
            MessageWindow.dispatch(0, 11, this);
            break;
        case 2:
            MessageWindow.dispatch(0, 10, this);
            break;
        case 3:
            MessageWindow.dispatch(0, 13, this);
            break;
        case 4:
            MessageWindow.dispatch(0, 12, this);
            break;
        case 5:
        	MessageWindow.dispatch(0, 14, this);
        	break;
        default:
            break;
        }
    }

	/**
	 * Static helper so InfoThread can start the status text loader with the same once-at-a-time
	 * guard.
	 */
	static void startStatusTextLoader(DashboardLogic dashboardLogic) {
		if (!dashboardLogic.updating) {
            dashboardLogic.updating = true;

            AppController.executor.execute(new StatusTextLoader(dashboardLogic));
        }
	}
}

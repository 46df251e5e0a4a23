/*
 * Holds the options model as a singleton and coordinates the background tasks that load and save
 * it. Creating the instance queues five loaders on AppController.executor right away. Each task
 * writes into the shared Settings model and, in its finally block, clears its busy flag through a
 * static clear helper. Until then a second request of the same kind is dropped. The save methods
 * follow the same guard, and release drops the singleton unless resetSession has not run and one
 * of windows 9 to 12 is current.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

public final class OptionLogic
extends MessageWindow {
    private static OptionLogic instance = null;
    /**
     * Set at the end of the constructor once the loaders are queued, not when they finish, so
     * isLoaded can report true while tasks are still running.
     */
    private boolean loaded = false;
    /**
     * Set by resetSession; once true, release always clears the singleton, whatever window is
     * current.
     */
    private boolean destroyed = false;
    /**
     * Each busy flag is set before its task is queued and cleared by the matching clear helper; a
     * request made while its flag is set is dropped, not queued.
     */
    private boolean addressBusy = false;
    private boolean ixBusy = false;
    private boolean permissionBusy = false;
    private boolean personBusy = false;
    private boolean searchBusy = false;
    private boolean privacyBusy = false;
    private boolean generalBusy = false;
    private boolean profileBusy = false;
    private boolean managementBusy = false;
    /**
     * One Settings object shared by every task for the life of this instance; getModel and
     * getModelOf both return it.
     */
    private final Settings model = new Settings();

    public static OptionLogic getInstance() {
        if (instance == null) {
            instance = new OptionLogic();
        }
        return instance;
    }

    /**
     * Queues the search, permission, person, address and ix loaders in that order; a failure while
     * queuing is caught, so loaded is still set.
     */
    private OptionLogic() {
        super(7);
        try {
            this.requestSearchData();
            this.requestPermissionData();
            this.requestPersonData();
            this.requestAddressData();
            this.requestIxData();
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqData: ").append(exception).toString();
        }
        this.loaded = true;
    }

    /**
     * Shows window 9 first, then queues SavePrivacyTask unless a privacy save is already running;
     * the task object is built even when it is not queued.
     */
    public final void savePrivacy() {
        WindowManager.getInstance().show(9);
        try {
            SavePrivacyTask savePrivacyTask = new SavePrivacyTask(this);
            if (!this.privacyBusy) {
                this.privacyBusy = true;
                AppController.executor.execute(savePrivacyTask);
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: savePrivacy() ").append(exception).toString();
        }
    }

    /**
     * Queues ProfileSaveTask unless one is running, pauses 10 ms, then shows window 0 when
     * returnToMain is true and window 9 otherwise. The window switch happens whether or not a task
     * was queued, and an interrupt during the pause is ignored.
     */
    public final void saveProfile(boolean returnToMain) {
        try {
            if (!this.profileBusy) {
                this.profileBusy = true;
                AppController.executor.execute(new ProfileSaveTask(this));
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: saveProfile() ").append(exception).toString();
        }
        try {
            Thread.sleep(10L);
        }
        catch (InterruptedException interruptedException) {
        }
        if (!returnToMain) {
            WindowManager.getInstance().show(9);
        } else {
            WindowManager.getInstance().show(0);
        }
    }

    /**
     * Shows window 9, queues GeneralSaveTask unless one is running, and sends update code 3 to
     * window 9 either way.
     */
    public final void saveGeneral() {
        WindowManager.getInstance().show(9);
        try {
            GeneralSaveTask generalSaveTask = new GeneralSaveTask(this);
            if (!this.generalBusy) {
                this.generalBusy = true;
                AppController.executor.execute(generalSaveTask);
            }
            WindowManager.getInstance().update(9, 3, this);
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: saveGeneral() ").append(exception).toString();
        }
    }

    public final void applyPermissions(int allPermission, int friendsPermission) {
        // Each Util call yields a flag array for one permission kind. Entry 0, friendsOnlyIndex
        // and nobodyIndex of each array become the three privacy arguments.
        boolean[] flags = Util.getPermissionFlags(allPermission, friendsPermission, 1);
        // Kind 1 pairs with message, 4 with location and 2 with status; collectSettings uses the
        // same pairing when it writes the string back.
        this.getModel().setMessagePrivacy(flags[0], flags[Settings.friendsOnlyIndex], flags[Settings.nobodyIndex]);
        flags = Util.getPermissionFlags(allPermission, friendsPermission, 4);
        this.getModel().setLocationPrivacy(flags[0], flags[Settings.friendsOnlyIndex], flags[Settings.nobodyIndex]);
        flags = Util.getPermissionFlags(allPermission, friendsPermission, 2);
        this.getModel().setStatusPrivacy(flags[0], flags[Settings.friendsOnlyIndex], flags[Settings.nobodyIndex]);
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * True while any of the three save tasks runs; the load flags and managementBusy are not
     * counted.
     */
    public final boolean isSaving() {
        if (this.generalBusy || this.privacyBusy || this.profileBusy) {
            return true;
        }
        return false;
    }

    public final synchronized Settings getModel() {
        return this.model;
    }

    /**
     * Sends update code 7 to window 0 rather than opening an options window.
     */
    public final void openProfile() {
        WindowManager.getInstance().update(0, 7, this);
    }

    /**
     * Shows window 12 and then sends it code 6; the loaders later refresh the same window with
     * codes 0, 1 and 5.
     */
    public final void openGeneral() {
        WindowManager.getInstance().show(12);
        WindowManager.getInstance().update(12, 6, this);
    }

    public static void openPermissions() {
        WindowManager.getInstance().show(10);
    }

    public static void openSearch() {
        WindowManager.getInstance().show(11);
    }

    /**
     * Marks the instance destroyed before the superclass reset, so a later release clears the
     * singleton even while window 9 to 12 is current.
     */
    public final void resetSession() {
        this.destroyed = true;
        super.resetSession();
    }

    /**
     * Queues OptionsManagementUrlTask only while managementBusy is clear; a call made while it is
     * set does nothing until clearManagementBusy resets it.
     */
    public final void openCommunityManagement() {
        if (this.managementBusy) {
            return;
        }
        this.managementBusy = true;
        AppController.executor.execute(new OptionsManagementUrlTask(this));
    }

    /**
     * Unless resetSession has run, the singleton stays in place while window 9, 10, 11 or 12 is
     * current. Otherwise it is dropped, and the next getInstance builds a fresh instance that
     * queues all loaders again.
     */
    @Override
    protected final void release() {
        if (!this.destroyed) {
            switch (WindowManager.getInstance().getCurrentId()) {
                case 9: 
                case 10: 
                case 11: 
                case 12: {
                    new StringBuffer().append("--- option logic not destroyed --- current window: ").append(WindowManager.getInstance().getCurrentId()).toString();
                    return;
                }
            }
        }
        if (instance != null) {
            instance = null;
        }
    }

    private void requestSearchData() {
        try {
            if (!this.searchBusy) {
                this.searchBusy = true;
                AppController.executor.execute(new SearchDataTask(this));
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqPersonData: ").append(exception).toString();
        }
    }

    private void requestPermissionData() {
        try {
            PermissionDataTask permissionDataTask = new PermissionDataTask(this);
            if (!this.permissionBusy) {
                this.permissionBusy = true;
                AppController.executor.execute(permissionDataTask);
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqPersonData: ").append(exception).toString();
        }
    }

    private void requestPersonData() {
        try {
            PersonDataTask personDataTask = new PersonDataTask(this);
            if (!this.personBusy) {
                this.personBusy = true;
                AppController.executor.execute(personDataTask);
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqPersonData: ").append(exception).toString();
        }
        finally {
            // This finally resets personBusy as soon as the task is queued, so the flag covers
            // only the queuing step; PersonDataTask clears it again when it ends.
            this.personBusy = false;
        }
    }

    private void requestAddressData() {
        try {
            AddressDataTask addressDataTask = new AddressDataTask(this);
            if (!this.addressBusy) {
                this.addressBusy = true;
                AppController.executor.execute(addressDataTask);
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqAddressData: ").append(exception).toString();
        }
        finally {
            // As in requestPersonData, addressBusy is reset right after queuing, and
            // AddressDataTask clears it again when it ends.
            this.addressBusy = false;
        }
    }

    private void requestIxData() {
        try {
            IxDataTask ixDataTask = new IxDataTask(this);
            if (!this.ixBusy) {
                this.ixBusy = true;
                AppController.executor.execute(ixDataTask);
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqIxData: ").append(exception).toString();
        }
    }

    /**
     * Each clear helper resets one busy flag and returns false; they are static so the task
     * classes can reach the private fields.
     */
    static boolean clearIxBusy(OptionLogic optionLogic) {
        optionLogic.ixBusy = false;
        return false;
    }

    static boolean clearSearchBusy(OptionLogic optionLogic) {
        optionLogic.searchBusy = false;
        return false;
    }

    static boolean clearPermissionBusy(OptionLogic optionLogic) {
        optionLogic.permissionBusy = false;
        return false;
    }

    /**
     * Copies the gender flag, birthday, surname and first name; a null profile leaves the model
     * untouched.
     */
    static void applyPersonData(OptionLogic optionLogic, PersonProfile personProfile) {
        if (personProfile != null) {
            optionLogic.getModel().setMale(personProfile.isMale());
            optionLogic.getModel().setBirthday(personProfile.getBirthday());
            optionLogic.getModel().setName(personProfile.getSurname(), personProfile.getFirstName());
        }
    }

    static boolean clearPersonBusy(OptionLogic optionLogic) {
        optionLogic.personBusy = false;
        return false;
    }

    /**
     * Reads the field directly rather than through getModel; AddressDataTask uses it to construct
     * the inner Address.
     */
    static Settings getModelOf(OptionLogic optionLogic) {
        return optionLogic.model;
    }

    static boolean clearAddressBusy(OptionLogic optionLogic) {
        optionLogic.addressBusy = false;
        return false;
    }

    /**
     * Starts from the permission string last loaded from the server and passes it through
     * Util.updatePermissionString once per kind: status (2), message (1), location (4).
     * SavePrivacyTask sends the result.
     */
    static String collectSettings(OptionLogic optionLogic) {
        String permissions = optionLogic.getModel().getPermissions();
        permissions = Util.updatePermissionString(permissions, 2, optionLogic.getModel().getStatusPrivacy());
        permissions = Util.updatePermissionString(permissions, 1, optionLogic.getModel().getMessagePrivacy());
        permissions = Util.updatePermissionString(permissions, 4, optionLogic.getModel().getLocationPrivacy());
        return permissions;
    }

    static boolean clearPrivacyBusy(OptionLogic optionLogic) {
        optionLogic.privacyBusy = false;
        return false;
    }

    static boolean clearProfileBusy(OptionLogic optionLogic) {
        optionLogic.profileBusy = false;
        return false;
    }

    static boolean clearGeneralBusy(OptionLogic optionLogic) {
        optionLogic.generalBusy = false;
        return false;
    }

    static boolean clearManagementBusy(OptionLogic optionLogic) {
        optionLogic.managementBusy = false;
        return false;
    }
}

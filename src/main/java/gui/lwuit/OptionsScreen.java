/*
 * Builds the options overview as one vertical column with four sections: profile, community
 * management, privacy and general settings. Each section has label and value rows of text areas
 * and an edit button, and help and about buttons sit below. Every value comes from the model held
 * by the OptionLogic singleton. handleEvent fills a section as its data arrives and sets that
 * section's loaded flag, and aD refills all sections whenever OptionLogic reports that it is
 * loaded. The action handler opens an editor only after the matching flag is set. Loading stops
 * only once all three flags are true, and releaseResources clears the flags so that a later load
 * starts over.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Calendar;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import gui.lwuit.date.DateField;

import java.util.Vector;

import zalsaTro.AppController;

import unnamed.ConfirmDialog;
import unnamed.InfoDialog;
import unnamed.MessageWindow;
import unnamed.OptionLogic;
import unnamed.Settings;
import unnamed.Util;

public final class OptionsScreen extends BaseWindow {

    /**
     * Stil für die Kopfzeilen
     */
    private final Style headerStyle;

    /**
     * Each value area starts with the localized LOADING text and keeps it until one of the update
     * methods overwrites it from the model.
     */
    private final TextArea searchRadius = new TextArea(AppController.localize("LOADING"));
    private final TextArea language = new TextArea(AppController.localize("LOADING"));
    private final TextArea autoLogin = new TextArea(AppController.localize("LOADING"));
    private final TextArea vibration = new TextArea(AppController.localize("LOADING"));
    private final TextArea name = new TextArea(AppController.localize("LOADING"));
    private final TextArea gender = new TextArea(AppController.localize("LOADING"));
    private final TextArea birthday = new TextArea(AppController.localize("LOADING"));
    private final TextArea location = new TextArea(AppController.localize("LOADING"));
    private final TextArea status = new TextArea(AppController.localize("LOADING"));
    private final TextArea message = new TextArea(AppController.localize("LOADING"));
    private final TextArea contacts = new TextArea(AppController.localize("LOADING"));

    /**
     * The dialog is created on the first press of the manage button and reused for every later
     * press.
     */
    private ConfirmDialog manageDialog = null;

    /**
     * The action handler matches these buttons against the event source with equals, so they must
     * be the same instances that were added to the button bar.
     */
    private BaseButton homeButton = null;
    private BaseButton logoutButton = null;
    private com.sun.lwuit.Button editProfileButton = null;
    private com.sun.lwuit.Button editPrivacyButton = null;
    /**
     * Each of the three edit buttons opens one editor, and only after handleEvent has set the
     * loaded flag for its section.
     */
    private final Button editSettingsButton = new ActionButton(AppController.localize("EDIT"));

    private final ActionButton helpButton;

    private final ActionButton aboutButton;

    /**
     * The manage button leads to a confirmation dialog, and only a yes answer calls
     * openCommunityManagement.
     */
    private final ActionButton manageButton;

    /**
     * Baut die Optionsübersicht mit Profil, Verwaltung, Privatsphäre und allgemeinen Einstellungen auf.
     */
    public OptionsScreen() {
        super(AppController.localize("MENU.OPTIONS"), 9);
        // The header style is fetched once from the UIManager theme and shared by all four section
        // titles.
        headerStyle = UIManager.a().a("LabelHeader");
        this.helpButton = new ActionButton(AppController.localize("HELP_TITLE"));
        this.aboutButton = new ActionButton(AppController.localize("ABOUT_TITLE"));
        this.manageButton = new ActionButton(AppController.localize("MANAGE"));

        getButtonBar().s();
        // Home, logout and the inherited exitButton go into the button bar in that order, and
        // exitButton is cast to BaseButton for addButton.
        homeButton = new BaseButton("menu.home", "MENU.HOME", this, this, getButtonWidth());
        logoutButton = new BaseButton("menu.logout", "MENU.LOGOUT", this, this, getButtonWidth());
        addButton(homeButton);
        addButton(logoutButton);
        addButton((BaseButton) exitButton);
        editSettingsButton.e(Component.CENTER);
        editSettingsButton.a(this);
        editPrivacyButton = new ActionButton(AppController.localize("EDIT"));
        editPrivacyButton.e(Component.CENTER);
        editPrivacyButton.a(this);
        editProfileButton = new ActionButton(AppController.localize("EDIT"));
        editProfileButton.e(Component.CENTER);
        editProfileButton.a(this);
        helpButton.a(this);
        helpButton.e(Component.CENTER);
        aboutButton.a(this);
        aboutButton.e(Component.CENTER);
        manageButton.a(this);
        manageButton.e(Component.CENTER);

        // content is the single vertical column, and each section below adds a header row, its
        // value rows, an edit row and a Util.createOddLabel separator, in that order.
        Container content = new Container(new BoxLayout(BoxLayout.Y_AXIS));

        // Profil
        Container container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        Label tempLabel = new Label(AppController.localize("WND.OPTION.PROFIL"));
        // Section titles take their text colour from the LabelHeader style so they stand out
        // from the value rows.
        tempLabel.o().b(headerStyle.k());

        container.e(tempLabel);
        content.e(container);

        container = new Container(new BoxLayout(BoxLayout.X_AXIS));
        // A value row is a horizontal box that holds a label, made from a leading space plus the
        // localized key, next to the value area that an update method fills.
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.NAME"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(name);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.GENDER"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(gender);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.BIRTHDAY"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(birthday);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        // The edit row places its button between a one-space label and an empty label, in the same
        // horizontal box layout as the value rows.
        container.e(new Label(" "));
        container.e(editProfileButton);
        container.e(new Label());
        content.e(container);
        content.e(Util.createOddLabel());

        // Community.management
        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(AppController.localize("WND.OPTION.COMMUNITY.MANAGEMENT"));
        tempLabel.o().b(headerStyle.k());
        container.e(tempLabel);
        content.e(container);

        // The management section has no value rows, only the manage button, which asks for
        // confirmation before anything is opened.
        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        container.e(new Label(" "));
        container.e(manageButton);
        container.e(new Label());
        content.e(container);
        content.e(Util.createOddLabel());

        // PRIVACY
        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(AppController.localize("WND.OPTION.PRIVACY"));
        tempLabel.o().b(headerStyle.k());
        container.e(tempLabel);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        // The location, status and message areas in the privacy section are each filled by
        // updatePrivacyText from one flag array in the model.
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.LOCATION"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(location);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.STATUS"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(status);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.MESSAGE"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(message);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        container.e(new Label(" "));
        container.e(editPrivacyButton);
        container.e(new Label());
        content.e(container);
        content.e(Util.createOddLabel());

        // Allgemein
        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(AppController.localize("WND.OPTION.GENERAL"));
        tempLabel.o().b(headerStyle.k());
        container.e(tempLabel);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        // The general section shows search radius, auto login and vibration, which are filled by
        // updateSettingsText.
        tempLabel = new Label(" " + AppController.localize("WND.SEARCH.SEARCHRADIUS"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(searchRadius);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.AUTOLOGIN"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(autoLogin);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        tempLabel = new Label(" " + AppController.localize("WND.OPTION.VIBRATION"));
        tempLabel.f(tempLabel.ay() + ":");
        container.e(tempLabel);
        container.e(vibration);
        content.e(container);

        container = new Container(new com.sun.lwuit.layouts.BoxLayout(BoxLayout.X_AXIS));
        container.e(new Label(" "));
        container.e(editSettingsButton);
        container.e(new Label());
        content.e(container);
        content.e(Util.createOddLabel());



        // The help and about buttons sit side by side in a GridLayout row below the four sections.
        Container htmlButtonHolder = new Container(new GridLayout(1, 4));
        htmlButtonHolder.e(helpButton);
        htmlButtonHolder.e(aboutButton);
        content.e(htmlButtonHolder);


        // Text styling runs once, after every row has been added to content.
        applyTextStyle();

        content.m(true);

        a("Center", content);
        OptionLogic.getInstance();
    }

    /**
     * Textareas werden als Label behandelt.
     */
    private void applyTextStyle() {
        // Two int values, abgr and fg, are read from the theme's TextArea style, and each is
        // pushed onto the style of all eleven value areas before aD is called on each area.
        final Style style = UIManager.a().a("TextArea");

        final int abgr = style.l();
        autoLogin.o().a(abgr, true);
        searchRadius.o().a(abgr, true);
        language.o().a(abgr, true);
        autoLogin.o().a(abgr, true);
        vibration.o().a(abgr, true);
        name.o().a(abgr, true);
        gender.o().a(abgr, true);
        birthday.o().a(abgr, true);
        location.o().a(abgr, true);
        status.o().a(abgr, true);
        message.o().a(abgr, true);
        contacts.o().a(abgr, true);

        final int fg = style.k();
        autoLogin.o().b(fg, true);
        searchRadius.o().b(fg, true);
        language.o().b(fg, true);
        autoLogin.o().b(fg, true);
        vibration.o().b(fg, true);
        name.o().b(fg, true);
        gender.o().b(fg, true);
        birthday.o().b(fg, true);
        location.o().b(fg, true);
        status.o().b(fg, true);
        message.o().b(fg, true);
        contacts.o().b(fg, true);

        autoLogin.aD();
        searchRadius.aD();
        language.aD();
        autoLogin.aD();
        vibration.aD();
        name.aD();
        gender.aD();
        birthday.aD();
        location.aD();
        status.aD();
        message.aD();
        contacts.aD();
    }

    /**
     * Aktualisiert die Texte der Privatsphäre-Einstellungen
     */
    private void updatePrivacyText() {
        // Each privacy array is read with a fixed precedence: index 0 first, then
        // friendsOnlyIndex, then nobodyIndex. If none of the three is true, the area keeps its
        // previous text. For example, an array with both index 0 and friendsOnlyIndex true shows
        // EVERYONE, because index 0 is checked first. The array needs entries up to the larger of
        // the two Settings indexes, or the lookup throws ArrayIndexOutOfBoundsException.
        boolean[] f = OptionLogic.getInstance().getModel().getContactsPrivacy();
        if (f[0]) {
            contacts.f(AppController.localize("WND.OPTION.PRIVACY.EVERYONE"));
        } else if (f[Settings.friendsOnlyIndex]) {
            contacts.f(AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"));
        } else if (f[Settings.nobodyIndex]) {
            contacts.f(AppController.localize("WND.OPTION.PRIVACY.NOBODY"));
        }
        // The same precedence is applied to the message, status and location arrays in turn, and
        // each array is fetched fresh from the model.
        f = OptionLogic.getInstance().getModel().getMessagePrivacy();
        if (f[0]) {
            message.f(AppController.localize("WND.OPTION.PRIVACY.EVERYONE"));
        } else if (f[Settings.friendsOnlyIndex]) {
            message.f(AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"));
        } else if (f[Settings.nobodyIndex]) {
            message.f(AppController.localize("WND.OPTION.PRIVACY.NOBODY"));
        }
        f = OptionLogic.getInstance().getModel().getStatusPrivacy();
        if (f[0]) {
            status.f(AppController.localize("WND.OPTION.PRIVACY.EVERYONE"));
        } else if (f[Settings.friendsOnlyIndex]) {
            status.f(AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"));
        } else if (f[Settings.nobodyIndex]) {
            status.f(AppController.localize("WND.OPTION.PRIVACY.NOBODY"));
        }
        f = OptionLogic.getInstance().getModel().getLocationPrivacy();
        if (f[0]) {
            location.f(AppController.localize("WND.OPTION.PRIVACY.EVERYONE"));
        } else if (f[Settings.friendsOnlyIndex]) {
            location.f(AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"));
        } else if (f[Settings.nobodyIndex]) {
            location.f(AppController.localize("WND.OPTION.PRIVACY.NOBODY"));
        }
    }

    /**
     * Aktualisiert die Texte der allgemeinen Einstellungen
     */
    private void updateSettingsText() {
        // Only index 0 of the language flags is checked: true shows English, and anything else
        // shows German, even when every flag is false.
        boolean[] f = OptionLogic.getInstance().getModel().getLanguageFlags();
        if (f[0]) {
            language.f(AppController.localize("LANG.ENGLISH"));
        } else {
            language.f(AppController.localize("LANG.GERMAN"));
        }

        // Auto login and vibration each map one model boolean directly to the localized ON or OFF
        // text.
        if (OptionLogic.getInstance().getModel().isAutologin()) {
            autoLogin.f(AppController.localize("ON"));
        } else {
            autoLogin.f(AppController.localize("OFF"));
        }

        if (OptionLogic.getInstance().getModel().isVibrate()) {
            vibration.f(AppController.localize("ON"));
        } else {
            vibration.f(AppController.localize("OFF"));
        }
        // The search area is checked in this order: SEARCH_AREA_TOWN, SEARCH_AREA_FAR, index 0
        // shown as BLOCK, then SEARCH_AREA_REGION. If none of these is true, the previous text
        // stays. For example, an array with both the town entry and index 0 set shows the town
        // text.
        f = OptionLogic.getInstance().getModel().getViewFlags();
        if (f[Settings.SEARCH_AREA_TOWN]) {
            searchRadius.f(AppController.localize("WND.SEARCH.TOWN"));
        } else if (f[Settings.SEARCH_AREA_FAR]) {
            searchRadius.f(AppController.localize("WND.SEARCH.FAR"));
        } else if (f[0]) {
            searchRadius.f(AppController.localize("WND.SEARCH.BLOCK"));
        } else if (f[Settings.SEARCH_AREA_REGION]) {
            searchRadius.f(AppController.localize("WND.SEARCH.REGION"));
        }
    }

    /**
     * Aktualisiert die Texte der Profildaten
     */
    private void updateProfileText() {
        // The name is the first and last name joined by one space, concatenated exactly as the
        // model returns them.
        name.f(OptionLogic.getInstance().getModel().getFirstName() + " " + OptionLogic.getInstance().getModel().getLastName());
        // Any model state other than male shows the female text.
        if (OptionLogic.getInstance().getModel().isMale()) {
            gender.f(AppController.localize("GENDER.MALE"));
        } else {
            gender.f(AppController.localize("GENDER.FEMALE"));
        }
        // The model's birthday is wrapped in a LWUIT Calendar, and the value its d() returns is
        // passed to Util.formatDateShort.
        final Calendar dt = new Calendar(OptionLogic.getInstance().getModel().getBirthday());
        birthday.f(Util.formatDateShort(dt.d()));
    }

    /**
     * Aktualisiert die Texte, sofern die Optionen geladen sind, und zeigt die Maske an.
     */
    public void aD() {
        // The texts are refreshed only while OptionLogic reports that it is loaded; otherwise the
        // areas keep LOADING or their last values.
        if (OptionLogic.getInstance().isLoaded()) {
            // Einstellungen
            updateSettingsText();
            updateProfileText();
            updatePrivacyText();
        }
        // super.aD runs after the refresh, so the areas already hold the current model text at
        // that point.
        super.aD();
        if (name != null) {
            name.ai();
        }

    }

    /**
     * Zeigt die Maske erneut an, solange die Optionen geladen sind.
     */
    public void hide2() {
        // While OptionLogic is loaded, hide2 calls super.aD and returns early instead of hiding.
        // super.hide2 runs only when OptionLogic is not loaded, or when the check throws.
        try {
            if (OptionLogic.getInstance().isLoaded()) {
                super.aD();
                return;
            }
        } catch (Exception ex) {
            new StringBuffer().append("hide: ex: ").append(ex).toString();
        }

        super.hide2();
    }

    /**
     * Resets the loaded flags and releases the option logic.
     */
    protected void releaseResources() {
        // All three loaded flags are cleared here, so the edit buttons do nothing and loading
        // cannot be stopped until handleEvent sees codes 0, 3 and 4 again.
        OptionLogic options = OptionLogic.getInstance();
        profileLoaded = false;
        settingsLoaded = false;
        privacyLoaded = false;

        options.destroyWindow();

        super.resetLoading();
    }

    /**
     * Leitet das Loslassen des Zeigers weiter, außer an Textfelder.
     * @param x
     * @param y
     */
    public void b(int x, int y) {
        // The component returned by f(x, y) receives the event unless it is a TextArea or
        // TextField, so the value areas never get it from here. A null result returns early, and
        // any exception is swallowed.
        try {
            Component component;
            if ((component = f(x, y)) == null) {
                return;
            }

            if (!((component instanceof TextArea) || (component instanceof TextField))) {
                component.b(x, y);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Leitet das Loslassen einer Taste weiter, außer an Textfelder.
     * @param keyCode
     */
    public void b(int keyCode) {
        // The same filtering applies to key events, this time to the component returned by bh(),
        // and exceptions are swallowed here as well.
        try {
            Component component;
            if ((component = bh()) == null) {
                return;
            }

            if (!((component instanceof TextArea) || (component instanceof TextField))) {
                component.b(keyCode);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles action events like button press and display selected item in a
     * dialog
     * @param evt
     */
    public void a(ActionEvent evt) {
        // A null event is ignored. Otherwise the source is compared with each button in turn, at
        // most one branch runs, and super.a(evt) is then called for every event, matched or not,
        // as long as nothing has thrown.
        if (evt == null) {
            return;
        }
        Object source = null;
        try {
            source = evt.a();

            // Zurück wurde gedrückt
            if (source.equals(homeButton)) {
                OptionLogic.getInstance();
                WindowManager.getInstance().show(0);
                destroy2();
            } // Allgemein bearbeiten
            else if (source.equals(editProfileButton)) {
                // Until handleEvent sets the matching loaded flag, the press is dropped, so this
                // handler never opens an editor on unloaded data.
                if (profileLoaded) {
                    OptionLogic.getInstance().openGeneral();
                }
            } else if (source.equals(editPrivacyButton)) {
                if (privacyLoaded) {
                    OptionLogic.getInstance();
                    OptionLogic.openPermissions();
                }
            } else if (source.equals(editSettingsButton)) {
                if (settingsLoaded) {
                    OptionLogic.getInstance();
                    OptionLogic.openSearch();
                }
            } else if (helpButton.equals(source)) {
                OptionLogic.getInstance();
                Util.getHelpInfo().displayDialog();
            } else if (aboutButton.equals(source)) {
                OptionLogic.getInstance();
                Util.getAboutInfo().displayDialog();
            } // Abmelden
            else if (logoutButton.equals(source)) {
                // Logout is ignored while OptionLogic reports that it is saving; otherwise the
                // session is reset first and this screen is destroyed afterwards.
                if (! OptionLogic.getInstance().isSaving()) {
                    OptionLogic.getInstance().resetSession();
                    destroy2();
                }
            } // Gemeinschaftsverwaltung
            else if (manageButton.equals(source)) {
                // The confirmation dialog is built once, and community management opens only when
                // displayDialog returns the dialog's own yes command.
                if (manageDialog == null) {
                    manageDialog = new ConfirmDialog(AppController.localize("EXIT.INFOTITLE"),
                            AppController.localize("WND.OPTION.COMMUNITY.MANAGEMENT.QUESTION"), null);
                }
                if (manageDialog.displayDialog() == manageDialog.getYesCommand()) {
                    OptionLogic.getInstance().openCommunityManagement();
                }
            }
            super.a(evt);
        } catch (Exception ex) {
            // Any exception, including one from a null event source or from super.a, leads to
            // showing window 0 through the WindowManager.
            new StringBuffer().append(" returing to dash (actionPerformed): ").append(ex).toString();
            WindowManager.getInstance().show(0);
        }
    }

    /**
     * Sammelt rekursiv alle ActionButtons als fokussierbare Komponenten.
     * @param root
     * @param focusables
     */
    protected void collectFocusables(Container root, final Vector focusables) {
        // Walks the component tree depth first and collects only ActionButton instances. Every
        // Container or DateField is descended into instead of being added, so labels and value
        // areas stay out of the focus list. Null arguments end the walk, and null children are
        // skipped. A DateField is cast to Container, so it must be a Container at runtime or the
        // cast throws.
        if ((focusables == null) || (root == null)) {
            return;
        }
        Component component;
        int length;
        Component currentFocusComponent = null;


        length = root.aB();

        for (int i = 0; i < length; i++) {
            if ((component = root.e(i)) == null) {
                continue;
            }

            if ((component instanceof Container) || (component instanceof DateField)) {
                collectFocusables((Container) component, focusables);
            } else if (component instanceof ActionButton) {
                focusables.addElement(component);
            }

        }
    }

    /**
     * Indicates if the general settings have been loaded
     */
    private boolean settingsLoaded = false;

    /**
     * Indicates if the privacy options have been loaded
     */
    private boolean privacyLoaded = false;

    /**
     * Indicates if the profile data has been loaded
     */
    private boolean profileLoaded = false;

    /**
     * Only events whose source reports type 7 are handled. Codes 0, 3 and 4 each refresh one
     * section, set its flag and call ac(), and code 8 shows a failure dialog. After every type-7
     * event, loading stops once all three flags are true. For example, if the codes arrive in the
     * order 3, 0, 4, loading stops on the code 4 event, and a repeated code only sets its flag
     * again.
     */
    public void handleEvent(int code, MessageWindow source) {
        if (source.getType() == 7) {
            switch (code) {
                /**
                 * Allgemeine Profildaten.
                 */
                case 0:
                    updateProfileText();
                    profileLoaded = true;
                    ac();
                    break;
                /**
                 * Einstellungen.
                 */
                case 3:
                    updateSettingsText();
                    settingsLoaded = true;
                    // After settings or privacy data arrives, aD is called only when v() is false
                    // and the WindowManager's current id is neither 12 nor 0; profile data never
                    // triggers this call.
                    if (!v() && (WindowManager.getInstance().getCurrentId() != 12)
                            && (WindowManager.getInstance().getCurrentId() != 0)) {
                        aD();
                    }

                    ac();
                    break;
                /**
                 * Privatsphäre-Einstellungen.
                 */
                case 4:
                    updatePrivacyText();
                    privacyLoaded = true;
                    if (!v() && (WindowManager.getInstance().getCurrentId() != 12)
                            && (WindowManager.getInstance().getCurrentId() != 0)) {
                        aD();
                    }

                    ac();
                    break;
                /**
                 * Gemeinschaftsverwaltung fehlgeschlagen.
                 */
                case 8:
                    new InfoDialog(AppController.localize("WND.OPTION.COMMUNITY.MANAGEMENT.FAILED"), null).displayDialog();
                    break;
                default:
                    break;
            }

            if (settingsLoaded && privacyLoaded && profileLoaded) {
                super.stopLoading();
            }
        }
    }
}

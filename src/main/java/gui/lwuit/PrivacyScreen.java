/*
 * Lets the user pick who may see location, status, messages and contacts, using one group of three
 * radio buttons per choice. Each group is indexed by 0, Settings.friendsOnlyIndex and
 * Settings.nobodyIndex. refreshSelections copies the one-hot flag arrays from the OptionLogic
 * model into the buttons whenever aD runs or handleEvent receives code 4. The back button reads
 * every group into a fresh flag array, writes each array to the model, and then calls savePrivacy
 * before showing the default menu.
 */
package gui.lwuit;

import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;

import unnamed.MessageWindow;
import unnamed.OptionLogic;
import unnamed.Settings;
import unnamed.Util;

public final class PrivacyScreen extends BaseWindow {

    /**
     * Style for the header label.
     */
    private final Style headerStyle;

    /**
     * Optionen.
     */
    private final RadioButton[] locationOptions  = new RadioButton[3];
    /**
     * Each array has three slots, so Settings.friendsOnlyIndex and Settings.nobodyIndex must lie
     * between 1 and 2 and differ from each other; otherwise the constructor throws or overwrites a
     * slot.
     */
    private final RadioButton[] statusOptions = new RadioButton[3];
    private final RadioButton[] messageOptions = new RadioButton[3];
    private final RadioButton[] contactsOptions = new RadioButton[3];

    private BaseButton backButton = null;

    public PrivacyScreen() {
        super(AppController.localize("WND.OPTION.PRIVACY") + "|" + AppController.localize("MENU.OPTIONS"),
                10);

        this.headerStyle = UIManager.a().a("LabelHeader");

        final com.sun.lwuit.Container container = new com.sun.lwuit.Container(new com.sun.lwuit.layouts.BoxLayout(com.sun.lwuit.layouts.BoxLayout.Y_AXIS));

        com.sun.lwuit.Container container2 = null;

        super.getButtonBar().s();
        backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL",
                this, this, getButtonWidth());
        addButton(backButton);

        // Each section gets its own vertical sub-container for its radios, while the header label
        // goes straight into the outer column just before that sub-container.
        container2 = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        Label textLabel = new Label(AppController.localize("WND.OPTION.LOCATION"));
        textLabel.f(textLabel.ay());
        textLabel.o().b(headerStyle.k());
        container.e(textLabel);

        locationOptions[0] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.EVERYONE"), (byte) 0);
        locationOptions[Settings.friendsOnlyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"), (byte) 0);
        locationOptions[Settings.nobodyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.NOBODY"), (byte) 0);

        // A new ButtonGroup is created for every section and passed along with that section's
        // array, so the groups are never shared.
        Util.addButtonsToGroup(new ButtonGroup(), locationOptions);
        container2.e(locationOptions[0]);
        container2.e(locationOptions[Settings.friendsOnlyIndex]);
        container2.e(locationOptions[Settings.nobodyIndex]);
        container.e(container2);
        container.e(Util.createOddLabel());

        container2 = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        textLabel = new Label(AppController.localize("WND.OPTION.STATUS"));
        textLabel.f(textLabel.ay());
        textLabel.o().b(headerStyle.k());
        container.e(textLabel);

        statusOptions[0] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.EVERYONE"), (byte) 0);
        statusOptions[Settings.friendsOnlyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"), (byte) 0);
        statusOptions[Settings.nobodyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.NOBODY"), (byte) 0);

        Util.addButtonsToGroup(new ButtonGroup(), statusOptions);
        container2.e(statusOptions[0]);
        container2.e(statusOptions[Settings.friendsOnlyIndex]);
        container2.e(statusOptions[Settings.nobodyIndex]);
        container.e(container2);
        container.e(Util.createOddLabel());

        container2 = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        textLabel = new Label(AppController.localize("WND.OPTION.MESSAGE"));
        textLabel.f(textLabel.ay());
        textLabel.o().b(headerStyle.k());
        container.e(textLabel);

        messageOptions[0] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.EVERYONE"), (byte) 0);
        messageOptions[Settings.friendsOnlyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"), (byte) 0);
        messageOptions[Settings.nobodyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.NOBODY"), (byte) 0);

        Util.addButtonsToGroup(new ButtonGroup(), messageOptions);
        container2.e(messageOptions[0]);
        container2.e(messageOptions[Settings.friendsOnlyIndex]);
        container2.e(messageOptions[Settings.nobodyIndex]);
        container.e(container2);
        container.e(Util.createOddLabel());

        textLabel = new Label(AppController.localize(AppController.localize("WND.OPTION.CONTACTS")));

        textLabel.o().b(headerStyle.k());
        textLabel.f(textLabel.ay());

        // The contacts radios are created and grouped like the others, so that refreshSelections
        // and the back handler can set and read them.
        contactsOptions[0] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.EVERYONE"), (byte) 0);
        contactsOptions[Settings.friendsOnlyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.FRIENDSONLY"), (byte) 0);
        contactsOptions[Settings.nobodyIndex] = new RadioButton(" " + AppController.localize("WND.OPTION.PRIVACY.NOBODY"), (byte) 0);

        Util.addButtonsToGroup(new ButtonGroup(), contactsOptions);

        container.m(true);

        a("Center", container);

        OptionLogic.getInstance();
    }

    /**
     * Sets the values for the radioboxes from the internal model.
     */
    private synchronized void refreshSelections() {
        
        // refreshSelections is called from both aD and handleEvent; because it is synchronized,
        // two calls on the same screen never interleave.
        applySelection(OptionLogic.getInstance().getModel().getContactsPrivacy(), contactsOptions);
        applySelection(OptionLogic.getInstance().getModel().getMessagePrivacy(), messageOptions);
        applySelection(OptionLogic.getInstance().getModel().getStatusPrivacy(), statusOptions);
        applySelection(OptionLogic.getInstance().getModel().getLocationPrivacy(), locationOptions);
    }

    /**
     * Chooses one radio with the same precedence that OptionsScreen uses for its texts: index 0
     * first, then friendsOnlyIndex, with nobodyIndex as the fallback even when every flag is
     * false. For example, an all-false array leads to l(true) on the nobody button. The radios
     * that are not chosen are not touched here.
     */
    private static void applySelection(boolean[] flags, RadioButton[] radios) {
        if (flags[0]) {
            radios[0].l(true);
        } else if (flags[Settings.friendsOnlyIndex]) {
            radios[Settings.friendsOnlyIndex].l(true);
        } else {
            radios[Settings.nobodyIndex].l(true);
        }
    }

    /**
     * Only the back button is handled, so any other source leaves the model and the saved privacy
     * settings unchanged.
     */
    public void a(ActionEvent evt) {
        final Object source = evt.a();

        boolean[] flags = null;

        // back
        if (source.equals(backButton)) {
            
            // Each section is read back as a fresh one-hot array and written to the model before
            // savePrivacy. Model and save must stay in that order, or the old values would be
            // saved.
            flags = readSelection(contactsOptions);
            OptionLogic.getInstance().getModel().setContactsPrivacy(flags[0], flags[Settings.friendsOnlyIndex], flags[Settings.nobodyIndex]);

            flags = readSelection(locationOptions);
            OptionLogic.getInstance().getModel().setLocationPrivacy(flags[0], flags[Settings.friendsOnlyIndex], flags[Settings.nobodyIndex]);

            flags = readSelection(messageOptions);
            OptionLogic.getInstance().getModel().setMessagePrivacy(flags[0], flags[Settings.friendsOnlyIndex], flags[Settings.nobodyIndex]);

            flags = readSelection(statusOptions);
            OptionLogic.getInstance().getModel().setStatusPrivacy(flags[0], flags[Settings.friendsOnlyIndex], flags[Settings.nobodyIndex]);

            OptionLogic.getInstance().savePrivacy();
            OptionLogic.getInstance();
            MessageWindow.showDefaultMenu();
        }
    }

    /**
     * Builds a fresh three-entry array with exactly one true entry: index 0 if q() is true on the
     * first radio, otherwise friendsOnlyIndex if q() is true on that radio, otherwise nobodyIndex.
     * For example, if only the friends radio reports true, the array is true at friendsOnlyIndex
     * and false elsewhere, and if no radio reports true, nobody is recorded.
     */
    private static boolean[] readSelection(RadioButton[] radios) {
        final boolean[] flags = new boolean[] { false, false, false };
        if (radios[0].q()) {
            flags[0] = true;
        } else if (radios[Settings.friendsOnlyIndex].q()) {
            flags[Settings.friendsOnlyIndex] = true;
        } else {
            flags[Settings.nobodyIndex] = true;
        }
        return flags;
    }

    public void aD() {
        // super.aD runs before the radios are refreshed, so the model values are applied on every
        // call.
        super.aD();
        refreshSelections();
    }

    public void hide2() {
        super.hide2();
        super.destroy2();
    }

    protected void releaseResources() {
        super.resetLoading();
        locationOptions[0] = null;
        statusOptions[0] = null;
        messageOptions[0] = null;
        contactsOptions[0] = null;
        locationOptions[1] = null;
        statusOptions[1] = null;
        messageOptions[1] = null;
        contactsOptions[1] = null;
        backButton = null;
    }

    public void handleEvent(int code, MessageWindow source) {
        if (source.getType() == 7) {
            // Only code 4 re-applies the model flags; this is the same code on which OptionsScreen
            // refreshes its privacy texts.
            if (code == 4) {
                refreshSelections();
            }
        }
    }
}

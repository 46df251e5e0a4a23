/*
 * Builds an options screen whose radio-button groups cover search radius, language, auto-login,
 * vibration and list images, plus two labels for download totals. The constructor lays out the
 * components and then calls loadSettings, which sets the radios from the OptionLogic model and the
 * labels from the server session's statistics. When the back button is the event source, a()
 * copies each group's state back into the model, calls saveGeneral and returns to the default
 * menu. The language radios only open a restart notice. handleEvent reruns loadSettings when a
 * source of type 7 sends SETTINGS_CHANGED.
 */
package gui.lwuit;

import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;
import unnamed.InfoDialog;
import unnamed.MessageWindow;
import unnamed.OptionLogic;
import unnamed.Settings;
import unnamed.Util;

// -------------------------------------------------------------------------------------------

public final class OptionsForm extends BaseWindow
{
	/**
	 * Read once from the UIManager when the form is built; its k() value goes to the style of all
	 * six section headers.
	 */
	private final	 Style labelHeaderStyle   = UIManager.getInstance().a("LabelHeader");
	/**
	 * Slot 0 is the block radius; the other three slots are addressed through Settings constants,
	 * so the array index and the on-screen order differ.
	 */
	private final	 RadioButton[] searchRadios      = new RadioButton[4];
	/**
	 * Slot 0 is the ON choice and slot Settings.BOOLEAN_FALSE the OFF choice; BOOLEAN_FALSE must
	 * be 1 for both slots to be filled. The vibration and list-image arrays below use the same
	 * layout.
	 */
	private final	 RadioButton[] autoLoginRadios   = new RadioButton[2];
	private final	 RadioButton[] vibrationRadios   = new RadioButton[2];
	/**
	 * Slot 0 is English and slot 1 German; loadSettings and a() both rely on this order.
	 */
	private final	 RadioButton[] languageRadios    = new RadioButton[2];
	private final	 RadioButton[] listImagesRadios  = new RadioButton[2];

	/**
	 * The "kB" text is only a starting value; loadSettings replaces it with the measured total.
	 */
	private final	 Label trafficLabel = new Label("kB");
	private final	 Label mapLabel	    = new Label("kB");

	/**
	 * a() compares the event source with this button to decide whether to save and leave.
	 */
	private BaseButton backButton = null;

	/**
	 * handleEvent matches this value only for a source whose type is 7.
	 */
	private static final int SETTINGS_CHANGED = 3;

	// -------------------------------------------------------------------------------------------

	public OptionsForm()
	{
		// The title is two localized strings joined by "|".
		super(AppController.localize("WND.OPTION.GENERAL") + "|" + AppController.localize("MENU.OPTIONS"), 11);
		// main container
		final Container cont = new Container(new BoxLayout(BoxLayout.Y_AXIS));

		// grouped containers
		final Container vsn_cont = new Container(new FlowLayout());
		// The search group stacks its four radios vertically, while the other groups lay theirs
		// out in a row.
		final Container str_cont = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		final Container oe1_cont = new Container(new FlowLayout());
		final Container oe2_cont = new Container(new FlowLayout());
		final Container trf_cont = new Container(new FlowLayout());
		final Container dlc_cont = new Container(new FlowLayout());
		final Container ssc_cont = new Container(new FlowLayout());

		// -----------------------------------------------------------------------------------------
		// create menu buttons
		this.getButtonBar().s();
		// -----------------------------------------------------------------------------------------
		backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, getButtonWidth());
		// back command
		this.addButton(backButton);

		// Each section repeats this header pattern: a localized label, its style set from
		// labelHeaderStyle, then the label added to the main container.
		final Label headerDn = new Label(AppController.localize("WND.OPTION.DOWNLOAD.CNT"));
		final Component cmpHeaderDn = headerDn;
		headerDn.f(headerDn.ay());
		cmpHeaderDn.o().b(labelHeaderStyle.k());
		cont.e(cmpHeaderDn);
		trf_cont.e(trafficLabel);
		cont.e(trf_cont);
		dlc_cont.e(mapLabel);
		cont.e(dlc_cont);
		cont.e(Util.createOddLabel());

		final Label searchRadiusLabel = new Label(AppController.localize("WND.SEARCH.SEARCHRADIUS"));
		final Component cmpSearchRadiusLabel = searchRadiusLabel;
		searchRadiusLabel.f(searchRadiusLabel.ay());
		cmpSearchRadiusLabel.o().b(labelHeaderStyle.k());
		cont.e(cmpSearchRadiusLabel);
	    // The search radio text begins with a space, like the auto-login, vibration and list-image
	    // radios; the language radios have no leading space.
	    searchRadios[Settings.SEARCH_AREA_TOWN]  = new RadioButton(" " + AppController.localize("WND.SEARCH.TOWN"), (byte) 0);
	    searchRadios[Settings.SEARCH_AREA_FAR]   = new RadioButton(" " + AppController.localize("WND.SEARCH.FAR"), (byte) 0);
	    // The four search slots mix a literal 0 with Settings constants. SEARCH_AREA_TOWN,
	    // SEARCH_AREA_FAR and SEARCH_AREA_REGION must be distinct values from 1 to 3. Otherwise a
	    // slot is overwritten and stays null, or the array of length 4 throws on an out-of-range
	    // index.
	    searchRadios[0] = new RadioButton(" " + AppController.localize("WND.SEARCH.BLOCK"), (byte) 0);
	    searchRadios[Settings.SEARCH_AREA_REGION]  = new RadioButton(" " + AppController.localize("WND.SEARCH.REGION"), (byte) 0);
	    final ButtonGroup sbgr = new ButtonGroup();
	    Util.addButtonsToGroup(sbgr, searchRadios);
	    // The radios are added in the order block, region, town, far, which differs from their
	    // array indices.
	    str_cont.e(searchRadios[0]);
	    str_cont.e(searchRadios[Settings.SEARCH_AREA_REGION]);
	    str_cont.e(searchRadios[Settings.SEARCH_AREA_TOWN]);
	    str_cont.e(searchRadios[Settings.SEARCH_AREA_FAR]);
	    cont.e(str_cont);

	    cont.e(Util.createOddLabel());
	    final Label langLabel = new Label(AppController.localize("WND.OPTION.LANGUAGE"));
	    final Component cmpLangLabel = langLabel;
	    langLabel.f(langLabel.ay());
	    cmpLangLabel.o().b(labelHeaderStyle.k());
	    cont.e(cmpLangLabel);
	    languageRadios[0] = new RadioButton(AppController.localize("LANG.ENGLISH"), (byte) 0);
	    // Only the language radios receive this form through a(this), and a() reacts when either
	    // one is the event source.
	    languageRadios[0].a(this);
	    languageRadios[1]  = new RadioButton(AppController.localize("LANG.GERMAN"), (byte) 0);
	    languageRadios[1].a(this);
	    final ButtonGroup lbgr = new ButtonGroup();
	    Util.addButtonsToGroup(lbgr, languageRadios);
	    oe2_cont.e(languageRadios[0]);
	    oe2_cont.e(languageRadios[1]);
	    cont.e(oe2_cont);

	    final Label alLabel = new Label(AppController.localize("WND.OPTION.AUTOLOGIN"));
	    final Component cmpAlLabel = alLabel;
	    alLabel.f(alLabel.ay());
	    cmpAlLabel.o().b(labelHeaderStyle.k());
	    cont.e(cmpAlLabel);
	    autoLoginRadios[0]  = new RadioButton(" " + AppController.localize("ON"), (byte) 0);
	    autoLoginRadios[Settings.BOOLEAN_FALSE] = new RadioButton(" " + AppController.localize("OFF"), (byte) 0);
	    final ButtonGroup lgbgr = new ButtonGroup();
	    Util.addButtonsToGroup(lgbgr, autoLoginRadios);
	    oe1_cont.e(autoLoginRadios[0]);
	    oe1_cont.e(autoLoginRadios[Settings.BOOLEAN_FALSE]);
	    cont.e(oe1_cont);

	    cont.e(Util.createOddLabel());
	    final Label vibLabel = new Label(AppController.localize("WND.OPTION.VIBRATION"));
	    final Component cmpVibLabel = vibLabel;
	    vibLabel.f(vibLabel.ay());
	    cmpVibLabel.o().b(labelHeaderStyle.k());
	    cont.e(cmpVibLabel);
	    vibrationRadios[0]  = new RadioButton(" " + AppController.localize("ON"), (byte) 0);
	    vibrationRadios[Settings.BOOLEAN_FALSE] = new RadioButton(" " + AppController.localize("OFF"), (byte) 0);
	    final ButtonGroup vgr = new ButtonGroup();
	    Util.addButtonsToGroup(vgr, vibrationRadios);
	    vsn_cont.e(vibrationRadios[0]);
	    vsn_cont.e(vibrationRadios[Settings.BOOLEAN_FALSE]);
	    cont.e(vsn_cont);

	    cont.e(Util.createOddLabel());
	    final Label listImagesLabel = new Label(AppController.localize("WND.OPTION.LISTIMAGES"));
	    final Component cmpListImagesLabel = listImagesLabel;
	    listImagesLabel.f(listImagesLabel.ay());
	    cmpListImagesLabel.o().b(labelHeaderStyle.k());
	    cont.e(cmpListImagesLabel);
	    listImagesRadios[0]  = new RadioButton(" " + AppController.localize("ON"), (byte) 0);
	    listImagesRadios[Settings.BOOLEAN_FALSE] = new RadioButton(" " + AppController.localize("OFF"), (byte) 0);
	    final ButtonGroup sigbgr = new ButtonGroup();
	    Util.addButtonsToGroup(sigbgr, listImagesRadios);
	    ssc_cont.e(listImagesRadios[0]);
	    ssc_cont.e(listImagesRadios[Settings.BOOLEAN_FALSE]);
	    cont.e(ssc_cont);

	    cont.e(Util.createOddLabel());
	    // The last odd label is appended after cont is placed in "Center", so it still ends up at
	    // the bottom of cont.
	    cont.m(true);
	    this.a("Center", cont);
	    cont.e(Util.createOddLabel());
		// This call must come after every radio exists, because loadSettings dereferences the
		// array slots and would throw on a null slot.
		loadSettings();
		OptionLogic.getInstance();
	}

	// -------------------------------------------------------------------------------------------

	private void loadSettings()
	{
		// getViewFlags must return at least four entries, because indices 0 to 3 are read below.
		boolean searchAreaFlags[];

		// display vibration settings
		if (OptionLogic.getInstance().getModel().isVibrate())
			vibrationRadios[0].l(true);
		else
			vibrationRadios[Settings.BOOLEAN_FALSE].l(true);
		// display autologin setting
		if (OptionLogic.getInstance().getModel().isAutologin())
			autoLoginRadios[0].l(true);
		else
			autoLoginRadios[Settings.BOOLEAN_FALSE].l(true);
		// display search area information
		searchAreaFlags = OptionLogic.getInstance().getModel().getViewFlags();
		// The flags are checked in the order town, far, block, region, so only the first true flag
		// is used. For example, if both town and far are set, only the town radio gets the call.
		// If no flag is set, none of the four does.
		if (searchAreaFlags[Settings.SEARCH_AREA_TOWN])
			searchRadios[Settings.SEARCH_AREA_TOWN].l(true);
		else if (searchAreaFlags[Settings.SEARCH_AREA_FAR])
			searchRadios[Settings.SEARCH_AREA_FAR].l(true);
		else if (searchAreaFlags[0])
			searchRadios[0].l(true);
		else if (searchAreaFlags[Settings.SEARCH_AREA_REGION])
			searchRadios[Settings.SEARCH_AREA_REGION].l(true);
		// fill download data
		trafficLabel.f((AppController.getInstance().getServerSession().stats.getNetworkTotal() / 1000L) + " kB " + AppController.localize("WND.OPTION.DOWNLOAD.TRAFFIC"));
		// Both totals are divided by 1000 and not 1024, then labelled "kB".
		mapLabel.f((AppController.getInstance().getServerSession().stats.getMapTotal() / 1000L) + " kB " + AppController.localize("WND.OPTION.DOWNLOAD.MAP"));
		// select language setting
		if (OptionLogic.getInstance().getModel().getLanguageFlags()[0])
			languageRadios[0].l(true);
		else
			languageRadios[1].l(true);
		// display if images should be exhibit in list
		if (OptionLogic.getInstance().getModel().isListImages())
			listImagesRadios[0].l(true);
		else
			listImagesRadios[Settings.BOOLEAN_FALSE].l(true);
	}

	// -------------------------------------------------------------------------------------------

	public final void a(final ActionEvent evt)
	{
		// The back button is tested first, then the two language radios; any other source does
		// nothing.
		final Object source = evt.getSource();
		// Every group is written into the model before saveGeneral, so the stored settings include
		// all five choices. A language change therefore takes effect only after Back and a
		// restart.
		if (source.equals(backButton))
		{
			// set the autologin flag
			OptionLogic.getInstance().getModel().setAutologin(autoLoginRadios[0].q());
			// set the vibrate flag
			OptionLogic.getInstance().getModel().setVibrate(vibrationRadios[0].q());;
			// set the search area flags
			OptionLogic.getInstance().getModel().setViewFlags(
				searchRadios[0].q(),
				searchRadios[Settings.SEARCH_AREA_FAR].q(),
				searchRadios[Settings.SEARCH_AREA_TOWN].q(),
				searchRadios[Settings.SEARCH_AREA_REGION].q());
			// set the language flags
			OptionLogic.getInstance().getModel().setEnglish(languageRadios[0].q());
			// set the list images flag
			OptionLogic.getInstance().getModel().setListImages(listImagesRadios[0].q());
			// store the settings
			OptionLogic.getInstance().saveGeneral();
			// goto mainpage
			OptionLogic.getInstance();
			// Leaves the options screen after saving; there is no path that leaves without saving.
			MessageWindow.showDefaultMenu();
		}
		else if (source.equals(languageRadios[0]) || source.equals(languageRadios[1]))
			new InfoDialog(AppController.localize("WND.OPTION.GENERAL.RESTART"), null).displayDialog();
	}

	// -------------------------------------------------------------------------------------------

	public final void onShow()
	{
		// Only delegates to the base class, so showing the form again does not refresh it; a
		// refresh comes only from handleEvent.
		super.onShow();
	}

	// -------------------------------------------------------------------------------------------

	public final void hide2()
	{
		// The base hide2 runs first, then destroy2.
		super.hide2();
		super.destroy2();
	}

	// -------------------------------------------------------------------------------------------

    protected final void releaseResources()
    {
		// Only slots 0 and 1 of the search, auto-login, vibration and language arrays are cleared.
		// After this, loadSettings or a() would dereference null in those slots.
		super.resetLoading();
        searchRadios[0]     = null;
        autoLoginRadios[0]  = null;
        vibrationRadios[0]  = null;
        languageRadios[0]   = null;
        searchRadios[1]     = null;
        autoLoginRadios[1]  = null;
        vibrationRadios[1]  = null;
        languageRadios[1]   = null;
    }

	// -------------------------------------------------------------------------------------------

    public final void handleEvent(final int event, final MessageWindow source)
    {
		// The source must not be null, because its type is read before any check.
		switch (source.getType())
		{
			// Only this source type with event SETTINGS_CHANGED reloads the radios and download
			// counters from the current settings. All other combinations are ignored.
			case 7:
				// A nested switch keeps the event check limited to sources of type 7.
				switch (event)
				{
					case SETTINGS_CHANGED:
						loadSettings();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
    }

	// -------------------------------------------------------------------------------------------
}

// -------------------------------------------------------------------------------------------

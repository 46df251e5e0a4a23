/*
 * Builds a dashboard screen and keeps it in step with a DashboardLogic model: a header row with
 * avatar, greeting, status text and status icon, then feature buttons and summary text areas.
 * Input arrives through a (action events), b (key and pointer releases), and d and c, which set
 * pointerHeld. Releases go through dispatchRelease, which finds the first component whose aa()
 * check passes and turns it into a synthetic ActionEvent handled by a. The model reports changes
 * back through handleEvent, keyed by the reporting window's type and an event code, which rewrites
 * the matching labels and areas. Status icon taps cycle iconState locally and start a
 * DashboardRefreshThread, which shares iconState, lastUpdated and updating with this window and
 * later commits the chosen status to the model.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;
import unnamed.DashboardLogic;
import unnamed.HttpUtils;
import unnamed.InfoDialog;
import unnamed.LocationTracker;
import unnamed.MessageWindow;
import unnamed.SettingsStore;
import unnamed.Util;

/**
 * BaseWindow supplies the fallback handlers a, b and f that this class calls through super for
 * events it does not consume itself.
 */
public final class DashboardWindow extends BaseWindow {

	// The business logic.
	DashboardLogic model = null;

	/**
	 *  Creates a new DashboardWindow with all menu buttons and all other components.
	 */
	public DashboardWindow() {
		
		// Creating the new menu dialog.
		super(AppController.localize("MENU.DASHBOARD"), 0);
				
		// Creating window content.		
		try {
			
			// Prepare some global components.			
			statusButton.o().c(0, true);
			// The summary areas are read only, but they stay focusable so dispatchRelease can turn
			// them into shortcuts.
			inboxArea.e(TextArea.UNEDITABLE | TextArea.ANY);
			friendsArea.e(TextArea.UNEDITABLE | TextArea.ANY);
			eventsArea.e(TextArea.UNEDITABLE | TextArea.ANY);
			// The k() value of this one style is applied to the greeting and to every section
			// header label below, so all headers share one look.
			final Style headerStyle = UIManager.a().a("LabelHeader");
			
			// Setting up the menu.
			this.getButtonBar().s();
			
			searchButton = new BaseButton("menu.search", "MENU.SEARCH", this, this, getButtonWidth());
			messagesButton = new BaseButton("menu.messages", "MENU.INBOX", this, this, getButtonWidth());
			contactsButton = new BaseButton("menu.contacts", "MENU.FRIENDS", this, this, getButtonWidth());
			optionsButton = new BaseButton("menu.options", "MENU.OPTIONS", this, this, getButtonWidth());

			// The bar order is messages, search, contacts, options, which is not the order the
			// buttons were created in.
			this.addButton((BaseButton)this.messagesButton);
			this.addButton((BaseButton)this.searchButton);
			this.addButton((BaseButton)this.contactsButton);
			this.addButton((BaseButton)this.optionsButton);
			
			Util.styleComponentBorder(statusArea);
						
			// We add a wrapper container which holds all components.
			final Container outerContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
									
			outerContainer.m(true);
			outerContainer.ap();
			
			// Dashboard control (avatar, greeting label and status area)		
			final Container dashboardContainer = new Container(new BorderLayout());
			
			// Header row layout: avatar stacked on the west, greeting and status text in the
			// center, status icon button on the east.
			final Container leftContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
			
			leftContainer.e(avatarLabel);
			
			dashboardContainer.a(BorderLayout.WEST, leftContainer);		
				
			final Container centerContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
			
			// The user name is read once here; handleEvent type 3 code 2 rebuilds this text with
			// the current name.
			greetingLabel = new Label(AppController.localize("WND.DASH.HI")+" "+AppController.getInstance().getUserName());
			
			greetingLabel.o().a(UIManager.a().a("ContactRendererHeader").l());
			greetingLabel.o().b(headerStyle.k());
			
			final Container rightContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
			
			rightContainer.e(statusButton);
			
			dashboardContainer.a(BorderLayout.EAST, rightContainer);
			
			centerContainer.e(greetingLabel);		
			centerContainer.e(statusArea);
			
			dashboardContainer.a(BorderLayout.CENTER, centerContainer);
										
			// Location information
			locationArea.k(false);
			locationArea.d(false);
			
			// The stored autoloc setting only chooses the header suffix, GPS or manual; the detail
			// text starts empty either way.
			if (SettingsStore.getBoolean("autoloc", false)) {
				setLocationStatus("", true);
			} else {	
				setLocationStatus("", false);
			}
			
			// Inbox and friend status information.					
			inboxArea.k(false);		
			inboxArea.d(false);
			
			// Adding the feature button area.
			this.profileButton = new ActionButton("");
			// Icon buttons load images scaled to getButtonWidth() - 3; the invite button uses
			// localized text instead of an image.
			profileButton.c(HttpUtils.loadScaledImage("dash_profile", this.getButtonWidth() - 3));
			profileButton.a(this);
			profileButton.e(Component.CENTER);
			
			this.gpsButton = new ActionButton("");
			gpsButton.c(HttpUtils.loadScaledImage("dash_gps", this.getButtonWidth() - 3));
			gpsButton.a(this);
			gpsButton.e(Component.CENTER);
			
			this.inviteButton = new ActionButton(AppController.localize("WND.DASH.INVITE"));
			inviteButton.a(this);
			inviteButton.e(Component.CENTER);
			
			this.msgButton = new ActionButton("");
			msgButton.c(HttpUtils.loadScaledImage("dash_msg", this.getButtonWidth() - 3));
			msgButton.a(this);
			msgButton.e(Component.CENTER);
			
			// Profile, GPS and message buttons fill a one-row grid of three; invite alone fills
			// one cell of a two-column grid.
			final Container featureContainer1 = new Container(new GridLayout(1, 3));
			
			featureContainer1.e(profileButton);
			featureContainer1.e(gpsButton);
			featureContainer1.e(msgButton);
			
			final Container featureContainer2 = new Container(new GridLayout(1, 2));
			
			featureContainer2.e(inviteButton);
			
			friendsArea.a(this);
			
			// Adding all components to the global container.
			outerContainer.e(dashboardContainer);
			outerContainer.e(featureContainer1);
			outerContainer.e(Util.createOddLabel());
			locationLabel.o().b(headerStyle.k());
			outerContainer.e(locationLabel);
			outerContainer.e(locationArea);
			outerContainer.e(Util.createOddLabel());
			inboxLabel.o().b(headerStyle.k());
			outerContainer.e(inboxLabel);
			outerContainer.e(inboxArea);
			outerContainer.e(Util.createOddLabel());
			onlineLabel.o().b(headerStyle.k());
			outerContainer.e(onlineLabel);
			outerContainer.e(friendsArea);
			outerContainer.e(featureContainer2);
			outerContainer.e(Util.createOddLabel());
			peopleLabel.o().b(headerStyle.k());
			outerContainer.e(peopleLabel);		
			outerContainer.e(peopleArea);		
			outerContainer.e(Util.createOddLabel());
			eventsLabel.o().b(headerStyle.k());
			outerContainer.e(eventsLabel);
			outerContainer.e(eventsArea);
			outerContainer.e(Util.createOddLabel());

			// Adding the global container.		
			a(BorderLayout.CENTER, outerContainer);
									
		} catch (NullPointerException e) {
			new StringBuffer().append("Layout failed: ").append(e.toString()).toString();
		} catch (Exception e) {
			new StringBuffer().append("Layout failed: ").append(e.toString()).toString();
		}
		
		try {
			
			// A failure here leaves model null, which the first-use check below and onShow both
			// test before using it.
			model = new DashboardLogic();
			
		} catch (Exception ex) {
		}
		
		// Prepare auto status update thread.
		createRefreshThread();
				
		// Checking for first time status use.
		if (!SettingsStore.getBoolean("helpsown", false) && model != null) {
			// First-use help is shown only while helpsown is unset; the status is then loaded and
			// the flag stored so later constructions skip it.
			final InfoDialog help = new InfoDialog(AppController.localize("WND_LOGIN_REGISTER_WELCOME"), null);
			help.displayDialog();
			model.loadStatus();
			SettingsStore.putBoolean("helpsown", true);
		}
	}
	
	/**
	 *  Action event handling for all buttons and other UI components of the dashboard.
	 */
	public void a(final ActionEvent event) {
		// The chain below compares this source with each component by equals, so only the first
		// match runs; super.a still receives every event afterwards.
		final Object source = event.a();
		
		// Handlers are matched in order against the event source. The source may be a menu button
		// or one of the areas that dispatchRelease promotes.
		if (searchButton.equals(source)) {
			
			model.refresh2();
			
		} else if (contactsButton.equals(source)) {
		
			// Show friends list.
			
			final DashboardLogic cDashModel = this.model;
			
			// Window ids and update codes are raw numbers; window 99 is shown before the target
			// window is hidden and then updated, the same order the invite branch uses.
			WindowManager.getInstance().show(99);
			WindowManager.getInstance().hide(2);			
			WindowManager.getInstance().update(2, 9, cDashModel);
									
		} else if (searchButton.equals(source)) {
			
			model.refresh2();
			
		} else if (messagesButton.equals(source)) {
			
			model.showScreen();
			
		} else if (optionsButton.equals(source)) {

			MessageWindow.showDefaultMenu();
			
		} else if (profileButton.equals(source)) {

			// The loading state started here is cleared by stopLoading in this window's onShow.
			super.startLoading();
			
			final DashboardLogic cDashModel = this.model;
			
			
			WindowManager.getInstance().show(12);			
			WindowManager.getInstance().update(12, 6, cDashModel);
					
			
		} else if (inviteButton.equals(source)) {
			
			final DashboardLogic dash = this.model;
			
			// Any Exception or Error while opening the invite window falls back to showing window
			// 0.
			try {
												
				WindowManager.getInstance().show(99);			
				WindowManager.getInstance().hide(15);
				WindowManager.getInstance().update(15, 3, dash);

			} catch (Exception ex) {
				
				new StringBuffer().append("Phonebook crashed... ex:").append(ex).toString();
				WindowManager.getInstance().show(0);
			} catch (Error err) {
				
				new StringBuffer().append("Phonebook crashed... err:").append(err).toString();
				WindowManager.getInstance().show(0);

			}
			
		} else if (gpsButton.equals(source)) {
												
			// The outcome arrives later through handleEvent type 1 GPS codes 9 to 14 and type 11
			// codes 4 and 5.
			model.onRelocate();
			
		} else if (statusArea.equals(source)) {

			// Setting new status value.
			if (statusArea != null
					&& !statusArea.h().equalsIgnoreCase("")
					&& !model.getStatusText().equalsIgnoreCase(
							statusArea.h())) {

				model.setStatusText(statusArea.h());
			}
		} else if (peopleArea.equals(source)) {
						
			model.onSettingsPressed();			
			
		} else if (eventsArea.equals(source)) {
						
			model.onProfilePressed();
			
		} else if (statusButton.equals(source)) {
						
			// Each tap restarts the three second delay the refresh thread waits out before
			// committing the choice.
			this.lastUpdated = System.currentTimeMillis();
									
			// -1 means no pending choice, so the cycle starts from the model's current status.
			if (this.iconState == -1) {
				this.iconState = this.model.getStatus();
			}
			
			// Cycle order is 1, 5, 3, 2, then 1 again; any other value, such as 4, goes to 1.
			// Example: model status 2 with iconState -1 gives iconState 2, then 1 after the
			// switch.
			switch(this.iconState) {
				case 1:
					this.iconState = 5;
					break;
				case 2:
					this.iconState = 1;
					break;
				case 3:
					this.iconState = 2;
					break;
				case 5:
					this.iconState = 3;
					break;
				default:
					this.iconState = 1;
			}
			
			// The new icon is shown at once, before the model knows about it; the model is only
			// updated when the refresh thread finishes.
			final int status = iconState;
										
			statusButton.c(Util.getStatusImage(status));
			statusButton.a(Util.getStatusImage(status));		       		
	       	statusButton.b(Util.getStatusImage(status));
	       	 
	       	statusButton.ac();
	       				
			// While updating is true a tap only moves iconState, which the running thread reads on
			// its next check. A Thread cannot be started twice, so a finished one raises
			// IllegalThreadStateException and is replaced.
			if (!updating) {
				try {
					
					refreshThread.start();
				} catch (IllegalThreadStateException e) {
					
					createRefreshThread();
					refreshThread.start();
				}
			}
			
		} else if (locationArea.equals(source)) {
			
			// Shown as latitude, comma, longitude from LocationTracker's current values.
			final String gpsInfo = new StringBuffer().append("").append(LocationTracker.getLatitude()).append(", ").append(LocationTracker.getLongitude()).toString();
			
			final InfoDialog d = new InfoDialog(AppController.localize("GPS.TITLE"), gpsInfo);
			d.displayDialog();
			
		} else if (this.msgButton.equals(source)) {
						
			WindowManager.getInstance().show(99);			
			WindowManager.getInstance().hide(22);
			
		}
		
		// Every event, handled above or not, is passed on to BaseWindow.
		super.a(event);
	}
	
	/**
	 *  Key released event handling for all buttons and other UI components of the dashboard.
	 */
	
	public void b(final int keyCode) {
		
		try {
			
			// Only the fire key goes through dispatchRelease, as type 1; other keys go to
			// BaseWindow. pointerHeld is cleared afterwards in every case, also after an
			// exception.
			if (Display.a().e(keyCode) == Display.GAME_FIRE) {
				dispatchRelease(1, keyCode, 0, 0);
			} else {
				super.b(keyCode);
			}
			
		} catch (Exception ex) {
			new StringBuffer().append("keyReleased() ").append(ex.toString()).toString();
		}
		
		this.pointerHeld = false;
	}
	
	/**
	 *  Disables the actions of the following release.
	 */
	
	public void d(final int x, final int y) {
		
		// The next release is then dropped by dispatchRelease; the release handlers clear the flag
		// afterwards.
		this.pointerHeld = true;
		
		super.d(x, y);
	}
	
	/**
	 *  Pointer dragged disables all actions.
	 */
	 
	public void c(final int[] x, final int[] y) {
		
		// A drag also marks the pointer as held, so releasing after a drag triggers no shortcut.
		this.pointerHeld = true;
		
		super.c(x, y);
	}
	
	/**
	 *  Pointer released event handling for all buttons and other UI components of the dashboard.
	 */
	public void b(final int x, final int y) {
		
		try {
			// If dispatchRelease throws, the release goes to BaseWindow instead; otherwise
			// dispatchRelease alone decides whether BaseWindow sees it.
			dispatchRelease(0, 0, x, y);
		} catch (Exception ex) {
			new StringBuffer().append("pointerReleased ").append(ex.getMessage()).toString();
			
			super.b(x, y);
		}
		this.pointerHeld = false;
	}
	
	/**
	 *  Dispatches pointer/keyboard events to the their corresponding handlers.
	 * 
	 * <b>type == 0</b> mouse or pointer button
	 * <b>type == 1</b> keyboard
	 */ 
	private void dispatchRelease(int type, int keyCode, int x, int y) {
		
		// The held release is dropped entirely and not passed to BaseWindow.
		if (this.pointerHeld) {
			return;
		}
		
		// Key releases pass 0, 0 here, so the branches below rely on type == 1 for keys rather
		// than on this component.
		final Component component = super.f(x, y);
		
		
		// Branches are tried in this fixed order and only the first whose aa() check passes is
		// considered; if its inner test then fails, nothing else runs and BaseWindow never sees
		// the release. Friends and inbox are redirected to the contacts and messages button
		// handlers.
		if (this.friendsArea != null && this.friendsArea.aa()) {
						
			if ((component != null && component.equals(this.friendsArea)) || type == 1) {
				
				this.a(new ActionEvent(this.contactsButton, (byte) 0));
				return;
			}
			
		} else if (this.peopleArea != null && this.peopleArea.aa()) {
						
			if ((component != null && component.equals(this.peopleArea)) || type == 1) {
				
				this.a(new ActionEvent(this.peopleArea, (byte) 0));
				return;
			}
			
		} else if (this.eventsArea != null && this.eventsArea.aa()) {
						
			if ((component != null && component.equals(this.eventsArea)) || type == 1) {
				
				this.a(new ActionEvent(this.eventsArea, (byte) 0));
				return;	
			}
			
		} else if (this.inboxArea != null && this.inboxArea.aa()) {						

			if ((component != null && component.equals(this.inboxArea)) || type == 1) {
				
				this.a(new ActionEvent(this.messagesButton, (byte) 0));
				return;
			}
			
		} else if (this.statusButton != null && this.statusButton.aa()) {
						
			if ((component != null && component.equals(this.statusButton)) || type == 1) {
				
				this.a(new ActionEvent(this.statusButton, (byte) 0));
				return;
			}
			
		} else if (this.inviteButton.aa() && type == 0) {
		
			if (component != null && component.equals(this.inviteButton)) {
				
				this.a(new ActionEvent(this.inviteButton, (byte) 0));
				return;
			}
			
		} else if (this.profileButton.aa() && type == 0) {			
						
			if (component != null && component.equals(this.profileButton)) {
				
				this.a(new ActionEvent(this.profileButton, (byte) 0));
				return;
			}
		} else if (this.statusArea != null && this.statusArea.aa()) {
			
			// The placeholder text, compared ignoring case, is replaced with an empty string
			// before the area is used.
			if (this.statusArea.h().equalsIgnoreCase(AppController.localize("WND.DASH.YOURSTATUSTEXT"))) {
				this.statusArea.f("");				
			}
	
			// BaseWindow gets the release first, then the status action runs; if the text was just
			// emptied, that action sends nothing to the model.
			if (type == 1) {
				super.b(keyCode);
												
				this.a(new ActionEvent(this.statusArea, (byte) 0));
				return;
				
			} else if (type == 0 && component != null && component.equals(this.statusArea)) {
				super.b(x, y);
																				
				this.a(new ActionEvent(this.statusArea, (byte) 0));
				return;
			}
		} else if (this.locationArea != null && this.locationArea.aa()) {
						
			// A key release on the focused location area is swallowed; a pointer release on it
			// shows the position.
			if ((component == null || !component.equals(this.locationArea)) && (type == 1)) {

				return;
			}			
			if (component != null && component.equals(this.locationArea)) {
				this.a(new ActionEvent(this.locationArea, (byte) 0));
			}
		}
		else {
			// Nothing matched: pointer releases go to BaseWindow's b(x, y) and key releases to
			// b(keyCode).
			if (type == 0) {		
				super.b(x, y);
				return;
			} else {
				super.b(keyCode);
			}
		}
	}
	
	/**
	 *  Initializing the status refresh thread.
	 */
	private void createRefreshThread() {
							
		// A fresh thread object is needed because a finished Thread cannot be restarted; a calls
		// this again when start fails.
		refreshThread = new DashboardRefreshThread(this);
	
	}
	
	/**
	 *
	 * Listen for ObservableEvents from the model and update the correct UI components.
	 *
	 */
	 	
	public void handleEvent(int aEventCode, MessageWindow aWindow) {
		
		// Dispatching by the type of the reporting window.
		if (aWindow.getType() == 1) {
			// Each case reads fresh values from the model and catches its own exceptions, so a
			// failure leaves the other components as they were.
			switch(aEventCode) {
						
				case 0:
					try {
						 statusArea.f(model.getStatusText());
					} catch (Exception ex) {
						new StringBuffer().append("DashboardWindow ").append(ex.toString()).toString();
					}	

					break;
				case 1:
					try {
						statusButton.c(Util.getStatusImage(model.getStatus()));
						statusButton.a(Util.getStatusImage(model.getStatus()));		       		
			        	statusButton.b(Util.getStatusImage(model.getStatus()));
					} catch (Exception ex) {
						
						new StringBuffer().append("DashboardWindow ").append(ex.toString()).toString();
					}
										
					break;					
				case 2:
					try {
						
						if (model.hasUnreadMessages()) {
							inboxArea.f(" " + AppController.localize("WND_DASH_MSG_NEW_UNREAD"));
						} else {
							inboxArea.f(" " + AppController.localize("WND_DASH_MSG_NO_UNREAD"));						
						}
					} catch (Exception ex) {
						new StringBuffer().append("DashboardWindow ").append(ex.toString()).toString();
					}					
					break;
				case 3:
					try {
						// The label always shows the count, e.g. 3 gives "3 " plus the localized
						// suffix; the area lists names only when the count is positive.
						if(model.getOnlineFriendCount() > 0)
						{							
							onlineLabel.f(model.getOnlineFriendCount()+" "+AppController.localize("WND.DASH.FRIENDSAREONLINE"));
							friendsArea.f(" " + model.getOnlineFriendNames());						
						}
						else
						{
							onlineLabel.f(model.getOnlineFriendCount()+" "+AppController.localize("WND.DASH.FRIENDSAREONLINE"));
							friendsArea.f(AppController.localize("WND.DASH.NOFRIENDSINFO"));														
						}
							
						
					} catch (Exception ex) {
						new StringBuffer().append("DashboardWindow ").append(ex.getMessage()).toString();
						onlineLabel.f(model.getOnlineFriendCount()+" "+AppController.localize("WND.DASH.FRIENDSAREONLINE"));
						friendsArea.f(AppController.localize("WND.DASH.NOFRIENDSINFO"));
					}					
					break;
				case 4:
					try {
						// Retrieving the user avatar.
						final Image img = model.getAvatar();
						
						// A null avatar leaves the previous image in place; otherwise the label
						// and the window are repainted.
						if (img != null) {							
							avatarLabel.c(img);
							avatarLabel.ac();
							super.ac();
						}
					} catch (Exception ex) {
						new StringBuffer().append("DashboardWindow ").append(ex.toString()).toString();
					}					
					break;
				case 5:
					try {						
						
						// Only a negative count clears label and area; zero still shows "0 " plus
						// the title.
						if (model.getEventCount() >= 0) {
							
							eventsLabel.f(model.getEventCount() + " " + AppController.localize("WND.DASH.EVENTSTITLE"));
							eventsArea.f(model.getEventTitle());
						} else {
							eventsLabel.f("");
							eventsArea.f("");
						}
					} catch (Exception ex) {
						
						new StringBuffer().append("DashboardWindow ").append(ex.toString()).toString();
					}
					break;
				case 6:
					try {
													
						// Same rule as events: a negative count clears both fields, zero or more
						// shows count and title.
						if (model.getNewsCount() >= 0) {
							
							peopleLabel.f(model.getNewsCount() +" "+ AppController.localize("WND.DASH.PEOPLESTITLE"));						
							peopleArea.f(model.getNewsTitle());
						} else {
							peopleLabel.f("");
							peopleArea.f("");
						}
					} catch (Exception ex) {
						new StringBuffer().append("DashboardWindow ").append(ex.toString()).toString();
					}
					break;
				// GPS codes 9 to 14 set the detail text and keep the header on GPS; the type 11
				// codes below switch it to manual.
				case 13 :
					
					setLocationStatus(AppController.localize("GPS.AVAILABLE"), true);					
					
					break;
				case 12 :
										
					setLocationStatus(AppController.localize("GPS.NOT.AVAILABLE"), true);
					
					break;
				case 14 :

					setLocationStatus(AppController.localize("GPS.SEARCHING.SATELLITES"), true);
										
					break;
				case 11 :

					setLocationStatus(AppController.localize("GPS.UPDATING"), true);					
					
					break;
				case 9 :
					setLocationStatus(AppController.localize("GPS.UPDATED"), true);					
					
					break;
				case 10 :					

					setLocationStatus(AppController.localize("GPS.FAILED"), true);

					break;
				case 15 :

					final InfoDialog info = new InfoDialog(AppController.localize("WND.OPTION.COMMUNITY.MANAGEMENT.FAILED"), null);
					info.displayDialog();
					break;					
				default:
					;
			}			
		} else if (aWindow.getType() == 3) {
			
			switch(aEventCode) {
				
				case 2:
									
					// Every field returns to its constructed placeholder, then all windows are
					// destroyed and the model reconnects, with onUnused called both before and
					// after reconnect.
					if (model != null) {
						avatarLabel.c((Image)null);
						statusArea.f(AppController.localize("WND.DASH.YOURSTATUSTEXT"));
						statusButton.c(Util.getStatusImage(4));
						greetingLabel.f(AppController.localize("WND.DASH.HI")+" "+AppController.getInstance().getUserName());
						inboxArea.f("");
						friendsArea.f("");
						peopleArea.f("");
						eventsArea.f("");
						locationArea.f("");
						
						model.onUnused();
						WindowManager.getInstance().destroyAllWindows();
						model.reconnect();
						model.onUnused();
					}
					break;
				case 3:
					if (model != null) {
						model.reconnect();
						model.onUnused();
					}
					break;
				default:
					;
			}
			
		} else if (aWindow.getType() == 12) {
			switch(aEventCode) {
			
				case 0:
					avatarLabel.c((Image)null);
					model.onUnused();
					break;							
				default:
					;
			}			
		} else if (aWindow.getType() == 7) {
			
			switch(aEventCode) {
			
				case 7:
					model.onRefresh();
					break;
				case 10:
					model.onUnused();
					break;
				default:
					;
			}			
		} else if (aWindow.getType() == 11) {
			
			switch(aEventCode) {
			
				case 4 :
					setLocationStatus(AppController.localize("GPS.UPDATED"), false);										
					break;
					
				case 5:
					setLocationStatus(AppController.localize("GPS.FAILED"), false);					
					break;
				default:
					;
			}			
		}
		
		// Every call ends with ac(), including unknown window types and event codes.
		this.ac();
	}
	
	
	/**
	 *  Sets the location detail field to the given value and selects the location
	 * source based on the flag.
	 */
	 
	private void setLocationStatus(final String info, final boolean autoloc) {
		if (this.locationArea != null) {
			// The info text replaces the detail, e.g. an empty string at construction; autoloc
			// only picks the header suffix.
			this.locationArea.f(info);
		}
		if (this.locationLabel != null) {
			if (autoloc) {
				this.locationLabel.f(new StringBuffer().append(AppController.localize("MENU.LOCATION")).append(": ").append(AppController.localize("GPS.TITLE")).toString());
			} else {
				this.locationLabel.f(new StringBuffer().append(AppController.localize("MENU.LOCATION")).append(": ").append(AppController.localize("GPS.MANUALLY")).toString());
			}
		}
		
	}
	
	/**
	 *  Gets called on each window show.
	 */
		
	public void onShow() {
		
		// Model data is loaded only while v() is false; a null model, after a failed creation or
		// releaseResources, skips loading.
		if (model != null && !v()) {
			model.loadAll();
		}

		super.onShow();
		
		stopLoading();
	}
	
	/**
	 * Cleans up the window and unregisters the model from the session worker.
	 */
	 
	protected void releaseResources() {

		// The model is removed from the session worker listeners before destroyWindow; clearing
		// the field makes onShow and the first-use check skip it afterwards.
		AppController.getInstance().getSessionWorker().removeListener(model);
			
		if (model != null) {
			model.destroyWindow();
			model = null;
		}			
	}	
	
	//
	// The refresh and processing thread.
	//
	
	boolean pointerHeld = false;
	
	/**
	 * -1 means no pending status choice; the cycle in a sets 1, 2, 3 or 5, and the refresh thread
	 * commits that value to the model.
	 */
	int iconState = -1;
	/**
	 * Time of the last status tap in milliseconds; the refresh thread keeps waiting until 3000 ms
	 * past it.
	 */
	long lastUpdated = 0L;
	/**
	 * Set by the refresh thread during its loop; a only starts a thread while this is false.
	 */
	boolean updating = false;
	private Thread refreshThread = null;
	
	//
	// Window components
	//

	private Button searchButton = null;
	private Button contactsButton = null;
	private Button messagesButton = null;
	private Button optionsButton = null;
	
	private Button profileButton = null;
	private Button inviteButton = null;
	private Button gpsButton = null;
	private Button msgButton = null;	
		
	private Label greetingLabel = null;
	
	private final Label avatarLabel = new Label();
	/**
	 * Starts on status image 4, the same image that handleEvent type 3 code 2 resets to.
	 */
	private final Button statusButton = new Button(Util.getStatusImage(4));
	/**
	 * The placeholder is the text dispatchRelease replaces on first use and type 3 code 2
	 * restores.
	 */
	private final TextArea statusArea = new TextArea(AppController.localize("WND.DASH.YOURSTATUSTEXT"));	

	private final Label locationLabel = new Label(new StringBuffer().append(AppController.localize("MENU.LOCATION")).append(": ").toString());
	private final TextArea locationArea = new TextArea("");	
	
	
	private final Label inboxLabel = new Label(AppController.localize("WND.DASH.INBOX"));
	private final TextArea inboxArea = new TextArea("");
	
	/**
	 * Starts at 0 online friends until handleEvent type 1 code 3 sets the real count.
	 */
	private final Label onlineLabel = new Label(new StringBuffer().append("0").append(" ").append(AppController.localize("WND.DASH.FRIENDSAREONLINE")).toString());
	private final TextArea friendsArea = new TextArea(""); 
	
	private final Label peopleLabel = new Label(AppController.localize("WND.DASH.PEOPLESTITLE"));
	private final TextArea peopleArea = new TextArea("");		
	
	private final Label eventsLabel = new Label(AppController.localize("WND.DASH.EVENTSTITLE"));
	private final TextArea eventsArea = new TextArea("");
	 	
}

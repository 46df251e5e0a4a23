/*
 * A window of type 16 with an address field, a search button, a text showing the current longitude
 * and latitude, and a list of MapPoint entries filled from a UserLocationController. The search
 * and reload buttons call startLoading and ask the controller for matches or for stored locations.
 * The answers come back through handleEvent as type-11 messages, which fill or clear the list and
 * call stopLoading. Picking an entry by fire key or through b(int, int) hands it to selectLocation
 * with nextWindow and nextEvent, and hiding the window destroys it.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;

import java.util.Vector;

import zalsaTro.AppController;
import unnamed.InfoDialog;
import unnamed.IndexedContactRenderer;
import unnamed.LocationTracker;
import unnamed.MapPoint;
import unnamed.MessageWindow;
import unnamed.OptionLogic;
import unnamed.ScrollableList;
import unnamed.UserLocationController;
import unnamed.Util;

public final class UserLocationWindow extends BaseWindow {
	private UserLocationController search = null;
	private ScrollableList resultList = null;
	private Button backButton = null, reloadButton = null;
	private Button searchButton = null;
	private final TextArea addressInput = new TextArea(), locationText = new TextArea();
	/**
	 * active starts true, turns false on a type-7 message with uid 3 and back to true on type 1
	 * with uid 3; it decides where the back button leads. pointerHeld is set by d and makes the
	 * next b skip selection.
	 */
	private boolean active = true, pointerHeld;

	public UserLocationWindow() {
		super(AppController.localize("WND.USERLOCATION"), 16);
		nextWindow = 4;
		// Handed to selectLocation when an entry is picked: the window shown next (4) and no event
		// for it (-9999), unless setNextWindow names others.
		nextEvent = -9999;
		super.getButtonBar().s();
// Window sub containers
		backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, getButtonWidth());
		backButton.a(this);
		reloadButton = new BaseButton("menu.reload", "WND.SEARCHLOC.MYLOCS", this, this, getButtonWidth());		
		addButton((BaseButton) backButton);
		addButton((BaseButton) reloadButton);
		final Container centerContainer = new Container( new BoxLayout( BoxLayout.Y_AXIS ) );
		final Label searchDescLabel = new Label( AppController.localize("WND.SEARCHLOC.ENTERLOC") );
		// ActionButton keeps this window as its listener, so the fire key on the button reaches
		// a(ActionEvent) below.
		searchButton = new ActionButton( AppController.localize("WND.SEARCHLOC.SEARCHLOC") );
		searchButton.e(Component.CENTER);
		searchButton.a(this);
		resultList = new ScrollableList();
		resultList.a(new IndexedContactRenderer());
		final Container searchContainer = new Container(new GridLayout(1,2));
		searchContainer.e(searchButton);
		Util.styleComponentBorder(addressInput);
		centerContainer.e(searchDescLabel);
		centerContainer.e(addressInput);
		centerContainer.e(searchContainer);
		centerContainer.e(Util.createOddLabel());
		// If either coordinate is NaN, the no-fix text is shown; e.g. longitude 13.4 and latitude
		// 52.5 give "Location: [13.4-52.5]". An exception leaves the text as it was.
		try {
			double lon = LocationTracker.getLongitude();
			double lat = LocationTracker.getLatitude();
			if (Double.isNaN(lon) == false && Double.isNaN(lat) == false)
				locationText.f("Location: [" + LocationTracker.getLongitude() + "-" + LocationTracker.getLatitude() + "]");
			else
				locationText.f("Location: [no fix]");
		} catch (Exception e) {
		}
		centerContainer.e(locationText);
		centerContainer.e(new Label( AppController.localize("WND.SEARCHLOC.FOUNDSAVEDLOC") ));
		centerContainer.e( resultList );
		a( BorderLayout.CENTER, centerContainer );
		search = new UserLocationController();
	}

	public final void onShow() {
		super.onShow();
		// Stored locations are reloaded on each show unless a search is still running, and the
		// location text is refreshed the same way as in the constructor.
		if (search != null && !search.isSearching())
			search.loadStoredLocations();
		try {
			final double lon = LocationTracker.getLongitude();
			final double lat = LocationTracker.getLatitude();
			if (Double.isNaN(lon) == false && Double.isNaN(lat) == false)
				locationText.f("Location: [" + LocationTracker.getLongitude() + "-" + LocationTracker.getLatitude() + "]");
			else
				locationText.f("Location: [no fix]");
		} catch (Exception e) {
				final String msg = e.getMessage();
			}
	}
	/**
	 * Hiding also destroys the window, so the next show(16) builds a new one through
	 * WindowManager.
	 */
	public final void hide2() {
		super.hide2();
		super.destroy2();
	}

    /**
     * After this, a(ActionEvent) builds a fresh controller on the next button action, and the list
     * checks in keyPressed2 and b see null.
     */
    protected final void releaseResources() {
        if (search != null) {
			search.stopProcessing();
			search = null;
        }
        if (resultList != null) {
			Util.styleComponentBorder( resultList );
			resultList = null;
		}
    }
    
	public final synchronized void handleEvent(int uid, MessageWindow message) {
		switch (message.getType()) {
			case 11:
// results of the location controller
				final UserLocationController storage = (UserLocationController)message;
				// Cases 0 and 2 both fill the list; case 2 clears it first, case 0 adds to it. A
				// null location vector shows a no-results dialog and switches to window
				// 11 instead.
				switch (uid) {
					case 0:
						Vector locations;
						if ((locations = storage.getLocations()) != null) {
							resultList.a(false);
							resultList.i(false);
							// uid is reused as the entry count from here on.
							uid = locations.size();
							for (int i = 0; i < uid; i++) {
								MapPoint le = (MapPoint)locations.elementAt(i);
								// Each entry is rebuilt from its label and coordinates with 0 as
								// the last argument, rather than added as received.
								MapPoint poi = new MapPoint(le.getLabel(), le.getLongitude(), le.getLatitude(), 0);
								resultList.b(poi);
							}
							resultList.i(true);
							resultList.a(true);
							if (resultList.h() > 0) {
								resultList.ai();
								// a(0, true) passes index 0 the way keyPressed2 passes its next or
								// previous index.
								resultList.a(0, true);
							}
							// Goes through WindowManager, which records the previous window in its
							// history unless that was 99, 3 or 16.
							WindowManager.getInstance().show(16);
							ac();
						} else {
							new InfoDialog(AppController.localize("WND.USERLOCATION.NORESULTS"), "").displayDialog();
							WindowManager.getInstance().show(11);
						}
						super.stopLoading();
						break;
					case 1:
						// uid 1 only empties the list and ends loading.
						resultList.a(false);
						Util.clearList(resultList);
						resultList.a(true);
						super.stopLoading();
						break;
					case 2:
						if ((locations = storage.getLocations()) != null) {
							resultList.a(false);
							Util.clearList(resultList);
							uid = locations.size();
							for (int i = 0; i < uid; i++) {
								MapPoint le = (MapPoint)locations.elementAt(i);
								MapPoint poi = new MapPoint(le.getLabel(), le.getLongitude(), le.getLatitude(), 0);
								resultList.b(poi);
							}
							resultList.a(true);
							if (resultList.h() > 0) {
								resultList.ai();
								resultList.a(0, true);
							}
							WindowManager.getInstance().show(16);
							ac();
						} else {
							new InfoDialog(AppController.localize("WND.USERLOCATION.NORESULTS"), "").displayDialog();
							WindowManager.getInstance().show(11);
						}
						super.stopLoading();
						break;
				}
				break;
			case 1:
				switch (uid) {
					case 3:
						active = true;
						if (search != null)
							search.dismiss();
						break;
				}
				break;
			case 7:
				switch (uid) {
					case 3:
						active = false;
						break;
				}
				break;
		}
	}

	/**
	 * While resultList.aa() holds, only fire, up, down, left and right are acted on and other keys
	 * are not passed on; otherwise every key goes to the superclass. Any exception is swallowed.
	 */
	public final void keyPressed2(int keyCode) {
		try {
			// Fire hands the entry at index i() to selectLocation when h() is above 0.
			if (Display.a().e(keyCode) == Display.GAME_FIRE)
				if (resultList != null && resultList.aa() && resultList.h() > 0) {
					MapPoint poi = (MapPoint)resultList.p().a(resultList.i());
					search.selectLocation(poi, nextWindow, nextEvent);
				}
			if (resultList != null && resultList.aa()) {
				final int index = resultList.i();
				// Example with h() of 3: down at i() 2 calls a(0, true), while up at i() 0 goes to
				// the superclass instead of wrapping.
				if (Display.a().e(keyCode) == Display.GAME_DOWN) {
// next entry, wraps to the first one
					if (index < resultList.h() - 1)
						resultList.a(index + 1, true);
					else
						resultList.a(0, true);
				} else if (Display.a().e(keyCode) == Display.GAME_UP) {
// previous entry
					if (index > 0)
						resultList.a(index - 1, true);
					else
						super.keyPressed2(keyCode);
				} else if (Display.a().e(keyCode) == Display.GAME_RIGHT || Display.a().e(keyCode) == Display.GAME_LEFT)
					super.keyPressed2(keyCode);
			} else
				super.keyPressed2(keyCode);
		} catch (Exception e) {
			new StringBuffer().append("UserLocationWindow: keyPressed() ").append(e).toString();
		}
	}
	/**
	 * A release after any call to d selects nothing, and pointerHeld is reset either way before
	 * the superclass gets the coordinates.
	 */
	public final void b(int x, int y) {
// select the focused entry on touch release
		if (resultList != null && resultList.aa() && pointerHeld == false) {
			if (resultList.h() > 0) {
				MapPoint poi = (MapPoint)resultList.p().a(resultList.i());
				search.selectLocation(poi, nextWindow, nextEvent);
			}
		}
		pointerHeld = false;
		super.b(x, y);
	}
	public final void d(int x, int y) {
		pointerHeld = true;
		super.d(x, y);
	}
	public final void a(ActionEvent event) {
		if (search == null)
			search = new UserLocationController();
		final Object source = event.a();
		if (searchButton.equals(source)) {
			// Input of two characters or fewer is rejected: "ab" shows the no-input dialog, while
			// "abc" starts a search.
			if ((addressInput != null && addressInput.h().equalsIgnoreCase("")) || (addressInput == null || addressInput.h().length() <= 2)) {
				new InfoDialog(AppController.localize("WND.USERLOCATION.NOINPUT"), "").displayDialog();
				return;
			}
			if (search != null && addressInput != null) {
				super.startLoading();
				search.searchLocations(addressInput.h());
			}
		} else if (reloadButton.equals(source)) {
			if (search != null) {
				super.startLoading();
				search.loadStoredLocations();
			}
		} else if (backButton.equals(source)) {
			// With active false the back button opens the general options; otherwise it shows
			// window 0.
			if (active == false)
				OptionLogic.getInstance().openGeneral();
			else if (search != null)
				WindowManager.getInstance().show(0);
		} else
			super.a(event);
	}
}

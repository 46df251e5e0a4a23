/*
 * Shows the people and content results of a search in one of two swappable lists under a shared
 * count label, driven by events from the criteria model and from PeopleSearchLogic. A criteria
 * event (sender type 5, event 2) copies keyword, mode and range into the results model and starts
 * a search. Result events (sender type 8) then replace or extend the lists and show this window
 * again as window 5. The mode field records which list is in the container and decides what the
 * detail, map and key handlers act on; setMode swaps the list and toggles the buttons, and
 * reaching a focused list's last item asks for the next page.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

import zalsaTro.AppController;
import unnamed.Contact2;
import unnamed.ContactRecord;
import unnamed.ContactRenderer;
import unnamed.ContentRenderer;
import unnamed.InfoDialog;
import unnamed.MessageWindow;
import unnamed.PeopleSearchLogic;
import unnamed.ScrollableList;
import unnamed.SearchLogic;
import unnamed.Util;

/**
 * Both lists register this window through a(this), and c_ handles selection indexes; handleEvent
 * and the action handler are synchronized on this window, so they never run at the same time.
 */
public final class SearchResultsWindow extends BaseWindow
        implements SelectionListener {
    /*======( Instance variables                  )======================================*/
    private static final byte SEARCHING_MODE_PEOPLE = 1;
    /**
     * Modes are bytes 1 and 2; setMode ignores any other value apart from its final refresh.
     */
    private static final byte SEARCHING_MODE_EVENT = 2;
    /**
     * Starts in people mode, matching the constructor, which puts peopleList into the container;
     * setMode is the only method that changes it.
     */
    private byte mode = SEARCHING_MODE_PEOPLE;

    /**
     * Results model; releaseResources nulls it, and c_ checks for that before paging.
     */
    private PeopleSearchLogic results = null;

    private Button backButton = null;
    private Button detailButton = null;
    private Button createMsgButton = null;
    private Button contactsButton = null;
    private Button eventButton = null;
    private Button mapButton = null;

    /**
     * Shared by both layouts; setMode adds it again before the list so it stays above whichever
     * list is shown.
     */
    private final Label countLabel = new Label("");
    private ScrollableList peopleList = null;
    private ScrollableList contentList = null;
    /**
     * Vertical box holding the count label and exactly one of the two lists at a time.
     */
    private final Container listContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));


    /*======( Code                                )======================================*/
    public SearchResultsWindow() {
        // 5 is this window's id; the result handlers call show(5) to bring it back once results
        // are loaded.
        super(AppController.localize("WND.SEARCHRES.TITLE"),
                5);

        // Created once per window; every search, page and chat request goes through this instance.
        results = new PeopleSearchLogic();

        // create buttons
        getButtonBar().s();
        // Back is labelled with the exit-cancel text and returns through MessageWindow.goBack
        // rather than to a fixed window id.
        backButton = new BaseButton("menu.back",
                "EXIT.EXITCANCEL",
                this,
                this,
                getButtonWidth());
        detailButton = new BaseButton("menu.detail",
                "MENU.DETAILS",
                this,
                this,
                getButtonWidth());
        createMsgButton = new BaseButton("menu.createmsg",
                "MENU.CREATEMESSAGE",
                this,
                this,
                getButtonWidth());
        contactsButton = new BaseButton("menu.contacts",
                "WND.SEARCHRES.PEOPLE",
                this,
                this,
                getButtonWidth());
        eventButton = new BaseButton("menu.event",
                "WND.SEARCHRES.CONTENT",
                this,
                this,
                getButtonWidth());
        mapButton = new BaseButton("menu.map",
                "MENU.MAP",
                this,
                this,
                getButtonWidth());

        // buttons for people search results
        addButton((BaseButton) backButton);
        addButton((BaseButton) detailButton);
        addButton((BaseButton) createMsgButton);
        addButton((BaseButton) mapButton);

        // buttons for event search result
        addButton((BaseButton) contactsButton);
        addButton((BaseButton) eventButton);

        // init list of people
        peopleList = new ScrollableList(new ActionEvent(detailButton, (byte) 0));
        // Each list has its own renderer because people items and content items are drawn
        // differently; both fire a detail-button action event.
        peopleList.a(new ContactRenderer());
        peopleList.a(this);
        contentList = new ScrollableList(new ActionEvent(detailButton, (byte) 0));
        contentList.a(new ContentRenderer());
        contentList.a(this);

        // init counter label
        listContainer.e(countLabel);

        // add list to container
        listContainer.e(peopleList);
        a("Center", listContainer);
    }

    /**
     * Swaps which list sits under the count label. The contacts, event and create-message buttons
     * each get i, a and b with the same boolean: false for the button of the layout now shown (and
     * for create message in content mode), true for the others. Focus then goes to the button that
     * switches to the other layout.
     */
    private final void setMode(byte newMode) {
        switch (newMode) {
            case SEARCHING_MODE_PEOPLE:
                try {
                    mode = SEARCHING_MODE_PEOPLE;
                    // remove list of contents
                    listContainer.s();
                    // init counter label again
                    listContainer.e(countLabel);
                    // add list of people
                    listContainer.e(peopleList);
                    // "deactivate" button for people
                    contactsButton.i(false);
                    contactsButton.a(false);
                    contactsButton.b(false);
                    // "activate" button for content
                    eventButton.i(true);
                    eventButton.a(true);
                    eventButton.b(true);
                    // "activate" create message button
                    createMsgButton.i(true);
                    createMsgButton.a(true);
                    createMsgButton.b(true);
                    // in order to update the focus cache first invalidate it
                    resetFocusCache();
                    // then focus the content button
                    eventButton.ai();
                    // and update buttons
                    ac();
                }
                catch (Exception ex) {
                    ex.getMessage();
                }
                break;
            case SEARCHING_MODE_EVENT:
                try {
                    mode = SEARCHING_MODE_EVENT;
                    // remove list of people
                    listContainer.s();
                    // init counter label again
                    listContainer.e(countLabel);
                    // and add list of contents
                    listContainer.e(contentList);
                    // "deactivate" button for content
                    eventButton.i(false);
                    eventButton.a(false);
                    eventButton.b(false);
                    // "activate" button for people
                    contactsButton.i(true);
                    contactsButton.a(true);
                    contactsButton.b(true);
                    // "deactivate" create message button
                    createMsgButton.i(false);
                    createMsgButton.a(false);
                    createMsgButton.b(false);
                    // in order to update the focus cache first invalidate it
                    resetFocusCache();
                    // then focus the people button
                    contactsButton.ai();
                    // and update buttons
                    ac();
                }
                catch (Exception ex) {
                    ex.getMessage();
                }
                break;
            default:
                break;
        }
        // to make sure that content area is refreshed
        super.ac();
    }

    /**
     * Dispatches on the sender's type: 1 and 11 restart a search and pick a layout, 5 carries new
     * criteria, and 8 reports results. window must not be null. Only the criteria branch catches
     * failures here.
     */
    public final synchronized void handleEvent(int eventID, final MessageWindow window) {
        switch (window.getType()) {
            case 1:
            case 11:
                switch (eventID) {
                    // Event 7 selects the content layout and event 8 the people layout; both set
                    // search mode 3. setMode runs right after startSearch, before any results
                    // arrive.
                    case 7:
                        results.setSearchMode(3);
                        super.startLoading();
                        results.startSearch();
                        setMode(SEARCHING_MODE_EVENT);
                        break;
                    case 8:
                        results.setSearchMode(3);
                        super.startLoading();
                        results.startSearch();
                        setMode(SEARCHING_MODE_PEOPLE);
                        break;
                    default:
                        break;
                }
                break;
            /*------< Search criteria                                    >--------------------------------*/
            case 5: {
                // The sender of a type-5 event is cast to SearchLogic before the try block below,
                // so it must be the criteria model.
                SearchLogic searchData = (SearchLogic) window;
                switch (eventID) {
                    case 2:
                        try {
                            // The search range chosen in the criteria window, for example 500 for
                            // block, is passed as the page index.
                            results.setPageIndex(searchData.getSearchRange());
                            // Keyword, mode and range are all copied before startSearch so the
                            // search runs with the new criteria only.
                            results.setKeyword(searchData.getSearchString());
                            results.setSearchMode(searchData.getSearchMode());
                            super.startLoading();
                            results.startSearch();
                        }
                        catch (ClassCastException ex) {
                            ex.getMessage();
                        }
                        catch (Exception ex) {
                            ex.getMessage();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            /*------< Search results                                     >--------------------------------*/
            case 8:
                switch (eventID) {
                    // Event 0 delivers a fresh result set: both lists are emptied and refilled,
                    // and the counter uses the sizes of the fetched vectors.
                    case 0: {
                            Vector p = results.getPeople();
                            Vector c = results.getContent();
                            super.stopLoading();
                            // When there are neither people nor content, a dialog appears and
                            // control returns to window 4, the id SearchWindow passes to its
                            // constructor, and the lists keep their old items.
                            if (p.size() == 0 && c.size() == 0) {
                                // got no contacts
                                // show message box and return to criteria window
                                new InfoDialog(AppController.localize("WND.SEARCHRES.NORESULTS"), "").displayDialog();
                                WindowManager.getInstance().show(4);
                                // stop "waiting screen"
                                super.stopLoading();
                                return;
                            }
                            // Search modes 1 and 2 force the people layout; any other mode, such
                            // as 3 set by events 7 and 8, keeps the current layout.
                            switch (results.getSearchMode()) {
                                case 1:
                                    setMode(SEARCHING_MODE_PEOPLE);
                                    break;
                                case 2:
                                    setMode(SEARCHING_MODE_PEOPLE);
                                    break;
                                default:
                                    break;
                            }
                            // update counter
                            updateCountLabel(p.size(), c.size());

                            // clear list
                            peopleList.a(false);
                            peopleList.e(0);
                            contentList.a(false);
                            contentList.e(0);
                            // fill the list
                            Util.addItemsFromVector(peopleList, p);
                            Util.addItemsFromVector(contentList, c);
                            peopleList.a(true);
                            contentList.a(true);

                            // stop "waiting screen"
                            super.stopLoading();
                            // make sure list is repainted
                            ac();
                            // and show window
                            WindowManager.getInstance().show(5);
                            return;
                        }
                    // Event 1 appends the next page to both lists; the counter is then fed from
                    // the lists' own h() values rather than from the fetched vectors, so it covers
                    // everything loaded so far.
                    case 1: {
                            Vector p = results.getPeople();
                            // fill the list
                            Util.addItemsFromVector(peopleList, p);

                            Vector c = results.getContent();
                            Util.addItemsFromVector(contentList, c);

                            // update the counter
                            updateCountLabel(peopleList.h(), contentList.h());

                            // stop "waiting screen"
                            super.stopLoading();
                            // make sure list is repainted
                            ac();
                            // and show window
                            WindowManager.getInstance().show(5);
                            return;
                        }
                    // Event 4 appends only people and event 5 only content; unlike event 4, event
                    // 5 does not call show(5).
                    case 4: {
                            Vector p = results.getPeople();
                            Util.addItemsFromVector(peopleList, p);

                            // update the counter
                            updateCountLabel(peopleList.h(), contentList.h());

                            // stop "waiting screen"
                            super.stopLoading();
                            // make sure list is repainted
                            ac();
                            // and show window
                            WindowManager.getInstance().show(5);
                            return;
                        }
                    case 5: {
                            Vector c = results.getContent();
                            Util.addItemsFromVector(contentList, c);

                            // update the counter
                            updateCountLabel(peopleList.h(), contentList.h());

                            // stop "waiting screen"
                            super.stopLoading();
                            // make sure list is repainted
                            ac();
                            return;
                        }
                    // Event 3 is an error: window 99 is shown, the counter is reset to 0 and 0,
                    // and both lists are cleared. It then breaks to the shared stopLoading below
                    // instead of returning.
                    case 3:
                        // got some error
                        WindowManager.getInstance().show(99);

                        // clear list
                        updateCountLabel(0, 0);
                        peopleList.a(false);
                        contentList.a(false);
                        Util.clearList(peopleList);
                        Util.clearList(contentList);
                        peopleList.a(true);
                        contentList.a(true);
                        break;
                    default:
                        break;
                }
                // stop "waiting screen"
                super.stopLoading();
                break;
            /*------< Else                                               >--------------------------------*/
            default:
                break;
        }
    }

    /**
     * For example, counts 3 and 12 give "3 " + people word + ", 12 " + content word + " " + loaded
     * word, with all words localized.
     */
    private void updateCountLabel(final int peopleCnt, final int contentCnt) {
        countLabel.f(peopleCnt + " " + AppController.localize("WND.SEARCHRES.PEOPLE") + ", " +
                contentCnt + " " + AppController.localize("WND.SEARCHRES.CONTENT") + " " +
                AppController.localize("WND.SEARCHRES.LOADED"));
    }

    /**
     * Paging trigger: when a focused list's item at index equals its last item, loading starts and
     * the model is asked for more people or more content. It does nothing while the model is busy
     * or released, or for an index outside 0 to h() - 1. For example, with 10 items, index 9
     * triggers and index 8 does not, unless its item equals the last.
     */
    public final void c_(final int index) {
        if (results == null || results.isBusy()) {
            return;
        }
        // load more entries when the last item of a list is reached
        if (peopleList != null && peopleList.aa()
                && index < peopleList.h() && index >= 0){
            if (peopleList.p().a(index).equals(peopleList.p().a(peopleList.h() - 1))) {
                super.startLoading();
                results.startPeopleUpdate();
            }
        }
        // Checked separately from the people list, so one call can request both kinds of update if
        // both lists pass their aa() test.
        if (contentList != null && contentList.aa()
                && index < contentList.h() && index >= 0) {
            if (contentList.p().a(index).equals(contentList.p().a(contentList.h() - 1))) {
                super.startLoading();
                results.startContentUpdate();
            }
        }
    }

    /*------< Action handling                                        >--------------------------------*/
    public final synchronized void a(ActionEvent evt) {
        super.a(evt);

        try {
            if (results.isBusy()) {
                // we don't want to process button presses while the model is busy
                return;
            }
            Object source = evt.a();
            // An empty target list keeps the current layout and only shows a notice; the event
            // button below follows the same rule for content.
            if (source.equals(contactsButton)) {
                // "People" button has been pressed
                if (peopleList.h() == 0) {
                    new InfoDialog(AppController.localize("WND.SEARCHRES.NOPEOPLE"), "").displayDialog();
                } else {
                    setMode(SEARCHING_MODE_PEOPLE);
                }
            } else if (source.equals(eventButton)) {
                // "Event" button has been pressed
                if (contentList.h() == 0) {
                    new InfoDialog(AppController.localize("WND.SEARCHRES.NOCONTENTS"), "").displayDialog();
                } else {
                    setMode(SEARCHING_MODE_EVENT);
                }
            } else if (source.equals(backButton)) {
                // show previous window
                MessageWindow.goBack();
            } else if (source.equals(detailButton)) {
                // show detail window for the selected entry
                switch (mode) {
                    // In people mode the selected Contact2 opens a chat; in content mode the
                    // selected ContactRecord is handed to the model. FIRE on a focused list sends
                    // the same detail action.
                    case SEARCHING_MODE_PEOPLE:
                        Contact2 obj = (Contact2) peopleList.n();
                        results.openChat(obj);
                        break;
                    case SEARCHING_MODE_EVENT:
                        ContactRecord rec = (ContactRecord) contentList.n();
                        results.setContactInfo(rec);
                        break;
                    default:
                        break;
                }
            } else if (source.equals(createMsgButton)) {
                // create message button has been pressed
                if (peopleList != null) {
                    // get selected contact
                    int index = peopleList.i();
                    // Uses the people list's own index; setMode passes true to this button only
                    // when it switches to people mode.
                    Contact2 contact = (Contact2) peopleList.p().a(index);
                    // create message for that contact
                    results.sendMessage(contact);
                }
            } else if (source.equals(mapButton)) {
                // map button has been pressed
                if (results != null) {
                    // Map hands the model every item of the shown list, with code 71 for content
                    // and 70 for people.
                    if (mode == SEARCHING_MODE_EVENT) {
                        results.selectResults(Util.getListItems(contentList), 71);
                    } else {
                        results.selectResults(Util.getListItems(peopleList), 70);
                    }
                }
            }
        }
        catch (Exception ex) {
            String msg = "actionPerformed: ex: "+ex;
        }
    }

    /*------< Key handling                                           >--------------------------------*/
    // game actions: 1 = up, 6 = down, 8 = fire
    public final void a(int keyCode) {
        // Keys go to the first matching branch: focused people list, unfocused people list in
        // people mode, focused content list, unfocused content list in content mode, else the base
        // class. Up or down on an unfocused list calls ai() on it and repeats the key through this
        // method. Down at the last item and up at the first pass the key to the base class instead
        // of wrapping.
        try {
            // don't handle these keys if the model is busy
            if (results.isBusy()) {
                return;
            }

            if (peopleList != null && peopleList.aa()) {
                int index = peopleList.i();
                if (Display.a().e(keyCode) == Display.GAME_DOWN) {
                    if (index < peopleList.h() - 1) {
                        // increase index by one
                        index ++;
                        // now scroll to that item
                        peopleList.a(index, true);
                    } else {
                        super.a(keyCode);
                    }
                } else if (Display.a().e(keyCode) == Display.GAME_UP) {
                    if (index > 0) {
                        // decrease index by one
                        index --;
                        // now scroll to that item
                        peopleList.a(index, true);
                    } else {
                        super.a(keyCode);
                    }
                } else if (Display.a().e(keyCode) == Display.GAME_FIRE) {
                    a(new ActionEvent(detailButton, (byte) 0));
                } else {
                    super.a(keyCode);
                }
            } else if (peopleList != null && !peopleList.aa() && mode == SEARCHING_MODE_PEOPLE) {
                if (Display.a().e(keyCode) == Display.GAME_UP
                        || Display.a().e(keyCode) == Display.GAME_DOWN) {
                    // change focus to list and repeat key press
                    peopleList.ai();
                    a(keyCode);
                } else {
                    super.a(keyCode);
                }
            } else if (contentList != null && contentList.aa()) {
                int index = contentList.i();
                if (Display.a().e(keyCode) == Display.GAME_DOWN) {
                    if (index < contentList.h() - 1) {
                        // increase index by one
                        index++;
                        // now scroll to that item
                        contentList.a(index, true);
                    } else {
                        super.a(keyCode);
                    }
                } else if (Display.a().e(keyCode) == Display.GAME_UP) {
                    if (index > 0) {
                        // decrease index by one
                        index--;
                        // now scroll to that item
                        contentList.a(index, true);
                    } else {
                        super.a(keyCode);
                    }
                } else if (Display.a().e(keyCode) == Display.GAME_FIRE) {
                    a(new ActionEvent(detailButton, (byte) 0));
                } else {
                    super.a(keyCode);
                }
            } else if (contentList != null && !contentList.aa() && mode == SEARCHING_MODE_EVENT) {
                if (Display.a().e(keyCode) == Display.GAME_UP
                        || Display.a().e(keyCode) == Display.GAME_DOWN) {
                    // change focus to list and repeat key press
                    contentList.ai();
                    a(keyCode);
                } else {
                    super.a(keyCode);
                }
            } else {
                super.a(keyCode);
            }
        }
        catch (Exception ex) {
            String msg = "ContactListWindow: keyPressed() "+ex;
        }
    }

    /**
     * ai() on the detail button runs before the base onShow.
     */
    public final void onShow() {
        if (detailButton != null) {
            detailButton.ai();
        }
        super.onShow();
    }

    public final void hide2() {
        super.hide2();
    }


    /*======( Class destructor                    )======================================*/
    protected final void releaseResources() {
        // Destroys and drops the model first, then clears both lists before dropping them; c_
        // returns at once afterwards because results is null.
        if (results != null) {
            results.destroyWindow();
            results = null;
        }
        Util.clearList(contentList);
        Util.clearList(peopleList);
        if (contentList != null) {
            contentList = null;
        }
        if (peopleList != null) {
            peopleList = null;
        }
    }
}

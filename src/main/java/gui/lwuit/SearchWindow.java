package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;
import unnamed.MessageWindow;
import unnamed.SearchLogic;
import unnamed.Util;

/**
 * Search criteria window: keyword, words or names mode, and a search radius (the search range).
 */
public final class SearchWindow extends BaseWindow {
    /**
     * Header labels use the text color of the "LabelHeader" style.
     */
    private final Style headerStyle = UIManager.a().a("LabelHeader");

    /*======( Instance variables                  )======================================*/
    /**
     * Search data object. All search panel data is accessible via this object.
     */
    private SearchLogic searchModel = null;

    /**
     * Button for the home window.
     */
    private Button homeButton = null;

    /**
     * Button to start the search.
     */
    private Button searchButton = null;


    /*------< Show data                                          >--------------------------------*/
    /**
     * Radio button for the block search radius.
     */
    private final RadioButton blockRadio = new RadioButton(AppController.localize("WND.SEARCH.BLOCK"), (byte) 0);

    /**
     * Radio button for the region search radius.
     */
    private final RadioButton regionRadio = new RadioButton(AppController.localize("WND.SEARCH.REGION"), (byte) 0);

    /**
     * Radio button for the town search radius.
     */
    private final RadioButton townRadio = new RadioButton(AppController.localize("WND.SEARCH.TOWN"), (byte) 0);

    /**
     * Radio button for the far search radius.
     */
    private final RadioButton farRadio = new RadioButton(AppController.localize("WND.SEARCH.FAR"), (byte) 0);

    /**
     * Radio button to search by words.
     */
    private final RadioButton byWordsRadio = new RadioButton(AppController.localize("WND.SEARCH.BYWORDS"), (byte) 0);

    /**
     * Radio button to search by names.
     */
    private final RadioButton byNamesRadio = new RadioButton(AppController.localize("WND.SEARCH.BYNAMES"), (byte) 0);

    /**
     * Search text field. Gets the keyword for the search.
     */
    private TextArea wordsField;


    /*======( Code                                )======================================*/
    public SearchWindow() {
        super(AppController.localize("WND.SEARCH.TITLE"),
                4);

        /*===========< Buttons                                          ===============================*/
        homeButton = new BaseButton("menu.home",
                "MENU.HOME",
                this, this, super.getButtonWidth());
        homeButton.a(this);
        
        getButtonBar().s();

        addButton((BaseButton) homeButton);

        /*===========< Search Radius                                    ===============================*/
        Container wordsContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        // Lets the column scroll when the criteria do not fit on screen.
        wordsContainer.n(true);

        // radius listeners
        blockRadio.a(new SearchBlockListener(this));
        regionRadio.a(new SearchRegionListener(this));
        townRadio.a(new SearchTownListener(this));
        farRadio.a(new SearchFarListener(this));

        // group the radius radios so only one is selected
        ButtonGroup radiusGroup = new ButtonGroup();
        radiusGroup.a(blockRadio);
        radiusGroup.a(regionRadio);
        radiusGroup.a(townRadio);
        radiusGroup.a(farRadio);
        // put all radius checkboxes into container
        Container radiusContainer = new Container(new GridLayout(2, 2));
        radiusContainer.e(blockRadio);
        radiusContainer.e(regionRadio);
        radiusContainer.e(townRadio);
        radiusContainer.e(farRadio);

        /*------< By Words or names                                          -------------------------------*/
        // search by words listener
        byWordsRadio.a(new SearchByWordsListener(this));
        // search by names listener
        byNamesRadio.a(new SearchByNamesListener(this));
        // group the buttons so only one is selected
        ButtonGroup searchGroup = new ButtonGroup();
        searchGroup.a(byWordsRadio);
        searchGroup.a(byNamesRadio);
        // put both radios in one column
        Container searchContainer = new Container(new GridLayout(2, 1));
        searchContainer.e(byWordsRadio);
        searchContainer.e(byNamesRadio);

        /*------< Search String                                      -------------------------------------------*/
        wordsField = new DefaultTextArea(AppController.localize("WND.SEARCH.DEFAULT"));
        // store the keyword when the field fires an action
        wordsField.a(new SearchTextListener(this));
        Util.styleComponentBorder(wordsField);

        /*------< Start Button                                       -------------------------------------------*/
        searchButton = new ActionButton(AppController.localize("WND.SEARCH.SEARCHBUTTON"));
        // Search button placed in the left half of a two-column grid.
        searchButton.e(Component.CENTER);
        // start search if start button has been pressed
        searchButton.a(this);
        Container buttonContainer = new Container(new GridLayout(1, 2));
        buttonContainer.e(searchButton);

        // put everything into a column
        Label searchLbl = new Label(AppController.localize("WND.SEARCH.SEARCHWORDS") + ":");
        searchLbl.o().b(headerStyle.k());
        // criteria header label
        Label critLbl = new Label(AppController.localize("WND.SEARCH.CRITERIA"));
        critLbl.o().b(headerStyle.k());
        // radius header label
        Label radLbl = new Label(AppController.localize("WND.SEARCH.SEARCHRADIUS"));
        radLbl.o().b(headerStyle.k());

        wordsContainer.e(searchLbl);
        wordsContainer.e(wordsField);
        wordsContainer.e(buttonContainer);
        wordsContainer.e(new Label(" "));
        wordsContainer.e(critLbl);
        wordsContainer.e(searchContainer);
        wordsContainer.e(radLbl);
        wordsContainer.e(radiusContainer);

        a("Center", wordsContainer);

        /*===========< *** Search model                                ===============================*/
        searchModel = this.ensureSearchModel();
    }

    /**
     * Creates the model on first use so the listeners and handlers never see null.
     */
    private SearchLogic ensureSearchModel() {
        if (searchModel == null) {
            searchModel = new SearchLogic();
        }
        return searchModel;
    }

    // clears the default text when the focused search field is used
    public final void b(final int keyCode) {
        if (wordsField.aa()) {
            // Case is ignored when matching the placeholder.
            if (wordsField.h().equalsIgnoreCase(AppController.localize("WND.SEARCH.DEFAULT"))) {
                wordsField.f("");
            }
        }
        super.b(keyCode);
    }

    public final void a(ActionEvent evt) {
        Object source = evt.a();
        if (source.equals(searchButton)) {
            this.ensureSearchModel().search();
        } else if (source.equals(homeButton)) {
            // Makes sure a model exists before moving to window 0.
            this.ensureSearchModel();
            WindowManager.getInstance().show(0);
        }
    }

    /*------< Message handling                                   >--------------------------------*/
    public final void handleEvent(int eventID,
            final MessageWindow window) {
        // Handles only events from this window's own model.
        if (window.equals(this.ensureSearchModel())) {
            // check against model
            switch (eventID) {
                // set radius radio button according to the selected search range
                case 0: {
                    int range = this.ensureSearchModel().getSearchRange();
                    if (range > 25000) {
                        farRadio.l(true);
                    } else if (range > 5000 && range <= 25000) {
                        regionRadio.l(true);
                    } else if (range > 500 && range <= 5000) {
                        townRadio.l(true);
                    } else {
                        blockRadio.l(true);
                    }
                    break;
                }
                // set search mode radio button
                case 1: {
                    int mode = this.ensureSearchModel().getSearchMode();
                    switch (mode) {
                        case 2:
                            byNamesRadio.l(true);
                            break;
                        // Any mode other than 2 shows "by words".
                        default:
                            byWordsRadio.l(true);
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public final void onShow() {
        super.onShow();
    }

    public final void hide2() {
        super.hide2();
    }


    /*======( Class destructor                    )======================================*/
    protected final void releaseResources() {
        /*===========< Release model                                    ===============================*/
        if (searchModel != null) {
            searchModel.destroyWindow();
            searchModel = null;
        }
    }
    
    /**
     * Package access so the listener classes can reach the model.
     */
    static SearchLogic getSearchModel(final SearchWindow win) {
        return win.ensureSearchModel();
    }

    static TextArea getWordsField(final SearchWindow win) {
        return win.wordsField;
    }

    static Button getSearchButton(final SearchWindow win) {
        return win.searchButton;
    }
}

/*
 * Shows the friends list: a search row (text field, search toggle, show-all button) above a
 * scrollable contact list, with a bottom button bar for home, details, message, map, delete and
 * add. A ContactListLogic instance does the loading, searching and contact commands. Its events
 * come back through handleEvent, which appends, replaces, reorders or removes list entries and
 * stops the loading indicator. c_ handles the selected index: it asks for the cached list when the
 * selection nears the end and switches the delete and add buttons by the selected contact's
 * community id. Key and pointer handlers move focus along search field, toggle, show-all and list,
 * and most of them do nothing while the manager reports loading.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

import zalsaTro.AppController;
import unnamed.Contact2;
import unnamed.ContactListLogic;
import unnamed.ContactRenderer;
import unnamed.HttpUtils;
import unnamed.ImageLoader;
import unnamed.MessageWindow;
import unnamed.ScrollableList;
import unnamed.Util;

public final class ContactListWindow extends BaseWindow implements SelectionListener {

  /**
   * Created at the end of the constructor and cleared in releaseResources; handleEvent recognises
   * this manager's events by comparing the sender with this reference.
   */
  private ContactListLogic contactManager = null;

  private Button homeButton = null;

  /** Anzeige-Button */
  private Button detailButton = null;

  /** Anfrage verschicken Button */
  private Button addButton = null;

  private Button createMsgButton = null;
  
  private Button searchButton = null;
  private Button mapButton = null;
  
  private Button deleteButton = null;
  private Button reloadButton = null;

  private TextArea searchField = null;
  private ActionButton searchToggle = null;
  private ActionButton showAllButton = null;
  
  /** Liste mit Kontakten */
  private ScrollableList contactList = null;
  
  /**
   * Y of the previous pointer release on the list; pointerReleased compares each new release with
   * it to detect a downward move, then stores the new y.
   */
  private int lastScrollY = 0;
  
  /**
   * Static, so every instance shares it: the search toggle sets it true, and show-all and a type 9
   * event from any sender other than the contact manager set it false.
   */
  public static boolean searchMode = false;
  
  public ContactListWindow() {
    super(AppController.localize("MENU.FRIENDS"), 2);

    // create buttons
    this.getButtonBar().s();
    
    this.homeButton = new BaseButton("menu.home", "MENU.HOME", this, this, this.getButtonWidth());
    this.detailButton = new BaseButton("menu.detail", "MENU.DETAILS", this, this, this.getButtonWidth());
    this.mapButton = new BaseButton("menu.map", "MENU.MAP", this, this, this.getButtonWidth());
    this.createMsgButton = new BaseButton("menu.createmsg", "MENU.CREATEMESSAGE", this, this, this.getButtonWidth());
    this.searchButton = new BaseButton("menu.search", "MENU.SEARCH", this, this, this.getButtonWidth());
    this.reloadButton = new BaseButton("menu.reload", "MENU.RELOAD", this, this, this.getButtonWidth());
    this.addButton = new BaseButton("menu.add", "MENU.ADD", this, this, this.getButtonWidth());
    this.deleteButton = new BaseButton("menu.delete", "MENU.DEL", this, this, this.getButtonWidth());
    
    // Only six of the created buttons go into the bar, in this order: home, details, message, map,
    // delete, add.
    this.addButton((BaseButton) this.homeButton);
    this.addButton((BaseButton) this.detailButton);
    this.addButton((BaseButton) this.createMsgButton);
    this.addButton((BaseButton) this.mapButton);
    this.addButton((BaseButton) this.deleteButton);
    this.addButton((BaseButton) this.addButton);
    // Any non-zero status gives the add button the true settings and the delete button the false
    // ones, so the bar starts that way until a selection supplies a community id.
    this.setActionsEnabled(5);

    // init content panel
    this.contactList = new ScrollableList(new ActionEvent(this.detailButton, (byte) 0));
    this.contactList.a(new ContactRenderer());
    this.contactList.a(this);
    
    this.contactList.a(new Contact2(0, "alex the world ruler", "this is a status text performance input, for an blind text.",
      0, true, true, false, 4, 0, new byte[256], 0.0F, 0.0F, 0));

    Container contentPanel = new Container(new BoxLayout(BoxLayout.Y_AXIS));    
    Container searchPanel = new Container(new BorderLayout());    
    Container searchButtons = new Container(new BoxLayout(BoxLayout.X_AXIS));
    
    this.searchField = new TextArea(AppController.localize("WND.CONTACTLIST.SEARCHINFRIENDS"));
    this.searchToggle = new ActionButton("");
    Util.styleComponentBorder(this.searchField);
    // Both icons are loaded and scaled to the bar's button width; the underscore variant becomes
    // the pressed and rollover icon.
    Image largeIcon  = ImageLoader.loadImage("menu.searchwhite");
    Image largeIcon_ = ImageLoader.loadImage("menu.searchwhite_");
    largeIcon  = HttpUtils.scaleImage(largeIcon,  this.getButtonWidth());
    largeIcon_ = HttpUtils.scaleImage(largeIcon_, this.getButtonWidth());
    this.searchToggle.setIcon(largeIcon);
    this.searchToggle.setPressedIcon(largeIcon_);
    this.searchToggle.setRolloverIcon(largeIcon_);
    this.showAllButton = new ActionButton(AppController.localize("WND.CONTACTLIST.SHOWALL"));
    searchButtons.addComponent(this.searchToggle);
    searchButtons.addComponent(this.showAllButton);
    
    searchPanel.addComponent(BorderLayout.CENTER, this.searchField);
    searchPanel.addComponent(BorderLayout.EAST, searchButtons);
    
    contentPanel.addComponent(searchPanel);
    
    contentPanel.addComponent(this.contactList);
    this.addComponent(BorderLayout.CENTER, contentPanel);

    // The manager is created after every component exists and loading starts right away, so the
    // manager's first event finds the list already in place.
    this.contactManager = new ContactListLogic();
    this.startLoading();
  }

  /**
   * A status of 0 passes true to i, a and b of the delete button and false to those of the add
   * button; every other value swaps the two. c_ passes the selected contact's community id here.
   */
  private void setActionsEnabled(int status) {
    if(status == 0) {
      this.deleteButton.i(true);
      this.deleteButton.a(true);
      this.deleteButton.b(true);
      
      this.addButton.i(false);
      this.addButton.a(false);
      this.addButton.b(false);
    } else {
      this.deleteButton.i(false);
      this.deleteButton.a(false);
      this.deleteButton.b(false);
      
      this.addButton.i(true);
      this.addButton.a(true);
      this.addButton.b(true);
    }
  }
  
  /**
   * Dispatches on the event source by equals. Details, message, add and delete act only when the
   * list holds at least one entry, and any exception thrown while handling is caught here and not
   * passed on.
   */
  public final void actionPerformed2(final ActionEvent ae) {
    try {
      final Object src = ae.getSource();
      if(src.equals(this.homeButton)) {
        // go to home
        WindowManager.getInstance().show(0);
      } else if(src.equals(this.detailButton)) {
        // open contact detail
        if (this.contactList != null && this.contactList.size() > 0) {
            this.contactManager.openChat((Contact2)this.contactList.getSelectedItem());
        }
      } else if(src.equals(this.searchButton)) {
        this.contactManager.refresh2();
      } else if(src.equals(this.createMsgButton)) {
        // open new message window
        if (this.contactList != null && this.contactList.size() > 0) {
           int selectedContact = this.contactList.getSelectedIndex();
           // The message command gets both the selected index and the item at that index from the
           // list model.
           this.contactManager.handleContactCommand(selectedContact, (Contact2) this.contactList.getModel().getItemAt(selectedContact));
        }
      } else if(src.equals(this.addButton)) {
        if (this.contactList != null && this.contactList.size() > 0) {
          this.contactManager.sendFriendRequest((Contact2)this.contactList.getSelectedItem());
        }
      } else if(src.equals(this.deleteButton)) {
        if (this.contactList != null && this.contactList.size() > 0) {
          this.contactManager.confirmDeleteFriend((Contact2)this.contactList.getSelectedItem());
        }
      } else if(src.equals(this.mapButton)) {
        ContactListLogic model = this.contactManager;
        
        // The map window is shown and handed this manager with update type 5 before the manager is
        // asked for the map contacts.
        WindowManager.getInstance().show(13);
        WindowManager.getInstance().update(13, 5, model);
        model.requestContactsForMap();
      } else if(src.equals(this.reloadButton)) {
        // A reload is ignored while the manager is loading, so repeated presses do not start a
        // second load.
        if(!this.contactManager.isLoading()) {
          this.startLoading();
          this.contactManager.resetContactState();
        }
      } else if(src.equals(this.searchToggle)) {
        // Searches with the field's current text and sets search mode before refreshImage runs.
        this.contactManager.searchContacts(this.searchField.getText());
        searchMode = true;
        this.refreshImage();
      } else if(src.equals(this.showAllButton)) {
        if(!this.contactManager.isLoading()) {
          this.startLoading();
          this.contactManager.resetContactState();
        }
        // Search mode is cleared even when a load is already running and no new load is started.
        searchMode = false;
        this.refreshImage();
      } else if(src.equals(this.searchField)) {
        // The search field's own event is first passed on as a fresh event with the field as its
        // source, then the field's text is searched.
        super.actionPerformed2(new ActionEvent(searchField, (byte) 0));
        this.contactManager.searchContacts(this.searchField.getText());
      } else {
        super.actionPerformed2(ae);
      }
    } catch(Exception ex) {
      new StringBuffer().append("actionPerformed: ex: ").append(ex).toString();
    }
  }

  /**
   * Synchronized on the window. Events from the contact manager are dispatched by type. Events
   * from any other sender only handle type 9, which leaves search mode and requests a fresh
   * contact list.
   */
  public final synchronized void handleEvent(final int type, final MessageWindow sender) {
    if(sender.equals(this.contactManager)) {
      switch(type) {
        case 0:
          // append the next contacts
          final Vector contacts = this.contactManager.refreshVisibleContacts();
          // Each rebuild calls a(false) and i(false) on the list before changing items, and
          // i(true) then a(true) afterwards, in mirrored order.
          this.contactList.a(false);
          this.contactList.i(false);
          Util.addItemsFromVector(this.contactList, contacts);
          this.contactList.i(true);
          this.contactList.a(true);
          // Case 0 adds the next batch after the existing entries instead of clearing them.
          super.stopLoading();
          
          this.ac();
          return;
          
        case 1:
            // replace the list with the new contacts
            final Vector allContacts = this.contactManager.showAllContacts();
            this.contactList.a(false);
            this.contactList.i(false);
            Util.clearList(this.contactList);
            Util.addItemsFromVector(this.contactList, allContacts);
            this.contactList.i(true);
            this.contactList.a(true);
            // After a full replace the index 0 logic runs while the indicator is still on; c_
            // returns at once if the manager reports loading.
            if (this.contactList != null && this.contactList.size() > 0) {
              this.c_(0);
            }
            super.stopLoading();
          
          this.ac();
          return;
        // Type 7 swaps in the visible contacts without repainting; the loading indicator
        // is stopped after the switch.
        case 7:
          final Vector sortedContacts = this.contactManager.getVisibleContacts();
          this.contactList.a(false);
          this.contactList.i(false);
          Util.clearList(this.contactList);
          Util.addItemsFromVector(this.contactList, sortedContacts);
          this.contactList.i(true);
          this.contactList.a(true);
          break;

        case 4:
          // Type 4 removes only the entry the manager reports as removed, then reaches stopLoading
          // below.
          Util.removeListItem(this.contactList, this.contactManager.getRemovedContact());
          break;
        case 8:
          // Type 8 switches to window 2 and returns without stopping the loading indicator.
          WindowManager.getInstance().show(2);
          return;
        default :
          break;
      }
      super.stopLoading();
    } else {
      switch(type) {
        case 9:
          searchMode = false;
          
          contactManager.requestNewContactList();
          break;
        default :
          break;
      }
    }
  }

  /**
   * Does nothing while loading. If the item at the new index equals the last or second-to-last
   * entry and the cached list is not loaded yet, the cached list is requested and loading starts;
   * with 10 entries, index 8 or 9 triggers it. The delete and add buttons then follow the selected
   * contact's community id.
   */
  public final void c_(int newIndex) {
    try {
      if (this.contactManager.isLoading()) {
        return;
      }
      Contact2 selected = (Contact2)this.contactList.getSelectedItem();
      if (selected != null) {
        if (!this.contactManager.isCachedLoaded() && (this.contactList.getModel().getItemAt(newIndex).equals(
           this.contactList.getModel().getItemAt(this.contactList.size() - 1)) || this.contactList.getModel().getItemAt(newIndex).equals(
           this.contactList.getModel().getItemAt(this.contactList.size() - 2)))) {
          this.contactManager.requestCachedContactList();
          this.startLoading();
        }
        setActionsEnabled(selected.getCommunityId());
      }
      
    } catch (final Exception ex) {
      new StringBuffer().append("selectionChanged: ex: ").append(ex).toString();
    }
  }

  public final void pointerReleased(int x, int y) {
    if(this.contactList != null && this.contactList.hasFocus()) {
      // A release lower on screen than the previous one can request the cached list, when the
      // list's C().b() is below T() plus y() minus 10 and the cache is not loaded; every list
      // release updates lastScrollY and is passed to the list.
      if(this.lastScrollY < y) {
        if(this.contactList.C().b() < 
            this.contactList.T() + this.contactList.y() - 10 &&
            !this.contactManager.isCachedLoaded()) {
          this.contactManager.requestCachedContactList();
          this.startLoading();
        }
      }
      this.lastScrollY = y;
      this.contactList.pointerReleased(x, y);
    } else {
      try {
        // Outside the list, a release on the focused search toggle or show-all button becomes that
        // button's action; other releases go to the superclass.
        if(this.searchToggle != null && this.searchToggle.hasFocus()) {
          this.actionPerformed2(new ActionEvent(this.searchToggle, (byte) 0));
        } else if(this.showAllButton != null && this.showAllButton.hasFocus()) {
          this.actionPerformed2(new ActionEvent(this.showAllButton, (byte) 0));
        } else {
          super.pointerReleased(x, y);
        }
      } catch(Exception ex) {
        new StringBuffer().append("pointerReleased ").append(ex.getMessage()).toString();
        // If handling the release throws, the release still reaches the superclass.
        super.pointerReleased(x, y);
      }
    }
  }

  public final void pointerDragged(int x, int y) {
    super.pointerDragged(x, y);    
  }
  
  
  /**
   * With no load running, down and up walk the focus chain search field, search toggle, show-all
   * button, list, and up from the search field goes to the superclass. In the list, down and up
   * move the selection by one, up from the first entry returns focus to show-all, fire opens the
   * selected contact's details, and left or right reach the superclass only when no load runs.
   */
  public final void keyPressed2(int keyCode) {
    try {
      // handle top list (search field, search buttons)
      if(!this.contactManager.isLoading()) {
        if(Display.getInstance().getGameAction(keyCode) == Display.GAME_DOWN) {
          if(this.searchField.hasFocus()) {
            this.searchToggle.requestFocus();
            return;
          } else if(this.searchToggle.hasFocus()) {
            this.showAllButton.requestFocus();
            return;
          } else if(this.showAllButton.hasFocus()) {
            this.contactList.requestFocus();
            return;
          }            
        } else if(Display.getInstance().getGameAction(keyCode) == Display.GAME_UP) {
          if(this.showAllButton.hasFocus()) {
            this.searchToggle.requestFocus();
            return;
          } else if(this.searchToggle.hasFocus()) {
            this.searchField.requestFocus();
            return;
          } else if(this.searchField.hasFocus()) {
            super.keyPressed2(keyCode);
            return;
          }
        }
      }
        
      if(this.contactList != null) {
        // handle list
        if(this.contactList.hasFocus()) {
          int index = this.contactList.getSelectedIndex();
          if(Display.getInstance().getGameAction(keyCode) == Display.GAME_DOWN) {
            if(index < this.contactList.size() - 1) {
              this.contactList.setSelectedIndex(++index, true);
            } else {
              if(this.contactManager.isCachedLoaded()) {
                // do not listen anymore. wait until load finished.
                return;
              }
            }
          } else if(Display.getInstance().getGameAction(keyCode) == Display.GAME_UP) {
            if(index > 0) {
              this.contactList.setSelectedIndex(--index, true);
            } else {
              this.showAllButton.requestFocus();
            }
          } else if(Display.getInstance().getGameAction(keyCode) == Display.GAME_RIGHT || Display.getInstance().getGameAction(keyCode) == Display.GAME_LEFT) {
            if(!this.contactManager.isLoading()) {
              super.keyPressed2(keyCode);
            }
          } else if(Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE) {
            // Fire on the list is handled like pressing the details button.
            this.actionPerformed2(new ActionEvent(this.detailButton, (byte) 0));
          }
        } else {
          // rest
          if(!this.contactManager.isLoading()){
            if(Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE) {
              if(this.searchToggle.hasFocus()) {
                this.actionPerformed2(new ActionEvent(this.searchToggle, (byte) 0));
              } else if(this.showAllButton.hasFocus()) {
                this.actionPerformed2(new ActionEvent(this.showAllButton, (byte) 0));
              } else {
                super.keyPressed2(keyCode);
              }
            } else {
              super.keyPressed2(keyCode);
            }
          }
        }
      } else {
        // only rest (menu)
        if(!this.contactManager.isLoading()){
          super.keyPressed2(keyCode);
        }
      }
    } catch(Exception ex) {
      new StringBuffer().append("ContactListWindow: keyPressed() ").append(ex).toString();
    }
  }

  /**
   * Focus goes to the details button before the superclass shows the window.
   */
  public final void onShow() {
    if(this.detailButton != null) {
      this.detailButton.requestFocus();
    }
    super.onShow();
  }
  
  public final void hide2() {
    super.hide2();
  }
  
  /**
   * Destroys the manager and empties the list, then drops both references; later calls must not
   * rely on either field.
   */
  protected final void releaseResources() {
    if(this.contactManager != null) {
        this.contactManager.destroyWindow();
        this.contactManager = null;
    }
    if(this.contactList != null) {
      Util.clearList(this.contactList);
      this.contactList = null;
    }
  }
}

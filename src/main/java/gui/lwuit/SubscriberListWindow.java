/*
 * Shows a growing list of subscribers drawn as contacts, fed by a ContentDetailLogic. Loaded
 * entries arrive through handleEvent from a logic of type 9: event 1 replaces the list and event 4
 * appends a further page. Selecting the last row in c_ asks the logic for more, until an append
 * comes back empty and sets noResults. The buttons and the fire key pass the selected Contact2 or
 * the list contents to the logic. releaseResources empties the list, destroys the logic and nulls
 * the fields, so later callbacks return early.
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
import unnamed.ContactRenderer;
import unnamed.ContentDetailLogic;
import unnamed.MessageWindow;
import unnamed.ScrollableList;
import unnamed.Util;

public final class SubscriberListWindow extends BaseWindow implements SelectionListener {

  /**
   * Created in the constructor and nulled in releaseResources; c_ and actionPerformed2 check it
   * for null, so calls after disposal do nothing.
   */
  private ContentDetailLogic subscriberLogic = null;

  /**
   * Set when an append (event 4) delivers no entries; it stops c_ from requesting more pages until
   * a fresh load (event 1) clears it.
   */
  private boolean noResults = false;
  private Button backButton = null;
  private Button detailButton = null;
  private Button createMessageButton = null;
  private Button mapButton = null;
  /**
   * Rewritten after each load with the item count and a localized word, so 20 loaded items show
   * "20 " followed by that word.
   */
  private final Label countLabel = new Label("");
  private ScrollableList subscriberList = null;
  private final Container listContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));

  public SubscriberListWindow() {
    // 19 is the same number handleEvent passes to WindowManager.show after a load.
    super(AppController.localize("WND.CONTENTDETAIL.SUBSCRIBER.LIST"), 19);

    subscriberLogic = new ContentDetailLogic();

    createComponent();
  }

  private void createComponent() {
    this.getButtonBar().s();
    // create commands
    this.backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, this.getButtonWidth());
    this.detailButton = new BaseButton("menu.detail", "MENU.DETAILS", this, this, this.getButtonWidth());
    this.createMessageButton = new BaseButton("menu.createmsg", "MENU.CREATEMESSAGE", this, this, this.getButtonWidth());
    this.mapButton = new BaseButton("menu.map", "MENU.MAP", this, this, this.getButtonWidth());

    this.addButton((BaseButton) this.backButton);
    this.addButton((BaseButton) this.detailButton);
    this.addButton((BaseButton) this.createMessageButton);
    this.addButton((BaseButton) this.mapButton);


    // The list is given an event whose source is detailButton, the source that actionPerformed2
    // maps to opening a chat.
    this.subscriberList = new ScrollableList(new ActionEvent(detailButton, (byte) 0));
    this.subscriberList.setRenderer(new ContactRenderer());
    // Registering this window routes selection changes to c_, which drives the paging.
    this.subscriberList.addSelectionListener(this);

    // prepare main container - we need to include the first area top label and the subscriberList
    this.listContainer.e(countLabel);
    this.listContainer.e(subscriberList);

    this.a("Center", listContainer);
  }

  /*
   *selection changed - request more entries when the last one is reached
   */
  public final void c_(final int index) {
    try {
      // Returning while the logic is loading keeps repeated selections of the last row from
      // sending duplicate requests.
      if ((subscriberLogic == null) || subscriberLogic.isLoading() || (subscriberList == null)) {
        return;
      }
      if (subscriberList.getItemCount() > 0) {
        // Only the last row triggers a request: with 20 items, index 19 asks for more and index 18
        // does nothing.
        if (index == subscriberList.getItemCount() - 1) {
          if (!noResults) {
            // The new page comes back later as event 4 in handleEvent.
            subscriberLogic.refreshSubscribers();
          }
        }
      }
    } catch (Exception ex) {
      String fff = new StringBuffer().append("selectionChanged: ex: ").append(ex).toString();
    }
  }

  /*
   *comand was selected
   */
  public final void actionPerformed2(ActionEvent evt) {
    Object source;
    if ((source = evt.a()) == null) {
      return;
    }
    try {
      if (subscriberLogic != null) {
        if (source.equals(backButton)) {
          MessageWindow.goBack();
        } else if (source.equals(createMessageButton)) {
          // add new message for this contact
          Contact2 selectedContact;
          // With no selection, for example on an empty list, no message is started.
          if ((selectedContact = (Contact2) this.subscriberList.getSelectedItem()) != null) {
            subscriberLogic.sendMessage(selectedContact);
          }
        } else if (source.equals(detailButton)) {
          Contact2 selectedContact;
          if ((selectedContact = (Contact2) this.subscriberList.getSelectedItem()) != null) {
            subscriberLogic.openChat(selectedContact);
          }
        } else if (source.equals(mapButton)) {
          // The map button only hands the current list items to the logic.
          subscriberLogic.setSubscribers(Util.getListItems(subscriberList));
        }
      }
    } catch (Exception ex) {
      String fff = new StringBuffer().append("actionPerformed: ex: ").append(ex).toString();
      // Any exception while handling a button leaves this window through the window manager.
      WindowManager.getInstance().back();
    }
  }

  /*
   *keypressed from user -
   */
  public final void keyPressed2(int keyCode) {
    try {
      if ((subscriberList != null) && subscriberList.aa()) {
        int selIndex = this.subscriberList.getSelectedIndex();

        // check for scrolling in the result list - (game actions: 6 down, 1 up, 8 fire, 2 left, 5 right)
        if (Display.a().e(keyCode) == Display.GAME_DOWN) {
          selIndex++;
          // Moving down past the end leaves the selection as it is: with 5 items and index 4,
          // selIndex becomes 5, which is not below 5.
          if (selIndex < this.subscriberList.getItemCount()) {
            this.subscriberList.setSelectedIndex(selIndex, true);
          }
        } else if (Display.a().e(keyCode) == Display.GAME_UP) {
          selIndex--;
          // Moving up from index 0 gives -1, which is ignored.
          if (selIndex >= 0) {
            this.subscriberList.setSelectedIndex(selIndex, true);
          }
        } else if (Display.a().e(keyCode) == Display.GAME_FIRE) {
          // emulate a menu click
          this.actionPerformed2(new ActionEvent(this.detailButton, (byte) 0));
        } else if ((Display.a().e(keyCode) == Display.GAME_LEFT) || (Display.a().e(keyCode) == Display.GAME_RIGHT)) {
          // Left and right go to the base window; other keys are consumed while this branch is
          // taken.
          super.keyPressed2(keyCode);
        }
      } else {
        super.keyPressed2(keyCode);
      }
    } catch (Exception ex) {
      String fff = new StringBuffer().append("keyPressed: ex: ").append(ex).toString();
    }
  }

  /*
   *window will be disposed -
   */
  protected final void releaseResources() {
    if (subscriberList != null) {
      // The list is emptied before the logic is destroyed.
      Util.clearList(subscriberList);
    }
    if (subscriberLogic != null) {
      subscriberLogic.destroyWindow();
    }

    // destroy all commands
    this.backButton = null;
    this.createMessageButton = null;
    this.detailButton = null;
    this.mapButton = null;

    // With these nulled, c_ and actionPerformed2 return early if called after disposal.
    subscriberLogic = null;
    subscriberList = null;
  }

  /*
   *called, if data is available
   */
  public final void handleEvent(final int eventType, MessageWindow _wnd) {
    if (_wnd == null) {
      return;
    }
    // Only events from a logic of type 9 are handled; all others are ignored.
    switch (_wnd.getType()) {
      case 9:
        switch (eventType) {
          // this is for the first initialisation of the screen
          case 1:
            // A first load resets the end-of-list marker, so paging can start again.
            noResults = false;
            Util.clearList(subscriberList);
            // The logic's store is cleared right after copying, so the next page holds only new
            // entries.
            Util.addItemsFromVector(subscriberList, ((ContentDetailLogic) _wnd).getSubscribers());
            ((ContentDetailLogic) _wnd).clearSubscribers();
            countLabel.f(subscriberList.getItemCount() + " " + AppController.localize("WND.SEARCHRES.PEOPLE"));
            break;

          // this will be called, if more entries were requested
          case 4:
            if (subscriberLogic != null) {
              Vector moreSubscribers;
              // A null or empty page marks the end of the list.
              if (((moreSubscribers = ((ContentDetailLogic) _wnd).getSubscribers()) != null) && (moreSubscribers.size() > 0)) {
                Util.addItemsFromVector(subscriberList, moreSubscribers);
                moreSubscribers.removeAllElements();
                countLabel.f(subscriberList.getItemCount() + " " + AppController.localize("WND.SEARCHRES.PEOPLE"));
                subscriberLogic.clearSubscribers();
              } else {
                noResults = true;
              }
            }
            break;

          // Unhandled event types return before stopLoading and show, so the window is not
          // redisplayed.
          default:
            return;
        }
        // Both handled events stop the loading indicator and show window 19.
        this.stopLoading();
        WindowManager.getInstance().show(19);
        break;

      default:
        break;
    }
  }

}

/*
 * Shows one person's profile: a photo thumbnail, name with description and address, status text
 * with an online-status image, distance, and three text sections. The constructor builds the
 * layout and buttons and creates a ContactListLogic2. When another logic reports a person (types
 * 0, 8, 9 and 13 in handleEvent), the window clears dataLoaded, requests the detail and starts the
 * loading indicator. The reply arrives as type 6, event 0, which fills the fields, sets dataLoaded
 * and shows window 3. The message, map and add buttons act only while dataLoaded is true.
 */
package gui.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

import zalsaTro.AppController;
import unnamed.AppConfig;
import unnamed.ContactListLogic;
import unnamed.ContactListLogic2;
import unnamed.HttpUtils;
import unnamed.MapResult;
import unnamed.MessageWindow;
import unnamed.PeopleSearchLogic;
import unnamed.ScreenSizes;
import unnamed.Util;

public final class UserDetailWindow extends BaseWindow {

  /**
   * Created in the constructor; releaseResources destroys and nulls it.
   */
  private ContactListLogic2 userDetailLogic = null;
  /**
   * Holds the image bytes of the last loaded person; releaseResources drops them.
   */
  private byte[] photoData = null;

  /**
   * False while a request is outstanding or after a reply without detail; it gates the message,
   * map and add buttons so they do nothing until a profile is filled.
   */
  private boolean dataLoaded = false;


  /**
   * These arrays are paired: index 0 is the heading and index 1 the value. For example
   * statusFields[1] is an uneditable TextArea, which is why handleEvent casts it back to TextArea.
   */
  private final Label[] headerLabels = new Label[2];
  private final Component[] statusFields = new Component[2];
  /**
   * Index 0 takes the photo thumbnail on the West side and index 1 the online-status image on the
   * East side.
   */
  private final Label[] imageLabels = new Label[2];
  private final Component[] likeFields = new Component[2];
  private final Component[] iamFields = new Component[2];
  private final Component[] offerFields = new Component[2];
  private final Component[] locationFields = new Component[2];
  private BaseButton backButton = null;
  private BaseButton createMessageButton = null;
  private BaseButton mapButton = null;
  private BaseButton addButton = null;

  public UserDetailWindow() {
    // 3 is the same number handleEvent passes to WindowManager.show once a detail arrives.
    super(AppController.localize("MENU.DETAILS"), 3);

    Container pan;

    // first box
    Container mainCont = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    if (true) {
      Container boxName;
      Container boxStatus;
      Container board1 = new Container(new BorderLayout());
      Container board2;
      Style labelHStyle;

      labelHStyle = UIManager.a().a("LabelHeader");

      // create the box with the name
      boxName = new Container(new BoxLayout(BoxLayout.Y_AXIS));

      // create header and body
      this.headerLabels[0] = new Label();
      this.headerLabels[0].o().b(labelHStyle.k());
      this.headerLabels[0].ah().b(labelHStyle.k());
      this.headerLabels[0].ap();

      this.headerLabels[1] = new Label();

      // add both
      boxName.e(headerLabels[0]);
      boxName.e(headerLabels[1]);

      // status box
      boxStatus = new Container(new BoxLayout(BoxLayout.Y_AXIS));

      // create header and body
      this.statusFields[0] = new Label(AppController.localize("WND.OPTION.STATUS").concat(":"));
      this.statusFields[0].o().b(labelHStyle.k());

      // Created uneditable, so the status text is display-only.
      this.statusFields[1] = new TextArea(TextArea.UNEDITABLE);

      // add both
      boxStatus.e(statusFields[0]);
      boxStatus.e(statusFields[1]);

      // create the board with image, status and name
      this.imageLabels[0] = new Label();
      this.imageLabels[1] = new Label();
      // Photo on the left, name and status in the center, status image on the right.
      board1.a("West", Util.wrapInContainer(imageLabels[0]));

      board2 = new Container(new BoxLayout(BoxLayout.Y_AXIS));

      board2.e(boxName);
      board2.e(boxStatus);

      board1.a("Center", board2);
      board1.a("East", Util.wrapInContainer(imageLabels[1]));

      // add this to the mainpanel
      mainCont.a(0, board1);

      // add some spacing
      mainCont.e(Util.createOddLabel());
    }

    // pan is the same container as mainCont, so the sections below are added under the header
    // board.
    pan = mainCont;
    if (true) {
      Container cont;
      Container board1;
      Style labelHStyle;

      // style generate here
      labelHStyle = UIManager.a().a("LabelHeader");

      // location
      board1 = new Container(new BoxLayout(BoxLayout.Y_AXIS));

      // The value under this heading is the formatted distance, written in handleEvent.
      this.locationFields[0] = new Label(AppController.localize("WND.USERDETAIL.LOCATION"));
      this.locationFields[0].o().b(labelHStyle.k());

      this.locationFields[1] = new TextArea(TextArea.UNEDITABLE);

      board1.e(this.locationFields[0]);
      board1.e(this.locationFields[1]);
      cont = board1;
      pan.e(cont);
      pan.e(Util.createOddLabel());


      // about me
      board1 = new Container(new BoxLayout(BoxLayout.Y_AXIS));

      this.iamFields[0] = new Label(AppController.localize("WND.USERDETAIL.IAM"));
      this.iamFields[0].o().b(labelHStyle.k());

      this.iamFields[1] = new TextArea(TextArea.UNEDITABLE);

      board1.e(this.iamFields[0]);
      board1.e(this.iamFields[1]);
      cont = board1;
      pan.e(cont);
      pan.e(Util.createOddLabel());


      // i like
      board1 = new Container(new BoxLayout(BoxLayout.Y_AXIS));

      this.likeFields[0] = new Label(AppController.localize("WND.USERDETAIL.ILIKE"));
      this.likeFields[0].o().b(labelHStyle.k());

      this.likeFields[1] = new TextArea(TextArea.UNEDITABLE);

      board1.e(this.likeFields[0]);
      board1.e(this.likeFields[1]);
      cont = board1;
      pan.e(cont);
      pan.e(Util.createOddLabel());


      // i offer
      board1 = new Container(new BoxLayout(BoxLayout.Y_AXIS));

      this.offerFields[0] = new Label(AppController.localize("WND.USERDETAIL.IOFFER"));
      this.offerFields[0].o().b(labelHStyle.k());

      this.offerFields[1] = new TextArea(TextArea.UNEDITABLE);

      board1.e(this.offerFields[0]);
      board1.e(this.offerFields[1]);
      cont = board1;
      pan.e(cont);
      pan.e(Util.createOddLabel());
    }
    pan.m(true);

    // set fixed rendererbody  -
    Style rb = UIManager.a().a("ContactRendererBody");
    headerLabels[1].o().b(rb.k(), true);

    // add the main panel
    this.a("Center", pan);

    this.getButtonBar().s();
    // create commands
    this.backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, this.getButtonWidth());
    this.createMessageButton = new BaseButton("menu.createmsg", "MENU.CREATEMESSAGE", this, this, this.getButtonWidth());
    this.mapButton = new BaseButton("menu.map", "MENU.MAP", this, this, this.getButtonWidth());
    this.addButton = new BaseButton("menu.add", "MENU.ADD", this, this, this.getButtonWidth());

    // These are the same two calls handleEvent makes for a friend or the user's own profile, so
    // the add button starts in that state.
    this.addButton.a(false);
    this.addButton.i(false);

    this.addButton(this.backButton);
    this.addButton(this.createMessageButton);
    this.addButton(this.mapButton);
    this.addButton(this.addButton);


    // create the required logic
    this.userDetailLogic = new ContactListLogic2();
    this.headerLabels[0].e(true);
    this.h(headerLabels[0]);
  }

  /*
   *request the detail data of a person
   */
  private void applyPersonIds(int userId, int communityId) {
    // This only sends the request; the result arrives later as a type 6 event in handleEvent.
    this.userDetailLogic.requestDetail(userId, communityId);
  }

  /*
   * actionListener impl - to interact on ui elements
   */
  public final void actionPerformed2(ActionEvent evt) {
    Object source;
    try {
      // An exception in any branch is caught below and switches to window 0.
      if ((source = evt.a()).equals(backButton)) {
        MessageWindow.goBack();
      } else if (source.equals(createMessageButton)) {
        if (dataLoaded) {
          // Sends the current message that handleEvent copied from the logic that asked for this
          // person.
          userDetailLogic.sendMessage(userDetailLogic.getCurrentMessage());
        }
      } else if (source.equals(mapButton)) {
        if (dataLoaded) {
          userDetailLogic.showOnMap();
        }
      } else if (source.equals(addButton)) {
        if (dataLoaded) {
          userDetailLogic.requestList();
        }
      }
    } catch (Exception ex) {
      String fff = new StringBuffer().append("actionPerformed() ").append(ex).toString();
      WindowManager.getInstance().show(0);
    }
  }

  /*
   *keypressed from user - the fire action (8) is ignored
   */
  public final void keyPressed2(int keyCode) {
    // Fire is ignored here; all other keys go to the base window.
    if (Display.a().e(keyCode) != Display.GAME_FIRE) {
      super.keyPressed2(keyCode);
    }
  }

  /**
   ** window will be displayed
   */
  public final void onShow() {
    // The loading indicator is stopped before the base window is shown.
    this.stopLoading();

    if (this.createMessageButton != null) {
      this.createMessageButton.ai();
    }
    super.onShow();


    // The header label is passed to h again on each show, as the constructor does.
    if ((headerLabels != null) && (headerLabels[0] != null)) {
      this.h(headerLabels[0]);
    }
  }

  /**
   ** window will be hidden
   */
  public final void hide2() {
    super.hide2();
  }

  /*
   *window will be destroyed -
   */
  protected final void releaseResources() {
    // After this the logic is null, so the null checks before setCurrentMessage in handleEvent
    // skip that call.
    this.photoData = null;
    if (userDetailLogic != null) {
      userDetailLogic.destroyWindow();
      userDetailLogic = null;
    }
  }

  /*
   * forward the values to all active buttons of the button bar
   */
  public final void layoutChildren(int contY, int contWidth) {
    // get the current number of used buttons
    int buttons = this.getButtonBar().aB();
    Vector v = this.getButtons();
    Component currentButton;

    for (int i = 0; i < buttons; i++) {
      currentButton = (Component) v.elementAt(i);
      if (currentButton != null && currentButton.aa()) {
        currentButton.b(contY, contWidth);
      }
    }
  }

  /*
   *called, if data is available
   */
  public final void handleEvent(final int eventType, MessageWindow _wnd) {
    // check for detaildata or message status -
    if (_wnd.getType() == 0) {
      // A contact logic that reports event 2 causes the same person to be requested again using
      // its target ids.
      ContactListLogic contactLogic = (ContactListLogic) _wnd;
      switch (eventType) {
        case 2:
          // a failure occurred -> request the details again
          this.dataLoaded = false;
          this.applyPersonIds(contactLogic.getTargetId(), contactLogic.getTargetCommunityId());
          new StringBuffer().append("Failed on update person uID: ").append(contactLogic.getType()).append(" cID: ").append(contactLogic.getTargetCommunityId()).toString();
          if (this.userDetailLogic != null) {
            // The current message is copied so the message button later acts on it.
            this.userDetailLogic.setCurrentMessage(_wnd.getCurrentMessage());
          }
          // The indicator stays on until the type 6 reply calls stopLoading.
          this.startLoading();
          break;
      }
    } else if (_wnd.getType() == 6) {
      // Type 6 is the detail reply; only event 0 is handled.
      ContactListLogic2 detailLogic = (ContactListLogic2) _wnd;
      switch (eventType) {
        case 0:
          MapResult map = detailLogic.getPersonDetail();
          // A missing detail leaves dataLoaded false, yet the window is still shown and loading
          // stops, so the previous contents remain.
          if (map == null) {
            this.dataLoaded = false;
          } else {
            String uname;
            String statusText;
            String adr;
            String description;
            String aboutMe;
            String offers;
            String likes;
            int statusImageID;
            int distance;
            new StringBuffer().append("UserDetailWindow: updatePersonData() p: ").append(map.getName()).append(" isFriend: ").append(map.isFriend()).toString();

            // keep the image bytes
            this.photoData = map.getImageBytes();

            // if I am no friend - show add icon, otherwise hide it
            if (!map.isFriend() && (map.getId() != AppController.getInstance().getUserId())) {
              // The add button is offered only for someone who is not a friend and is not the
              // user; the user's own profile hides it even though it is not a friend.
              this.addButton.i(true);
              addButton.a(true);
            } else {
              this.addButton.i(false);
              addButton.a(false);
            }

            // Without an image the thumbnail label keeps its previous picture.
            Image img = map.getImage();																				// Image for renderer
            if (img != null) {
              double shrinkBy;
              // The longer side decides the scale, which keeps the aspect ratio; a 200x100 image
              // with thumb height 50 gives shrinkBy 4 and a 50x25 thumbnail. The division is done
              // in double, so a smaller image is enlarged to the thumbnail.
              if (img.c() < img.d()) {
                // When both sides are equal, the else branch is used: 80 and 80 with a thumb
                // height of 40 give shrinkBy 2 and a 40 by 40 result.
                shrinkBy = (double) img.d() / ScreenSizes.thumbHeights[AppConfig.deviceClass];
              } else {
                shrinkBy = (double) img.c() / ScreenSizes.thumbHeights[AppConfig.deviceClass];
              }
              // The int casts truncate, so a side of 150 with shrinkBy 4 becomes 37.
              this.imageLabels[0].c(img.b((int) (img.c() / shrinkBy), (int) (img.d() / shrinkBy)));
            }
            uname = map.getName();
            description = map.getDescription();
            adr = map.getAddress();

            // set data
            this.headerLabels[0].f(uname);
            // The second header line is the description, one space, then the address.
            this.headerLabels[1].f(description.concat(" ").concat(adr));

            // status text
            statusText = map.getStatusText();
            ((TextArea) this.statusFields[1]).f(statusText);

            // The numeric online status is turned into an image by Util.getStatusImage.
            statusImageID = map.getOnlineStatus();
            this.imageLabels[1].c(Util.getStatusImage(statusImageID));

            // where i am
            distance = map.getDistance();
            ((Label) this.locationFields[0]).f(AppController.localize("WND.USERDETAIL.LOCATION"));
            ((TextArea) this.locationFields[1]).f(HttpUtils.formatDistance(distance).toString());

            // i like
            likes = map.getLikes();
            ((Label) this.likeFields[0]).f(this.userDetailLogic.getPerson().getName().concat(" ").concat(AppController.localize("WND.USERDETAIL.ILIKE")));
            ((TextArea) this.likeFields[1]).f(likes);

            // about me
            aboutMe = map.getAboutMe();
            ((Label) this.iamFields[0]).f(this.userDetailLogic.getPerson().getName().concat(" ").concat(AppController.localize("WND.USERDETAIL.IAM")));
            ((TextArea) this.iamFields[1]).f(aboutMe);

            // i offer
            offers = map.getOffers();
            ((Label) this.offerFields[0]).f(this.userDetailLogic.getPerson().getName().concat(" ").concat(AppController.localize("WND.USERDETAIL.IOFFER")));
            ((TextArea) this.offerFields[1]).f(offers);

            // Set only after every field has been written.
            this.dataLoaded = true;
          }
          // The window is shown before the loading indicator is stopped.
          WindowManager.getInstance().show(3);
          this.stopLoading();
          break;
      }
    } else if (_wnd.getType() == 13) {
      switch (eventType) {
        // For type 13, the person's ids come from the logic's current message.
        case 6:
          this.dataLoaded = false;
          this.applyPersonIds(_wnd.getCurrentMessage().getId(), _wnd.getCurrentMessage().getCommunityId());
          if (this.userDetailLogic != null) {
            this.userDetailLogic.setCurrentMessage(_wnd.getCurrentMessage());
          }
          startLoading();
          break;
      }
    } else if (_wnd.getType() == 8) {

      // if we got an update on search result logic -
      switch (eventType) {
        // A search logic reports the chosen person with event 9; requestDetail is called directly,
        // which is what applyPersonIds does.
        case 9:
          // update the detail logic data
          this.dataLoaded = false;
          PeopleSearchLogic searchLogic = (PeopleSearchLogic) _wnd;
          userDetailLogic.requestDetail(searchLogic.getTargetId(), searchLogic.getTargetCommunityId());
          new StringBuffer().append("update -> logic: SearchResultLogic userid: ").append(searchLogic.getType()).append(" communityid: ").append(searchLogic.getTargetCommunityId()).toString();
          if (this.userDetailLogic != null) {
            this.userDetailLogic.setCurrentMessage(_wnd.getCurrentMessage());
          }
          this.startLoading();
          break;
      }
    } else if (_wnd.getType() == 9) {
      // if we got an update on contentdetail person logic -
      switch (eventType) {
        // Type 9 is the logic that SubscriberListWindow uses; event 6 follows the same path as the
        // type 13 branch.
        case 6:
          // update the detail logic data
          this.dataLoaded = false;
          this.applyPersonIds(_wnd.getCurrentMessage().getId(), _wnd.getCurrentMessage().getCommunityId());
          new StringBuffer().append("update -> logic: SubscriberLogic userid: ").append(_wnd.getCurrentMessage().getId()).append(" communityid: ").append(_wnd.getCurrentMessage().getCommunityId()).toString();
          if (this.userDetailLogic != null) {
            this.userDetailLogic.setCurrentMessage(_wnd.getCurrentMessage());
          }
          this.startLoading();
          break;
      }
    }
  }
}

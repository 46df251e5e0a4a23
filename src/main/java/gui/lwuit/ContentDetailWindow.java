/*
 * Displays one content item (SyncedContact) loaded by a ContentDetailLogic: a header with a scaled
 * picture, title and date lines, a location block, a description block, a 2x2 grid of subscription
 * controls, and optional sections for additional pictures and a web link. A type 8 event from a
 * PeopleSearchLogic sender starts loading the detail for its owner. A type 0 event from a type 9
 * sender fills the view through showDetails and shows window 14. Subscribe and unsubscribe results
 * arrive as events 2 and 3, which swap the button states and adjust the local subscriber count.
 * Sections added for a detail are tracked so they can be removed when the next detail is shown or
 * the user goes back.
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
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

import zalsaTro.AppController;
import unnamed.AppConfig;
import unnamed.ContentDetailLogic;
import unnamed.HttpUtils;
import unnamed.MessageWindow;
import unnamed.PeopleSearchLogic;
import unnamed.ScreenSizes;
import unnamed.SyncedContact;
import unnamed.Util;

/**
 * Detail view for contents.
 */
public final class ContentDetailWindow extends BaseWindow {

  /** Style to use for headings */
  private final Style labelStyle = UIManager.getInstance().getComponentStyle("LabelHeader");
  
  /** Model that provides the displayed details */
  private ContentDetailLogic detailModel = null;

  /**
   * Heading and value pairs: summaryLabels hold the title and end-date line, summaryValues[1]
   * holds the begin-date line, and detailValues and locationValues each hold a heading label at 0
   * and a read-only text area at 1.
   */
  private final Label[] summaryLabels = new Label[2];
  private final Component[] summaryValues = new Component[2];
  private final Label[] pictureLabels = new Label[2];
  private final Component[] detailValues = new Component[2];
  private final Component[] locationValues = new Component[2];
  
  /**
   * Vertical panel that holds the fixed blocks; showDetails appends the subscription grid once and
   * the per-detail sections after it.
   */
  private Container contentPanel = null;
  
  /**
   * Tracks only the sections added by addSection, so going back or showing the next detail can
   * remove them without touching the fixed layout.
   */
  private final Vector addedComponents = new Vector();
  /** Number of subscribers; the subscriber list is only loaded if it is positive */
  private int subscriberCount = 0;
  /**
   * Its text is the localized subscribers label plus the count, rewritten for each detail and for
   * each subscribe or unsubscribe result.
   */
  private final Label subscriberCountLabel = new Label();
  
  private BaseButton backButton = null;
  /**
   * actionPerformed2 tells these buttons apart by equals and acts on them only while detailModel
   * is non-null.
   */
  private ActionButton subscriberListButton = null;
  private ActionButton subscribeButton = null;
  private ActionButton unsubscribeButton = null;
  private BaseButton mapButton = null;
  
  /**
   * Simple constructor.
   */
  public ContentDetailWindow() {
    super(AppController.localize("WND.CONTENTDETAIL"), 14);

    Container dhContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    Container dhPictureContainer = new Container(new BorderLayout());
    Container dhTextContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    Container dhTitleContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    
    this.summaryLabels[0] = new Label();
    // labelStyle is already set here because field initializers run before the constructor body;
    // the title uses its font in both normal and selected styles.
    summaryLabels[0].getStyle().setFont(labelStyle.getFont());
    summaryLabels[0].getSelectedStyle().setFont(labelStyle.getFont());
    this.summaryLabels[0].ap();
    this.summaryLabels[1] = new Label();
    dhTitleContainer.addComponent(summaryLabels[0]);
    dhTitleContainer.addComponent(summaryLabels[1]);
    
    Container dhValueContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    this.summaryValues[0] = new Label("");
    summaryValues[0].getStyle().setFont(labelStyle.getFont());
    this.summaryValues[1] = new Label("");
    dhValueContainer.addComponent(summaryValues[0]);
    dhValueContainer.addComponent(summaryValues[1]);

    this.pictureLabels[0] = new Label();
    dhPictureContainer.addComponent(BorderLayout.WEST,  Util.wrapInContainer(pictureLabels[0]));

    dhTextContainer.addComponent(dhTitleContainer);
    dhTextContainer.addComponent(dhValueContainer);
    dhPictureContainer.addComponent(BorderLayout.CENTER, dhTextContainer);
    
    // Index 0 keeps the picture header first, so the panel reads header, separator, location,
    // separator, details.
    dhContainer.addComponent(0, dhPictureContainer);
    dhContainer.addComponent(Util.createOddLabel());    

    this.contentPanel = dhContainer;
    
    Container locationDetailContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));

    this.locationValues[0] = new Label();
    this.locationValues[0].getStyle().setFont(labelStyle.getFont());
    TextArea locationText = new TextArea();
    locationText.setConstraint(TextArea.UNEDITABLE);
    this.locationValues[1] = locationText; 
    locationDetailContainer.addComponent(this.locationValues[0]);
    locationDetailContainer.addComponent(this.locationValues[1]);

    Container offerDetailContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    this.detailValues[0] = new Label();
    this.detailValues[0].getStyle().setFont(labelStyle.getFont());
    this.detailValues[1] = new TextArea(TextArea.UNEDITABLE);

    offerDetailContainer.addComponent(this.detailValues[0]);
    offerDetailContainer.addComponent(this.detailValues[1]);
    
    this.contentPanel.addComponent(locationDetailContainer);
    this.contentPanel.addComponent(Util.createOddLabel());
    this.contentPanel.addComponent(offerDetailContainer);
    this.contentPanel.m(true);
    this.addComponent(BorderLayout.CENTER, this.contentPanel);
    
    // Create buttons
    this.getButtonBar().s();
    // Back and map are the only bar buttons; the three subscription buttons are ActionButtons that
    // register this window as listener directly.
    this.backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, super.getButtonWidth());
    this.mapButton = new BaseButton("menu.map", "MENU.MAP", this, this, super.getButtonWidth());
    this.addButton(this.backButton);
    this.addButton(this.mapButton);    
    
    this.subscriberListButton = new ActionButton(AppController.localize("WND.CONTENTDETAIL.SUBSCRIBER.LIST"));
    this.subscriberListButton.addActionListener(this);
    this.subscribeButton = new ActionButton(AppController.localize("WND.CONTENTDETAIL.SUBSCRIBE"));
    this.subscribeButton.addActionListener(this);
    this.unsubscribeButton = new ActionButton(AppController.localize("WND.CONTENTDETAIL.UNSUBSCRIBE"));
    this.unsubscribeButton.addActionListener(this);
    // Runs after all three buttons exist, since it sets both subscribe and unsubscribe.
    this.updateSubscribeButtons();
    
    this.detailModel = new ContentDetailLogic();

    this.summaryLabels[0].e(true);
    // The second summary line gets the initial focus; onShow sets the same focus again.
    super.setFocusedComponent(this.summaryLabels[1]);
  }
  
  /**
   * A null head or content becomes empty text. Each call appends a separator label and then the
   * section to the panel and records both, so one call adds two entries to addedComponents.
   */
  private synchronized void addSection(String head, String content) {
    if(head == null) {
      head = "";
    }
    if(content == null) {
      content = "";
    }
    Container newSection = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    Label sectionLabel = new Label(head);
    sectionLabel.getStyle().setFont(labelStyle.getFont());
    TextArea sectionContent = new TextArea();
    sectionContent.setConstraint(TextArea.UNEDITABLE);
    sectionContent.setText(content);
    newSection.addComponent(sectionLabel);
    newSection.addComponent(sectionContent);
    // odd label separates the sections
    Label oddLabel = Util.createOddLabel();
    this.contentPanel.addComponent(oddLabel);
    this.contentPanel.addComponent(newSection);
    addedComponents.addElement(oddLabel);    
    addedComponents.addElement(newSection);    
  }
  
  /**
   * Gives the unsubscribe button true for i and a, and the subscribe button false; showDetails
   * later replaces this according to isDeleted.
   */
  private void updateSubscribeButtons() {
    unsubscribeButton.i(true);
    unsubscribeButton.a(true);
    subscribeButton.i(false);
    subscribeButton.a(false);
  }
  
  /**
   * Shows the details of the given content.
   * 
   * @param detail {@link SyncedContact} containing the content
   */
  private synchronized void showDetails(SyncedContact detail) {
    // Returns without change for null. Otherwise it resets the count, fills header, location and
    // description, adds the subscription grid if not yet there, replaces the per-detail sections,
    // and sets the subscription controls from the source id and the deleted flag.
    if(detail == null) {
      return;
    }
    
    this.subscriberCount = 0;
    this.updateSubscribeButtons();
    
    // Default values
    String title = detail.getTitle();
    int dist = detail.getDistance();
    String location = detail.getSubtitle();
    String offerBegin = "";
    String beginTime = "";
    String offerEnd = "";
    String endTime = "";
    
    // A zero millis value leaves that date and time empty; modified feeds the end pair and created
    // the begin pair.
    if(detail.getModifiedMillis() != 0) {
      offerEnd = Util.formatDateShort(detail.getModified());
      endTime = Util.formatTime(detail.getModified(), false);
    }
    if(detail.getCreatedMillis() != 0) {
      offerBegin = Util.formatDateShort(detail.getCreated());
      beginTime = Util.formatTime(detail.getCreated(), false);
    }

    String detailDescription = detail.getNote();
    // Additional images
    String addImageUrls = detail.getGroup();
    // Web link url
    String webLink = detail.getTag();
    
    // Set image - default event image if no image data is available
    Image img = null;
    try {
      // Photo bytes are decoded when present, otherwise the default event image is used; an
      // exception leaves img null, and the picture label then keeps its previous icon.
      if(detail.getPhoto() != null) {
        img = Image.a(detail.getPhoto(), detail.getPhoto().length);
      } else {
        img = HttpUtils.getEventImage(false);
      }
    } catch(Exception ex) {}
    int contentPartner = detail.getTypeCode();
    // scale to thumbnail size and overlay the partner logo if there is one
    if(img != null) {
      // Scales so the longer side matches the thumbnail height for the current screen size; the
      // division is done in double, so a 250-pixel side with a 100-pixel thumbnail gives 2.5 and
      // an image smaller than the thumbnail is enlarged to it.
      double scale;
      if(img.getWidth() < img.getHeight()) {
        scale = (double)img.getHeight() / ScreenSizes.thumbHeights[AppConfig.deviceClass];
      } else {
        scale = (double)img.getWidth() / ScreenSizes.thumbHeights[AppConfig.deviceClass];
      }
      // Continuing the example above, a 250x200 image with a 100-pixel thumbnail becomes 100x80.
      img = img.scaled((int)(img.getWidth() / scale),
         (int)(img.getHeight() / scale));
      
      if(img != null) {
        Image logoImage = Util.getContentPartnerLogo(contentPartner);
        if(logoImage != null) {
          // The logo is scaled to a third of each side of the thumbnail with integer division, so
          // a 100x80 image gets a 33x26 logo.
          img = Util.overlayImage(img,
             logoImage.scaled(img.getWidth() / 3, img.getHeight() / 3));
        }
      }
      this.pictureLabels[0].setIcon(img);
    }

    // When begin and end times differ, the second summary line is set to the begin date; otherwise
    // it is cleared.
    if(detail.getModifiedMillis() != detail.getCreatedMillis()) {
      this.setSummary(title, offerEnd, endTime);
      ((Label)this.summaryValues[1]).setText(offerBegin + ", " + beginTime);
    } else {
      this.setSummary(title, offerEnd, endTime);
      ((Label)this.summaryValues[1]).setText("");
    }
    
    // The distance text is appended in parentheses after the subtitle.
    String locationTitle = AppController.localize("WND.USERDETAIL.LOCATION");
    // append distance
    location = location + " (" + HttpUtils.formatDistance(dist) + ")";

    ((Label)this.locationValues[0]).setText(locationTitle);
    ((TextArea)this.locationValues[1]).setText(location);
    
    String detailText = AppController.localize("MENU.DETAILS");
    ((Label)this.detailValues[0]).setText(detailText);
    ((TextArea)this.detailValues[1]).setText(detailDescription); 
    // The contains check keeps the grid from being added again on later details; the grid order is
    // subscribe, unsubscribe, count label, list button.
    if(!this.contentPanel.contains(this.subscribeButton)) {
      Container subButtons = new Container(new GridLayout(2, 2));
      subButtons.addComponent(this.subscribeButton);
      subButtons.addComponent(this.unsubscribeButton);
      subButtons.addComponent(this.subscriberCountLabel);
      subButtons.addComponent(this.subscriberListButton);
      this.contentPanel.addComponent(subButtons);
    }
    
    // The count comes from the detail's sort order value and gates loadSubscribers in
    // actionPerformed2.
    this.subscriberCount = detail.getSortOrder();
    subscriberCountLabel.setText(AppController.localize("WND.CONTENTDETAIL.SUBSCRIBERS") +
        ": " + detail.getSortOrder());
    
    // Sections of an earlier detail are removed before this detail's sections are added.
    for(int i = 0; i < this.addedComponents.size(); i++) {
      this.contentPanel.removeComponent((Component)this.addedComponents.elementAt(i));
    }
    this.addedComponents.removeAllElements();
    // Source ids 100, 200 and any id not listed add both sections; only 610 adds none.
    switch(detail.getSourceId()) {
      case 100 :
      case 200 :
        this.addSection(AppController.localize("WND.CONTENTDETAIL.ADDITIONALPICTURES"), addImageUrls);
        this.addSection(AppController.localize("WND.CONTENTDETAIL.LINK"), webLink);
        break;
      case 610 :
        break;
      default :
        this.addSection(AppController.localize("WND.CONTENTDETAIL.ADDITIONALPICTURES"), addImageUrls);
        this.addSection(AppController.localize("WND.CONTENTDETAIL.LINK"), webLink);
        break;
    }
    // isDeleted true gives unsubscribe the true settings and subscribe the false ones; false swaps
    // them.
    if(detail.isDeleted()) {
      unsubscribeButton.i(true);
      unsubscribeButton.a(true);
      subscribeButton.i(false);
      subscribeButton.a(false);
    } else {
      unsubscribeButton.i(false);
      unsubscribeButton.a(false);
      subscribeButton.i(true);
      subscribeButton.a(true);
    }
    // For source ids other than 610 and 620, the list button and count label get true for a and i.
    // For 610 and 620 all four controls get false, except that i on the list button stays true.
    if(detail.getSourceId() != 610 &&
       detail.getSourceId() != 620) {
      subscriberListButton.a(true);
      subscriberCountLabel.a(true);
      subscriberCountLabel.i(true);
      subscriberListButton.i(true);
    } else {
      subscriberListButton.a(false);
      subscribeButton.a(false);
      unsubscribeButton.a(false);
      subscriberCountLabel.a(false);
      subscribeButton.i(false);
      unsubscribeButton.i(false);
      subscriberCountLabel.i(false);
      subscriberListButton.i(true);
    }
  }
  
  /**
   * Helper method to show the summary section in an uniform way.
   * @param name Name
   * @param date date text, shown only if longer than one character
   * @param time time text appended to the date
   */
  private void setSummary(String name, String date, String time) {
    // The second line shows only date texts longer than one character; for an empty date it is
    // cleared.
    summaryLabels[0].setText(name);
    if(date != null && date.length() > 1) {
      summaryLabels[1].setText(date.concat(", ").concat(time));
    } else {
      summaryLabels[1].setText("");
    }
  }
  
  /**
   * Back with a model goes back and strips the per-detail sections; without a model it opens
   * window 0. Map shows window 13 and hands it the model with update type 71. The subscriber list
   * loads only when the count is positive, and the subscribe buttons pass true or false to
   * setSubscribe.
   */
  public final synchronized void actionPerformed2(final ActionEvent ev) {
    Object src = ev.getSource();
    if(src.equals(backButton)) {
      if (detailModel != null) {
        MessageWindow.goBack();
        int size = this.addedComponents.size();
        for(int i = 0; i < size; i++) {
          this.contentPanel.removeComponent((Component)this.addedComponents.elementAt(i));
        }
        this.addedComponents.removeAllElements();
        return;
      } else {
        // go back to main menu
        WindowManager.getInstance().show(0);
      }
    } else if(src.equals(mapButton)) {
      ContentDetailLogic model = detailModel;
      
      WindowManager.getInstance().show(13);
      WindowManager.getInstance().update(13, 71, model);
    } else if(src.equals(this.subscriberListButton) && this.detailModel != null && 
       this.subscriberCount > 0) {
      this.detailModel.loadSubscribers();
    } else if(src.equals(this.subscribeButton) && this.detailModel != null) {
      this.detailModel.setSubscribe(true);
    } else if(src.equals(this.unsubscribeButton) && this.detailModel != null) {
      this.detailModel.setSubscribe(false);
    }
  }

  /**
   * Events are grouped by the sender's type, and senders of other types are ignored; a type 8
   * sender handles only event 8, while a type 9 sender stops loading for any event it does not
   * list.
   */
  public final void handleEvent(final int type, final MessageWindow sender) {
    if(sender.getType() == 8) {
      switch(type) {
        case 8:
          // Type 8 expects the sender to be a PeopleSearchLogic; the owner id and name it carries
          // select the detail to load, and the loading indicator starts.
          final PeopleSearchLogic personList = (PeopleSearchLogic)sender;
          final int ownerId = personList.getOwnerId();
          final String ownerName = personList.getOwnerName();
          this.detailModel.loadContentDetail(ownerId, ownerName);
          super.startLoading();
          break;
      }
    } else if(sender.getType() == 9) {
      switch(type) {
        case 0:
          final SyncedContact detail = this.detailModel.getContentDetail();
          if(detail != null) {
            showDetails(detail);
            // short pause before the window is shown
            try {
              // An interrupt only cuts the wait short; window 14 is shown only when a detail was
              // returned, but loading stops either way.
              Thread.sleep(50);
            } catch(final InterruptedException ex) {
              
            }
            WindowManager.getInstance().show(14);
          }
          super.stopLoading();
          break;
        case 2:
          this.subscribeButton.i(false);
          this.subscribeButton.a(false);
          this.unsubscribeButton.i(true);
          this.unsubscribeButton.a(true);
          // A successful subscribe adds one to the local count instead of reloading the detail, so
          // the label shows the previous count plus one.
          this.subscriberCount++;
          this.subscriberCountLabel.setText(AppController.localize("WND.CONTENTDETAIL.SUBSCRIBERS") +
              ": " + this.subscriberCount);
          super.stopLoading();
          WindowManager.getInstance().show(14);
          break;
        case 3:
          this.unsubscribeButton.i(false);
          this.unsubscribeButton.a(false);
          this.subscribeButton.i(true);
          this.subscribeButton.a(true);
          // A successful unsubscribe subtracts one from the local count the same way.
          this.subscriberCount--;
          this.subscriberCountLabel.setText(AppController.localize("WND.CONTENTDETAIL.SUBSCRIBERS") +
              ": " + this.subscriberCount);
          super.stopLoading();
          WindowManager.getInstance().show(14);
          break;
        default:
          // everything else
          super.stopLoading();
          break;
      }
    }
  }

  /**
   * Fire keys never reach the superclass; all other keys are passed on, and any exception is
   * caught.
   */
  public final void keyPressed2(int keyCode) {
    try {
      if(Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE) {
        // fire is not passed on
      } else {
        super.keyPressed2(keyCode);
      }
      
    } catch(Exception ex) {
      new StringBuffer().append("keyPressed, out of bounds ").append(ex).toString();
    }
    
  }
  
  /**
   * Each time the window is shown, loading is stopped and focus returns to the second summary
   * line.
   */
  public final void onShow() {
    super.onShow();
    super.stopLoading();
    super.setFocusedComponent(this.summaryLabels[1]);
    this.summaryLabels[1].requestFocus();
  }
  
  public final void hide2() {
    super.hide2();
  }
  
  /**
   * Destroys the model and clears the reference; after that actionPerformed2 takes only the
   * no-model paths.
   */
  protected final void releaseResources() {
    if(this.detailModel != null) {
      detailModel.destroyWindow();
      detailModel = null;
    }
  }
  
  /**
   * The component at the point comes from f. The release is forwarded only if that component has
   * focus and is a BaseButton or one of the three subscription buttons; every other release is
   * dropped and does not reach the superclass.
   */
  public final void pointerReleased(int x, int y) {
    final Component item = this.f(x, y);
    if(item != null && item.hasFocus()) {
      if(item instanceof BaseButton ||
         item.equals(this.subscribeButton) ||
         item.equals(this.unsubscribeButton) ||
         item.equals(this.subscriberListButton) ) {
        // forward the release only to buttons
        item.pointerReleased(x, y);
      }
    }
  }
}

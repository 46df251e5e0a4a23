/*
 * Runs a messaging screen: a message list sits under a top input panel that holds the avatar, a
 * text area and a send button. handleEvent is the entry point. Several sender types open a
 * conversation: the window clears the list, copies recipient, community, text and extra info into
 * one shared MessageLogic, sets the receiver and avatar, builds the title and usually calls
 * show(21). Sender type 14 then feeds the model's messages into the list, skipping ids already
 * shown, or clears the input after a send. The send button passes the typed text and this window
 * to the model, then may show an ad form whose buttons return to window 21.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.EncodedImage;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.Border;

import java.util.Date;
import java.util.Vector;

import zalsaTro.AppController;
import unnamed.ContactListLogic;
import unnamed.ContactListLogic2;
import unnamed.Contact2;
import unnamed.Conversation;
import unnamed.ContentDetailLogic;
import unnamed.ImageContact;
import unnamed.InboxLogic;
import unnamed.Message;
import unnamed.MessageLogic;
import unnamed.MessageView;
import unnamed.MessageWindow;
import unnamed.PeopleSearchLogic;
import unnamed.StoredImage;
import unnamed.UiCallbacks;
import unnamed.Util;

/**
 * Serves both as the UiCallbacks target handed to sendMessage and as the action listener for its
 * own send button.
 */
public final class ConversationWindow extends BaseWindow implements UiCallbacks {

    /**
     * Created once in the constructor, so a single instance carries recipient, thread and sending
     * state for every conversation the window shows in turn.
     */
    private MessageLogic model = null;
    /**
     * Every child is a MessageView, because addMessageItem is the only place rows are added; the
     * most recently added row is always at index 0.
     */
    private Container messageList = null;
    private Container inputPanel = null;
    private Label avatarLabel = null;
    private TextArea inputArea = null;
    private Button sendButton = null;
    private BaseButton backButton = null;

    public ConversationWindow() {
        // The 21 passed here is the same id the handlers give to show to bring this window
        // forward.
        super(AppController.localize("WND.MESSAGE.TITLE"), 21);
        ConversationWindow w = this;
        super.getButtonBar().s();
        // Kept in a field because the action handler compares the event source with it to decide
        // on going back.
        w.backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", w, w, super.getButtonWidth());
        super.addButton(w.backButton);

        w.n(false);

        w.avatarLabel = new Label();

        w.messageList = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        w.messageList.m(true);

        w.inputArea = new TextArea(4);
        w.inputArea.l(false);
        w.inputArea.f("");
        w.inputArea.k(true);
        w.inputArea.n(1200);
        Util.styleComponentBorder(w.inputArea);

        // Presses on this button arrive in this window's a(ActionEvent), since the window
        // registers itself as its listener.
        w.sendButton = new ActionButton(AppController.localize("WND.MESSAGE.BUTTON.SEND"));
        w.sendButton.e(Component.CENTER);
        w.sendButton.addActionListener(w);

        // The input panel goes NORTH and the list CENTER, so the input stays above the messages
        // whatever their count.
        Container scrollPanel = new Container(new BorderLayout());

        w.inputPanel = new Container(new BorderLayout());
        w.inputPanel.b(false);

        w.inputPanel.a(BorderLayout.CENTER, w.inputArea);
        w.inputPanel.a(BorderLayout.WEST, Util.wrapInContainer(w.avatarLabel));
        w.inputPanel.a(BorderLayout.EAST, w.sendButton);

        scrollPanel.a(BorderLayout.CENTER, w.messageList);
        scrollPanel.a(BorderLayout.NORTH, w.inputPanel);

        w.a(BorderLayout.CENTER, scrollPanel);

        model = new MessageLogic();
        // The model is registered here for the window's whole lifetime; each later conversation
        // reuses it after resetState.
        AppController.getInstance().getSessionWorker().addListener(model);
    }

    protected final void releaseResources() {
    }

    /**
     * Dispatches on sender.getType() first and eventId second; any pair not listed, and a null
     * sender, does nothing. Each opening path builds the title the same way: the localized window
     * title, one space, then model.getMessageText(), so for text "Ann" the header reads the title
     * followed by " Ann". Exceptions inside the try blocks are swallowed, so show(21) still runs
     * with whatever state was set before the failure.
     */
    public final void handleEvent(int eventId, MessageWindow sender) {
        if (sender == null) {
            return;
        }
        switch (sender.getType()) {
            case 0: {
                // Type 0 must come from a ContactListLogic; this cast sits outside the try, so any
                // other class throws out of handleEvent.
                ContactListLogic logic = (ContactListLogic) sender;
                ConversationWindow w = this;
                switch (eventId) {
                    case 3:
                        // The old messages and sending state must be cleared before copyMessageInfo
                        // loads the new contact. Otherwise the previous thread's rows would stay
                        // in the list.
                        w.resetState();
                        try {
                            w.model.copyMessageInfo(logic.getRecipientId(), logic.getCommunityId(), logic.getMessageText(), logic.getExtraInfo());
                            // Taken as an ImageContact so showAvatar can fall back to the
                            // contact's logo when it has no image bytes.
                            ImageContact ch = (ImageContact) logic.getCurrentContact();
                            w.model.setReceiver(ch);
                            w.showAvatar(ch);
                            w.setHeaderTitle(AppController.localize("WND.MESSAGE.TITLE").concat(" ").concat(w.model.getMessageText()));
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                        WindowManager.getInstance().show(21);
                        break;
                }
                break;
            }
            case 6: {
                ContactListLogic2 logic = (ContactListLogic2) sender;
                ConversationWindow w = this;
                switch (eventId) {
                    case 1:
                        w.resetState();
                        try {
                            // The avatar here comes from loadAvatar, which reads
                            // model.getCurrentMessage() rather than screen itself.
                            Contact2 screen = logic.getCurrentContact();
                            w.model.copyMessageInfo(logic.getRecipientId(), logic.getCommunityId(), logic.getMessageText(), logic.getExtraInfo());
                            w.model.setReceiver(screen);
                            w.loadAvatar();
                            w.setHeaderTitle(AppController.localize("WND.MESSAGE.TITLE").concat(" ").concat(w.model.getMessageText()));
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                        WindowManager.getInstance().show(21);
                        break;
                }
                break;
            }
            case 8: {
                MessageWindow logic = sender;
                ConversationWindow w = this;
                switch (eventId) {
                    case 4:
                        w.resetState();
                        try {
                            // This cast is inside the try, so a sender of another class is
                            // swallowed; the list has already been cleared and show(21) still
                            // runs.
                            ImageContact news = (ImageContact) ((PeopleSearchLogic) logic).getScreenState();
                            w.model.copyMessageInfo(logic.getRecipientId(), logic.getCommunityId(), logic.getMessageText(), logic.getExtraInfo());
                            w.model.setReceiver(news);
                            w.showAvatar(news);
                            w.setHeaderTitle(AppController.localize("WND.MESSAGE.TITLE").concat(" ").concat(w.model.getMessageText()));
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                        WindowManager.getInstance().show(21);
                        break;
                }
                break;
            }
            case 9: {
                MessageWindow logic = sender;
                ConversationWindow w = this;
                switch (eventId) {
                    case 5:
                        w.resetState();
                        try {
                            // This path never calls setReceiver. When card is null the avatar
                            // label is left untouched, so the previous conversation's picture
                            // stays visible, because resetState does not clear it.
                            Contact2 card = ((ContentDetailLogic) logic).getCurrentMessage();
                            w.model.copyMessageInfo(logic.getRecipientId(), logic.getCommunityId(), logic.getMessageText(), logic.getExtraInfo());
                            if (card != null) {
                                try {
                                    byte[] img;
                                    if ((img = card.getData()) != null) {
                                        w.avatarLabel.c(Image.a(img, img.length));
                                    } else {
                                        w.avatarLabel.c((Image) null);
                                    }
                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                            }
                            w.setHeaderTitle(AppController.localize("WND.MESSAGE.TITLE").concat(" ").concat(w.model.getMessageText()));
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                        WindowManager.getInstance().show(21);
                        break;
                }
                break;
            }
            case 13: {
                InboxLogic logic = (InboxLogic) sender;
                ConversationWindow w = this;
                switch (eventId) {
                    // Unlike the other senders, this path does not call show(21). It also sets
                    // the message thread before copyMessageInfo, so getMessageThread is only
                    // guaranteed non-null on this path.
                    case 3:
                        w.resetState();
                        // The selected thread is read and stored outside the try, so a failure
                        // here propagates out of handleEvent after the list was already cleared.
                        Conversation thread = logic.getSelectedItem();
                        w.model.setMessageThread(thread);
                        try {
                            w.model.copyMessageInfo(logic.getRecipientId(), logic.getCommunityId(), logic.getMessageText(), logic.getExtraInfo());
                            Contact2 ch = logic.getCurrentMessage();
                            w.model.setReceiver(ch);
                            w.loadAvatar();
                            w.setHeaderTitle(AppController.localize("WND.MESSAGE.TITLE").concat(" ").concat(w.model.getMessageText()));
                        } catch (Exception pe) {
                            pe.getMessage();
                        }
                        break;
                }
                break;
            }
            case 14: {
                ConversationWindow w = this;
                switch (eventId) {
                    case 0: {
                        // The child count is read once, before any adds. Messages added in this
                        // same pass go in at index 0 and are not compared against each other; the
                        // rows shown before are always the last count children.
                        int count = w.messageList.aB();
                        try {
                            Vector elements = w.model.getMessages();
                            // Each model message is built into a view first, and only its id is
                            // compared with the old rows.
                            for (int i = 0; i < elements.size(); i++) {
                                Message message = (Message) elements.elementAt(i);
                                MessageView view = w.buildMessage(message);
                                boolean found = false;
                                // The index child count minus count plus j keeps pointing at the
                                // old rows even after new ones were prepended: with old rows 8 and
                                // 7 (count 2) and a new 9 already added, the child count is 3, so
                                // j = 0 and 1 read indices 1 and 2.
                                for (int j = 0; j < count; j++) {
                                    MessageView oldChild = (MessageView) w.messageList.e(w.messageList.aB() - count + j);
                                    if (oldChild.getMessageId() == view.getMessageId()) {
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    // The second argument, read back through getSubject, is the
                                    // sender name that buildMessage put there.
                                    MessageView nw = new MessageView(view.getMessageId(), view.getSubject(), view.getBody(), view.getDate());
                                    w.addMessageItem(nw);
                                }
                            }
                            // Reached only if every message was processed without an exception.
                            WindowManager.getInstance().show(21);
                        } catch (Exception l) {
                            l.toString();
                        }
                        break;
                    }
                    case 3: {
                        // Clears the text after a send, leaving the rows in the list as they are.
                        w.inputArea.f("");
                        w.inputArea.ai();
                        break;
                    }
                }
                break;
            }
            case 15:
                // Only event 18 is handled for type 15; no receiver is set, so the avatar depends
                // on what the model already holds.
                if (eventId == 18) {
                    MessageWindow logic = sender;
                    ConversationWindow w = this;
                    w.resetState();
                    try {
                        w.model.copyMessageInfo(logic.getRecipientId(), logic.getCommunityId(), logic.getMessageText(), logic.getExtraInfo());
                        w.loadAvatar();
                        w.setHeaderTitle(AppController.localize("WND.MESSAGE.TITLE").concat(" ").concat(w.model.getMessageText()));
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                    WindowManager.getInstance().show(21);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts every conversation-opening path; it does not touch the avatar, the title or the input
     * text.
     */
    private void resetState() {
        messageList.s();
        model.resetSending();
    }

    /**
     * Inserting at index 0 puts the newest row at the top, directly under the input panel. Errors
     * are swallowed, so callers never see a failed insert.
     */
    private void addMessageItem(MessageView item) {
        try {
            messageList.a(0, item);
            a(0, 0, 1, 1, messageList);
            messageList.ac();
        } catch (Exception pe) {
            pe.getMessage();
        }
    }

    /**
     * Clears the avatar when the model has no current message or that message has no image data;
     * unlike showAvatar it has no logo fallback.
     */
    private final void loadAvatar() {
        try {
            Contact2 card;
            if ((card = model.getCurrentMessage()) != null) {
                if (card.getData() != null) {
                    avatarLabel.c(Image.a(card.getData(), card.getData().length));
                } else {
                    avatarLabel.c((Image) null);
                }
            } else {
                avatarLabel.c((Image) null);
            }
        } catch (Exception pe) {
            pe.getMessage();
        }
    }

    /**
     * Preference order is raw image bytes, then the contact's logo, then no image. A null contact
     * returns early and leaves the previous avatar shown.
     */
    private void showAvatar(ImageContact contact) {
        if (contact == null) {
            return;
        }
        try {
            byte[] img;
            if ((img = contact.getData()) != null) {
                avatarLabel.c(Image.a(img, img.length));
            } else if (contact.getLogo() != null) {
                avatarLabel.c(contact.getLogo());
            } else {
                avatarLabel.c((Image) null);
            }
        } catch (Exception pe) {
            pe.getMessage();
        }
    }

    /**
     * Adds one incoming message with no id check against existing rows, so a message delivered
     * twice gets two rows. Synchronized so that concurrent calls on this window run one at a time.
     */
    public final synchronized void addPanel(Message message) {
        new StringBuffer().append("ConversationWindowNew.newMessage ").append(model.getMessageThread().getConversationId()).append("/").append(message.getMessageId()).toString();
        addMessageItem(buildMessage(message));
    }

    /**
     * Own messages, whose sender id equals the app's user id, are labelled with the user's name;
     * all others get the thread's recipient name, so a message thread must be set on the model.
     * The date is the value message.fillDate returns for a fresh Date.
     */
    private MessageView buildMessage(Message message) {
        String sender;
        if (message.getSenderId() == AppController.getInstance().getUserId()) {
            sender = AppController.getInstance().getUserName();
        } else {
            sender = model.getMessageThread().getRecipientName();
        }
        return new MessageView(message.getMessageId(), sender, message.getText(), message.fillDate(new Date()));
    }

    /**
     * {@inheritDoc}
     */
    public final void a(ActionEvent evt) {
        Object source = evt.a();
        try {
            // Back returns to the previous window and then resets sending state; an exception
            // anywhere in this handler falls through to the base class handler.
            if (source.equals(backButton)) {
                MessageWindow.goBack();
                model.resetSending();
            } else if (source.equals(sendButton)) {
                ConversationWindow w = this;
                try {
                    // If sendMessage throws, the catch below skips the ad entirely.
                    w.model.sendMessage(w.inputArea.h(), w);

                    StoredImage imgData;
                    EncodedImage image;

                    // An ad form is built only when the ad manager returns a stored image whose
                    // encoded image is non-null; otherwise the send ends with no further screen.
                    if ((imgData = AppController.adManager.requestAd(1, null)) != null) {
                        if ((image = imgData.encodedImage) != null) {
                            Form adForm = new Form();

                            Image data = Image.a(image.a(), image.a().length);
                            adForm.a(new BoxLayout(BoxLayout.Y_AXIS));
                            adForm.o().a(262843050);

                            Container imagePanel = new Container(new FlowLayout(Component.CENTER));

                            ActionButton imageButton = new ActionButton("");
                            // Tapping the image opens the ad link for this stored image; both it
                            // and OK lead back to window 21.
                            imageButton.addActionListener(new ImageClickListener(imgData));
                            imageButton.c(data);

                            imagePanel.e(imageButton);

                            Container okPanel = new Container(new FlowLayout(Component.CENTER));

                            imageButton.ah().a(Border.a(2, 265080012), true);

                            Button ok = new Button(AppController.localize("EXIT.OK"));
                            ok.addActionListener(new CloseActionListener());

                            ok.o().a(5, 5, 18, 18);
                            ok.ah().a(5, 5, 18, 18);

                            okPanel.e(ok);

                            // The three empty labels act as spacers: before the image, between
                            // image and text, and between the text and the OK row, in the order
                            // they are added to the form.
                            Label spacer1 = new Label("");
                            spacer1.o().c(0, true);

                            adForm.e(spacer1);

                            Label spacer2 = new Label("");
                            spacer2.o().c(0, true);

                            adForm.e(imagePanel);
                            adForm.e(spacer2);

                            Label spacer3 = new Label("");
                            spacer3.o().c(0, true);

                            Container textPanel = new Container(new FlowLayout(Component.CENTER));

                            Label textLabel = new Label(AppController.localize("WND_AD_SEND_MESSAGE_TEXT"));
                            textLabel.o().c(0, true);

                            textPanel.e(textLabel);

                            adForm.e(textPanel);
                            adForm.e(spacer3);
                            adForm.e(okPanel);
                            adForm.aC();
                            ok.ai();
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                // Sources other than back and send go to the base class handler.
                super.a(evt);
            }
        } catch (Exception ex) {
            super.a(evt);
        }
    }

    /**
     * Up and down go straight to forwardKey. Left moves to the text area and right to the send
     * button only when the other component's aa() check passes; otherwise, and for every other
     * key, the base keyPressed2 runs. Any exception falls back to forwardKey.
     */
    public final void keyPressed2(int keyCode) {
        try {
            if (Display.a().e(keyCode) == Display.GAME_DOWN) {
                super.forwardKey(keyCode);
            } else if (Display.a().e(keyCode) == Display.GAME_UP) {
                super.forwardKey(keyCode);
            } else if (Display.a().e(keyCode) == Display.GAME_LEFT) {
                if (sendButton.aa()) {
                    inputArea.ai();
                } else {
                    super.keyPressed2(keyCode);
                }
            } else if (Display.a().e(keyCode) == Display.GAME_RIGHT) {
                if (inputArea.aa()) {
                    sendButton.ai();
                } else {
                    super.keyPressed2(keyCode);
                }
            } else {
                super.keyPressed2(keyCode);
            }
        } catch (Exception pe) {
            super.forwardKey(keyCode);
        }
    }

    /**
     * Runs on every show, including each show(21) from handleEvent and the ad buttons, so text
     * typed before then is cleared. Failures are ignored so that super.onShow always runs.
     */
    public final void onShow() {
        try {
            if (inputArea != null) {
                inputArea.f("");
                inputArea.ai();
            }
        } catch (Exception pe) {
        }
        super.onShow();
    }
}

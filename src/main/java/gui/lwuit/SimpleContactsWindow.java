/*
 * Lists users found by a lookup that starts with an empty search as soon as the window is built,
 * and lets the user message the selected one. The LookupLogic reports back through handleEvent:
 * event 0 shows this window as window 22 and event 1 fills the list from its results. Each entry
 * is added directly or through InboxItemAdder, which reaches the list via getInboxList. FIRE on
 * the list, or the create-message button, sends to the selected entry; back returns home and
 * destroys both the model and the window.
 */
package gui.lwuit;

import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

import unnamed.InboxMessage;
import unnamed.LookupLogic;
import unnamed.MessageWindow;
import unnamed.ScrollableList;
import unnamed.UserRenderer;
import unnamed.Util;

public final class SimpleContactsWindow extends BaseWindow {
    /*======( Instance variables                  )======================================*/
    private BaseButton backButton = null;
    private BaseButton createMsgButton = null;

    /**
     * Read by InboxItemAdder through getInboxList; releaseResources leaves it set.
     */
    private ScrollableList inboxList = null;
    private Container listContainer = null;

    private LookupLogic inboxModel = null;


    /*======( Code                                )======================================*/
    public SimpleContactsWindow() {
        super("Simple Contacts",
                22);
        // create buttons
        super.getButtonBar().s();
        backButton = new BaseButton("menu.back",
                "EXIT.EXITCANCEL",
                this,
                this,
                super.getButtonWidth());
        createMsgButton = new BaseButton("menu.createmsg",
                "MENU.CREATEMESSAGE",
                this,
                this,
                super.getButtonWidth());

        // buttons for inbox window
        addButton(backButton);
        addButton(createMsgButton);

        // init list of contacts
        listContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        inboxList = new ScrollableList(new ActionEvent(createMsgButton, (byte) 0));
        inboxList.a(new UserRenderer());
        // add list to container
        listContainer.e(inboxList);
        a("Center", listContainer);

        // start lookup
        inboxModel = new LookupLogic();
        // The empty string goes straight to the lookup; results arrive later as event 1 from this
        // model.
        inboxModel.search("");
    }

    /*------< Message Handling                                   >--------------------------------*/
    /**
     * Shows this window or fills the inbox list when the lookup reports back.
     */
    public final void handleEvent(int eventID,
            final MessageWindow window) {
        // Only senders of type 15 are handled; window must not be null.
        switch (window.getType()) {
            case 15: {
                switch (eventID) {
                    case 0: {
                            WindowManager.getInstance().show(22);
                            break;
                        }
                    case 1: {
                            Vector contactsFound = inboxModel.getResults();
                            // A null or empty result leaves the list as it was, since the list is
                            // cleared only inside the non-empty branch.
                            if (contactsFound == null || contactsFound.size() == 0) {
                                // no contacts found, so forget about listing them
                            } else {
                                // add found contacts to list
                                Util.clearList(inboxList);
                                for (int i = 0; i < contactsFound.size(); i++) {
                                    final Object entry = contactsFound.elementAt(i);
                                    // Per entry: added here when Display.a().c() is true,
                                    // otherwise wrapped in an InboxItemAdder and passed to
                                    // Display.a().b, which adds the same entry through
                                    // getInboxList.
                                    if (Display.a().c()) {
                                        inboxList.b(entry);
                                    } else {
                                        // not on EDT, so add the item there
                                        Display.a().b(new InboxItemAdder(this, entry));
                                    }
                                }
                                // make sure list is repainted
                                ac();
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /*------< Action handling                                        >--------------------------------*/
    public final void a(ActionEvent evt) {
        if (evt == null) {
            return;
        }

        try {
            // get source of event
            Object source = evt.a();
            // Back shows window 0 first, then destroys the lookup model and finally this window.
            if (source.equals(backButton)) {
                WindowManager.getInstance().show(0);
                inboxModel.destroyWindow();
                destroy2();
            } else if (source.equals(createMsgButton)) {
                // create message button has been pressed
                InboxMessage msg = (InboxMessage) inboxList.n();
                // The selected entry must be an InboxMessage; a null or other type throws and is
                // dropped by the catch below.
                inboxModel.sendMessageTo(msg.getUserId(), msg.getCommunityId(), msg.getUserName(), msg.getFlags());
            }
        }
        catch (Exception ex) {
            // ignore
        }
    }

    /*------< Key handling                                           >--------------------------------*/
    // game actions: 1 = up, 2 = left, 5 = right, 6 = down, 8 = fire
    public final void a(int keyCode) {
        // Up at index 0, left, right and unlisted keys all go to the base class; FIRE sends a
        // create-message action for the selected entry.
        try {
            if (inboxList != null) {
                if (inboxList.aa()) {
                    // gets the index of the current selected item in the list
                    int index = inboxList.i();
                    if (Display.a().e(keyCode) == Display.GAME_DOWN) {
                        if (index < inboxList.h() - 1) {
                            // increase index by one
                            index++;
                            // now scroll to that item
                            inboxList.a(index, true);
                        } else {
                            // Down wraps instead of leaving the list: with 5 items, index 4 goes
                            // to 0.
                            inboxList.a(0, true);
                        }
                    } else if (Display.a().e(keyCode) == Display.GAME_UP) {
                        if (index > 0) {
                            // decrease index by one
                            index--;
                            // now scroll to that item
                            inboxList.a(index, true);
                        } else {
                            super.a(keyCode);
                        }
                    } else if (Display.a().e(keyCode) == Display.GAME_LEFT ||
                            Display.a().e(keyCode) == Display.GAME_RIGHT) {
                        super.a(keyCode);
                    } else if (Display.a().e(keyCode) == Display.GAME_FIRE) {
                        a(new ActionEvent(createMsgButton, (byte) 0));
                    } else {
                        super.a(keyCode);
                    }
                } else if (!inboxList.aa()
                        && (Display.a().e(keyCode) == Display.GAME_DOWN
                        || Display.a().e(keyCode) == Display.GAME_UP)) {
                    // change focus to list and repeat key press
                    inboxList.ai();
                    // Repeats the same key through this method after ai() on the list.
                    a(keyCode);
                } else {
                    super.a(keyCode);
                }
            } else {
                super.a(keyCode);
            }
        }
        catch (Exception ex) {
            String msg = "InboxWindow: keyPressed() "+ex;
        }
    }


    /*======( Class destructor                    )======================================*/
    protected final void releaseResources() {
    }

    /**
     * Accessor for InboxItemAdder, whose run() adds an entry to this list.
     */
    static ScrollableList getInboxList(final SimpleContactsWindow win) {
        return win.inboxList;
    }
}

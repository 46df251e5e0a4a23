/*
 * Shows the phone book as a scrollable list of OptionEntry rows that the user ticks before sending
 * invitations. The constructor builds the list inside listContainer and creates a PhoneBookLogic.
 * handleEvent reacts to a type 1 source sending code 3 by starting the loading indicator and
 * calling readContacts. It reacts to a type 10 source by refilling the list from getContacts. Key
 * presses move the list selection by hand, and the fire key is turned into an action event from
 * the hidden actionButton, which a(ActionEvent) handles as a toggle of the focused entry's
 * isSelected flag.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import zalsaTro.AppController;
import unnamed.ContactRenderer2;
import unnamed.MessageWindow;
import unnamed.OptionEntry;
import unnamed.PhoneBookLogic;
import unnamed.ScrollableList;
import unnamed.Util;

public final class InviteWindow extends BaseWindow
{
    private PhoneBookLogic phoneBookLogic = null;
    private ScrollableList contactList = null;
    /**
     * Never placed in the layout; it only serves as the source object of the ActionEvent that the
     * list and the fire key both use, so a(ActionEvent) can tell a row toggle apart from the back
     * and invite buttons.
     */
    private final Button actionButton = new Button();
    private BaseButton backButton = null;
    private BaseButton inviteButton = null;
    private Container listContainer = null;

    public InviteWindow()
    {
        // 15 is the same number that handleEvent later passes to WindowManager.show to bring this
        // window back after the list changes.
        super(AppController.localize("WND.DASH.INVITE"), 15);
        getButtonBar().s();
        actionButton.i(false);
        actionButton.a(false);

        backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, getButtonWidth());
        inviteButton = new BaseButton("menu.add", "WND.DASH.INVITE", this, this, getButtonWidth());

        addButton(backButton);
        addButton(inviteButton);
        listContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        // The list is built around an ActionEvent whose source is actionButton, matching the event
        // keyPressed2 creates on the fire key.
        contactList = new ScrollableList(new ActionEvent(actionButton, (byte) 0));
        contactList.a(new ContactRenderer2());
        listContainer.e(contactList);
        layoutList();
        // Created last, after the list exists; the event branches that read contacts or loading
        // state use this field, and releaseResources sets it back to null.
        phoneBookLogic = new PhoneBookLogic();
    }

    /**
     * Adds listContainer to the CENTER slot only when g(listContainer) is false, so calling this
     * again, as handleEvent does for code 2, does not add the container a second time.
     */
    private void layoutList()
    {
        if (!g(listContainer))
        {
            a(BorderLayout.CENTER, listContainer);
        }

        ac();
    }

    public final void a(ActionEvent evt)
    {
        Object source;
        source = evt.a();

        // An event without a source is ignored.
        if (source == null)
        {
            return;
        }

        try
        {
            if (source.equals(backButton))
            {
                WindowManager.getInstance().show(0);
            } else if (source.equals(inviteButton))
            {
                // Sending is skipped unless contactList.h() is above 0.
                if (contactList != null && contactList.h() > 0)
                {
                    phoneBookLogic.sendInvitation();
                }
            } else if (source.equals(actionButton))
            {
                // toggles the selection of the focused contact
                if (contactList != null && contactList.h() > 0)
                {
                    boolean selected = ((OptionEntry) contactList.n()).isSelected();
                    ((OptionEntry) contactList.n()).setSelected(!selected);
                }
            }
        } catch (Exception e)
        {
            // Any failure while handling a button leaves this window and shows window 0, the same
            // target as the back button.
            String dummy = "actionPerformed: " + e;
            WindowManager.getInstance().show(0);
        }
    }

    /**
     * Moves the selection here instead of leaving it to the list. With three entries, DOWN on
     * index 1 selects 2 and DOWN on index 2 wraps to 0. UP on index 0 does not wrap but is passed
     * to the base window. Exceptions are caught and dropped.
     */
    public final void keyPressed2(int keyCode)
    {
        try
        {
            if (contactList != null)
            {
                if (contactList.aa())
                {
                    int selection = contactList.i();

                    if (Display.a().e(keyCode) == Display.GAME_DOWN)
                    {
                        if (selection < contactList.h() - 1)
                        {
                            selection++;
                            contactList.a(selection, true);

                            return;
                        }

                        contactList.a(0, true);

                        return;
                    }

                    if (Display.a().e(keyCode) == Display.GAME_UP)
                    {
                        if (selection > 0)
                        {
                            selection--;
                            contactList.a(selection, true);

                            return;
                        }

                        super.keyPressed2(keyCode);

                        return;
                    }

                    if (Display.a().e(keyCode) == Display.GAME_FIRE)
                    {
                        a(new ActionEvent(actionButton, (byte) 0));

                        return;
                    }

                    super.keyPressed2(keyCode);
                } else
                {
                    // When contactList.aa() is false, UP or DOWN first calls contactList.ai() and
                    // then runs this method again with the same key, so the branch above handles
                    // the key if aa() has turned true.
                    if (!contactList.aa() && (Display.a().e(keyCode) == Display.GAME_DOWN || Display.a().e(keyCode) == Display.GAME_UP))
                    {
                        contactList.ai();
                        keyPressed2(keyCode);
                    } else
                    {
                        super.keyPressed2(keyCode);
                    }
                }
            } else
            {
                super.keyPressed2(keyCode);
            }
        } catch (Exception e)
        {
            String dummy = "ContactListWindow: keyPressed() " + e;
        }
    }

    /**
     * The loading indicator is stopped here only when contacts are already loaded; otherwise it
     * keeps running until handleEvent receives code 2 from a type 10 source, which calls
     * stopLoading.
     */
    public final void onShow()
    {
        try
        {
            super.onShow();

            if (phoneBookLogic != null && phoneBookLogic.isContactsLoaded())
            {
                super.stopLoading();
            }
        } catch (Exception e)
        {
            String dummy = "PhoneBookWindow: show() " + e.getMessage();
        }
    }

    public final void hide2()
    {
        try
        {
            // startLoading runs on every hide, so the next onShow begins in the loading state and
            // stops it only if contacts are loaded.
            super.hide2();
            super.startLoading();
        } catch (Exception e)
        {
            String dummy = "PhoneBookWindow: hide() " + e.getMessage();
        }
    }

    /**
     * phoneBookLogic is told to destroy its window and then dropped, so the null check in onShow
     * then skips stopLoading.
     */
    protected final void releaseResources()
    {
        Util.styleComponentBorder(contactList);

        if (phoneBookLogic != null)
        {
            phoneBookLogic.destroyWindow();
            phoneBookLogic = null;
        }
    }

    public final void handleEvent(int appEvent, MessageWindow eventSource)
    {
        switch (eventSource.getType())
        {
            case 10:
                switch (appEvent)
                {
                    case 0:

                        // Code 0 from a type 10 source clears the list and refills it from
                        // getContacts between a(false)/i(false) and i(true)/a(true), switched back
                        // in reverse order. It then shows window 15 and runs onShow so the loading
                        // indicator stops once contacts are loaded.
                        OptionEntry[] contacts = phoneBookLogic.getContacts();
                        contactList.a(false);
                        contactList.i(false);
                        Util.clearList(contactList);
                        Util.addItemsFromArray(contactList, contacts);
                        contactList.i(true);
                        contactList.a(true);
                        WindowManager.getInstance().show(15);
                        onShow();

                        break;
                    // Code 1 only brings window 15 back and leaves the list as it is.
                    case 1:
                        WindowManager.getInstance().show(15);

                        break;
                    // Code 2 calls a(true) on the list again and re-runs layoutList. It also stops
                    // the loading indicator without checking isContactsLoaded.
                    case 2:
                        contactList.a(true);
                        layoutList();
                        onShow();
                        ac();
                        super.stopLoading();

                        break;
                }

                break;
            case 1:
                switch (appEvent)
                {
                    case 3:
                        // Contacts are read once: while isContactsLoaded is true, a repeated code
                        // 3 starts no loading and no new read.
                        if (!phoneBookLogic.isContactsLoaded())
                        {
                            super.startLoading();
                            phoneBookLogic.readContacts();
                        }

                        break;
                }

                break;
        }
    }
}

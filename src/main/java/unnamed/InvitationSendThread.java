/*
 * Sends one batch of normalized phone numbers as invitations on its own thread and reports the
 * outcome in a dialog. On success it clears the selected mark of every phone book entry, so the
 * next send starts with none chosen. On failure or exception the selections stay. In all cases
 * finally clears the sending flag, empties the number vector and passes the logic to window 15
 * with code 0.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;
import java.util.Vector;

final class InvitationSendThread extends Thread
{
    private final Vector contacts;

    private final PhoneBookLogic mLogic;


    InvitationSendThread(PhoneBookLogic logic, final Vector ct)
    {
        mLogic = logic;
        contacts = ct;
    }


    public final void run()
    {
        try
        {
            if(AppController.getInstance().getServerSession().sendInvitations(contacts))
            {
                // If getContacts returns null here, the exception shows the error dialog even
                // though the send succeeded.
                for (int i = 0; i < mLogic.getContacts().length; ++i)
                {
                    if (mLogic.getContacts()[i].isSelected())
                    {
                        mLogic.getContacts()[i].setSelected(false);
                    }
                }
                new InfoDialog (AppController.localize("WND.MESSAGE.SEND.SUCCESS"), null).displayDialog();
            }
            else
            {
                new InfoDialog (AppController.localize("WND.MESSAGE.SEND.ERROR"), null).displayDialog();
            }
        }
        catch(final Exception ex)
        {
            ("PhoneBookLogic: sendInvitation()-Thread: " + ex).toString();
            new InfoDialog (AppController.localize("WND.MESSAGE.SEND.ERROR"), null).displayDialog();
        }
        finally
        {
            PhoneBookLogic.clearSending(mLogic);
            if (contacts != null)
            {
                // The vector was built by sendInvitation for this send alone, so emptying it drops
                // numbers that are already sent.
                contacts.removeAllElements();
            }
            WindowManager.getInstance().update(15, 0, mLogic);
        }
    }
}

/*
 * Reads the device phone book on its own thread and turns the result into the grouped entries that
 * PhoneBookLogic serves. run marks the logic loaded, checks PIM support and fills a Hashtable
 * through ContactRecord.readContacts. It then maps the return code either to an update of window
 * 15 or to a localized dialog followed by a return to window 0. The finally block resets reading
 * and loaded after every outcome, the early returns included, so PhoneBookLogic.readContacts can
 * start another read.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;
import java.util.Hashtable;

final class ContactsReadThread extends Thread
{
    private final PhoneBookLogic mLogic;


    ContactsReadThread(final PhoneBookLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        // loaded is true only while this read runs and is cleared in finally, so isContactsLoaded
        // reports a read in progress.
        PhoneBookLogic.setLoaded(mLogic, true);
        try
        {
            if (! ContactRecord.isPimSupported())
            {
                final InfoDialog msg = new InfoDialog (AppController.localize ("PHONEBOOK.NOT.SUPPORTED"), null);
                if (msg.displayDialog().equals(msg.getOkCommand()))
                {
                    WindowManager.getInstance().show(0);
                }
                return;
            }

            final Hashtable tmpContacts = new Hashtable();
            // Code 0 means the table was filled. Code 1 gives the empty-book dialog with "*" as
            // second argument, 3 gives access denied, and any other code is treated as
            // unsupported.
            final int ret = ContactRecord.readContacts(tmpContacts);
            if (ret == 0)
            {
                PhoneBookLogic.setContacts(mLogic, ContactRecord.buildGroups(tmpContacts));

                // A null or zero-length group array is reported as an empty phone book, like code
                // 1 but with null instead of "*".
                if (mLogic.getContacts() != null && mLogic.getContacts().length > 0 && ret == 0)
                {
                    WindowManager.getInstance().update(15,
                                                      0,
                                                      mLogic);
                }
                else
                {
                    final InfoDialog msg = new InfoDialog (AppController.localize ("PHONEBOOK.EMPTY"), null);
                    if (msg.displayDialog().equals(msg.getOkCommand()))
                    {
                        WindowManager.getInstance().show(0);
                    }
                    return;
                }
            }
            else if (ret == 1)
            {
                final InfoDialog msg = new InfoDialog (AppController.localize ("PHONEBOOK.EMPTY"), "*");
                if (msg.displayDialog().equals(msg.getOkCommand()))
                {
                    WindowManager.getInstance().show(0);
                }
                return;
            }
            else if (ret == 3)
            {
                final InfoDialog msg = new InfoDialog (AppController.localize ("PHONEBOOK.ACCESSDENDIED"), null);
                if (msg.displayDialog().equals(msg.getOkCommand()))
                {
                    WindowManager.getInstance().show(0);
                }
                return;
            }
            else
            {
                final InfoDialog msg = new InfoDialog (AppController.localize ("PHONEBOOK.NOT.SUPPORTED"), null);
                if (msg.displayDialog().equals(msg.getOkCommand()))
                {
                    WindowManager.getInstance().show(0);
                }
                return;
            }
        }
        catch (final Exception ex)
        {
            ("PhoneBookLogic: readContacts()-Thread" + ex).toString();

            // After an exception the dialog's answer is not checked, and window 15 gets code 1
            // with the logic instead of window 0 being shown.
            new InfoDialog (AppController.localize ("PHONEBOOK.NOT.SUPPORTED"), null).displayDialog();
            WindowManager.getInstance().update(15, 1, mLogic);
        }
        finally
        {
            // Clearing reading here lets readContacts start a new read after any outcome.
            PhoneBookLogic.clearReading(mLogic);
            PhoneBookLogic.setLoaded(mLogic, false);
        }
    }
}

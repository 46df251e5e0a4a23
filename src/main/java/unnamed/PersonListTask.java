/*
 * Fetches the selected person as a Contact2 and adds it to the ContactListLogic2 message list;
 * requestList hands this Thread subclass to the executor rather than starting it. Only the first
 * element of the returned vector is added, and a null or empty result adds nothing. loadingList is
 * cleared in finally.
 */
package unnamed;

import zalsaTro.AppController;
import java.util.Vector;

final class PersonListTask extends Thread
{
    private final ContactListLogic2 mLogic;


    PersonListTask(ContactListLogic2 logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
           final Vector neContacts =
                AppController.getInstance().getServerSession().fetchPersons(new int[]{ContactListLogic2.selectedIdOf(mLogic)}, new int[]{0});

            if ((neContacts != null) && (neContacts.size() > 0))
            {
                mLogic.addContact((Contact2) neContacts.firstElement(), null);
            }
        }
        catch (Exception ex)
        {
            ("ContactListLogic: reqPersonListData-Thread" + ex).toString();
        }
        finally
        {
            ContactListLogic2.clearLoadingList(mLogic);
        }
    }
}

/*
 * Loads the detail record of the person whose id ContactListLogic2 holds and stores it in that
 * logic. The id is read when the task runs, while the distance is fixed by requestDetail. Success
 * and failure both dispatch code 0 to window 3, and finally clears loadingDetail.
 */
package unnamed;

import zalsaTro.AppController;

final class PersonDetailTask implements Runnable
{
    private final int distance;
    private final ContactListLogic2 mLogic;


    PersonDetailTask(ContactListLogic2 logic, final int distance)
    {
        mLogic = logic;

        this.distance = distance;
    }


    public final void run()
    {
        try
        {
            // A null result from the session is stored as is, the same value the catch block
            // stores.
            final MapResult result =
                AppController.getInstance().getServerSession().getPersonDetail2(ContactListLogic2.selectedIdOf(mLogic), distance);

            ContactListLogic2.setPerson(mLogic, result);
            MessageWindow.dispatch(3, 0, mLogic);
        }
        catch (Exception ex)
        {
            ("ContactListLogic: reqPersonDetailData-Thread" + ex).toString();
            // Stored and dispatched as a null result, so the waiting screen shows the no-data dialog.
            ContactListLogic2.setPerson(mLogic, null);
            MessageWindow.dispatch(3, 0, mLogic);
        }
        finally
        {
            ContactListLogic2.clearLoadingDetail(mLogic);
        }
    }
}

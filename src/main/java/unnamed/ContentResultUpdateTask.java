/*
 * Refreshes only the content results of a people search on an executor thread. run gives the logic
 * a new empty content vector. It then lets the session fill that vector for search mode 1, 2 or 3,
 * passing false as first argument, and dispatches code 5 to window 5. Any other mode leaves the
 * vector empty and dispatches nothing. contentUpdating is cleared in finally, so
 * PeopleSearchLogic.startContentUpdate can queue another refresh.
 */
package unnamed;

import zalsaTro.AppController;
import java.util.Vector;

final class ContentResultUpdateTask implements Runnable
{
    private final PeopleSearchLogic mLogic;


    ContentResultUpdateTask(PeopleSearchLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
            // The fresh vector is stored before the session call reads it back through getContent,
            // so the session fills an empty list rather than the previous one.
            PeopleSearchLogic.setContent(mLogic, new Vector());

            switch (mLogic.getSearchMode())
            {
                case 1 :
                    AppController.getSession().updateContent(false, PeopleSearchLogic.keywordOf(mLogic), mLogic.getContent());
                    MessageWindow.dispatch(5, 5, mLogic);
                    break;

                case 2 :
                  AppController.getSession().searchContent(false, PeopleSearchLogic.keywordOf(mLogic), mLogic.getContent());
                  MessageWindow.dispatch(5, 5, mLogic);
                  break;

                case 3 :
                    AppController.getSession().fetchContent(false, mLogic.getContent());
                    MessageWindow.dispatch(5, 5, mLogic);
                    break;

                default :
                    break;
            }
            PeopleSearchLogic.clearContentUpdating(mLogic);
        }
        catch (Exception ex)
        {
            ("getContentResultUpdate: ex: " + ex).toString();
            // Errors dispatch code 0 to window 5, the same code SearchInvokeTask sends when a
            // search ends.
            MessageWindow.dispatch(5, 0, mLogic);
        }
        finally
        {
                PeopleSearchLogic.clearContentUpdating(mLogic);
        }
    }
}

/*
 * Refreshes only the people results of a search on an executor thread. run replaces the people
 * vector with an empty one and lets the session fill it by mode, passing false as first argument:
 * mode 1 uses keyword and page index, mode 2 the keyword as category, and mode 3 neither. Modes 1
 * and 2 update window 5 directly with code 4, while mode 3 passes the same codes through
 * MessageWindow.dispatch. Other modes change nothing more. peopleUpdating is cleared in finally.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;
import java.util.Vector;

final class PeopleResultUpdateTask implements Runnable
{
    private final PeopleSearchLogic mLogic;


    PeopleResultUpdateTask(PeopleSearchLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
            PeopleSearchLogic.setPeople(mLogic, new Vector());

            switch (mLogic.getSearchMode())
            {
                case 1 :
                    // The page index from setPageIndex is only used in mode 1.
                    AppController.getSession().searchPeople(false, PeopleSearchLogic.keywordOf(mLogic), PeopleSearchLogic.pageIndexOf(mLogic), mLogic.getPeople());
                    WindowManager.getInstance().update(5, 4, mLogic);
                    break;

                case 2 :
                    AppController.getSession().searchPersonsByCategory(false, PeopleSearchLogic.keywordOf(mLogic), mLogic.getPeople());
                    WindowManager.getInstance().update(5, 4, mLogic);
                    break;

                case 3 :
                    AppController.getSession().fetchPeople(false, mLogic.getPeople());
                    MessageWindow.dispatch(5, 4, mLogic);
                    break;

                default :
                    break;
            }
            PeopleSearchLogic.clearPeopleUpdating(mLogic);
        }
        catch (Exception ex)
        {
            ("getPeopleResultUpdate: ex: " + ex).toString();
            // Errors dispatch code 0 to window 5 instead of code 4.
            MessageWindow.dispatch(5, 0, mLogic);
        }
        finally
        {
                PeopleSearchLogic.clearPeopleUpdating(mLogic);
        }
    }
}

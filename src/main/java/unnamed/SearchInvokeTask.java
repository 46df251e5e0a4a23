/*
 * Runs a full search that refills both the people and the content vector of a PeopleSearchLogic.
 * It dispatches code 3 to window 5 first, replaces both vectors with empty ones and calls the
 * session pair for the current mode with true as first argument. It dispatches code 0 at the end
 * or after an exception, and peopleSearching is cleared in finally after every outcome.
 */
package unnamed;

import zalsaTro.AppController;
import java.util.Vector;

final class SearchInvokeTask implements Runnable
{
    private final PeopleSearchLogic mLogic;


    SearchInvokeTask(PeopleSearchLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
            MessageWindow.dispatch(5, 3, mLogic);

            // The new vectors are stored before the session calls read them through getPeople and
            // getContent, so each mode fills these fresh lists.
            PeopleSearchLogic.setPeople(mLogic, new Vector());
            PeopleSearchLogic.setContent(mLogic, new Vector());

            // Mode 1 pages people by keyword and page index, mode 2 uses the keyword as category,
            // and mode 3 fetches without a keyword. Any other mode leaves both vectors empty.
            switch (mLogic.getSearchMode())
            {
                case 1 :
                    AppController.getSession().searchPeople(true, PeopleSearchLogic.keywordOf(mLogic), PeopleSearchLogic.pageIndexOf(mLogic), mLogic.getPeople());
                    AppController.getSession().updateContent (true, PeopleSearchLogic.keywordOf(mLogic), mLogic.getContent());
                    break;

                case 2 :
                    AppController.getInstance().getServerSession().searchPersonsByCategory(true, PeopleSearchLogic.keywordOf(mLogic), mLogic.getPeople());
                    AppController.getSession().searchContent(true, PeopleSearchLogic.keywordOf(mLogic), mLogic.getContent());
                    break;

                case 3 :

                    AppController.getSession().fetchPeople(true, mLogic.getPeople());
                    AppController.getSession().fetchContent(true, mLogic.getContent());
                    break;

                default :
                    break;
            }
            // Code 0 is sent whether or not the mode matched.
            MessageWindow.dispatch(5, 0, mLogic);
            PeopleSearchLogic.clearPeopleSearching(mLogic);
          }
        catch (Exception ex)
        {
            ("invokeSearch: ex: " + ex).toString();
            MessageWindow.dispatch(5, 0, mLogic);
        }
        finally
        {
            PeopleSearchLogic.clearPeopleSearching(mLogic);
        }
    }
}

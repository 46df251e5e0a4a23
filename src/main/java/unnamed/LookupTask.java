/*
 * Runs one lookup by start characters and stores the session's result in its LookupLogic.
 */
package unnamed;

import zalsaTro.AppController;

final class LookupTask implements Runnable
{
    private final LookupLogic mLogic;
    private final String keyword;


    LookupTask(LookupLogic logic, final String str)
    {
        mLogic = logic;

        keyword = str;
    }


    public final void run()
    {
        try
        {
            LookupLogic.setResults(mLogic, AppController.getSession().searchByStartChars(keyword));
            // On success, codes 1 and then 0 go to window 22. On failure, 0 and then 2 go out, and
            // results keeps its earlier value.
            MessageWindow.dispatch(22, 1, mLogic);
            MessageWindow.dispatch(22, 0, mLogic);
        }
        catch (Exception ex)
        {
            ex.getMessage();

            MessageWindow.dispatch(22, 0, mLogic);
            MessageWindow.dispatch(22, 2, mLogic);
        }
    }
}

package unnamed;

import zalsaTro.AppController;

/**
 * Thread that puts the logic in simple mode and loads the search range, bracketed by dispatch
 * codes 1 and 0.
 */
final class SearchStartThread extends Thread
{
    private final SearchLogic mLogic;


    SearchStartThread(SearchLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        // Skips the whole fetch while another one is marked running.
        if (! SearchLogic.isSearching(mLogic))
        {
            try
            {
                SearchLogic.setSearching(mLogic, true);
                mLogic.setSimpleMode();
                MessageWindow.dispatch(4, 1, mLogic);

                mLogic.setSearchRange(AppController.getInstance().getServerSession().getSearchRange());
            }
            catch (Exception ex)
            {
                ("SearchLogic Constructor: " + ex.getMessage()).toString();
            }
            finally
            {
                // Also after an exception, so the window stops waiting and later fetches can run.
                MessageWindow.dispatch(4, 0, mLogic);
                SearchLogic.setSearching(mLogic, false);
            }
        }
    }
}

/*
 * Turns the search-area flags of the options model into a radius and saves it as the server
 * session's search range. run picks the distance, confirms with a dialog and refreshes window 11
 * only if it is open. The finally block clears the general-busy flag and updates window 9 with
 * code 3 after both success and failure.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class GeneralSaveTask implements Runnable
{
    private final OptionLogic mLogic;


    GeneralSaveTask (final OptionLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
            // Indexes 0, SEARCH_AREA_FAR and SEARCH_AREA_REGION must lie inside this array; an
            // index outside it throws and ends in the error dialog.
            final boolean[] selected = mLogic.getModel().getViewFlags();
            final int distance;

            // The first matching flag wins: index 0 gives 500, then far 50000, then region 25000;
            // with none set the distance is 5000.
            if(selected[0])
            {
                distance = 500;
            }
            else if(selected[Settings.SEARCH_AREA_FAR])
            {
                distance = 50000;
            }
            else if(selected[Settings.SEARCH_AREA_REGION])
            {
                distance = 25000;
            }
            else
            {
                distance = 5000;
            }

            // If this call throws, the saved dialog and the window 11 update are skipped and only
            // the error dialog appears.
            AppController.getInstance().getServerSession().setSearchRange(distance);
            new InfoDialog (AppController.localize ("WND.OPTION.SAVED"), null).displayDialog ();

            if (WindowManager.getInstance().isOpen(11))
            {
                WindowManager.getInstance().update(11, 3, mLogic);
            }

        }
        catch (final Exception ex)
        {
            ("OptionLogic: saveGeneral()-Runnable " + ex).toString();
            new InfoDialog (AppController.localize ("WND.OPTION.ERROR.OCCURRED"), null).displayDialog ();
        }
        finally
        {
            OptionLogic.clearGeneralBusy(mLogic);
            // Runs after either dialog, so window 9 is refreshed even when saving failed.
            WindowManager.getInstance().update(9, 3, mLogic);
        }
    }
}

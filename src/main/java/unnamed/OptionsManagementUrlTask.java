package unnamed;

import zalsaTro.AppController;

/**
 * Runnable that fetches a management URL and hands it to the callback for display.
 */
final class OptionsManagementUrlTask implements Runnable
{
    private final OptionLogic mLogic;


    OptionsManagementUrlTask (final OptionLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
            String url = AppController.getInstance().getServerSession().getManagementUrl();

            // A null URL dispatches code 8 instead of 9 and shows nothing; the finally block still
            // clears the busy flag.
            if (url == null)
            {
                MessageWindow.dispatch(9, 8, OptionLogic.getInstance());
                return;
            }

            CallbackHolder.getCallback().openUrl(url);
            // Code 9 is dispatched only after openUrl returned without throwing.
            MessageWindow.dispatch(9, 9, OptionLogic.getInstance());
        }
        catch (Exception ex)
        {
            ("" + ex).toString();
        }
        finally
        {
            // Runs on every path, including the early return and any exception, so the busy flag
            // is always cleared.
            OptionLogic.clearManagementBusy(mLogic);
        }
    }
}

package gui.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

/**
 * Command that returns to the previous window via the window manager.
 */
final class BackCommand extends Command
{


    BackCommand(String s)
    {
        super(s);
    }


    /** Perform a back action.
     *
     * @param e the event that resulted in this action.
     */
    public final void a(final ActionEvent e)
    {
        WindowManager.getInstance().back();
    }


}

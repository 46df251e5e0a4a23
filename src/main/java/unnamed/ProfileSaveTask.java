/*
 * Saves the profile fields of the options model to the server in three calls: person data, then
 * address, then interests. Each call reads the model through OptionLogic.getInstance(); the logic
 * passed to the constructor is used only for window updates and the busy flag. If a call throws,
 * the later calls are skipped and the error dialog appears, while earlier calls stay sent. On
 * success, window 12 gets codes 0 and 1 and window 0 gets code 10, each only when open. finally
 * clears the profile-busy flag.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class ProfileSaveTask implements Runnable
{
    private final OptionLogic mLogic;


    ProfileSaveTask (final OptionLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
            AppController.getInstance().getServerSession().updatePersonData(OptionLogic.getInstance().getModel().getBirthday(),
                                                                            Settings.getCurrentUser (),
                                                                            OptionLogic.getInstance().getModel().getFirstName (),
                                                                            OptionLogic.getInstance().getModel().getSurname (),
                                                                            OptionLogic.getInstance().getModel().getStatusText (),
                                                                            OptionLogic.getInstance().getModel().isMale());


            // If getAddress returns null, the save stops here after person data was already sent.
            PersonAddress addr = OptionLogic.getInstance().getModel().getAddress().getPersonAddress();
            AppController.getInstance().getServerSession().updateAddress(addr.getStreet(), addr.getPostalCode(), addr.getCity(), addr.getCountry());

            AppController.getInstance().getServerSession().updateInterests (OptionLogic.getInstance().getModel().getAboutMe (),
                                                                            OptionLogic.getInstance().getModel().getLikes (),
                                                                            OptionLogic.getInstance().getModel().getOffers(),
                                                                            OptionLogic.getInstance().getModel().getSecrets ());

            new InfoDialog(AppController.localize ("WND.OPTION.SAVED"), null).displayDialog();

            if (WindowManager.getInstance().isOpen(12))
            {
                WindowManager.getInstance().update(12, 0, mLogic);
                WindowManager.getInstance().update(12, 1, mLogic);
            }

            // Window 0 is reached through dispatch rather than a direct update.
            if (WindowManager.getInstance().isOpen(0))
            {
                MessageWindow.dispatch(0, 10, mLogic);
            }
         }
         catch (final Exception ex)
         {
            ("OptionLogic: saveProfile()-Runnable " + ex).toString();
            new InfoDialog (AppController.localize ("WND.OPTION.ERROR.OCCURRED"), null).displayDialog ();
         }
         finally
         {
            OptionLogic.clearProfileBusy(mLogic);
         }
    }
}

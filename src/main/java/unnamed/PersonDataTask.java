/*
 * Loads the person profile and status text from the server and copies them into the options model,
 * refreshing window 12 with code 0 when it is open. In finally, personBusy is cleared and window 9
 * always receives code 0, whether or not the load worked.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class PersonDataTask
implements Runnable {
    private final OptionLogic logic;

    PersonDataTask(OptionLogic optionLogic) {
        this.logic = optionLogic;
    }

    @Override
    public final void run() {
        try {
            PersonProfile personProfile = AppController.getInstance().getServerSession().getPersonProfile();
            String statusText = AppController.getInstance().getServerSession().getStatusText();
            // Both values are fetched before this check. Without a profile, the status text is
            // discarded too; with a profile, a null status text is stored as "...".
            if (personProfile != null) {
                if (statusText != null) {
                    OptionLogic.getInstance().getModel().setStatusText(statusText);
                } else {
                    OptionLogic.getInstance().getModel().setStatusText("...");
                }
                OptionLogic.applyPersonData(this.logic, personProfile);
                if (WindowManager.getInstance().isOpen(12)) {
                    WindowManager.getInstance().update(12, 0, this.logic);
                }
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqPersonData-Runnable: ").append(exception).toString();
        }
        finally {
            OptionLogic.clearPersonBusy(this.logic);
            WindowManager.getInstance().update(9, 0, this.logic);
        }
    }
}

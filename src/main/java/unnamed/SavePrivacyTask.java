/*
 * Builds the permission string from the current privacy choices via collectSettings and sends it
 * to the server session. It then refreshes windows 9 and 10 with code 4 and shows a saved dialog;
 * any exception shows the error dialog instead. The finally block clears privacyBusy and refreshes
 * window 9 again, so isSaving turns false whether or not the save worked.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class SavePrivacyTask
implements Runnable {
    private final OptionLogic logic;

    SavePrivacyTask(OptionLogic optionLogic) {
        this.logic = optionLogic;
    }

    @Override
    public final void run() {
        try {
            String permissions = OptionLogic.collectSettings(this.logic);
            AppController.getInstance().getServerSession().savePermissions(permissions);
            WindowManager.getInstance().update(9, 4, this.logic);
            WindowManager.getInstance().update(10, 4, this.logic);
            new InfoDialog(AppController.localize("WND.OPTION.SAVED"), null).displayDialog();
            // Window 10 is refreshed once more after the dialog, and only if it is still open
            // then.
            if (WindowManager.getInstance().isOpen(10)) {
                WindowManager.getInstance().update(10, 4, this.logic);
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: savePrivacy()-Runnable ").append(exception).toString();
            new InfoDialog(AppController.localize("WND.OPTION.ERROR.OCCURRED"), null).displayDialog();
        }
        finally {
            OptionLogic.clearPrivacyBusy(this.logic);
            WindowManager.getInstance().update(9, 4, this.logic);
        }
    }
}

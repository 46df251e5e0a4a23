/*
 * Loads the about-me, likes, offers and secrets texts from the server session and copies them into
 * the options model. If window 12 is open, it refreshes that window with update code 5. The
 * finally block clears the ix busy flag, so a later request can queue another copy.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class IxDataTask
implements Runnable {
    private final OptionLogic logic;

    IxDataTask(OptionLogic optionLogic) {
        this.logic = optionLogic;
    }

    @Override
    public final void run() {
        try {
            IxData ixData = AppController.getInstance().getServerSession().getIxData();
            // Data whose user id differs from the logged-in user's id is dropped, so only the
            // current user's own fields reach the model.
            if (ixData != null && ixData.getUserId() == AppController.getInstance().getUserId()) {
                // These writes go through OptionLogic.getInstance() rather than the held logic, so
                // they reach whichever instance is current at that moment.
                OptionLogic.getInstance().getModel().setAboutMe(ixData.getAboutMe());
                OptionLogic.getInstance().getModel().setLikes(ixData.getLikes());
                OptionLogic.getInstance().getModel().setOffers(ixData.getOffers());
                OptionLogic.getInstance().getModel().setSecrets(ixData.getSecrets());
                if (WindowManager.getInstance().isOpen(12)) {
                    WindowManager.getInstance().update(12, 5, this.logic);
                }
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqIxData-Runnable: ").append(exception).toString();
        }
        finally {
            OptionLogic.clearIxBusy(this.logic);
        }
    }
}

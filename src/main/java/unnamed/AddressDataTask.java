/*
 * Fetches the user's address from the server session on an executor thread and stores it in the
 * options model. If window 12 is open, it then refreshes that window with update code 1. The
 * finally block clears the owning OptionLogic's address busy flag whether or not the fetch throws.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class AddressDataTask
implements Runnable {
    private final OptionLogic logic;

    AddressDataTask(OptionLogic optionLogic) {
        this.logic = optionLogic;
    }

    @Override
    public final void run() {
        try {
            PersonAddress personAddress = AppController.getInstance().getServerSession().getAddress();
            if (personAddress != null) {
                // Address is an inner class of the model, so it is built through the model object;
                // a null address leaves the model unchanged.
                this.logic.getModel().setAddress(OptionLogic.getModelOf(this.logic).new Address(personAddress));
                if (WindowManager.getInstance().isOpen(12)) {
                    WindowManager.getInstance().update(12, 1, this.logic);
                }
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqData-Runnable: ").append(exception).toString();
        }
        finally {
            OptionLogic.clearAddressBusy(this.logic);
        }
    }
}

/*
 * Loads the permission string from the server, stores it in the options model and splits it with
 * Util into friends and all values. applyPermissions then turns those values into the three
 * privacy settings. Window 10 gets code 4 when it is open. In finally the busy flag is cleared and
 * window 9 always gets code 4, even after a failure or a null string.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class PermissionDataTask
implements Runnable {
    private final OptionLogic logic;

    PermissionDataTask(OptionLogic optionLogic) {
        this.logic = optionLogic;
    }

    @Override
    public final void run() {
        try {
            String permissions = AppController.getInstance().getServerSession().getPermissions();
            // A null string keeps the previous permissions and privacy flags in the model.
            if (permissions != null) {
                this.logic.getModel().setPermissions(permissions);
                int friendsPermission = Util.getFriendsPermission(permissions);
                int allPermission = Util.getAllPermission(permissions);
                this.logic.applyPermissions(allPermission, friendsPermission);
                if (WindowManager.getInstance().isOpen(10)) {
                    WindowManager.getInstance().update(10, 4, this.logic);
                }
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqPersmissonData-Runnable: ").append(exception).toString();
        }
        finally {
            OptionLogic.clearPermissionBusy(this.logic);
            WindowManager.getInstance().update(9, 4, this.logic);
        }
    }
}

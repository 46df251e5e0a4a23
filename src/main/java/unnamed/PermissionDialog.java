package unnamed;

import com.sun.lwuit.Command;

import zalsaTro.AppController;

/**
 * Asks how to answer a friend request: allow, deny, or first look at the sender's details.
 */
public final class PermissionDialog extends BaseDialog {

    public PermissionDialog(final String question) {
        super("", question, TYPE_CONFIRMATION);
    }

    protected final void buildCommands() {
        // The getters below depend on this order: 0 = allow (YES), 1 = deny (NO), 2 = details.
        // Reordering the array swaps the answers.
        setCommands(new Command[] { new Command(AppController.localize("YES")),
                new Command(AppController.localize("NO")),
                new Command(AppController.localize("MENU.DETAILS")) });
    }

    public final Command getAllowCommand() {
        return getCommands()[0];
    }

    public final Command getDenyCommand() {
        return getCommands()[1];
    }

    public final Command getDetailsCommand() {
        return getCommands()[2];
    }
}

package unnamed;

import com.sun.lwuit.Command;

import zalsaTro.AppController;

/**
 * Asks whether to send a friend request to the selected contact, to all contacts of the list, or
 * to nobody.
 */
public final class AddContactsDialog extends BaseDialog {

    public AddContactsDialog(final String question) {
        // An empty title; only the question carries text.
        super("", question, TYPE_CONFIRMATION);
    }

    /**
     * The array order fixes the getters below: 0 add, 1 add all, 2 cancel.
     */
    protected final void buildCommands() {
        setCommands(new Command[] { new Command(AppController.localize("MENU.ADD")),
                new Command(AppController.localize("DIALOG.ADD.ALL")),
                new Command(AppController.localize("EXIT.EXITCANCEL")) });
    }

    public final Command getAddCommand() {
        return getCommands()[0];
    }

    public final Command getAddAllCommand() {
        return getCommands()[1];
    }

    public final Command getCancelCommand() {
        return getCommands()[2];
    }
}

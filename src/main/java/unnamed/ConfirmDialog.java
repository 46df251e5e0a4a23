package unnamed;

import com.sun.lwuit.Command;

import zalsaTro.AppController;

/**
 * A yes/no question. The third constructor argument is not used.
 */
public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(final String title, final String question, final String extra) {
        super(title, question, TYPE_CONFIRMATION);
    }

    /**
     * Yes is command 0, no is command 1.
     */
    protected void buildCommands() {
        // Both commands use BaseDialog.defaultIcon, which is null unless assigned elsewhere.
        setCommands(new Command[] { new Command(AppController.localize("YES"), BaseDialog.defaultIcon),
                new Command(AppController.localize("NO"), BaseDialog.defaultIcon) });
    }

    /**
     * Compare with the result of displayDialog to tell yes from no.
     */
    public Command getYesCommand() {
        return getCommands()[0];
    }

    public Command getNoCommand() {
        return getCommands()[1];
    }
}

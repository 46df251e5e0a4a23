package unnamed;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;

import zalsaTro.AppController;

/**
 * A message with an OK command. The detail (a name in brackets, a longer text, or nothing) is
 * shown after the text.
 */
public final class InfoDialog extends BaseDialog {

    public InfoDialog(final String text, final String detail) {
        // A null or empty detail leaves the text alone; otherwise one space joins them, e.g.
        // "Sent" and "(3)" give "Sent (3)".
        super("", (detail == null || detail.length() == 0) ? text : text + " " + detail, TYPE_INFO);
    }

    protected final void buildCommands() {
        setCommands(new Command[] { new Command(AppController.localize("EXIT.OK")) });
    }

    public final Command getOkCommand() {
        // Index 0 is safe to read because buildCommands sets exactly one command.
        return getCommands()[0];
    }

    /**
     * Shows the dialog; it closes by itself after the given milliseconds.
     */
    public final void displayWithTimeout(final int millis) {
        Dialog.a(getTitle(), this.message, this.commands, this.dialogType, millis);
    }
}

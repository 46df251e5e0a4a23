package unnamed;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Image;

/**
 * Base of the app's modal dialogs: a title, a message and the commands the user can pick.
 * displayDialog shows the dialog, blocks until a command is picked and returns that command, so
 * callers compare it with the dialog's command getters.
 */
public abstract class BaseDialog {

    /** LWUIT dialog types: the sound and icon the dialog is shown with. */
    protected static final int TYPE_CONFIRMATION = 2;
    protected static final int TYPE_INFO = 4;

    /** Icon of the commands; none. */
    public static Image defaultIcon = null;

    private final String title;
    protected String message;
    protected Command[] commands;
    protected int dialogType;

    protected BaseDialog(final String title, final String message, final int dialogType) {
        // Null title and message become empty strings before they reach Dialog.
        this.title = (title == null) ? "" : title;
        this.message = (message == null) ? "" : message;
        this.dialogType = dialogType;
        // Runs inside this constructor, before subclass field initialisers, so buildCommands must
        // not depend on subclass fields.
        buildCommands();
    }

    /**
     * Creates the commands and stores them with setCommands; called by the constructor.
     */
    protected abstract void buildCommands();

    protected void setCommands(final Command[] commands) {
        this.commands = commands;
    }

    /**
     * Returns the stored array itself; the subclass getters index into it.
     */
    protected Command[] getCommands() {
        return this.commands;
    }

    /**
     * The title.
     */
    public String getTitle() {
        return this.title;
    }

    public Command displayDialog() {
        return Dialog.a(getTitle(), this.message, this.commands, this.dialogType, 0L);
    }
}

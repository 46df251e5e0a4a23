/*
 * Builds a yes/no dialog that shows a read-only message above an editable text area and lets the
 * caller read back what was typed. The constructor stacks the inherited message over the input
 * area and wraps both in a border-layout container. buildCommands supplies the Yes and No commands
 * in a fixed order that the two getters depend on. A caller runs displayDialog, compares the
 * returned command with getYesCommand or getNoCommand, and then calls getInputText.
 */
package gui.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;

import unnamed.BaseDialog;
import unnamed.ConfirmDialog;
import unnamed.Util;

final class InputDialog extends ConfirmDialog
{
    private Container contentPane = null;
    private final TextArea input;

    public InputDialog(final String title, final String text)
    {
        super(title, text, null);

        this.input = new TextArea("", 2, 2);
        final Style formStyle = UIManager.a().a("Form");
        this.input.o().a(formStyle.b(), true);
        this.input.o().c(255);
        Util.styleComponentBorder(input);

        TextArea area = new TextArea(this.message, TextArea.UNEDITABLE);
        area.o().a(formStyle.b(), true);
        area.ah().a(formStyle.b(), true);
        area.o().c(255);
        area.b(false);

        Container c = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        c.e(area);
        c.e(this.input);

        this.contentPane = new Container(new BorderLayout());
        this.contentPane.a("Center", c);

        this.input.e(true);
        this.input.ai();

    }

    final protected void buildCommands()
    {
        final Command yesCommand = new Command(AppController.localize("YES"), BaseDialog.defaultIcon);
        final Command noCommand = new Command(AppController.localize("NO"), BaseDialog.defaultIcon);
        // Yes must stay at index 0 and No at index 1, because getYesCommand and getNoCommand read
        // this array by position.
        super.setCommands(new Command[]
            {
                yesCommand, noCommand
            });

    }

    public final Command getYesCommand()
    {
        return super.getCommands()[0];
    }

    public final Command getNoCommand()
    {
        return super.getCommands()[1];
    }

    public final Command displayDialog()
    {
        if (this.contentPane == null)
        {
            return null;
        }
        else
        {
            return Dialog.a(super.getTitle(), this.contentPane, this.commands, this.dialogType);
        }
    }

    public final String getInputText()
    {
        final String text = input.h();
        // An empty entry is reported as null, just like a missing one, so callers only need to
        // test for null.
        if (text != null && text.length() > 0)
        {
            return text;
        }
        else
        {
            return null;
        }
    }
}

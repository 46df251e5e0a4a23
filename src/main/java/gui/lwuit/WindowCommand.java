package gui.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

/**
 * Command that, when triggered, calls h() on the object MapForm.addListener returns for its form.
 */
final class WindowCommand extends Command {
    private final MapForm form;

    WindowCommand(MapForm form, String name) {
        super(name);
        this.form = form;
    }

    public final void actionPerformed(ActionEvent e) {
        MapForm.addListener(this.form).h();
    }
}

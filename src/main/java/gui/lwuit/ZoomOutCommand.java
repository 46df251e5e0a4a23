package gui.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

/**
 * Command that, when triggered, calls zoomOut on its form's map view.
 */
final class ZoomOutCommand extends Command {
    private final MapForm form;

    ZoomOutCommand(MapForm form, String name) {
        super(name);
        this.form = form;
    }

    /**
     * The map view is read from the form each time the command fires.
     */
    public final void a(ActionEvent e) {
        this.form.mapView.zoomOut();
    }
}

package gui.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

/**
 * Command bound to one MapForm; invoking it calls zoomIn on that form's map view.
 */
final class ZoomInCommand extends Command
{
    private final MapForm map;

    ZoomInCommand(final MapForm map, final String zoomin)
    {
        super(zoomin);
        this.map = map;
    }

    public final void a(ActionEvent ae)
    {
        map.mapView.zoomIn();
    }

}

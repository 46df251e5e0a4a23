package unnamed;

import com.sun.lwuit.Component;
import com.sun.lwuit.List;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A custom cell renderer for indexed items in a list.
 */
public final class IndexedContactRenderer extends ContactRenderer2 {

    /**
     * Constructs a new IndexedContactRenderer at half the base row height.
     */
    public IndexedContactRenderer() {
        // This replaces the height set by the superclass, which was the full thumb height plus 10,
        // with half the thumb height, so the index array lookup must be valid for the selected
        // index.
        i(ScreenSizes.thumbHeights[AppConfig.deviceClass] / 2);
    }

    /**
     * Returns a component for rendering an item in a list.
     *
     * @param list       The list being rendered.
     * @param value      The value to be rendered.
     * @param index      The item index.
     * @param isSelected Whether the item is selected.
     * @return A component for rendering the item.
     */
    public final Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        if (value == null) {
            return this;
        }
        // Only MapPoint values are drawn; everything else returns the reused renderer unchanged.
        if (!(value instanceof MapPoint)) {
            return this;
        }
        try {
            MapPoint entry = (MapPoint) value;
            // The index shown counts from 1, so the first row reads "1:".
            indexLabel.f(String.valueOf(index + 1) + ":");
            titleLabel.f(entry.getLabel());

            // The foreground is set on both branches because the labels are shared between rows; a
            // branch that skipped it would show the previous row's color.
            if (!isSelected) {
                Style labelStyle = UIManager.a().a("Label");
                titleLabel.o().b(labelStyle.k());
                indexLabel.o().b(labelStyle.k());
            } else {
                Util.clearComponentMargin(this);
                Util.clearComponentMargin(titleLabel);
                Style labelStyle = UIManager.a().b("Label");
                titleLabel.o().b(labelStyle.k());
                indexLabel.o().b(labelStyle.k());
            }
            return this;
        } catch (Exception ex) {
            new StringBuffer().append("Something is null... to INSPECT: ex: ").append(ex).toString();
            return this;
        }
    }

}

/*
 * Draws each person row with one reused container: the picture on the west, name and status text
 * stacked in the centre, and the online icon on the east. getListCellRendererComponent refills
 * these labels from a Contact2 and returns this same instance for every row, so any state it sets
 * carries over to the next row it draws. The static sizes come from the ScreenSizes tables,
 * indexed by AppConfig.deviceClass when the class loads; the constructor reads them, so changing
 * them later affects only renderers built afterwards.
 */
package unnamed;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A cell renderer for person rows (Contact2 and ImageContact): picture, name, status text and the
 * online-status icon. Its row sizes, taken from the screen-size tables, are shared with
 * ContentRenderer.
 */
public final class ContactRenderer extends Container implements ListCellRenderer {

    /** Height of a picture. */
    public static int avatarSize = ScreenSizes.thumbHeights[AppConfig.deviceClass];
    /** Width of a row. */
    public static int rowWidth = ScreenSizes.screenWidths[AppConfig.deviceClass];
    /** Width of a picture. */
    public static int thumbSize = ScreenSizes.thumbWidths[AppConfig.deviceClass];

    private final Style selectedStyle = UIManager.a().b("Label");
    private final Style unselectedStyle = UIManager.a().a("Label");
    private final Style headerStyle = UIManager.a().b("LabelHeader");

    private final Label avatarLabel = new Label();
    private final Label nameLabel = new Label("");
    private final Label statusTextLabel = new Label("");
    private final Label statusLabel = new Label();
    private final Container textContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    private final Label focusLabel = new Label("");

    public ContactRenderer() {
        super(new BorderLayout());
        super.h(true);
        focusLabel.o().c(0xFF);

        this.i(avatarSize + 6);
        avatarLabel.i(avatarSize);
        // With the "listimages" setting on, or unset since it defaults to true, the thumbnail
        // width is passed; otherwise the fixed value 20.
        avatarLabel.h(SettingsStore.getBoolean("listimages", true) ? thumbSize : 20);

        this.a("West", Util.wrapInContainer(avatarLabel));
        textContainer.e(nameLabel);
        textContainer.e(statusTextLabel);
        this.a("Center", textContainer);
        this.a("East", Util.wrapInContainer(statusLabel));

        Style s = UIManager.a().a("ContactRendererBody");
        byte fg = s.m();
        nameLabel.o().c(fg);
        statusTextLabel.o().c(fg);
        avatarLabel.o().c(fg);
        statusLabel.o().c(fg);

        Style header = UIManager.a().b("ContactRendererHeader");
        nameLabel.o().a(header.l(), true);

        Style bodyStyle = UIManager.a().b("ContactRendererBody");
        statusTextLabel.o().a(bodyStyle.l());
        statusTextLabel.o().b(s.k());

        focusLabel.o().c(bodyStyle.m());
        focusLabel.o().a(bodyStyle.b(), true);
    }

    public final Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        // A null or non-Contact2 value returns the renderer unchanged, so it still shows the
        // previous row's texts and picture.
        if (value == null || !(value instanceof Contact2)) {
            return this;
        }
        Contact2 data = (Contact2) value;
        nameLabel.f(data.getName());
        statusTextLabel.f(data.getStatusText());
        statusLabel.c(Util.getStatusImage(data.getOnline()));

        Image picture;
        // An ImageContact builds its picture once and keeps it, while a plain Contact2 has its
        // picture built again by Util.createListImage on every draw.
        if (data instanceof ImageContact) {
            picture = ((ImageContact) data).getIcon();
        } else {
            picture = Util.createListImage(data.getData(), data.isMale());
        }
        // Set on every row, so a row without a picture does not show the previous row's one.
        avatarLabel.c(picture);

        // Both branches set the styles because the renderer is shared by all rows. Setting them
        // only for the selected row would leave its colours on the unselected rows drawn after it.
        if (!isSelected) {
            nameLabel.o().b(headerStyle.k());
            statusTextLabel.o().b(unselectedStyle.k());
        } else {
            Util.clearComponentMargin(this);
            Util.clearComponentMargin(nameLabel);
            nameLabel.o().b(selectedStyle.k());
            statusTextLabel.o().b(selectedStyle.k());
        }
        return this;
    }

    public final Component d_() {
        return focusLabel;
    }
}

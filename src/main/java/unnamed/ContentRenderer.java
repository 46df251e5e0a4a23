package unnamed;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A cell renderer for content list items.
 */
public final class ContentRenderer extends Container implements ListCellRenderer {

    /** Style for selected items. */
    private final Style selectedStyle = UIManager.a().b("Label");
    /** Style for the body of unselected items. */
    private final Style unselectedStyle = UIManager.a().a("Label");
    /** Style for the title of unselected items. */
    private final Style headerStyle = UIManager.a().b("LabelHeader");

    /** Icon label showing the item's image. */
    private final Label iconLabel = new Label();
    /** Body label (text and time until the content is due). */
    private final Label subtitleLabel = new Label("");
    /** Title label (text and distance). */
    private final Label titleLabel = new Label("");
    /** Container for text labels. */
    private final Container textContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    /** Label returned as the focus component. */
    private final Label footerLabel = new Label("");

    /**
     * Creates a new renderer with default settings.
     */
    public ContentRenderer() {
        super(new BorderLayout());
        super.h(true);
        footerLabel.o().c(0xFF);

        // Row sizes are derived from ContactRenderer's shared values, so this renderer keeps the
        // same dimensions as the contact rows.
        this.i(ContactRenderer.avatarSize + 6);
        this.h(ContactRenderer.rowWidth - 6);
        footerLabel.i(ContactRenderer.avatarSize + 6);
        footerLabel.h(ContactRenderer.rowWidth - 6);
        iconLabel.i(ContactRenderer.avatarSize);
        boolean showPhotos = SettingsStore.getBoolean("listimages", true);
        if (showPhotos) {
            iconLabel.h(ContactRenderer.thumbSize);
        } else {
            iconLabel.h(20);
        }

        textContainer.i(ContactRenderer.avatarSize);

        this.a("West", Util.wrapInContainer(iconLabel));
        textContainer.e(titleLabel);
        textContainer.e(subtitleLabel);
        this.a("Center", textContainer);

        Style s = UIManager.a().a("ContactRendererBody");
        byte fg = s.m();
        titleLabel.o().c(fg);
        subtitleLabel.o().c(fg);
        iconLabel.o().c(fg);

        Style headerStyle = UIManager.a().b("ContactRendererHeader");
        titleLabel.o().a(headerStyle.l(), true);

        Style bodyStyle = UIManager.a().b("ContactRendererBody");
        subtitleLabel.o().a(bodyStyle.l());
        subtitleLabel.o().b(s.k());

        bodyStyle = UIManager.a().b("ContactRendererBody");
        footerLabel.o().c(bodyStyle.m());
        footerLabel.o().a(bodyStyle.b(), true);
    }

    /**
     * {@inheritDoc}
     */
    public final Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        // Values that are null or not a ContactImage get the renderer back with whatever text the
        // previous cell left in its labels.
        if (value == null || !(value instanceof ContactImage)) {
            return this;
        }
        ContactImage data = (ContactImage) value;
        titleLabel.f(data.getTitle() + ", " + HttpUtils.formatDistance(data.getDistance()));
        StringBuffer subtitle = new StringBuffer().append(data.getSubtitle()).append(", ");
        int hours = data.getHoursUntilStart();
        // A negative hour count leaves the due text empty, so the subtitle ends with the trailing
        // ", " separator.
        String due = "";
        if (hours >= 0) {
            // whole days, truncated
            double days = hours / 24;
            // Because days is whole, this branch covers 0 to 23 hours and shows the count in
            // hours; 24 to 47 hours take the days == 1.0 branch below.
            if (days < 1.0) {
                // Only exactly 1 hour takes the singular word; 0 hours and 2 to 23 hours take the
                // plural.
                if (hours == 1) {
                    due = zalsaTro.AppController.localize("CONTENT.IN") + " " + hours + " "
                            + zalsaTro.AppController.localize("HOUR") + ".";
                } else {
                    due = zalsaTro.AppController.localize("CONTENT.IN") + " " + hours + " "
                            + zalsaTro.AppController.localize("HOURS") + ".";
                }
            } else if (days == 1.0) {
                due = zalsaTro.AppController.localize("CONTENT.IN") + " " + (int) days + " "
                        + zalsaTro.AppController.localize("DAY") + ".";
            } else {
                // From 48 hours on the count is shown in whole days, so 71 hours reads as 2 days.
                due = zalsaTro.AppController.localize("CONTENT.IN") + " " + (int) days + " "
                        + zalsaTro.AppController.localize("DAYS") + ".";
            }
        }
        subtitleLabel.f(subtitle.append(due).toString());
        // The setting is read again on every render, but the icon height is fixed once in the
        // constructor, so toggling it later changes only whether an image is shown.
        iconLabel.c(SettingsStore.getBoolean("listimages", true) ? data.getImage() : null);

        // Both branches set the foreground again because the labels are reused for every row;
        // skipping either one would carry the previous row's color over.
        if (!isSelected) {
            titleLabel.o().b(headerStyle.k());
            subtitleLabel.o().b(unselectedStyle.k());
        } else {
            Util.clearComponentMargin(this);
            Util.clearComponentMargin(titleLabel);
            titleLabel.o().b(selectedStyle.k());
            subtitleLabel.o().b(selectedStyle.k());
        }
        return this;
    }

    public final Component d_() {
        return footerLabel;
    }

}

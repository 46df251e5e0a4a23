package unnamed;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A cell renderer for option entries, showing an index,
 * a title and the entry's items.
 */
public class ContactRenderer2 extends Container implements ListCellRenderer {

    /** Label for the entry's title. */
    protected final Label titleLabel = new Label();
    /** TextArea listing the entry's items. */
    private TextArea bodyArea = new TextArea(131072);
    /** Label for the item's index. */
    protected final Label indexLabel = new Label("");
    /** Container for the foreground content. */
    private Container contentContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    /** Label returned as the focus component. */
    private final Label focusLabel = new Label("");

    /**
     * Creates a new instance of the ContactRenderer2.
     */
    public ContactRenderer2() {
        super(new BorderLayout());
        super.h(true);
        focusLabel.o().c(0xFF);

        // The row height depends on the screen-size table entry for the configured index and adds
        // 10 pixels of padding.
        this.i(ScreenSizes.thumbHeights[AppConfig.deviceClass] + 10);

        contentContainer.e(titleLabel);
        contentContainer.e(bodyArea);
        
        this.a("Center", contentContainer);
        this.a("West", Util.wrapInContainer(indexLabel));

        Style s = UIManager.a().a("ContactRendererBody");
        byte fg = s.m();
        indexLabel.o().c(fg);
        bodyArea.o().c(fg);
        titleLabel.o().c(fg);

        UIManager.a().b("ContactRendererHeader");
        UIManager.a().b("ContactRendererBody");

        bodyArea.o().b(s.k());
        Style bodyStyle = UIManager.a().b("ContactRendererBody");
        focusLabel.o().c(bodyStyle.m());
        focusLabel.o().a(bodyStyle.b(), true);
    }

    /**
     * Returns a component for rendering an item in a list.
     *
     * @param list The list being rendered.
     * @param value The value of the item.
     * @param index The index of the item.
     * @param isSelected True if the item is selected.
     * @return A Component with the rendered item.
     */
    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        if (value == null) {
            return this;
        }
        if (!(value instanceof OptionEntry)) {
            return this;
        }
        OptionEntry entry = (OptionEntry) value;
        indexLabel.f(String.valueOf(index + 1) + ":");
        // The first item is read before the loop runs, so an entry with no items depends on what
        // getItem(0) does in that case; items after it are joined with ", ".
        StringBuffer sb = new StringBuffer(entry.getItem(0));
        for (int i = 1; i < entry.getItemCount(); i++) {
            sb = sb.append(", ").append(entry.getItem(i));
        }
        bodyArea.f(sb.toString());
        // The title is the label and the description joined by a single space.
        titleLabel.f(entry.getLabel().concat(" ").concat(entry.getDescription()));

        if (!isSelected) {
            if (index % 2 != 0) {
            }
            // Unfocused rows get back the style values the constructor set, which the focused row
            // and a flagged entry below change on these shared components.
            contentContainer.o().c(UIManager.a().a("Container").m());
            titleLabel.o().c(UIManager.a().a("ContactRendererBody").m());
            bodyArea.o().c(UIManager.a().a("ContactRendererBody").m());
        } else {
            // Margins are cleared on the focused row; the branch above restores them for the
            // unfocused rows.
            Util.clearComponentMargin(contentContainer);
            Util.clearComponentMargin(titleLabel);
            Util.clearComponentMargin(bodyArea);
        }

        // The entry's own selected flag and the list focus both choose the colors; focus wins, and
        // entries whose flag is set but that lack focus get the body style color.
        if (!entry.isSelected()) {
            if (!isSelected) {
                titleLabel.o().b(UIManager.a().a("Label").k());
                bodyArea.o().b(UIManager.a().a("Label").k());
            } else {
                Style labelStyle = UIManager.a().b("Label");
                titleLabel.o().b(labelStyle.k());
                bodyArea.o().b(labelStyle.k());
            }
        } else {
            if (!isSelected) {
                titleLabel.o().b(UIManager.a().b("ContactRendererBody").b());
                bodyArea.o().b(UIManager.a().b("ContactRendererBody").b());
                // Set on the content container for this row only; the unfocused branch above
                // resets it for the next row.
                contentContainer.o().c(0xFF);
            } else {
                Style labelStyle = UIManager.a().b("Label");
                titleLabel.o().b(labelStyle.k());
                bodyArea.o().b(labelStyle.k());
            }
        }
        return this;
    }

    public final Component d_() {
        return focusLabel;
    }
}

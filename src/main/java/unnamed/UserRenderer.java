/*
 * Renders an InboxMessage as the first and last name in a box at Center and the picture from
 * HttpUtils.getImageSlot at East. A null or any other value returns the renderer as the last call
 * left it. The labels are fields reused for every row.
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
 * A cell renderer for user/contact entries.
 * Displays the user's name and, if available, the profile image.
 */
public final class UserRenderer extends Container implements ListCellRenderer {

    private final Label avatarLabel = new Label();
    private final Label uidLabel = new Label("");
    private final Label nameLabel = new Label("");
    private final Container infoContainer = new Container(new BoxLayout(1));
    private final Label focusLabel = new Label("");

    /**
     * Creates a new UserRenderer with default styling.
     */
    public UserRenderer() {
        super(new BorderLayout());
        super.h(true);
        focusLabel.o().c(0xFF);

        this.a("East", Util.wrapInContainer(avatarLabel));
        infoContainer.e(nameLabel);
        
        this.a("Center", infoContainer);

        Style s = UIManager.a().a("ContactRendererBody");
        byte fg = s.m();
        nameLabel.o().c(fg);
        uidLabel.o().c(fg);
        avatarLabel.o().c(fg);

        Style headerStyle = UIManager.a().b("ContactRendererHeader");
        nameLabel.o().a(headerStyle.l(), true);

        Style bodyStyle = UIManager.a().b("ContactRendererBody");
        uidLabel.o().a(bodyStyle.l());
        uidLabel.o().b(s.k());

        focusLabel.o().c(bodyStyle.m());
        focusLabel.o().a(bodyStyle.b(), true);
        
        Util.styleComponentBorder(this);
    }

    /**
     * Returns the component to display a user entry.
     */
    public final Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        if (value == null || !(value instanceof InboxMessage)) {
            return this;
        }
        InboxMessage data = (InboxMessage) value;
        // The first and last names are joined by one space, so A and B give "A B"; uidLabel gets
        // "UID: " plus the uid.
        nameLabel.f(data.getFirstName().concat(" ").concat(data.getLastName()));
        uidLabel.f("UID: " + data.getUid());

        Image img = HttpUtils.getImageSlot(data.getPictureId());
        // i() is called only when F() is below img.d(). With F() at 40, a picture whose d() is 48
        // passes 48, and one whose d() is 32 makes no call.
        if (img != null) {
            avatarLabel.c(img);
            if (F() < img.d()) {
                i(img.d());
            }
        } else {
            // A row without a picture still calls c(), with null, because one avatarLabel serves
            // every row.
            avatarLabel.c((Image) null);
        }
        return this;
    }

    /**
     * Returns focusLabel, which the constructor styled from the ContactRendererBody style under
     * b().
     */
    public final Component d_() {
        return focusLabel;
    }
}

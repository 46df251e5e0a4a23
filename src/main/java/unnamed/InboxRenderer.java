/*
 * Renders inbox rows of several kinds with one reused container. The value must be a Message2, and
 * its getType() picks which cast to make and which labels to fill. Type 1 reads a Conversation
 * into icon, subject, body, status and time labels, set out as a West icon and two 2x1 grid
 * columns. Types 3 and 6 fill a primary and a secondary label beside the shared request icon, type
 * 7 reads a PlaceRecord, types 4 and 5 change nothing, and any other type shows value.toString().
 * Labels, columns and icons are fields shared by every row, apart from the default-case Label and
 * the detailContainer rebuilt in types 3 and 6.
 */
package unnamed;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import javax.microedition.lcdui.Font;

/**
 * A cell renderer for inbox entries.
 */
public final class InboxRenderer extends Container implements ListCellRenderer {

    private final Label titleLabel = new Label("");
    private final Container leftColumn = new Container(new GridLayout(2, 1));
    private final Container rightColumn = new Container(new GridLayout(2, 1));

    private final Label subjectLabel = new Label("");
    private final Label bodyLabel = new Label("");
    private final Label timeLabel = new Label("");
    private final Label statusLabel = new Label("");
    private final Label iconLabel = new Label();
    private Container detailContainer = new Container(new GridLayout(2, 1));
    private final Container actionContainer = new Container(new GridLayout(2, 1));
    private final Label primaryLabel = new Label("");
    private final Label secondaryLabel = new Label("");
    private final Label badgeLabel = new Label("");

    // Precompute sizes
    private static final int ROW_BASE_HEIGHT = Font.getDefaultFont().getHeight() * 2 + 6;
    /**
     * Two thirds of the row height, by integer division: with a 14-pixel default font,
     * ROW_BASE_HEIGHT is 14*2+6 = 34 and iconSize is 68/3 = 22.
     */
    private static final int iconSize = (ROW_BASE_HEIGHT * 2) / 3;
    /**
     * The three icons are loaded and scaled to iconSize by iconSize once, when the class
     * initializes, and every row reuses them.
     */
    private static final Image unreadIcon = HttpUtils.resizeImage(ImageLoader.loadImage("inbox_unread"), iconSize, iconSize);
    private static final Image readIcon = HttpUtils.resizeImage(ImageLoader.loadImage("inbox_read"), iconSize, iconSize);
    private static final Image requestIcon = HttpUtils.resizeImage(ImageLoader.getIcon(), iconSize, iconSize);

    /**
     * Constructs a new instance of the InboxRenderer.
     */
    public InboxRenderer() {
        super(new BorderLayout());

        h(true);
        titleLabel.o().c(0xFF);
        i(ROW_BASE_HEIGHT);

        iconLabel.e(Component.CENTER);
        a("Center", titleLabel);

        // Each of the six text labels gets the same byte, read through m() from the
        // ContactRendererBody style returned by a().
        byte activeFontColor = UIManager.a().a("ContactRendererBody").m();
        timeLabel.o().c(activeFontColor);
        bodyLabel.o().c(activeFontColor);
        secondaryLabel.o().c(activeFontColor);
        subjectLabel.o().c(activeFontColor);
        primaryLabel.o().c(activeFontColor);
        statusLabel.o().c(activeFontColor);

        Style titleStyle = UIManager.a().b("ContactRendererBody");
        titleLabel.o().c(titleStyle.m());
        titleLabel.o().a(titleStyle.b(), true);

        // Each 2x1 grid stacks two labels: subject over body on the left, status over time on the
        // right.
        leftColumn.e(subjectLabel);
        leftColumn.e(bodyLabel);
        rightColumn.e(statusLabel);
        rightColumn.e(timeLabel);

        Util.styleComponentBorder(this);
    }

    /**
     * Returns a component for rendering an item in a list.
     */
    public final Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        // Null or non-Message2 values get back the renderer exactly as the previous call left it.
        if (value == null) {
            return this;
        }
        if (!(value instanceof Message2)) {
            return this;
        }
        // The casts for types 1, 3 and 6 sit outside their inner try blocks, so a value whose
        // class disagrees with getType() is caught here, and the renderer is returned as far as it
        // was filled.
        try {
            Message2 msg = (Message2) value;
            switch (msg.getType()) {
                case 1: {
                    Conversation conv = (Conversation) value;
                    try {
                        // The unread icon is used when the conversation counts any messages, and
                        // the read icon at zero.
                        Image badgeIcon = (conv.getMessageCount() > 0) ? unreadIcon : readIcon;
                        // A non-zero community id builds a new image sized from badgeIcon's c()
                        // and d() and draws the slot image onto it; that new image replaces
                        // badgeIcon for this row only. Id 0 keeps the plain static icon.
                        if (conv.getCommunityId() != 0) {
                            int iconSlot = conv.getCommunityId();
                            // draw the slot image over the bottom-right corner of the icon
                            Image mergedIcon = Image.d(badgeIcon.c(), badgeIcon.d());
                            Graphics g = mergedIcon.b();
                            g.a(badgeIcon, 0, 0);
                            Image badgeImage = HttpUtils.getImageSlot(iconSlot);
                            g.a(badgeImage, mergedIcon.c() - badgeImage.c(),
                                    mergedIcon.d() - badgeImage.d());
                            badgeIcon = mergedIcon;
                        }
                        iconLabel.c(badgeIcon);
                        subjectLabel.f(conv.getRecipientName());
                        // statusLabel serves every row, so a conversation with no messages still
                        // sets it, to the empty string, instead of keeping the previous row's
                        // text.
                        if (conv.getMessageCount() > 0) {
                            statusLabel.f("NEW");
                        } else {
                            statusLabel.f("");
                        }
                        bodyLabel.f(conv.lastMessage);
                        timeLabel.f(HttpUtils.formatTimeAgo(conv.getLastDate()));
                        s();
                        a("West", iconLabel);
                        a("Center", leftColumn);
                        a("East", rightColumn);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    break;
                }
                case 3: {
                    ContactEntry request = (ContactEntry) value;
                    try {
                        InboxMessage sender = request.getAvatar();
                        String senderName;
                        // Without an avatar the request's name is shown alone; with one, first
                        // name A and name B give "A B".
                        if (sender == null) {
                            senderName = request.getName();
                        } else {
                            senderName = sender.getFirstName().concat(" ").concat(request.getName());
                        }
                        s();
                        detailContainer.s();
                        actionContainer.s();
                        primaryLabel.f(senderName);
                        secondaryLabel.f(zalsaTro.AppController.localize("FRIENDREQUEST.REQUESTED").concat(" ").concat(request.getName()));
                        badgeLabel.c(requestIcon);
                        // Each type 3 or 6 row calls s() on the old detailContainer, then puts a
                        // new 2x1 grid in its place with primaryLabel over secondaryLabel.
                        detailContainer = new Container(new GridLayout(2, 1));
                        detailContainer.e(primaryLabel);
                        detailContainer.e(secondaryLabel);
                        a("Center", detailContainer);
                        a("West", badgeLabel);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    break;
                }
                // Types 4 and 5 leave the components and text from the previous call in place.
                case 4:
                case 5:
                    break;
                case 6: {
                    TextSystemMessage mapEntry = (TextSystemMessage) value;
                    try {
                        s();
                        badgeLabel.c(requestIcon);
                        primaryLabel.f(AppConfig.sceneName);
                        secondaryLabel.f(mapEntry.getText());
                        detailContainer.s();
                        detailContainer = new Container(new GridLayout(2, 1));
                        detailContainer.e(primaryLabel);
                        detailContainer.e(secondaryLabel);
                        a("Center", detailContainer);
                        a("West", badgeLabel);
                    } catch (Exception e) {
                        e.toString();
                    }
                    break;
                }
                case 7: {
                    PlaceRecord marker = (PlaceRecord) value;
                    s();
                    Image img = marker.getImage();
                    if (img != null) {
                        // A PlaceRecord image is scaled to a square of side F(). Without an image,
                        // c() is still called with null, because iconLabel is shared by every row.
                        iconLabel.c(HttpUtils.resizeImage(img, F(), F()));
                    } else {
                        iconLabel.c((Image) null);
                    }
                    subjectLabel.f(marker.getName());
                    bodyLabel.f(marker.getDescription());
                    timeLabel.f(HttpUtils.formatTimeAgo(marker.getDate()));
                    a("West", iconLabel);
                    a("Center", leftColumn);
                    break;
                }
                default: {
                    s();
                    // Unknown types get a new Label on each call, holding value.toString().
                    a("Center", new Label(value.toString()));
                    break;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return this;
    }

    /**
     * Returns titleLabel, which the constructor styled from the ContactRendererBody style under
     * b().
     */
    public final Component d_() {
        return titleLabel;
    }
}

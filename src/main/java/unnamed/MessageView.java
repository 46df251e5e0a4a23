/*
 * Builds a fixed view of one message from the constructor's values. The subject and
 * HttpUtils.formatTimeAgo of the date sit together in a box at North, and the body text fills
 * Center. The four values stay readable through plain getters.
 */
package unnamed;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import java.util.Date;

/**
 * A simple view for displaying a message's subject, date and body.
 */
public final class MessageView extends Container {

    private final long messageId;
    private final String subject;
    private final String body;
    private final Date date;

    private final Label dateLabel = new Label("");
    private final Label senderLabel = new Label("");
    private final TextArea bodyArea = new TextArea("");
    private final Container headerContainer = new Container(new BoxLayout(BoxLayout.X_AXIS));

    /**
     * @param id The ID of the message.
     * @param subject The subject string.
     * @param message The message body.
     * @param date The date the message was sent.
     */
    public MessageView(long id, String subject, String message, Date date) {
        super(new BorderLayout());
        this.messageId = id;
        this.subject = subject;
        this.body = message;
        this.date = date;

        b(true);
        headerContainer.b(false);
        senderLabel.b(false);
        dateLabel.b(false);
        headerContainer.b(false);
        bodyArea.b(false);

        headerContainer.e(senderLabel);
        headerContainer.e(dateLabel);

        bodyArea.l(true);
        bodyArea.k(false);
        bodyArea.ap();

        a("North", headerContainer);
        a("Center", bodyArea);

        // senderLabel shows the subject, not a sender.
        senderLabel.f(subject);
        dateLabel.f(HttpUtils.formatTimeAgo(date));
        bodyArea.f(body);

        // style and focusedStyle are read once from o() and ah(); focusedStyle is given only the
        // Border.a(1, ...) border below.
        Style style = o();
        Style focusedStyle = ah();

        style.a(0x0F000000, true);
        style.a(Border.b(), true);
        style.b(0, 0, 0, 0);
        style.a(0, 0, 0, 0);

        focusedStyle.a(Border.a(1, 0x0FCCCCCC), true);

        // These o() calls come after the style calls above, so on the object o() returns they
        // leave the final b() and a() values. These are all zeros, except the last a() argument,
        // which is 1.
        o().b(0, 0, 0, 0);
        o().a(0, 0, 0, 1);
    }

    /**
     * The getters return the constructor's values, held in final fields.
     */
    public long getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }
}

/*
 * Consumes one summary record from the stream: a long id, a member count followed by that many
 * int/UTF pairs, then a long time, a boolean, an int and a UTF text. A MemberEntry is added to a
 * local MessageList for each pair. The returned type-2 ConversationSummary holds none of the
 * values read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ConversationSummary extends Message2 {

    private ConversationSummary() {
        super((byte) 2);
    }

    static final ConversationSummary read(DataInputStream in) throws IOException {
        MessageList list = new MessageList();
        long ccid = in.readLong();
        int size = in.readInt();

        for (int i = 0; i < size; i++) {
            int recipientid = in.readInt();
            String recipientname = in.readUTF();

            MemberEntry m = new MemberEntry();
            list.add(m);
        }

        long time = in.readLong();
        boolean outgoing = in.readBoolean();
        int cnt = in.readInt();
        String mesg = in.readUTF();

        new StringBuffer().append("time: ").append(time).toString();
        new StringBuffer().append("incoming: ").append(outgoing).toString();
        new StringBuffer().append("unread: ").append(cnt).toString();
        new StringBuffer().append("lastmsg: ").append(mesg).toString();

        ConversationSummary gc = new ConversationSummary();
        return gc;
    }
}

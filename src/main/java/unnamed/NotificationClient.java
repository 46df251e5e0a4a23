/*
 * Performs the client's notification-server calls over HTTP. Each static method builds a form body
 * from HttpUtils.buildRequestParam with a request type, the shared MessageListener.queryParams and
 * named parameters. It posts the body to "/notification" through the server session and reads the
 * DataInputStream reply only on HTTP 200. Several replies start with an inner status int: 200
 * means success, and 405 is followed by an error string. I/O failures end in a return of -1, null
 * or the data parsed so far, and closeQuietly runs in every finally block.
 */
package unnamed;

import com.sun.lwuit.Image;

import zalsaTro.AppController;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class NotificationClient implements UiCallbacks {

    /**
     * The PlaceRecord that receives icons; it stays null when the no-argument constructor is used.
     */
    private PlaceRecord handler;

    NotificationClient(PlaceRecord handler) {
        this.handler = handler;
    }

    /**
     * Passes the image to PlaceRecord.setImage together with the held record.
     */
    public final void setIcon(Image image) {
        PlaceRecord.setImage(this.handler, image);
    }

    public NotificationClient() {}

    /**
     * Sends a NOP notification message to the server.
     */
    static void sendNop() {
        // Request type 6 is shared by the NOP, friend request, allow and ignore calls; only the
        // "notsysmsgtype" value differs between them.
        StringBuffer body = HttpUtils.buildRequestParam(6).append(MessageListener.queryParams);
        // The NOP names the current user as its own recipient, with message type 101 and the
        // literal text NOP.
        body.append(HttpUtils.appendParam("recipientid", AppController.getInstance().getUserId()));
        body.append(HttpUtils.appendParam("notsysmsgtype", 101));
        body.append(HttpUtils.appendParam("messagetext", "NOP"));

        DataInputStream in = null;
        HttpConnection con = null;

        try {
            con = openConnection("/notification", body);

            // Any non-200 status ends the call without reading the body.
            switch (con.getResponseCode()) {
                case 200:
                    in = new DataInputStream(con.openInputStream());
                    in.readInt();
                    break;
                default:
                    break;
            }
        } catch (IOException exc) {
        } finally {
            // Runs after both the normal path and a caught IOException. It closes the stream
            // first, then the connection.
            closeQuietly(con, in);
        }
    }

    /**
     * Returns the int the server writes on HTTP 200. It returns -1 when the status is anything
     * else or an IOException occurs. Other exception types are not caught here and reach the
     * caller after finally has closed the connection.
     */
    static int sendFriendRequest(int destinationID, String value) {
        StringBuffer body = HttpUtils.buildRequestParam(6).append(MessageListener.queryParams);
        // Add message type.
        body.append(HttpUtils.appendParam("notsysmsgtype", 21));
        body.append(HttpUtils.appendParam("recipientid", destinationID));
        // Free text is URL-encoded before it goes into the form body, while numeric ids are
        // appended as they are.
        body.append(HttpUtils.appendParam("messagetext", HttpUtils.urlEncode(value)));

        DataInputStream in = null;
        HttpConnection con = null;
        // -1 is the failure result and is kept whenever no 200 body is read.
        int value1 = -1;

        try {
            con = openConnection("/notification", body);

            switch (con.getResponseCode()) {
                case 200:
                    in = new DataInputStream(con.openInputStream());
                    value1 = in.readInt();
                    break;
                default:
                    break;
            }
        } catch (IOException exc) {
            // Returning from catch still runs the finally block, so the connection is closed on
            // failure too.
            return value1;
        } finally {
            closeQuietly(con, in);
        }

        return value1;
    }

    /**
     * Same exchange as sendFriendRequest with type 22 and an empty message text; returns -1 on any
     * failure.
     */
    static int sendAllowMessage(int recipientId) {
        StringBuffer body = HttpUtils.buildRequestParam(6).append(MessageListener.queryParams);
        // Add message type.
        body.append(HttpUtils.appendParam("notsysmsgtype", 22));
        body.append(HttpUtils.appendParam("recipientid", recipientId));
        body.append(HttpUtils.appendParam("messagetext", ""));

        DataInputStream in = null;
        HttpConnection con = null;
        int returnValue = -1;

        try {
            con = openConnection("/notification", body);

            switch (con.getResponseCode()) {
                case 200:
                    in = new DataInputStream(con.openInputStream());
                    returnValue = in.readInt();
                    break;
                default:
                    break;
            }
        } catch (IOException exc) {
            return returnValue;
        } finally {
            closeQuietly(con, in);
        }

        return returnValue;
    }

    /**
     * Same exchange as sendFriendRequest with type 23; returns -1 on any failure.
     */
    static int sendIgnoreMessage(int recipientId, String value) {
        StringBuffer body = HttpUtils.buildRequestParam(6).append(MessageListener.queryParams);
        // Add message type.
        body.append(HttpUtils.appendParam("notsysmsgtype", 23));
        body.append(HttpUtils.appendParam("recipientid", recipientId));
        body.append(HttpUtils.appendParam("messagetext", HttpUtils.urlEncode(value)));

        DataInputStream in = null;
        HttpConnection con = null;
        int returnValue = -1;

        try {
            con = openConnection("/notification", body);

            switch (con.getResponseCode()) {
                case 200:
                    in = new DataInputStream(con.openInputStream());
                    returnValue = in.readInt();
                    break;
                default:
                    break;
            }
        } catch (IOException exc) {
            return returnValue;
        } finally {
            closeQuietly(con, in);
        }

        return returnValue;
    }

    /**
     * Opens a conversation by sending its first message as request type 1. Returns a Conversation
     * built locally from the server's new conversation and message ids. Returns null on a non-200
     * status, an inner 405, any other inner code, or any exception.
     */
    static Conversation startConversation(int recipientId, String recipientName, int communityId, String text) {
        log("newConversation" + text);

        StringBuffer body = HttpUtils.buildRequestParam(1).append(MessageListener.queryParams);
        body.append(HttpUtils.appendParam("recipientid", recipientId));
        body.append(HttpUtils.appendParam("recipientname", HttpUtils.urlEncode(recipientName)));
        body.append(HttpUtils.appendParam("recipientcommunityid", communityId));
        // The text is URL-encoded for the request, but the Message stored locally keeps the raw
        // text.
        body.append(HttpUtils.appendParam("messagetext", HttpUtils.urlEncode(text)));

        HttpConnection con = null;
        DataInputStream in = null;
        long conversationID = 0L;
        long messageID = 0L;
        Conversation cnv = null;

        try {
            con = openConnection("/notification", body);

            switch (con.getResponseCode()) {
                case 200:
                    in = new DataInputStream(con.openInputStream());

                    // An inner 200 carries the conversation id, then the message id, as longs; a
                    // 405 carries a UTF error string.
                    switch (in.readInt()) {
                        case 200:
                            conversationID = in.readLong();
                            messageID = in.readLong();

                            // The local Message gets the current user as sender and the current
                            // time. create stores it, so the new Conversation holds exactly one
                            // message, and its id matches the server's.
                            cnv = Conversation.create(conversationID, recipientId, recipientName, communityId, Message.create(messageID, text));

                            log("ConversationID : " + conversationID);
                            log("MessageID      : " + messageID);
                            break;
                        case 405:
                            String error = in.readUTF();
                            cnv = null;
                            log("Error: " + error);
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exc) {
            cnv = null;
            return cnv;
        } finally {
            closeQuietly(con, in);
        }

        return cnv;
    }

    /**
     * Returns the new Message built from the raw text, or null on a non-200 status, a 405 reply
     * or any exception.
     */
    static Message answerConversation(long conversationID, String text) {
        log("answerConversation");
        // Request type 3 is sent with nottype 11, the same nottype that requestConversation sends.
        StringBuffer body = HttpUtils.buildRequestParam(3).append(MessageListener.queryParams);

        body.append(HttpUtils.appendParam("conversationid", conversationID));
        body.append(HttpUtils.appendParam("nottype", 11));
        body.append(HttpUtils.appendParam("messagetext", HttpUtils.urlEncode(text)));

        HttpConnection con = null;
        DataInputStream in = null;
        int value = 0;
        Message msg = null;

        try {
            con = openConnection("/notification", body);
            switch (con.getResponseCode()) {
                case 200:
                    // Read-call values from server:
                    in = new DataInputStream(con.openInputStream());
                    value = in.readInt();

                    // On an inner 200 the reply holds only the new message id. On a 405 it holds
                    // an error string, which is logged and leaves msg null.
                    switch (value) {
                        case 200:
                            log("answerConversation: OK " + value);
                            long messageID = in.readLong();
                            // The id comes from the server, so Conversation.addMessage will skip
                            // this Message if that id is already stored.
                            msg = Message.create(messageID, text);
                            break;
                        case 405:
                            String error = in.readUTF();
                            log("AnswerConversation fail: " + error);
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exc) {
            return msg;
        } finally {
            closeQuietly(con, in);
        }

        return msg;
    }

    /**
     * Fetches one conversation's messages as a Vector of Message. The Vector is empty on a non-200
     * status, an inner 405, a group reply, or a failure before any message is parsed. If reading
     * fails midway, it holds the messages parsed so far.
     */
    static Vector requestConversation(long conversationID) {
        log("requestConversation");

        Vector msgs = new Vector();
        StringBuffer body = HttpUtils.buildRequestParam(4).append(MessageListener.queryParams);
        body.append(HttpUtils.appendParam("conversationid", conversationID));
        body.append(HttpUtils.appendParam("nottype", 11));
        body.append(HttpUtils.appendParam("messagecount", 1));
        body.append(HttpUtils.appendParam("lastmessageid", 0));

        HttpConnection con = null;
        DataInputStream in = null;
        int status = 0;

        try {
            con = openConnection("/notification", body);

            switch (con.getResponseCode()) {
                case 200:
                    in = new DataInputStream(con.openInputStream());
                    status = in.readInt();

                    switch (status) {
                        case 200:
                            log("requestConversation: OK " + status);
                            // The reply kind selects the layout. 11 is a single conversation whose
                            // messages each follow Message.read's format. 12 is a group
                            // conversation whose records use a shorter layout.
                            switch (in.readInt()) {
                                case 11:
                                    long cnvid = in.readLong();
                                    int msgcnt = in.readInt();

                                    log("SINGLE: id    : " + cnvid);
                                    log("SINGLE: msgcnt: " + msgcnt);

                                    // msgcnt read above is only logged; this second count decides
                                    // how many records are parsed.
                                    int count = in.readInt();
                                    for (int i = 0; i < count; i++) {
                                        msgs.addElement(Message.read(in));
                                    }
                                    break;
                                case 12:
                                    long cnvid2 = in.readLong();
                                    int msgcnt2 = in.readInt();
                                    int messageCnt = in.readInt();

                                    for (int i = 0; i < messageCnt; i++) {
                                        // Group records are read as id, sender, time, text and
                                        // read flag, in that order, to walk the stream. They are
                                        // logged and not added to msgs.
                                        long msgid = in.readLong();
                                        int senderid = in.readInt();
                                        long time = in.readLong();
                                        String text = in.readUTF();
                                        boolean isRead = in.readBoolean();

                                        log("GROUP: id:      " + cnvid2);
                                        log("GROUP: msgcnt:  " + msgcnt2);
                                        log("GROUP: msgid:   " + msgid);
                                        log("GROUP: senderid:" + senderid);
                                        log("GROUP: time:    " + time);
                                        log("GROUP: test:    " + text);
                                        log("GROUP: isread:  " + isRead);
                                    }
                                    break;
                            }
                            break;
                        case 405:
                            String error = in.readUTF();
                            log("requestConversation fail: " + error);
                            break;
                    }
                    break;
            }
        } catch (Exception exc) {
            return msgs;
        } finally {
            closeQuietly(con, in);
        }



        return msgs;
    }

    /**
     * Loads recent history as one mixed Vector. Type 14 records become the PlaceRecord built by
     * NotificationFactory.createEntry(7), and type 11 records become Conversations with no
     * messages loaded. The Vector is empty on a non-200 status or inner code, and it keeps what
     * was parsed before an exception.
     */
    static Vector requestHistory() {
        log("requestHistory");
        StringBuffer body = new StringBuffer();
        body.append(HttpUtils.buildRequestParam(7));
        body.append(MessageListener.queryParams);
        body.append(HttpUtils.appendParam("historycount", 15));

        HttpConnection con = null;
        DataInputStream in = null;
        Vector history = new Vector();

        try {
            con = openConnection("/notification", body);

            switch (con.getResponseCode()) {
                case 200:
                    // Read-call values from server:
                    in = new DataInputStream(con.openInputStream());

                    switch (in.readInt()) {
                        case 200:
                            int messageCount = in.readInt();

                            for (int i = 0; i < messageCount; i++) {
                                // Each history record starts with its own type int, which picks
                                // the parser for the rest of that record.
                                int type = in.readInt();

                                switch (type) {
                                    case 14:
                                        // createEntry returns null when reading the PlaceRecord
                                        // throws an IOException, and that null is still added to
                                        // history.
                                        history.addElement(NotificationFactory.createEntry(7, in));
                                        break;
                                    case 11:
                                        // Conversation.read fills only the summary fields, so its
                                        // message list stays empty here.
                                        Conversation cnv = Conversation.read(in);
                                        history.addElement(cnv);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception exc) {
            return history;
        } finally {
            closeQuietly(con, in);
        }

        return history;
    }

    /**
     * Fetches the details of one place record and writes them into v. v is left unchanged on any
     * failure, on an inner non-200 code, or when the reply's id differs from v.getId().
     */
    static void requestAdInboxMessage(PlaceRecord v) {
        log("requestAdInboxMessage");
        StringBuffer body = new StringBuffer();
        body.append(HttpUtils.buildRequestParam(11));
        body.append(MessageListener.queryParams);
        body.append(HttpUtils.appendParam("admsgid", v.getId()));

        HttpConnection con = null;
        DataInputStream in = null;

        try {
            con = openConnection("/notification", body);

            switch (con.getResponseCode()) {
                case 200:
                    // Read-call values from server:
                    in = new DataInputStream(con.openInputStream());

                    switch (in.readInt()) {
                        case 200:
                            // Fields arrive as id, title, description, street, time, city,
                            // telephone. time sits between street and city, so the reads cannot be
                            // reordered.
                            long id = in.readLong();
                            String title = in.readUTF();
                            String description = in.readUTF();
                            String street = in.readUTF();
                            long time = in.readLong();
                            String city = in.readUTF();
                            String telephone = in.readUTF();

                            // The id check stops a reply for some other record from overwriting
                            // v's details.
                            if (v.getId() == id) {
                                v.setDetails(title, description, street, city, telephone, time);
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception exc) {
            return;
        } finally {
            closeQuietly(con, in);
        }
    }

    /**
     * Build request and open connection.
     *
     * @param body Request body
     * @return Http connection
     */
    private static HttpConnection openConnection(String URI, StringBuffer body) throws IOException {
        log("--REQ: " + body);
        return AppController.getInstance().getServerSession().openConnection(URI, body.toString());
    }

    /**
     * Closes the stream before the connection, each inside its own try, so a failed stream close
     * still lets the connection close. Either argument may be null.
     */
    public static void closeQuietly(HttpConnection connection, DataInputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception ignore) {
        }

        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds a log line for an event; the line is not output anywhere.
     *
     * @param l Event to log
     */
    private static void log(String l) {
        new StringBuffer().append("------Utility-------").append(" ").append(l);
    }
}

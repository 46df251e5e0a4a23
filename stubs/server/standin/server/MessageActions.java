/*
 * Part of the stand-in for the app's server: the conversations, inbox, place messages and the ad server.
 * Conversations and their messages are kept per pair of users in Store.conversations; a message
 * queues a type-11 record for the recipient. Place messages (type 14)
 * come from the seed file stubs/server/places.txt (or -Dstandin.places). The ad server
 * (http://ads.example/service/ads.php?...) is a plain stand-in: it answers the ad descriptor the app
 * parses (AdManager.parseAd) for the registration number asked, and "/blank.png?w=&h=" is the blank
 * image of ads and places.
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

final class MessageActions {

    private MessageActions() {
    }

    static void register(StandInServer s) {
        s.addAction("/notification", "1", new Start());
        s.addAction("/notification", "3", new Answer());
        s.addAction("/notification", "4", new Read());
        s.addAction("/notification", "7", new History());
        s.addAction("/notification", "11", new PlaceDetail());
        s.addAction("/ads.php", new AdServer());
        s.addAction("/blank.png", new BlankImage());
    }

    /** One message of a conversation. */
    static final class Msg {
        final long id;
        final User sender;
        final long time;
        final String text;
        boolean read;

        Msg(long id, User sender, long time, String text) {
            this.id = id;
            this.sender = sender;
            this.time = time;
            this.text = text;
        }
    }

    /** The conversation of a pair of users; ids start at 100001, apart from user ids. */
    static final class Chat {
        final long id;
        final User a;
        final User b;
        final Vector messages = new Vector();

        Chat(long id, User a, User b) {
            this.id = id;
            this.a = a;
            this.b = b;
        }

        User other(User u) {
            return u == a ? b : a;
        }

        boolean has(User u) {
            return u == a || u == b;
        }

        Msg last() {
            return (Msg) messages.lastElement();
        }

        int unread(User u) {
            int n = 0;
            for (int i = 0; i < messages.size(); i++) {
                Msg m = (Msg) messages.elementAt(i);
                if (m.sender != u && !m.read) {
                    n++;
                }
            }
            return n;
        }

        Msg add(User sender, String text) {
            Msg m = new Msg(id * 100000L + messages.size() + 1, sender, System.currentTimeMillis(), text);
            messages.addElement(m);
            return m;
        }
    }

    /** A place message of the seed file. */
    static final class Place {
        long id;
        String recipient;
        String name;
        String description;
        String street;
        String city;
        String phone;
        String website;
        long time;
    }

    static Chat chat(Store store, long id) {
        synchronized (store.conversations) {
            for (int i = 0; i < store.conversations.size(); i++) {
                Chat c = (Chat) store.conversations.elementAt(i);
                if (c.id == id) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The pair's conversation, made when there is none yet. */
    static Chat chat(Store store, User a, User b) {
        synchronized (store.conversations) {
            for (int i = 0; i < store.conversations.size(); i++) {
                Chat c = (Chat) store.conversations.elementAt(i);
                if (c.has(a) && c.has(b)) {
                    return c;
                }
            }
            Chat c = new Chat(100001 + store.conversations.size(), a, b);
            store.conversations.addElement(c);
            return c;
        }
    }

    /** The Conversation record (type 11 payload) as the viewer sees it. */
    static void conversation(DataOutputStream out, Chat c, User viewer) throws IOException {
        User partner = c.other(viewer);
        int unread = c.unread(viewer);
        out.writeLong(c.id);
        out.writeInt(partner.id);
        out.writeUTF(partner.username);
        out.writeInt(partner.communityId);
        out.writeLong(c.last().time);
        out.writeBoolean(unread > 0);
        out.writeInt(unread);
        out.writeUTF(c.last().text);
    }

    /** Stores the message and queues the conversation record (type 11) for the recipient. */
    static Msg send(Store store, Chat c, User sender, String text) throws IOException {
        Msg m;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream rec = new DataOutputStream(b);
        synchronized (c) {
            m = c.add(sender, text);
            rec.writeInt(11);
            conversation(rec, c, c.other(sender));
        }
        store.notify(c.other(sender), b.toByteArray());
        return m;
    }

    /** request=1: starts (or continues) the conversation with recipientid; the first message. */
    static final class Start implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User from = store.caller(call, "userid");
            User to = store.getUser(call.intParam("recipientid", -1));
            String text = call.param("messagetext");
            if (from == null || to == null || to == from) {
                call.out.writeInt(405);
                call.out.writeUTF("unknown recipient");
            } else if ((store.permissionBits(to, from) & 1) == 0) {
                call.out.writeInt(405);
                call.out.writeUTF("the recipient does not accept messages from you");
            } else if (text == null || text.length() == 0) {
                call.out.writeInt(405);
                call.out.writeUTF("empty message");
            } else {
                Chat c = chat(store, from, to);
                Msg m = send(store, c, from, text);
                call.out.writeInt(200);
                call.out.writeLong(c.id);
                call.out.writeLong(m.id);
            }
        }
    }

    /** request=3: a reply in conversationid. */
    static final class Answer implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User from = store.caller(call, "userid");
            Chat c = chat(store, call.intParam("conversationid", -1));
            String text = call.param("messagetext");
            if (from == null || c == null || !c.has(from)) {
                call.out.writeInt(405);
                call.out.writeUTF("no such conversation");
            } else if (text == null || text.length() == 0) {
                call.out.writeInt(405);
                call.out.writeUTF("empty message");
            } else {
                call.out.writeInt(200);
                call.out.writeLong(send(store, c, from, text).id);
            }
        }
    }

    /** request=4: every message of conversationid, oldest first; they become read for the requester. */
    static final class Read implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            Chat c = chat(store, call.intParam("conversationid", -1));
            if (u == null || c == null || !c.has(u)) {
                call.out.writeInt(405);
                call.out.writeUTF("no such conversation");
                return;
            }
            synchronized (c) {
                call.out.writeInt(200);
                call.out.writeInt(11);
                call.out.writeLong(c.id);
                call.out.writeInt(c.messages.size());
                call.out.writeInt(c.messages.size());
                for (int i = 0; i < c.messages.size(); i++) {
                    Msg m = (Msg) c.messages.elementAt(i);
                    call.out.writeLong(m.id);
                    call.out.writeBoolean(m.read);
                    call.out.writeInt(m.sender.id);
                    call.out.writeInt(11);
                    call.out.writeBoolean(m.sender == u);
                    call.out.writeLong(m.time);
                    call.out.writeUTF(m.text);
                    if (m.sender != u) {
                        m.read = true;
                    }
                }
            }
        }
    }

    /** request=7: the user's conversations and place messages, newest first, at most historycount. */
    static final class History implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            if (u == null) {
                call.out.writeInt(401);
                return;
            }
            Vector items = new Vector();
            Vector times = new Vector();
            synchronized (store.conversations) {
                for (int i = 0; i < store.conversations.size(); i++) {
                    Chat c = (Chat) store.conversations.elementAt(i);
                    if (c.has(u)) {
                        insert(items, times, c, c.last().time);
                    }
                }
            }
            Vector places = places(store);
            for (int i = 0; i < places.size(); i++) {
                Place p = (Place) places.elementAt(i);
                if (("," + p.recipient.toLowerCase() + ",").indexOf("," + u.username.toLowerCase() + ",") >= 0 || "*".equals(p.recipient)) {
                    insert(items, times, p, p.time);
                }
            }
            int n = Math.min(items.size(), Math.max(0, call.intParam("historycount", 15)));
            call.out.writeInt(200);
            call.out.writeInt(n);
            for (int i = 0; i < n; i++) {
                Object o = items.elementAt(i);
                if (o instanceof Chat) {
                    call.out.writeInt(11);
                    synchronized (o) {
                        conversation(call.out, (Chat) o, u);
                    }
                } else {
                    Place p = (Place) o;
                    call.out.writeInt(14);
                    call.out.writeLong(p.id);
                    call.out.writeUTF(p.name);
                    call.out.writeUTF(p.description);
                    call.out.writeUTF(image(call, 48, 48, "place" + p.id));
                    call.out.writeLong(p.time);
                }
            }
        }

        private static void insert(Vector items, Vector times, Object item, long time) {
            int i = 0;
            while (i < times.size() && ((Long) times.elementAt(i)).longValue() >= time) {
                i++;
            }
            items.insertElementAt(item, i);
            times.insertElementAt(new Long(time), i);
        }
    }

    /**
     * request=11: the details of place message admsgid, in the order the app reads them and stores
     * them (PlaceRecord.setDetails: address, city, thumbnail URL, phone, website, time).
     */
    static final class PlaceDetail implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            long id = call.intParam("admsgid", -1);
            Vector places = places(store);
            for (int i = 0; i < places.size(); i++) {
                Place p = (Place) places.elementAt(i);
                if (p.id == id) {
                    call.out.writeInt(200);
                    call.out.writeLong(p.id);
                    call.out.writeUTF(p.street);
                    call.out.writeUTF(p.city);
                    call.out.writeUTF(image(call, 160, 100, "placedetail" + p.id));
                    call.out.writeLong(p.time);
                    call.out.writeUTF(p.phone);
                    call.out.writeUTF(p.website);
                    return;
                }
            }
            call.out.writeInt(404);
        }
    }

    /** The place messages of the seed file, read once. */
    static Vector places(Store store) throws IOException {
        synchronized (store) {
            if (store.placeMessages == null) {
                store.placeMessages = new Vector();
                File f = new File(System.getProperty("standin.places", "stubs/server/places.txt"));
                Vector lines = Store.seedLines(f, 9);
                for (int i = 0; i < lines.size(); i++) {
                    String[] v = (String[]) lines.elementAt(i);
                    Place p = new Place();
                    p.id = Long.parseLong(v[0]);
                    p.recipient = v[1];
                    p.name = v[2];
                    p.description = v[3];
                    p.street = v[4];
                    p.city = v[5];
                    p.phone = v[6];
                    p.website = v[7];
                    p.time = System.currentTimeMillis() - 3600000L * Long.parseLong(v[8].length() > 0 ? v[8] : "1");
                    store.placeMessages.addElement(p);
                }
            }
            return store.placeMessages;
        }
    }

    /** The URL of a blank image of this stand-in (the name keeps URLs of different images apart). */
    static String image(Call call, int w, int h, String name) {
        return call.base + "/blank.png?w=" + w + "&h=" + h + "&name=" + name;
    }

    /**
     * The ad server's ads.php: the descriptor of the ad for ads_reg_number (display group dg),
     * <a href="LINK" target="link"><img src='IMAGE' alt='TEXT' /></a>; counts the impression.
     */
    static final class AdServer implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            int n = call.intParam("ads_reg_number", -1);
            if (n < 0 || n >= store.adImpressions.length) {
                call.out.writeBytes("no ad");
                return;
            }
            synchronized (store.adImpressions) {
                store.adImpressions[n]++;
            }
            String link = "http://ads.example/service/click.php?ads_reg_number=" + n + "&dg=" + call.param("dg");
            String img = image(call, n == 1 ? 160 : 200, n == 1 ? 80 : 24, "ad" + n);
            call.out.writeBytes("<a href=\"" + link + "\" target=\"link\"><img src='" + img + "' alt='ad " + n + "' /></a>");
        }
    }

    /** "/blank.png?w=&h=": a blank light grey PNG of that size (at most 400 x 400). */
    static final class BlankImage implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            int w = Math.max(1, Math.min(400, call.intParam("w", 16)));
            int h = Math.max(1, Math.min(400, call.intParam("h", 16)));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(0xDDDDDD));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(0x999999));
            g.drawRect(0, 0, w - 1, h - 1);
            g.dispose();
            ImageIO.write(img, "png", call.out);
        }
    }
}

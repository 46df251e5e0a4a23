/*
 * Part of the stand-in for the app's server: the people and content search, content detail and subscribers.
 * Also the stored search radius (getdistance). Content items come from stubs/server/content.txt
 * (or the file named by -Dstandin.content); their start times count from the stand-in's start.
 * Which content search is which: "by words" (mode 1) sends 408, "by names" (mode 2) sends 410
 * (unnamed.ServerApi2.updateContent / searchContent, called by unnamed.SearchInvokeTask).
 */
package standin.server;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

final class SearchActions {

    /** One content item (event) and the ids (Integer) of the users subscribed to it. */
    static final class Content {
        int id;
        int partner;
        String name;
        String title;
        String place;
        double latitude;
        double longitude;
        long begin;
        long end;
        String description;
        String pictures;
        String link;
        final Vector subscribers = new Vector();
    }

    private SearchActions() {
    }

    static void register(StandInServer s) {
        loadContent(s.getStore());
        s.addAction("/updateinfoservlet", "getdistance", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                User u = store.caller(call, "userid");
                call.out.writeInt(u == null ? 403 : 200);
                if (u != null) {
                    call.out.writeInt(u.searchRadius);
                }
            }
        });
        s.addAction("/search", "401", new PeopleSearch(1));
        s.addAction("/search", "402", new PeopleSearch(2));
        s.addAction("/search", "403", new PeopleSearch(3));
        s.addAction("/search", "408", new ContentSearch(1));
        s.addAction("/search", "410", new ContentSearch(2));
        s.addAction("/search", "409", new ContentSearch(3));
        s.addAction("/content", "contentdetaildata", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                User u = store.caller(call, "userid");
                Content c = content(store, call.intParam("contentid", -1));
                if (u == null || c == null) {
                    call.out.writeInt(u == null ? 403 : 404);
                    return;
                }
                DataOutputStream out = call.out;
                out.writeInt(200);
                out.writeInt(200);
                record(out, u, c);
                out.writeLong(c.begin);
                out.writeLong(c.end);
                out.writeUTF("");
                out.writeUTF(c.description);
                out.writeUTF(c.pictures);
                out.writeUTF(c.link);
                synchronized (store) {
                    out.writeInt(c.subscribers.size());
                    out.writeBoolean(c.subscribers.contains(new Integer(u.id)));
                }
                Records.blob(out, null);
            }
        });
        s.addAction("/content", "subscribe", new Subscribe(true));
        s.addAction("/content", "unsubscribe", new Subscribe(false));
        s.addAction("/content", "getsubscriber", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                User u = store.callerOr403(call, "userid");
                if (u == null) {
                    return;
                }
                // contentid=-1 asks for the next page of the content of the session's last request
                Object key = call.cookie != null ? (Object) call.cookie : (Object) new Integer(u.id);
                int id = call.intParam("contentid", -1);
                if (id == -1) {
                    Integer last = (Integer) store.lastSubscriberContent.get(key);
                    id = last == null ? -1 : last.intValue();
                } else {
                    store.lastSubscriberContent.put(key, new Integer(id));
                }
                if (content(store, id) == null) {
                    call.out.writeInt(404);
                    return;
                }
                Vector page = page(store.subscribersOf(id), call);
                call.out.writeInt(200);
                call.out.writeInt(page.size());
                for (int i = 0; i < page.size(); i++) {
                    Records.contact2(call.out, store, u, (User) page.elementAt(i));
                }
            }
        });
    }

    /** /search 401 (by words, within the distance sent), 402 (by names, newest first), 403 (newest people). */
    private static final class PeopleSearch implements StandInServer.Action {
        private final int mode;

        PeopleSearch(int mode) {
            this.mode = mode;
        }

        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            String text = call.param("searchtext") == null ? "" : call.param("searchtext").trim().toLowerCase();
            String[] words = text.length() == 0 ? new String[0] : text.split("\\s+");
            int radius = call.intParam("distance", 0);
            Vector found = new Vector();
            Vector users = store.getUsers();
            for (int i = users.size() - 1; i >= 0; i--) {
                User t = (User) users.elementAt(i);
                if (t == u) {
                    continue;
                }
                if (mode == 1) {
                    String about = (t.username + " " + t.firstName + " " + t.lastName + " " + t.city + " "
                            + t.statusText).toLowerCase();
                    if (!containsAny(about, words) || !within(u, t, radius)) {
                        continue;
                    }
                } else if (mode == 2) {
                    if (!containsAny((t.username + " " + t.firstName + " " + t.lastName).toLowerCase(), new String[] {text})) {
                        continue;
                    }
                }
                found.addElement(t);
            }
            if (mode == 1) {
                sortByDistance(found, u);
            }
            Vector page = page(found, call);
            call.out.writeInt(200);
            call.out.writeInt(page.size());
            for (int i = 0; i < page.size(); i++) {
                Records.contact2(call.out, store, u, (User) page.elementAt(i));
            }
        }
    }

    /**
     * /search 408 (by words: any word in title, place or description), 410 (by names: the text in
     * the title or the place), 409 (upcoming items within the stored search radius); not yet ended
     * items only, nearest first.
     */
    private static final class ContentSearch implements StandInServer.Action {
        private final int mode;

        ContentSearch(int mode) {
            this.mode = mode;
        }

        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            String text = call.param("searchtext") == null ? "" : call.param("searchtext").trim().toLowerCase();
            String[] words = text.length() == 0 ? new String[0] : text.split("\\s+");
            long now = System.currentTimeMillis();
            Vector found = new Vector();
            Vector all;
            synchronized (store) {
                all = (Vector) store.contents.clone();
            }
            for (int i = 0; i < all.size(); i++) {
                Content c = (Content) all.elementAt(i);
                boolean match;
                if (mode == 1) {
                    match = containsAny((c.title + " " + c.place + " " + c.description).toLowerCase(), words);
                } else if (mode == 2) {
                    match = text.length() > 0 && (c.title + " " + c.place).toLowerCase().indexOf(text) >= 0;
                } else {
                    match = !u.hasPosition || distance(u, c) <= u.searchRadius;
                }
                if (match && c.end > now) {
                    found.addElement(c);
                }
            }
            // nearest first (insertion sort, the lists are short)
            for (int i = 1; i < found.size(); i++) {
                Content c = (Content) found.elementAt(i);
                int j = i;
                while (j > 0 && distance(u, (Content) found.elementAt(j - 1)) > distance(u, c)) {
                    j--;
                }
                found.removeElementAt(i);
                found.insertElementAt(c, j);
            }
            Vector page = page(found, call);
            call.out.writeInt(200);
            call.out.writeInt(page.size());
            for (int i = 0; i < page.size(); i++) {
                record(call.out, u, (Content) page.elementAt(i));
            }
        }
    }

    /** /content subscribe or unsubscribe: adds the user to, or removes it from, the item's subscribers. */
    private static final class Subscribe implements StandInServer.Action {
        private final boolean on;

        Subscribe(boolean on) {
            this.on = on;
        }

        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            Content c = content(store, call.intParam("contentid", -1));
            if (u == null || c == null) {
                call.out.writeInt(u == null ? 403 : 404);
                return;
            }
            Integer id = new Integer(u.id);
            synchronized (store) {
                if (on && !c.subscribers.contains(id)) {
                    c.subscribers.addElement(id);
                } else if (!on) {
                    c.subscribers.removeElement(id);
                }
            }
            call.out.writeInt(200);
        }
    }

    static Content content(Store store, int id) {
        synchronized (store) {
            for (int i = 0; i < store.contents.size(); i++) {
                Content c = (Content) store.contents.elementAt(i);
                if (c.id == id) {
                    return c;
                }
            }
        }
        return null;
    }

    /** A content list item (unnamed.ContactRecord.read) as the viewer sees it. */
    private static void record(DataOutputStream out, User viewer, Content c) throws IOException {
        long left = c.begin - System.currentTimeMillis();
        out.writeInt(c.id);
        out.writeInt(200);
        out.writeInt(c.partner);
        out.writeUTF(c.name);
        out.writeUTF(c.title);
        out.writeUTF(c.place);
        out.writeDouble(c.longitude);
        out.writeDouble(c.latitude);
        out.writeInt(distance(viewer, c));
        // hours until it starts; -1 once it has started
        out.writeInt(left < 0 ? -1 : (int) (left / 3600000L));
        Records.blob(out, null);
        out.writeInt(0);
    }

    private static int distance(User u, Content c) {
        return u.hasPosition ? Records.distance(u.latitude, u.longitude, c.latitude, c.longitude) : 0;
    }

    /**
     * Whether the target is within the radius of the viewer (always, when the viewer has no
     * position); a hidden position still counts.
     */
    private static boolean within(User viewer, User target, int radius) {
        if (!viewer.hasPosition) {
            return true;
        }
        return target.hasPosition && Records.distance(viewer, target) <= radius;
    }

    private static void sortByDistance(Vector users, User viewer) {
        for (int i = 1; i < users.size(); i++) {
            User t = (User) users.elementAt(i);
            int j = i;
            while (j > 0 && Records.distance(viewer, (User) users.elementAt(j - 1)) > Records.distance(viewer, t)) {
                j--;
            }
            users.removeElementAt(i);
            users.insertElementAt(t, j);
        }
    }

    private static boolean containsAny(String text, String[] words) {
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() > 0 && text.indexOf(words[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The slice [lastidx, lastidx + numresult) of the list. */
    private static Vector page(Vector all, Call call) {
        int from = Math.max(0, call.intParam("lastidx", 0));
        int to = Math.min(all.size(), from + Math.max(0, call.intParam("numresult", 10)));
        Vector v = new Vector();
        for (int i = from; i < to; i++) {
            v.addElement(all.elementAt(i));
        }
        return v;
    }

    /** Reads the content items once into the store (see the file's header for the line format). */
    private static void loadContent(Store store) {
        synchronized (store) {
            if (!store.contents.isEmpty()) {
                return;
            }
        }
        File f = new File(System.getProperty("standin.content", "stubs/server/content.txt"));
        long start = System.currentTimeMillis();
        try {
            Vector lines = Store.seedLines(f, 13);
            for (int k = 0; k < lines.size(); k++) {
                String[] v = (String[]) lines.elementAt(k);
                Content c = new Content();
                c.id = Integer.parseInt(v[0]);
                c.partner = Integer.parseInt(v[1]);
                c.name = v[2];
                c.title = v[3];
                c.place = v[4];
                c.latitude = Double.parseDouble(v[5]);
                c.longitude = Double.parseDouble(v[6]);
                c.begin = start + Long.parseLong(v[7]) * 3600000L;
                c.end = c.begin + Long.parseLong(v[8]) * 3600000L;
                c.description = v[9];
                c.pictures = v[10];
                c.link = v[11];
                String[] names = v[12].split(",");
                for (int i = 0; i < names.length; i++) {
                    User u = store.findUser(names[i].trim());
                    if (u != null) {
                        c.subscribers.addElement(new Integer(u.id));
                    }
                }
                synchronized (store) {
                    store.contents.addElement(c);
                }
            }
        } catch (IOException e) {
            System.err.println("stand-in server: content file " + f + ": " + e);
        }
    }
}

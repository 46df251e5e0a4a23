/*
 * Part of the stand-in for the app's server: its in-memory state: the users (each with its
 * profile, privacy, position and saved places, photo, friends, friend requests, notification queue
 * and invitations), the sessions (cookie value -> user), the conversations, the content items, the
 * partner community's logins, the map tiles asked for, and the server's own settings. A few users come
 * from the plain-text seed file (stubs/server/seed.txt, or the file named by -Dstandin.seed).
 */
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Vector;

public final class Store {

    /** Answer of "/ads": whether the app shows ads (the ad server stand-in is MessageActions.AdServer). */
    public boolean adsEnabled = true;
    /** Ads served by the ad server stand-in, by registration number 0..19. */
    public final int[] adImpressions = new int[20];

    /** Conversations of pairs of users (MessageActions.Chat), oldest first. */
    public final Vector conversations = new Vector();
    /** Place messages of the seed file stubs/server/places.txt (MessageActions.Place), read when first asked. */
    Vector placeMessages;

    /** Account (AccountActions): the newest client version code (0 = the version the client sends, -Dstandin.version=x.y.z), whether updating is a must, the text of /login's "applname" field. */
    public int clientVersion = 0;
    public boolean updateMandatory = false;
    public String applicationName = "Social Client";
    /** Account (AccountActions): the partner community's logins (stubs/server/community.txt): login name -> String[] {password, suggested name, e-mail}. */
    public final Hashtable communityLogins = new Hashtable();

    private final Vector users = new Vector();
    private final Hashtable usersByName = new Hashtable();
    private final Hashtable sessions = new Hashtable();
    /** content items (SearchActions.Content, from stubs/server/content.txt), and per session the
     *  content id (Integer) of its last subscriber-list request (contentid=-1 asks for its next page) */
    public final Vector contents = new Vector();
    public final Hashtable lastSubscriberContent = new Hashtable();

    /** The users subscribed to a content item, in the order they subscribed (empty if no such item). */
    public synchronized Vector subscribersOf(int contentId) {
        SearchActions.Content c = SearchActions.content(this, contentId);
        Vector v = new Vector();
        for (int i = 0; c != null && i < c.subscribers.size(); i++) {
            v.addElement(getUser(((Integer) c.subscribers.elementAt(i)).intValue()));
        }
        return v;
    }
    private final SecureRandom random = new SecureRandom();

    /** Location (LocationActions): the query strings of the map tiles served (/staticmap), in order. */
    public final Vector mapTiles = new Vector();

    /** A store holding the users of the seed file (stubs/server/seed.txt or -Dstandin.seed). */
    public static Store withSeed() throws IOException {
        Store s = new Store();
        File seed = new File(System.getProperty("standin.seed", "stubs/server/seed.txt"));
        if (seed.isFile()) {
            s.load(seed);
        } else {
            System.err.println("stand-in server: no seed file " + seed.getAbsolutePath());
        }
        return s;
    }

    /**
     * Reads users, one a line: username;password;email;firstname;lastname;gender(m|f);city;latitude;longitude
     * (blank lines and lines starting with '#' are skipped; missing trailing fields stay empty).
     */
    public void load(File seed) throws IOException {
        Vector lines = seedLines(seed, 9);
        for (int i = 0; i < lines.size(); i++) {
            String[] f = (String[]) lines.elementAt(i);
            User u = addUser(f[0], f[1], f[2]);
            u.firstName = f[3];
            u.lastName = f[4];
            u.male = !"f".equalsIgnoreCase(f[5]);
            u.city = f[6];
            if (f[7].length() > 0 && f[8].length() > 0) {
                u.hasPosition = true;
                u.latitude = Double.parseDouble(f[7]);
                u.longitude = Double.parseDouble(f[8]);
            }
        }
    }

    /**
     * The lines of a seed file, each split at ';' into at least `fields` trimmed fields (missing
     * trailing fields are empty; blank lines and lines starting with '#' are skipped); none when
     * the file is missing.
     */
    static Vector seedLines(File file, int fields) throws IOException {
        Vector lines = new Vector();
        if (!file.isFile()) {
            System.err.println("stand-in server: no seed file " + file.getAbsolutePath());
            return lines;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] raw = line.split(";", -1);
                String[] f = new String[Math.max(fields, raw.length)];
                for (int i = 0; i < f.length; i++) {
                    f[i] = i < raw.length ? raw[i].trim() : "";
                }
                lines.addElement(f);
            }
        } finally {
            in.close();
        }
        return lines;
    }

    /** Adds a user with the next id; user names are unique regardless of case. */
    public synchronized User addUser(String username, String password, String email) {
        if (findUser(username) != null) {
            throw new IllegalArgumentException("user name taken: " + username);
        }
        User u = new User(users.size() + 1, username, password, email);
        users.addElement(u);
        usersByName.put(username.toLowerCase(), u);
        return u;
    }

    public synchronized User findUser(String username) {
        return username == null ? null : (User) usersByName.get(username.toLowerCase());
    }

    public synchronized User getUser(int id) {
        return id >= 1 && id <= users.size() ? (User) users.elementAt(id - 1) : null;
    }

    public synchronized Vector getUsers() {
        return (Vector) users.clone();
    }

    /** Opens a session for the user; returns the cookie ("JSESSIONID=<value>"). */
    public synchronized String openSession(User u) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            value.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
        }
        String cookie = "JSESSIONID=" + value;
        sessions.put(cookie, u);
        return cookie;
    }

    /** The user of a request: the session's, else the one named by the parameter. */
    public User caller(Call call, String param) {
        User u = sessionUser(call.cookie);
        return u != null ? u : getUser(call.intParam(param, -1));
    }

    /** The user of a request as caller finds it; null, with the status 403 written, when there is none. */
    public User callerOr403(Call call, String param) throws IOException {
        User u = caller(call, param);
        if (u == null) {
            call.out.writeInt(403);
        }
        return u;
    }

    /** The user of the session named in a Cookie header, or null. */
    public synchronized User sessionUser(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        String[] parts = cookieHeader.split(";");
        for (int i = 0; i < parts.length; i++) {
            User u = (User) sessions.get(parts[i].trim());
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** Binds the session named in a Cookie header to the user (a session handed out before its user was known). */
    public synchronized void bindSession(String cookieHeader, User u) {
        if (cookieHeader != null) {
            sessions.put(cookieHeader.split(";")[0].trim(), u);
        }
    }

    public synchronized void closeSession(String cookieHeader) {
        User u = sessionUser(cookieHeader);
        if (u != null) {
            String[] parts = cookieHeader.split(";");
            for (int i = 0; i < parts.length; i++) {
                sessions.remove(parts[i].trim());
            }
        }
    }

    /** Whether the user has an open session. */
    public synchronized boolean isOnline(User u) {
        return sessions.contains(u);
    }

    public synchronized boolean areFriends(User a, User b) {
        return a.friends.contains(new Integer(b.id));
    }

    /** Makes the two users friends (both ways). */
    public synchronized void befriend(User a, User b) {
        if (a != b && !areFriends(a, b)) {
            a.friends.addElement(new Integer(b.id));
            b.friends.addElement(new Integer(a.id));
        }
    }

    /** Ends the friendship both ways. */
    public synchronized void unfriend(User a, User b) {
        a.friends.removeElement(new Integer(b.id));
        b.friends.removeElement(new Integer(a.id));
    }

    /** The friends of a user, in the order they became friends. */
    public synchronized Vector friendsOf(User u) {
        Vector v = new Vector();
        for (int i = 0; i < u.friends.size(); i++) {
            v.addElement(getUser(((Integer) u.friends.elementAt(i)).intValue()));
        }
        return v;
    }

    /** Queues one notification record (int type + payload) for the user. */
    public void notify(User to, byte[] record) {
        synchronized (to.notifications) {
            to.notifications.addElement(record);
            to.notifications.notifyAll();
        }
    }

    /** How long "/notification" request=0 holds a poll open when nothing is queued (ms). */
    public long pollWaitMillis = 20000;

    /** Takes the user's oldest queued notification, waiting at most waitMillis for one; null if none came. */
    public byte[] takeNotification(User u, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        synchronized (u.notifications) {
            while (u.notifications.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                u.notifications.wait(left);
            }
            byte[] r = (byte[]) u.notifications.elementAt(0);
            u.notifications.removeElementAt(0);
            return r;
        }
    }

    /**
     * The privacy bits the target shows to the viewer: all of them to
     * the target itself, the friends' value to a friend, else the everyone value.
     * 1 = may send messages, 2 = sees the status, 4 = sees the position, 8..64 detail fields.
     */
    public synchronized int permissionBits(User target, User viewer) {
        if (viewer == target) {
            return 127;
        }
        return (viewer != null && areFriends(target, viewer) ? target.permissionsFriends : target.permissionsAll) & 0x7F;
    }
}

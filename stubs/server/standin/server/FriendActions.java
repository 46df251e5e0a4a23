/*
 * Part of the stand-in for the app's server: the friend list, friend requests, user detail.
 * Friendships, partner-community contacts and interests of the seed users come from
 * stubs/server/friends.txt (or the file named by -Dstandin.friends).
 */
package standin.server;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

final class FriendActions {

    private FriendActions() {
    }

    static void register(StandInServer s) {
        s.addAction("/search", "400", new ContactList(false));
        s.addAction("/search", "407", new ContactList(true));
        s.addAction("/search", "412", new SimpleContacts());
        s.addAction("/dashboard", "personlistdatafromuids", new Persons(false));
        s.addAction("/dashboard", "personlistdatafromuidssimple", new Persons(true));
        s.addAction("/myprofil", "detailcommdata", new Detail());
        s.addAction("/permission", "getsingle", new Permission());
        s.addAction("/removefriend", new RemoveFriend());
        s.addAction("/communityinvitation", new CommunityInvitation());
        DashboardActions.addSystemMessage("21", new SystemMessage(21));
        DashboardActions.addSystemMessage("22", new SystemMessage(22));
        DashboardActions.addSystemMessage("23", new SystemMessage(23));
        try {
            loadSeed(s.getStore(), new File(System.getProperty("standin.friends", "stubs/server/friends.txt")));
        } catch (IOException e) {
            System.err.println("stand-in server: friends seed: " + e);
        }
    }

    /**
     * Lines: "friend;user;user" (friends both ways), "partner;user;name;communityid;first;last"
     * (a user of a partner community that the user knows there), "ix;user;I am;I like;I offer",
     * "status;user;status text". Lines naming unknown users are skipped.
     */
    static void loadSeed(Store store, File file) throws IOException {
        Vector lines = Store.seedLines(file, 6);
        for (int i = 0; i < lines.size(); i++) {
            String[] f = (String[]) lines.elementAt(i);
            User u = store.findUser(f[1]);
            if (u == null) {
                continue;
            }
            if ("friend".equals(f[0])) {
                User v = store.findUser(f[2]);
                if (v != null) {
                    store.befriend(u, v);
                }
            } else if ("partner".equals(f[0])) {
                User p = store.findUser(f[2]);
                if (p == null) {
                    p = store.addUser(f[2], "", "");
                    p.communityId = Integer.parseInt(f[3]);
                    p.firstName = f[4];
                    p.lastName = f[5];
                }
                u.partnerContacts.addElement(new Integer(p.id));
            } else if ("ix".equals(f[0])) {
                u.iam = f[2];
                u.ilike = f[3];
                u.ioffer = f[4];
            } else if ("status".equals(f[0])) {
                u.statusText = f[2];
            }
        }
    }

    /** The friends and the partner-community contacts of a user: online first, then by name. */
    static Vector contactsOf(Store store, User u) {
        Vector v = store.friendsOf(u);
        synchronized (store) {
            for (int i = 0; i < u.partnerContacts.size(); i++) {
                User p = store.getUser(((Integer) u.partnerContacts.elementAt(i)).intValue());
                if (p != null && !v.contains(p)) {
                    v.addElement(p);
                }
            }
        }
        // insertion sort, the lists are short
        for (int i = 1; i < v.size(); i++) {
            for (int j = i; j > 0 && before(store, (User) v.elementAt(j), (User) v.elementAt(j - 1)); j--) {
                Object t = v.elementAt(j);
                v.setElementAt(v.elementAt(j - 1), j);
                v.setElementAt(t, j - 1);
            }
        }
        return v;
    }

    private static boolean before(Store store, User a, User b) {
        boolean ao = store.isOnline(a);
        boolean bo = store.isOnline(b);
        if (ao != bo) {
            return ao;
        }
        return a.username.compareToIgnoreCase(b.username) < 0;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().indexOf(part) >= 0;
    }

    /** "/search" 400 (the friend list) and 407 (search in it), paged. */
    static final class ContactList implements StandInServer.Action {
        private final boolean search;

        ContactList(boolean search) {
            this.search = search;
        }

        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            Vector all = contactsOf(store, u);
            if (search) {
                String text = call.param("searchtext");
                text = text == null ? "" : text.trim().toLowerCase();
                Vector hits = new Vector();
                for (int i = 0; i < all.size(); i++) {
                    User c = (User) all.elementAt(i);
                    if (contains(c.username, text) || contains(c.firstName, text) || contains(c.lastName, text)) {
                        hits.addElement(c);
                    }
                }
                all = hits;
            }
            int from = Math.max(0, call.intParam("lastidx", 0));
            int to = Math.min(all.size(), from + Math.max(0, call.intParam("numresult", 10)));
            call.out.writeInt(200);
            call.out.writeInt(Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                Records.contact2(call.out, store, u, (User) all.elementAt(i));
            }
        }
    }

    /** One short person record (unnamed.InboxMessage.read). */
    static void inboxMessage(DataOutputStream out, Store store, User viewer, User u) throws IOException {
        out.writeInt(u.id);
        out.writeInt(u.communityId);
        out.writeUTF(u.firstName.length() > 0 ? u.firstName : u.username);
        out.writeUTF(u.lastName);
        out.writeInt(store.permissionBits(u, viewer));
    }

    /** "/search" 412: friends and partner contacts whose name starts with startchars. */
    static final class SimpleContacts implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            String start = call.param("startchars");
            start = start == null ? "" : start.toLowerCase();
            Vector all = "1".equals(call.param("includecommfriends")) ? contactsOf(store, u) : store.friendsOf(u);
            Vector hits = new Vector();
            for (int i = 0; i < all.size(); i++) {
                User c = (User) all.elementAt(i);
                if (c.username.toLowerCase().startsWith(start) || c.firstName.toLowerCase().startsWith(start)) {
                    // by name: first name, else user name
                    int j = hits.size();
                    while (j > 0 && name((User) hits.elementAt(j - 1)).compareToIgnoreCase(name(c)) > 0) {
                        j--;
                    }
                    hits.insertElementAt(c, j);
                }
            }
            call.out.writeInt(200);
            call.out.writeInt(hits.size());
            for (int i = 0; i < hits.size(); i++) {
                inboxMessage(call.out, store, u, (User) hits.elementAt(i));
            }
        }

        private static String name(User u) {
            return (u.firstName + " " + u.lastName + " " + u.username).trim();
        }
    }

    /** "/dashboard" personlistdatafromuids (Contact2) and ...simple (InboxMessage). */
    static final class Persons implements StandInServer.Action {
        private final boolean simple;

        Persons(boolean simple) {
            this.simple = simple;
        }

        public void answer(Call call, Store store) throws IOException {
            User viewer = store.caller(call, "userid");
            String uids = call.param("uids");
            Vector found = new Vector();
            String[] ids = (uids == null ? "" : uids).split("-");
            for (int i = 0; i < ids.length; i++) {
                try {
                    User u = store.getUser(Integer.parseInt(ids[i].trim()));
                    if (u != null) {
                        found.addElement(u);
                    }
                } catch (NumberFormatException e) {
                    // unknown ids are skipped
                }
            }
            call.out.writeInt(200);
            call.out.writeInt(found.size());
            for (int i = 0; i < found.size(); i++) {
                if (simple) {
                    inboxMessage(call.out, store, viewer, (User) found.elementAt(i));
                } else {
                    Records.contact2(call.out, store, viewer, (User) found.elementAt(i));
                }
            }
        }
    }

    /**
     * "/myprofil" detailcommdata: the target's profile (unnamed.PersonDetail.read). The client
     * masks the fields by the bits of "/permission" getsingle.
     */
    static final class Detail implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User viewer = store.caller(call, "userid");
            User u = store.getUser(call.intParam("searchid", -1));
            if (u == null) {
                call.out.writeInt(404);
                return;
            }
            int bits = store.permissionBits(u, viewer);
            call.out.writeInt(200);
            call.out.writeInt(u.id);
            call.out.writeUTF(u.username);
            call.out.writeUTF(u.ioffer);
            call.out.writeUTF(u.iam);
            call.out.writeUTF(u.description.length() > 0 ? u.description : (u.firstName + " " + u.lastName).trim());
            Records.blob(call.out, u.photo);
            call.out.writeUTF(u.ilike);
            call.out.writeUTF(u.statusText);
            call.out.writeUTF(u.country.length() > 0 ? u.city + ", " + u.country : u.city);
            call.out.writeInt((bits & 2) != 0 && store.isOnline(u) ? u.onlineStatus : 4);
            call.out.writeInt(viewer != null && (bits & 4) != 0 ? Records.distance(viewer, u) : -1);
            call.out.writeBoolean(u.male);
        }
    }

    /** "/permission" getsingle: the bits the friend shows to the user. */
    static final class Permission implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User viewer = store.caller(call, "userid");
            User target = store.getUser(call.intParam("friendid", -1));
            if (viewer == null || target == null) {
                call.out.writeInt(404);
                return;
            }
            call.out.writeInt(200);
            call.out.writeInt(store.permissionBits(target, viewer));
        }
    }

    /** "/removefriend": ends the friendship both ways and drops pending requests. */
    static final class RemoveFriend implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "id");
            User friend = store.getUser(call.intParam("friendid", -1));
            if (u == null || friend == null || !"removefriend".equals(call.param("request"))) {
                call.out.writeInt(400);
                return;
            }
            synchronized (store) {
                store.unfriend(u, friend);
                u.requestsFrom.removeElement(new Integer(friend.id));
                friend.requestsFrom.removeElement(new Integer(u.id));
            }
            call.out.writeInt(200);
        }
    }

    /** "/communityinvitation" inviteonefriend: records the invitation of a partner-community user. */
    static final class CommunityInvitation implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "senderid");
            User to = store.getUser(call.intParam("recipientid", -1));
            if (u == null || to == null || !"inviteonefriend".equals(call.param("request"))) {
                call.out.writeInt(400);
                return;
            }
            synchronized (store) {
                if (!u.invited.contains(new Integer(to.id))) {
                    u.invited.addElement(new Integer(to.id));
                }
            }
            call.out.writeInt(200);
        }
    }

    /**
     * "/notification" request=6 of one notsysmsgtype: 21 friend request (queues
     * 13/21 for the recipient), 22 allow (befriends both, queues 13/22 for the requester), 23 deny.
     */
    static final class SystemMessage implements StandInServer.Action {
        private final int type;

        SystemMessage(int type) {
            this.type = type;
        }

        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            User other = store.getUser(call.intParam("recipientid", -1));
            if (u == null || other == null || other == u) {
                call.out.writeInt(400);
                return;
            }
            Integer uid = new Integer(u.id);
            Integer oid = new Integer(other.id);
            byte[] notice = null;
            synchronized (store) {
                switch (type) {
                    case 21:
                        if (!store.areFriends(u, other) && !other.requestsFrom.contains(uid)) {
                            other.requestsFrom.addElement(uid);
                            notice = DashboardActions.systemRecord(21, u.id, u.username);
                        }
                        break;
                    case 22:
                        if (u.requestsFrom.removeElement(oid)) {
                            store.befriend(u, other);
                            notice = DashboardActions.systemRecord(22, u.id, u.username);
                        }
                        break;
                    case 23:
                        u.requestsFrom.removeElement(oid);
                        break;
                    default:
                        break;
                }
            }
            if (notice != null) {
                store.notify(other, notice);
            }
            call.out.writeInt(200);
        }
    }
}

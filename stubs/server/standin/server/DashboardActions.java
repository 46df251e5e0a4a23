/*
 * Part of the stand-in for the app's server: the dashboard, status and the notification poll.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

final class DashboardActions {

    /**
     * "/notification" request=6 by its notsysmsgtype (String) -> Action. 101 (NOP) is here; the
     * friend requests 21/22/23 are added by FriendActions.register with addSystemMessage.
     */
    private static final Hashtable SYSTEM_MESSAGES = new Hashtable();

    /** How many names the overview lines carry. */
    private static final int OVERVIEW_NAMES = 3;

    private DashboardActions() {
    }

    static void register(StandInServer s) {
        s.addAction("/notification", "0", new Poll(false));
        s.addAction("/notification", "10", new Poll(true));
        s.addAction("/notification", "6", new SystemMessage());
        addSystemMessage("101", new Nop());
        s.addAction("/updateinfoservlet", "getstatus", new GetStatus());
        s.addAction("/updateinfoservlet", "setstatus", new SetStatus());
        s.addAction("/updateinfoservlet", "getstatustext", new GetStatusText());
        s.addAction("/updateinfoservlet", "setstatustext", new SetStatusText());
        s.addAction("/dashboard", "friendoverview", new FriendOverview());
        s.addAction("/dashboard", "searchoverview", new SearchOverview());
        s.addAction("/dashboard", "eventoverview", new EventOverview());
        s.addAction("/community", "getcommunityconfig", new CommunityConfig());
        s.addAction("/community", "getmgmturl", new ManagementUrl());
        s.addAction("/logo.png", new CommunityLogo());
    }

    /** Registers the Action for one sub-type (notsysmsgtype) of "/notification" request=6. */
    static void addSystemMessage(String subType, StandInServer.Action action) {
        SYSTEM_MESSAGES.put(subType, action);
    }

    /** A system notification record: type 13, sub-type, int, UTF, for Store.notify. */
    static byte[] systemRecord(int subType, int value, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        try {
            out.writeInt(13);
            out.writeInt(subType);
            out.writeInt(value);
            out.writeUTF(text);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
        return b.toByteArray();
    }

    /**
     * "/notification" request=0: one notification, the poll held open until one is queued or
     * store.pollWaitMillis passed, then a NOP; request=10: every queued one, preceded by the count.
     * An unknown user or a disabled account gets 403, which logs the app out.
     */
    static final class Poll implements StandInServer.Action {
        private final boolean batch;

        Poll(boolean batch) {
            this.batch = batch;
        }

        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            if (u == null || u.accountState != 1) {
                call.out.writeInt(403);
                return;
            }
            u.lastSeen = System.currentTimeMillis();
            call.out.writeInt(200);
            try {
                if (batch) {
                    Vector records = new Vector();
                    for (byte[] r = store.takeNotification(u, 0); r != null; r = store.takeNotification(u, 0)) {
                        records.addElement(r);
                    }
                    call.out.writeInt(records.size());
                    for (int i = 0; i < records.size(); i++) {
                        call.out.write((byte[]) records.elementAt(i));
                    }
                    return;
                }
                byte[] r = store.takeNotification(u, store.pollWaitMillis);
                call.out.write(r != null ? r : systemRecord(101, 0, "NOP"));
            } catch (InterruptedException e) {
                // the server stops: the poll ends with a NOP
                call.out.write(systemRecord(101, 0, "NOP"));
            }
        }
    }

    /** "/notification" request=6: hands on to the Action of its notsysmsgtype; unknown ones get 400. */
    static final class SystemMessage implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            String type = call.param("notsysmsgtype");
            StandInServer.Action a = type == null ? null : (StandInServer.Action) SYSTEM_MESSAGES.get(type);
            if (a == null) {
                call.out.writeInt(400);
                return;
            }
            a.answer(call, store);
        }
    }

    /** Keep-alive NOP (notsysmsgtype=101): the user was seen now; nothing is queued. */
    static final class Nop implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            u.lastSeen = System.currentTimeMillis();
            call.out.writeInt(200);
        }
    }

    /** "/updateinfoservlet" request=getstatus: the stored online status. */
    static final class GetStatus implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            call.out.writeInt(200);
            call.out.writeInt(u.onlineStatus);
        }
    }

    /** "/updateinfoservlet" request=setstatus: 1 online, 2 chat, 3 occupied, 5 away; others 400. */
    static final class SetStatus implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            int status = call.intParam("status", -1);
            if (u == null) {
                call.out.writeInt(403);
            } else if (status < 1 || status > 5 || status == 4) {
                call.out.writeInt(400);
            } else {
                u.onlineStatus = status;
                call.out.writeInt(200);
            }
        }
    }

    /** "/updateinfoservlet" request=getstatustext: the stored status text. */
    static final class GetStatusText implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            call.out.writeInt(200);
            call.out.writeUTF(u.statusText);
        }
    }

    /** "/updateinfoservlet" request=setstatustext: stores the text. */
    static final class SetStatusText implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            String text = call.param("statustext");
            if (u == null) {
                call.out.writeInt(403);
            } else if (text == null) {
                call.out.writeInt(400);
            } else {
                u.statusText = text;
                call.out.writeInt(200);
            }
        }
    }

    /** "/dashboard" request=friendoverview: friends with a session and status 1-3 they let the user see. */
    static final class FriendOverview implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            Vector friends = store.friendsOf(u);
            Vector online = new Vector();
            for (int i = 0; i < friends.size(); i++) {
                User f = (User) friends.elementAt(i);
                if (store.isOnline(f) && f.onlineStatus >= 1 && f.onlineStatus <= 3
                        && (store.permissionBits(f, u) & 2) != 0) {
                    online.addElement(f.username);
                }
            }
            call.out.writeInt(200);
            call.out.writeInt(online.size());
            for (int i = 0; i < online.size(); i++) {
                call.out.writeUTF((String) online.elementAt(i));
            }
        }
    }

    /**
     * "/dashboard" request=searchoverview ("interesting people"): the other users, newest first, as
     * the people area's list (/search 403) shows them; the count and the first names.
     */
    static final class SearchOverview implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            Vector users = store.getUsers();
            Vector names = new Vector();
            for (int i = users.size() - 1; i >= 0; i--) {
                User o = (User) users.elementAt(i);
                if (o != u) {
                    names.addElement(o.username);
                }
            }
            overview(call.out, names);
        }
    }

    /**
     * "/dashboard" request=eventoverview: the content items not yet ended within the user's search
     * radius (all when the user has no position), nearest first, as the events area's list
     * (/search 409) shows them; the count and the first titles.
     */
    static final class EventOverview implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            Vector all;
            synchronized (store) {
                all = (Vector) store.contents.clone();
            }
            long now = System.currentTimeMillis();
            Vector found = new Vector();
            Vector metres = new Vector();
            for (int i = 0; i < all.size(); i++) {
                SearchActions.Content c = (SearchActions.Content) all.elementAt(i);
                int d = u.hasPosition ? Records.distance(u.latitude, u.longitude, c.latitude, c.longitude) : 0;
                if (c.end > now && (!u.hasPosition || d <= u.searchRadius)) {
                    int j = found.size();
                    while (j > 0 && ((Integer) metres.elementAt(j - 1)).intValue() > d) {
                        j--;
                    }
                    found.insertElementAt(c.title, j);
                    metres.insertElementAt(new Integer(d), j);
                }
            }
            overview(call.out, found);
        }
    }

    /** status 200, total, n, n names (the first OVERVIEW_NAMES of them). */
    private static void overview(DataOutputStream out, Vector names) throws IOException {
        int n = Math.min(OVERVIEW_NAMES, names.size());
        out.writeInt(200);
        out.writeInt(names.size());
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeUTF((String) names.elementAt(i));
        }
    }

    /**
     * "/community" request=getcommunityconfig: one entry per community the users belong to (0 =
     * the app's own): the community id (the app's image slot 0..19), its name and logo URL.
     */
    static final class CommunityConfig implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            Vector ids = new Vector();
            ids.addElement(new Integer(0));
            Vector users = store.getUsers();
            for (int i = 0; i < users.size(); i++) {
                Integer c = new Integer(((User) users.elementAt(i)).communityId);
                if (!ids.contains(c) && c.intValue() >= 0 && c.intValue() < 20) {
                    ids.addElement(c);
                }
            }
            call.out.writeInt(200);
            call.out.writeInt(ids.size());
            for (int i = 0; i < ids.size(); i++) {
                int id = ((Integer) ids.elementAt(i)).intValue();
                call.out.writeInt(id);
                call.out.writeBoolean(false);
                call.out.writeUTF("community " + id);
                call.out.writeUTF("logo");
                call.out.writeUTF(call.base + "/community/" + id + "/logo.png");
                call.out.writeInt(0);
            }
        }
    }

    /** ".../community/<id>/logo.png": a community's logo, a blank placeholder picture. */
    static final class CommunityLogo implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            InputStream in = DashboardActions.class.getResourceAsStream("/icon.png");
            if (in == null) {
                return;
            }
            try {
                byte[] buf = new byte[4096];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    call.out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        }
    }

    /** "/community" request=getmgmturl: the URL of the user's community management page. */
    static final class ManagementUrl implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            call.out.writeInt(200);
            call.out.writeUTF(call.base + "/community/manage?userid=" + u.id);
        }
    }
}

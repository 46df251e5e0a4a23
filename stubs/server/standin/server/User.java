/*
 * Part of the stand-in for the app's server: one user account.
 */
package standin.server;

public final class User {
    public final int id;
    public final String username;
    public String password;
    public String email;
    /** 0 = the app's own ("native") community */
    public int communityId = 0;
    /** 1 active, 2 disabled */
    public int accountState = 1;
    /** the partner-community login linked to this account, or null; the last device report (name -> value) */
    public String communityLogin;
    public java.util.Hashtable deviceReport;
    public String firstName = "";
    public String lastName = "";
    public boolean male = true;
    public String city = "";
    /** own profile: birthday in epoch ms, "about me" text, address, interests */
    public long birthday = 0L;
    public String description = "";
    public String street = "";
    public String zip = "";
    public String country = "";
    public String iam = "";
    public String ilike = "";
    public String ioffer = "";
    public String secrets = "";
    public boolean hasPosition = false;
    public double latitude;
    public double longitude;
    /** zoom sent with the last position (/curpos newloc) */
    public int positionZoom;
    /** saved places (LocationActions.Place), in the order they were saved */
    public final java.util.Vector places = new java.util.Vector();
    /** online status chosen by the user: 1 online, 2 chat, 3 occupied, 5 away (4 = offline without session) */
    public int onlineStatus = 1;
    public String statusText = "";
    /** profile picture (PNG/JPEG bytes), or null */
    public byte[] photo;
    /** privacy values: bits shown to everyone and to friends, marker 1024 kept */
    public int permissionsAll = 1027;
    public int permissionsFriends = 1151;
    /** search radius in metres */
    public int searchRadius = 5000;
    /** friends' user ids (Integer) */
    public final java.util.Vector friends = new java.util.Vector();
    /** friend requests this user received and has not answered: the requesters' ids (Integer) */
    public final java.util.Vector requestsFrom = new java.util.Vector();
    /** users of partner communities this user knows there (Integer ids): in the friend list, "add" invites them */
    public final java.util.Vector partnerContacts = new java.util.Vector();
    /** partner-community users this user invited (Integer ids, /communityinvitation) */
    public final java.util.Vector invited = new java.util.Vector();
    /** notifications not yet fetched by the poll: each one record (int type + payload) */
    public final java.util.Vector notifications = new java.util.Vector();
    /** when the user last polled or sent the keep-alive (ms), 0 = never */
    public long lastSeen = 0;
    /** phone numbers this user invited by SMS, in order */
    public final java.util.Vector invitations = new java.util.Vector();

    /** One invited number, as the app sent it, and when. */
    public static final class Invitation {
        public final String number;
        public final long time;

        Invitation(String number, long time) {
            this.number = number;
            this.time = time;
        }
    }

    User(int id, String username, String password, String email) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.email = email;
    }
}

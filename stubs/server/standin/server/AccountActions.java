/*
 * Part of the stand-in for the app's server: the account requests: login, registration, logout, password reset, device report.
 * The partner community (the sign-in service behind "/sso") is a plain stand-in: a few logins from
 * stubs/server/community.txt (or -Dstandin.community), linked to app accounts by register/connect.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

final class AccountActions {

    /** the fields of the device report */
    private static final String[] DEVICE_FIELDS = {"model", "firmware", "memory", "midp20", "midp", "rim", "jsr179",
        "jsr075", "bluetooth", "jpeg", "gif", "png", "resolution", "deviceclass", "clientid", "imei", "messagingmode",
        "applname", "versionid"};

    private static final Random RANDOM = new Random();

    private AccountActions() {
    }

    static void register(StandInServer s) {
        Store store = s.getStore();
        String version = System.getProperty("standin.version");
        if (version != null) {
            store.clientVersion = versionCode(version);
        }
        store.updateMandatory = Boolean.getBoolean("standin.mandatory");
        loadCommunity(store, new File(System.getProperty("standin.community", "stubs/server/community.txt")));
        s.addAction("/sso", "login", new SsoLogin());
        s.addAction("/sso", "register", new SsoRegister());
        s.addAction("/sso", "connect", new SsoConnect());
        s.addAction("/login", "login", new Login());
        s.addAction("/login", "logout", new Logout());
        s.addAction("/login", "resetpassword", new ResetPassword());
        s.addAction("/newmobuser", "newuser", new NewUser());
        s.addAction("/devicespec", "400", new DeviceSpec());
    }

    /** "x.y.z" as the app counts it: x*1000000 + y*10000 + z. */
    static int versionCode(String v) {
        String[] p = (v.trim() + ".0.0").split("\\.");
        return Integer.parseInt(p[0]) * 1000000 + Integer.parseInt(p[1]) * 10000 + Integer.parseInt(p[2]);
    }

    private static void loadCommunity(Store store, File f) {
        if (!f.isFile()) {
            return;
        }
        try {
            Vector lines = Store.seedLines(f, 4);
            for (int i = 0; i < lines.size(); i++) {
                String[] p = (String[]) lines.elementAt(i);
                store.communityLogins.put(p[0], new String[] {p[1], p[2], p[3]});
            }
        } catch (IOException e) {
            System.err.println("stand-in server: " + f + ": " + e);
        }
    }

    /** The version the server calls newest: its setting, else the client's own. */
    private static int newest(Store store, int clientVersion) {
        return store.clientVersion != 0 ? store.clientVersion : clientVersion;
    }

    private static User linkedUser(Store store, String login) {
        Vector users = store.getUsers();
        for (int i = 0; i < users.size(); i++) {
            User u = (User) users.elementAt(i);
            if (login.equals(u.communityLogin)) {
                return u;
            }
        }
        return null;
    }

    /**
     * "/sso" request=login: a community login answers 5 while it is linked to no account and
     * 1 for its account after; a user of the app logs in with his own name and password. Sub-codes:
     * 1 ok, 2 wrong password, 4 unknown name.
     */
    static final class SsoLogin implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            String name = call.param("loginname");
            String password = call.param("password");
            int version = newest(store, call.intParam("version", 0));
            String[] community = name == null ? null : (String[]) store.communityLogins.get(name);
            User u;
            call.out.writeInt(200);
            if (community != null) {
                if (!community[0].equals(password)) {
                    call.out.writeInt(2);
                    return;
                }
                u = linkedUser(store, name);
                if (u == null) {
                    call.setCookie = "JSESSIONID=sso" + Long.toHexString(RANDOM.nextLong()) + "; Path=/";
                    call.out.writeInt(5);
                    call.out.writeUTF(community[1]);
                    call.out.writeUTF(community[2]);
                    call.out.writeInt(version);
                    call.out.writeBoolean(store.updateMandatory);
                    return;
                }
            } else {
                u = store.findUser(name);
                if (u == null) {
                    call.out.writeInt(4);
                    return;
                }
                if (!u.password.equals(password)) {
                    call.out.writeInt(2);
                    return;
                }
            }
            call.setCookie = store.openSession(u) + "; Path=/";
            call.out.writeInt(1);
            call.out.writeInt(u.id);
            call.out.writeUTF(u.username);
            call.out.writeInt(u.accountState);
            call.out.writeInt(version);
            call.out.writeBoolean(store.updateMandatory);
        }
    }

    /** "/login" request=login: the plain login, used after a registration. */
    static final class Login implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.findUser(call.param("username"));
            call.out.writeInt(200);
            if (u == null || !u.password.equals(call.param("password"))) {
                call.out.writeInt(-1);
                call.out.writeUTF("");
                call.out.writeInt(0);
                call.out.writeInt(0);
                call.out.writeUTF("");
                call.out.writeInt(0);
                return;
            }
            call.setCookie = store.openSession(u) + "; Path=/";
            call.out.writeInt(u.id);
            call.out.writeUTF(u.username);
            call.out.writeInt(u.accountState);
            call.out.writeInt(newest(store, call.intParam("versionid", 0)));
            call.out.writeUTF(store.applicationName);
            call.out.writeInt(store.updateMandatory ? 1 : 0);
        }
    }

    /** "/login" request=logout: ends the session; the user is offline without one. */
    static final class Logout implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            store.closeSession(call.cookie);
            call.out.writeInt(200);
        }
    }

    /** "/login" request=resetpassword: 1 when the e-mail address (or user name) is a user's; no mail is sent. */
    static final class ResetPassword implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            String email = call.param("email");
            User found = store.findUser(email);
            Vector users = store.getUsers();
            for (int i = 0; found == null && email != null && i < users.size(); i++) {
                User u = (User) users.elementAt(i);
                if (email.trim().equalsIgnoreCase(u.email)) {
                    found = u;
                }
            }
            if (found != null) {
                System.out.println("stand-in server: password reminder for " + found.username + " to " + found.email);
            }
            call.out.writeInt(200);
            call.out.writeInt(found != null ? 1 : 0);
        }
    }

    /** "/newmobuser" request=newuser: the new user's id, -1 when the name is taken. */
    static final class NewUser implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            String name = call.param("username");
            String password = call.param("password");
            call.out.writeInt(200);
            if (name == null || name.length() == 0 || password == null || password.length() == 0) {
                call.out.writeInt(0);
            } else if (store.findUser(name) != null) {
                call.out.writeInt(-1);
            } else {
                call.out.writeInt(store.addUser(name, password, call.param("email")).id);
            }
        }
    }

    /**
     * "/sso" request=register: a new app account from the community login, linked to it and
     * bound to the session of the sub-code-5 login; 2 and a free name when the name is taken.
     */
    static final class SsoRegister implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            String name = call.param("musername");
            String login = call.param("cusername");
            String[] community = login == null ? null : (String[]) store.communityLogins.get(login);
            call.out.writeInt(200);
            if (community == null || !community[0].equals(call.param("cpassword")) || name == null
                    || name.length() == 0 || linkedUser(store, login) != null) {
                call.out.writeInt(3);
                return;
            }
            if (store.findUser(name) != null) {
                int n = 2;
                while (store.findUser(name + n) != null) {
                    n++;
                }
                call.out.writeInt(2);
                call.out.writeUTF(name + n);
                return;
            }
            User u = store.addUser(name, community[0], call.param("email"));
            u.communityLogin = login;
            store.bindSession(call.cookie, u);
            call.out.writeInt(1);
            call.out.writeInt(u.id);
            call.out.writeUTF(u.username);
        }
    }

    /** "/sso" request=connect: links the community login to an existing app account. */
    static final class SsoConnect implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.findUser(call.param("musername"));
            String login = call.param("cusername");
            String[] community = login == null ? null : (String[]) store.communityLogins.get(login);
            call.out.writeInt(200);
            if (u == null || !u.password.equals(call.param("mpassword")) || community == null
                    || !community[0].equals(call.param("cpassword"))) {
                call.out.writeInt(2);
                return;
            }
            u.communityLogin = login;
            store.bindSession(call.cookie, u);
            call.out.writeInt(1);
            call.out.writeInt(u.id);
            call.out.writeUTF(u.username);
        }
    }

    /** "/devicespec" request=400 (3): the report is kept with the user; the app reads no answer. */
    static final class DeviceSpec implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            if (u != null) {
                Hashtable report = new Hashtable();
                for (int i = 0; i < DEVICE_FIELDS.length; i++) {
                    String v = call.param(DEVICE_FIELDS[i]);
                    if (v != null) {
                        report.put(DEVICE_FIELDS[i], v);
                    }
                }
                u.deviceReport = report;
            }
            call.out.writeInt(200);
        }
    }
}

/*
 * Part of the stand-in for the app's server: the own profile, privacy, distance, photo.
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

final class ProfileActions {

    private ProfileActions() {
    }

    static void register(StandInServer s) {
        s.addAction("/myprofil", "persondata", new PersonData());
        s.addAction("/myprofil", "addressdata", new AddressData());
        s.addAction("/myprofil", "ixdata", new IxData());
        s.addAction("/updateprofil", new UpdateProfile());
        s.addAction("/permission", "getall", new GetAll());
        s.addAction("/permission", "setall", new SetAll());
        s.addAction("/updateinfoservlet", "setdistance", new SetDistance());
        s.addAction("/photo", new Photo());
    }

    /** "/myprofil" persondata: the own person data. */
    static final class PersonData implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(u.birthday);
            call.out.writeInt(200);
            call.out.writeInt(u.id);
            call.out.writeUTF(u.username);
            call.out.writeUTF(u.firstName);
            call.out.writeUTF(u.lastName);
            call.out.writeUTF(u.description);
            call.out.writeUTF(u.birthday == 0L ? "" : c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR));
            call.out.writeInt(0);
            call.out.writeBoolean(u.male);
            call.out.writeLong(u.birthday);
            call.out.writeInt(store.isOnline(u) ? u.onlineStatus : 4);
            call.out.writeInt(u.searchRadius);
        }
    }

    /** "/myprofil" addressdata: the own address. */
    static final class AddressData implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            call.out.writeInt(200);
            call.out.writeInt(u.id);
            call.out.writeUTF(u.street);
            call.out.writeUTF(u.city);
            call.out.writeUTF(u.zip);
            call.out.writeUTF(u.country);
        }
    }

    /** "/myprofil" ixdata: the own interests. */
    static final class IxData implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            call.out.writeInt(200);
            call.out.writeInt(u.id);
            call.out.writeUTF(u.iam);
            call.out.writeUTF(u.ilike);
            call.out.writeUTF(u.ioffer);
            call.out.writeUTF(u.secrets);
        }
    }

    /**
     * "/updateprofil": stores person data, address or interests. A parameter that is absent keeps
     * its value; "status" and "distance" of the person data are constants of the app and ignored,
     * and so is "username" (the user name does not change here).
     */
    static final class UpdateProfile implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            String request = call.param("request");
            synchronized (store) {
                if ("persondata".equals(request)) {
                    u.firstName = value(call, "firstname", u.firstName);
                    u.lastName = value(call, "familyname", u.lastName);
                    u.description = value(call, "description", u.description);
                    try {
                        u.birthday = Long.parseLong(value(call, "birthday", String.valueOf(u.birthday)).trim());
                    } catch (NumberFormatException e) {
                        // keeps the stored birthday
                    }
                    if (call.param("ismale") != null) {
                        u.male = "true".equals(call.param("ismale").trim());
                    }
                } else if ("addressdata".equals(request)) {
                    u.city = value(call, "town", u.city);
                    u.street = value(call, "street", u.street);
                    u.country = value(call, "land", u.country);
                    u.zip = value(call, "zipcode", u.zip);
                } else if ("ixdata".equals(request)) {
                    u.iam = value(call, "iam", u.iam);
                    u.ilike = value(call, "ilike", u.ilike);
                    u.ioffer = value(call, "ioffer", u.ioffer);
                    u.secrets = value(call, "secrets", u.secrets);
                } else {
                    call.out.writeInt(400);
                    return;
                }
            }
            call.out.writeInt(200);
        }

        private static String value(Call call, String name, String otherwise) {
            String v = call.param(name);
            return v != null ? v : otherwise;
        }
    }

    /** "/permission" getall: the permission string "A+dddd|F+dddd" (both values keep the marker bit 1024, so four digits). */
    static final class GetAll implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.callerOr403(call, "userid");
            if (u == null) {
                return;
            }
            call.out.writeInt(200);
            synchronized (store) {
                call.out.writeUTF("A+" + u.permissionsAll + "|F+" + u.permissionsFriends);
            }
        }
    }

    /** "/permission" setall: stores the values after "A+" and "F+"; one that is missing or not a number keeps the old value. */
    static final class SetAll implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            String p = call.param("permissions");
            if (u == null || p == null) {
                call.out.writeInt(u == null ? 403 : 400);
                return;
            }
            synchronized (store) {
                u.permissionsAll = number(p, "A+", u.permissionsAll);
                u.permissionsFriends = number(p, "F+", u.permissionsFriends);
            }
            call.out.writeInt(200);
        }

        private static int number(String s, String key, int otherwise) {
            int start = s.indexOf(key);
            if (start < 0) {
                return otherwise;
            }
            start += key.length();
            int end = start;
            while (end < s.length() && end - start < 9 && Character.isDigit(s.charAt(end))) {
                end++;
            }
            return end == start ? otherwise : (Integer.parseInt(s.substring(start, end)) & 0x7F) | 1024;
        }
    }

    /** "/updateinfoservlet" setdistance: stores the search radius in metres. */
    static final class SetDistance implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            int d = call.intParam("distance", -1);
            if (u == null || d <= 0) {
                call.out.writeInt(u == null ? 403 : 400);
                return;
            }
            u.searchRadius = d;
            call.out.writeInt(200);
        }
    }

    /**
     * 4.12: the binary upload of the own picture (UTF "uploadphoto", int user id, int length,
     * the bytes), sent under a form content type; the session's user, else the body's id, gets it.
     */
    static final class Photo implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(call.body));
            User u;
            byte[] picture;
            try {
                if (!"uploadphoto".equals(in.readUTF())) {
                    call.out.writeInt(400);
                    return;
                }
                int id = in.readInt();
                int n = in.readInt();
                if (n <= 0 || n > in.available()) {
                    call.out.writeInt(400);
                    return;
                }
                picture = new byte[n];
                in.readFully(picture);
                u = store.sessionUser(call.cookie);
                if (u == null) {
                    u = store.getUser(id);
                }
            } catch (IOException e) {
                call.out.writeInt(400);
                return;
            }
            if (u == null) {
                call.out.writeInt(403);
                return;
            }
            u.photo = picture;
            call.out.writeInt(200);
        }
    }
}

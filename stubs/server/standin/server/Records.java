/*
 * Part of the stand-in for the app's server: the record layouts that several requests share,
 * written as the app's readers read them.
 */
package standin.server;

import java.io.DataOutputStream;
import java.io.IOException;

final class Records {

    private Records() {
    }

    /** A person as the viewer sees it (unnamed.Contact2.readContact). */
    static void contact2(DataOutputStream out, Store store, User viewer, User target) throws IOException {
        int bits = store.permissionBits(target, viewer);
        boolean located = target.hasPosition && (bits & 4) != 0;
        boolean status = (bits & 2) != 0;
        out.writeInt(target.id);
        out.writeUTF(target.username);
        out.writeUTF(status ? target.statusText : "");
        out.writeInt(target.communityId);
        out.writeBoolean(viewer != null && store.areFriends(viewer, target));
        out.writeBoolean(target.male);
        out.writeBoolean(located);
        out.writeInt(status && store.isOnline(target) ? target.onlineStatus : 4);
        out.writeInt(bits);
        blob(out, target.photo);
        out.writeFloat(located ? (float) target.longitude : 0F);
        out.writeFloat(located ? (float) target.latitude : 0F);
        out.writeInt(viewer != null && located ? distance(viewer, target) : -1);
    }

    /** int length then the bytes; 0 for none. */
    static void blob(DataOutputStream out, byte[] b) throws IOException {
        if (b == null) {
            out.writeInt(0);
        } else {
            out.writeInt(b.length);
            out.write(b);
        }
    }

    /** Metres between two users' positions (0 when either has none). */
    static int distance(User a, User b) {
        if (!a.hasPosition || !b.hasPosition) {
            return 0;
        }
        return distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h))));
    }
}

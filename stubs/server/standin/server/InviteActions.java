/*
 * Part of the stand-in for the app's server: the phone-book invitations.
 * It records each invited number for the sender; it sends no SMS.
 */
package standin.server;

import java.io.IOException;
import java.util.Vector;

final class InviteActions {

    private InviteActions() {
    }

    static void register(StandInServer s) {
        s.addAction("/invitationservlet", "sendinvitations", new SendInvitations());
    }

    /**
     * "/invitationservlet" request=sendinvitations, sender, number (repeated): records one
     * invitation per non-empty number for the sender (the session's user, else the user named by
     * "sender"); status 200 and whether any was recorded. Without a known sender: status 403.
     */
    static final class SendInvitations implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User sender = store.callerOr403(call, "sender");
            if (sender == null) {
                return;
            }
            Vector numbers = call.params("number");
            long now = System.currentTimeMillis();
            boolean recorded = false;
            synchronized (sender.invitations) {
                for (int i = 0; i < numbers.size(); i++) {
                    String number = ((String) numbers.elementAt(i)).trim();
                    if (number.length() > 0) {
                        sender.invitations.addElement(new User.Invitation(number, now));
                        recorded = true;
                    }
                }
            }
            call.out.writeInt(200);
            call.out.writeBoolean(recorded);
        }
    }
}

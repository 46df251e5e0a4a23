/*
 * Thread that sends the allow message for one contact id through MessageListener; any exception is
 * caught, and the thread ends.
 */
package unnamed;

final class FriendRequestAcceptor extends Thread {

    private final int contactId;

    FriendRequestAcceptor(int contactId) {
        this.contactId = contactId;
    }

    public final void run() {
        try {
            MessageListener.writeAllowMessage(this.contactId);
        } catch (Exception e) {
            new StringBuffer().append("allow ").append(e.toString()).toString();
        }
    }
}

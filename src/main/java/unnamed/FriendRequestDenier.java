/*
 * Thread that sends the ignore message for one contact id through MessageListener; any exception
 * is caught, and the thread ends.
 */
package unnamed;

final class FriendRequestDenier extends Thread {

    private final int contactId;

    FriendRequestDenier(int contactId) {
        this.contactId = contactId;
    }

    public final void run() {
        try {
            MessageListener.writeIgnoreMessage(this.contactId);
        } catch (Exception e) {
            new StringBuffer().append("deny ").append(e.toString()).toString();
        }
    }
}

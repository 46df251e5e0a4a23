package unnamed;

/**
 * This class defines all objects that are not supposed to be shown within the
 * UI as regular messages.
 */
public abstract class SystemMessage extends Message2 {

	/**
	 * Instantiates a new system message.
	 * 
	 * @param msg_type
	 *            the msg_type
	 */
	public SystemMessage(final byte msg_type) {
		// The type passed in is the one getType reports, and dispatch in the listener is based on
		// it.
		super(msg_type);
	}

}

package unnamed;

/**
 * The Class to represent incoming Messages and to store them.
 */
public abstract class Message2 {

	/** The message type. */
	private byte type = -1;

	/**
	 * Instantiates a new message.
	 *  
	 * @param msgType
	 *            The message type.
	 */
	public Message2(final byte msgType) {
		// The type is fixed at construction. -1 is only the field's default before it is set.
		type = msgType;
	}

	/**
	 * Gets the message type.
	 * 
	 * @return the message type
	 */
	public final byte getType() {
		return type;
	}

}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A system message carrying a code and a short text.
 */
public final class TextSystemMessage extends SystemMessage {

	/** The information text code. */
	private final int code;

	/** The Information Text. */
	private final String text;

	/**
	 * Instantiates a new information system message.
	 * 
	 * @param stream
	 *            The data in the data input stream.
	 * @throws IOException
	 *             if IOException occurrs.
	 */
	public TextSystemMessage(final DataInputStream stream) throws IOException {
		// This class always reports type 6, whatever kind of notification was read. The code is
		// read before the text, matching the wire order.
		super((byte) 6);
		code = stream.readInt();
		text = stream.readUTF();
	}

	/**
	 * Gets the code.
	 * 
	 * @return the code
	 */
	public final int getCode() {
		return code;
	}

	/**
	 * Gets the information text. 
	 * 
	 * @return the text
	 */
	public final String getText() {
		return text;
	}

}

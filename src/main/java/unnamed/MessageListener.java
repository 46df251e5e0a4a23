package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import zalsaTro.AppController;
import gui.lwuit.WindowManager;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

/**
 * The Class MessageListener is the caretaker of all messages so called
 * Notifications. It receives notifications and sends messages.
 * The class implements a model of observer / listener to submit received
 * notifications to UI components.
 */
public final class MessageListener extends Thread {
	/**
	 * The request parameters holds all parameters that are constant over time. E.g. The
	 * user id, protocol version, protocol type.
	 */
	static StringBuffer queryParams = null;
	
	/** Set to stop the listening loop. */
	private boolean shutdown = false;
	
	/** Stores the conversations. */
	private final Vector conversations = new Vector(0);
	
	/** Stores the system messages. */
	private final Vector systemMessages = new Vector(0);
	
	/** The registered UI components. */
	private final Vector listeners = new Vector();
	
	private boolean conversationsLoaded = false;
	
	/** Selects the batched polling mode with a pause between the requests. */
	private boolean batchMode = false;

	/**
	 * Instantiates a new message listener initialized with the constant query
	 * parameters.
	 */
	public MessageListener() {
		// The user id, version and protocol parameters are set once here and shared by every
		// instance, because queryParams is static. A second instance replaces the buffer the first
		// one built.
		queryParams = HttpUtils.appendParam("userid",
						AppController.getInstance().getUserId());
		queryParams.append(HttpUtils.appendParam(
						"version",
						1));
		queryParams.append(HttpUtils.appendParam(
						"protocol",
						"mog1"));
		// The batched mode is picked by platform. On other platforms each request reads only a
		// single notification and there is no pause between requests.
		batchMode = HttpUtils.isNokiaPlatform();
	}

	/**
	 * The Entry point for concurrent message processing. This thread reads
	 * input data from the server api Notification endpoint until it is shut
	 * down.
	 */
	public final void run() {
		// Both branches make the same call, so the mode flag has no effect here and only changes
		// what listen() does.
		if (batchMode) {
			listen();
		} else {
			MessageListener.this.listen();
		}
	}

	/**
	 * Gets the name of the thread for debugging in logs.
	 * 
	 * @return The name.
	 */
	public final String toString() {
		return "MessageListener";
	}

	/**
	 * The shutdown breaks the listening loop.
	 */
	public final void shutdown() {
		shutdown = true;
	}

	/**
	 * Starts the keep alive timer every 30 minutes.
	 */
	public final void startKeepAlive() {
		final Timer keepAliveTimer = new Timer();
		// The first NOP is sent after one minute (60000 ms), then every 30 minutes (1800000 ms).
		// Each call starts a new Timer thread, so calling this twice sends twice as many NOPs.
		keepAliveTimer.scheduleAtFixedRate(new KeepAliveTimer(this), 60000, 1800000);
	}

	private final void listen() {
		StringBuffer timeoutParam = null;
		if (batchMode) {
			// The batched mode sends 10 as the request parameter and the single mode sends 0. In
			// both cases the constant query parameters are appended after it.
			timeoutParam = HttpUtils.buildRequestParam(10);
			timeoutParam.append(queryParams);
		} else {
			timeoutParam = HttpUtils.buildRequestParam(0);
			timeoutParam.append(queryParams);
		}
		
		final String params = timeoutParam.toString();
		HttpConnection connection = null;
		DataInputStream response = null;
		final ServerApi2 serverSession = AppController.getInstance().getServerSession();

		// The listener loop.
		while (!shutdown) {
			boolean failed = false;
			try {

				logListener("Prepared connection, wait on connection...");
				// Shutdown is checked before and after each blocking step, so a shutdown() from
				// another thread is seen as soon as the current call returns.
				if (MessageListener.this.shutdown) {
					return;
				}
				
				connection = serverSession.openConnection("/notification", params);
				
				if (MessageListener.this.shutdown) {
					return;
				}
				
				// A null connection ends the loop for good. The loop is not retried.
				if (connection == null) {
					logListener("Connection null shutdown messaging.");
					return;
				}

				if (MessageListener.this.shutdown) {
					return;
				}
				
				final int httpCode = connection.getResponseCode();
				
				// Only a transport status of 200 is read. Any other HTTP status closes the
				// connection and, in the batched mode, pauses before polling again.
				switch (httpCode) {
				
				case 200:
					// The response code of the protocol.
					final int response_code;
					
					response = new DataInputStream(((InputConnection) connection).openInputStream());
					// The protocol carries its own status as the first int of the body. This
					// status is separate from the HTTP status.
					response_code = response.readInt();
					
					switch (response_code) {
                    case 200:
                        if (batchMode) {
                            // A batch of notifications, preceded by its count.
                            int c = response.readInt();
                            for (int i = 0; i < c; i++) {
                                if (MessageListener.this.shutdown) {
                                    return;
                                }
                                processNotification(response);
                            }
                        } else {
                            // A single notification.
                            if (MessageListener.this.shutdown) {
                                return;
                            }
                            processNotification(response);
                        }
                        break;
                    case 400:
                    {
                        logListenerError("ERROR_BAD_REQUEST");
                        handleErrorCode(response_code);
                        break;
                    }
                    case 401:
                    {
                        logListenerError("ERROR_UNAUTHORIZED");
                        handleErrorCode(response_code);
                        break;
                    }
                    case 403:
                    {
                        logListenerError("ERROR_FORBIDDEN");
                        handleErrorCode(response_code);
                        break;
                    }
                    case 405:
                    {
                        logListenerError("ERROR_METHODNOTALLOWED");
                        handleErrorCode(response_code);
                        break;
                    }
                    case 500:
                    {
                        logListenerError("ERROR_INTERNAL_SERVER_ERROR");
                        handleErrorCode(response_code);
                        break;
                    }
                    default:
                    {
                        logListenerError("ERROR_DEFAULT");
                        handleErrorCode(response_code);
                        break;
                    }
	                }
				default:
					break;
				}
			} catch (final Exception e) {
				// Any exception, not only an IOException, lands here. handleErrorCode(-1) does not
				// log out, so the loop polls again after the pause; only a shutdown ends it.
				logListenerError("IOException: " + e.toString());
				handleErrorCode(-1);
				failed = true;
			} finally {
				// The finally block runs on every pass, including the returns taken on shutdown.
				// The 9000 ms pause is taken in the batched mode and, in both modes, after an
				// exception, so an unreachable server is not polled without a break.
				NotificationClient.closeQuietly(connection, response);
				if (batchMode || failed) {
					// Pause between the polling requests.
					try {
						Thread.sleep(9000L);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		try {
			// This close is repeated after the loop ends normally, so the same connection and
			// stream can be closed twice.
			NotificationClient.closeQuietly(connection, response);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Processes the data stream and delegates relevant data to
	 * the preserving methods.
	 * 
	 * @param data
	 *            The stream containing a single notification.
	 * @throws IOException
	 *             Signals that an I/O exception has occurred, while generating
	 *             the notification.
	 */
	private final void processNotification(final DataInputStream data) throws IOException {
		// Every notification starts with an int type. An unknown type reads nothing further, so
		// any payload it carries is left in the stream. Within a batch, that payload is then read
		// as the next notification.
		final int notification_type = data.readInt();
		logListener("processNotification type: " + notification_type);
		
		switch (notification_type) {
			case 11:
			{
				final Conversation m = Conversation.read(data);
				preserveConversation(m, false);
				break;
			}
			case 12:
			{
				final ConversationSummary m = ConversationSummary.read(data);
				preserveConversation(m, false);
				break;
			}
			case 13:
			{
				// A system notification has a second int that names its kind. Each case reads
				// the whole payload, even when it discards it, so the next notification in the
				// stream starts at the right place.
				final int system_notifaction_type = data.readInt();
				logListener("processSystemMessage code: " + system_notifaction_type);
				
				switch (system_notifaction_type) {
				case 21:
				{
					// The auth request is stored as a system message.
					logListener("#SYS# AUTHREQ received.");
					final SystemMessage entry = NotificationFactory
							.createEntry(3, data);
					preserveSystem(entry);
					break;
				}
				case 22:
				{
					logListener("#SYS# AUTHALLOW received.");
					final SystemMessage entry = NotificationFactory
							.createEntry(4, data);
					preserveSystem(entry);
					break;
				}
				case 23:
				{
					// The auth ignore message is read and discarded.
					logListener("#SYS# AUTH_IGNORE received. ---------------- TO BE REMOVED ---------------");
					// The payload is one int and one UTF string. Both are read to consume them
					// and are never used.
					final int code_ = data.readInt();
					final String message = data.readUTF();
					break;
				}
				case 101:
				{
					logListener("#SYS# NOP received.");
					final int code_ = data.readInt();
					final String message = data.readUTF();
					break;
				}
				case 102:
				{
					logListener("#SYS# LOGOUT received.");
					final int code_ = data.readInt();
					final String message = data.readUTF();
					// Receiving a server LOGOUT ends the session in the UI, but it does not
					// set shutdown. The loop keeps polling until something else stops it.
					WindowManager.getInstance().show(0);
					AppController.getInstance().logout(true);
					AppController.showLoggedOut();
					break;
				}
				case 103:
				{
					logListener("#SYS# INFORMATION received.");
					final SystemMessage entry = NotificationFactory
							.createEntry(6, data);
					preserveSystem(entry);
					break;
				}
				default:
				{
					// An unknown system kind is assumed to carry the same int-and-UTF payload
					// as the known text kinds.
					final int icode = data.readInt();
					final String text = data.readUTF();
					logListener("#SYS# DEFAULT " + "(" + icode + "/" + text + ")");
				}
				}
				break;
			}
			case 14:
			{
				final SystemMessage sm = NotificationFactory.createEntry(
								7, data);
				preserveSystem(sm);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Preserve a conversation. Check if the conversation already exists.
	 * 
	 * @param message
	 *            A single message to preserve; only conversations are kept.
	 */
	private final void preserveConversation(final Message2 message, final boolean establishing) {
		logListener("preserveConversation");
		
		final int type = message.getType();
		
		// Only messages of type 1 are kept. A ConversationSummary, or any other type, is dropped
		// here without any notification.
		switch (type) {
        case 1:
            {
                final Conversation conversation = (Conversation) message;
                
                final int size = conversations.size();
                // When the list is empty, the message is added without searching. This is the same
                // result the search-miss path below would give.
                if (size == 0) {
                    conversations.addElement(conversation);
                    notifyListeners(conversation);
                    break;
                }
                
                boolean found = false;
                Conversation foundConversation = null;
                for (int i = 0; i < size; i++) {
                    Conversation existing = (Conversation) conversations.elementAt(i);
                    // Conversation ids must be unique within the list. The first match is updated
                    // and the search stops.
                    if (existing.getConversationId() == conversation.getConversationId()) {
                        foundConversation = existing;
                        found = true;
                        
                        // While loading the history, the existing
                        // conversation's data is kept.
                        if (!establishing) {
                        	// Outside history loading, an update replaces the last message and the
                        	// count, and then appends the new messages.
                        	existing.lastMessage = conversation.lastMessage;
                            existing.setMessageCount(conversation.getMessageCount());
                            existing.addMessages(conversation.getMessages());
                        }
                        break;
                    }
                }
                if (found) {
                    notifyListeners(foundConversation);
                } else {
                    conversations.addElement(conversation);
                    notifyListeners(conversation);
                }
                break;
            }
		}
	}

	/**
	 * Checks if the system message is in. If not add the system message.
	 * 
	 * @param systemMessage
	 *            The system message to preserve.
	 */
	private final void preserveSystem(final SystemMessage systemMessage) {
		logListener("preserveSystem " + systemMessage);
		
		// Duplicates are found through the message's equals method. A repeated system message is
		// not stored again and no listener is notified of it.
		if (systemMessages.contains(systemMessage)) {
			return;
		}
		systemMessages.addElement(systemMessage);
		notifyListeners(systemMessage);
	}

	/**
	 * Register a listener, it will the be notified with newly received or added
	 * messages from the server api.
	 * 
	 * @param l
	 *            The listener
	 */
	public final void addListener(final UiCallbacks l) {
		if (l == null) {
			return;
		}
		// The same listener is never registered twice, so each listener is notified only once per
		// message.
		if (!listeners.contains(l)) {
			logListener("register " + l);
			listeners.addElement(l);
		}
	}

	/**
	 * Unregister a listener.
	 * 
	 * @param l
	 *            The listener
	 */
	public final void removeListener(final UiCallbacks l) {
		if (l == null) {
			return;
		}
		logListener("unregister " + l);
		listeners.removeElement(l);
	}

	/**
	 * Notify all listeners with the specified message as parameter. Errors
	 * while notifying are swallowed.
	 * 
	 * @param message
	 *            The message
	 */
	private final void notifyListeners(final Message2 message) {
		// The first listener that throws stops delivery to the listeners after it in the list.
		try {
			final int size = listeners.size();
			for (int i = 0; i < size; i++) {
				((UiCallbacks) (listeners.elementAt(i))).addListener(message);
			}
		} catch (Exception e) {
			logListener("notify " + e.getMessage());
		}
	}

	/**
	 * @return the conversations
	 */
	public final Vector getConversations() {
		
		// History is requested only on the first call. The flag is set before the request, so a
		// failed or empty history is not requested again.
		if (!conversationsLoaded) {
			conversationsLoaded = true;
			
			final Vector sync = NotificationClient.requestHistory();
			
			for (int i = 0; i < sync.size(); i++) {
				final Message2 message = (Message2) sync.elementAt(i);
				// Type 7 matches the type 7 entries created for notification type 14. Other
				// types in the history are ignored.
				switch (message.getType()) {
				case 1:
					preserveConversation(message, true);
					break;
				case 7:
					preserveSystem((SystemMessage) message);
					break;
				}
			}
		}
		logListener("m_conversations size: " + conversations.size());
		return conversations;
	}

	/**
	 * @return the system messages
	 */
	public final Vector getSystemMessages() {
		logListener("m_systemmessages size: " + systemMessages.size());
		return systemMessages;
	}

	/**
	 * Gets the message count. Counts the messages from the summary. Not the
	 * full message list.
	 * 
	 * @return the message count
	 */
	public final int getUnreadCount() {
		int unreadCount = 0;

		try {
			// The result is the sum of the conversation message counts plus one for each stored
			// system message. For example, counts 2 and 3 with one system message give 6. If
			// either loop throws, the total is reset to 0.
			for (int i = 0; i < conversations.size(); i++) {
				Conversation th = (Conversation) conversations.elementAt(i);
				unreadCount += th.getMessageCount();
			}
		} catch (final Exception e) {
			unreadCount = 0;
		}

		try {
			for (int j = 0; j < systemMessages.size(); j++) {
				unreadCount ++;
			}
		} catch (final Exception e) {
			unreadCount = 0;
		}
		return unreadCount;
	}

	/**
	 * Creates a new conversation in the Notification api.
	 * 
	 * @param user_id
	 *            The recipient user id
	 * @param name
	 *            The recipient user name
	 * @param community_id
	 *            The recipient community id
	 * @param message
	 *            The first message in the conversation
	 */
	public final Conversation startNewConversation(final int user_id, final String name,
					final int community_id, final String message) {
		logListener("startNewConversation");
		
		final Conversation conversation = NotificationClient.startConversation(user_id, name, community_id, message);
		preserveConversation(conversation, false);
		return conversation;
	}

	/**
	 * Send an answer to a conversation.
	 * 
	 * @param conversation_id
	 *            The conversation to answer
	 * @param message
	 *            The message text
	 * @return The response message.
	 */
	public final Message answerConversation(final long conversation_id, final String message) {
		logListener("answerConversation");
		
		final Message answered = NotificationClient.answerConversation(conversation_id, message);
		// The answer is attached only if its conversation is already in the list. Otherwise it is
		// returned but not stored.
		preserveMessage(answered, conversation_id);
		return answered;
	}

	/**
	 * Store the message in the conversation.
	 * 
	 * @param newMessage
	 *            the new message
	 * @param conv_id
	 *            the conversation id
	 */
	private void preserveMessage(final Message newMessage, final long conv_id) {
		logListener("preserveMessage");
		// Attach the new message to the matching conversation.
		for (int i = 0; i < conversations.size(); i++) {
			final Conversation c = (Conversation) conversations.elementAt(i);
			if (c.getConversationId() == conv_id) {
				c.addMessage(newMessage);
				break;
			}
		}
	}

	/**
	 * Request a specific conversation.
	 * 
	 * @param conversation_id
	 *            The Conversation ID
	 */
	public static Vector requestConversation(final long conversation_id) {
		logListener("requestConversation");
		return NotificationClient.requestConversation(conversation_id);
	}

	/**
	 * Send a friend request.
	 * 
	 * @param userID
	 *            The recipient user id
	 * @param message
	 *            the message
	 */
	public static int sendFriendRequest(int userID, String message) {
		logListener("sendFriendRequest");
		return NotificationClient.sendFriendRequest(userID, message);
	}

	public static int writeAllowMessage(int userID) {
		logListener("writeRequestAllowMessage");
		return NotificationClient.sendAllowMessage(userID);
	}

	public static int writeIgnoreMessage(int userID) {
		logListener("writeRequestIgnoreMessage");
		return NotificationClient.sendIgnoreMessage(userID, "");
	}

	/**
	 * Handle error code. Forces a log out for some error codes.
	 * 
	 * @param errorCode
	 *            The error code.
	 */
	private final void handleErrorCode(final int errorCode) {
		switch (errorCode) {
		// Only these protocol codes stop the listener and log the user out. 400, 401 and -1 leave
		// the session in place.
		case 403:
		case 405:
		case 500:
			shutdown = true;
			AppController.getInstance().logout(false);
			AppController.showLoggedOut();
			break;
		default:
			break;
		}
	}

	/**
	 * Write message.
	 * 
	 * @param record
	 *            The place record.
	 */
	public static void writeMessage(final PlaceRecord record) {
		NotificationClient.requestAdInboxMessage(record);
	}

	/**
	 * Interrupt the listener and break the infinite HTTP Connection loop
	 */
	public final void interrupt() {
		// The flag is set before the interrupt, so a thread woken from the pause or a blocking
		// call sees the flag and leaves the loop.
		shutdown = true;
		super.interrupt();
	}
	
	// Log output is disabled; the line is only formatted.
	private final static void logListener(String message) {
		final String line = "----Listener--- " + message;
	}
	
	// Log output is disabled; the line is only formatted.
	private final static void logListenerError(String message) {
		final String line = "---Listener---- " + message;
	}
	
    static boolean isShutdown(MessageListener listener) {
        return listener.shutdown;
    }
    
    static void log(String string) {
		logListener(string);
	}

}

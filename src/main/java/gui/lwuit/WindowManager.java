/*
 * A lazily created singleton that finds windows by type id in a vector of registered BaseWindow
 * objects, building a new window of the mapped class when none is registered. show makes a window
 * current, records the previous id in a ten-slot ring and hides it; back walks that ring in
 * reverse, and isInHistory lets others ask whether an id is still recorded. Messages reach windows
 * through update and updateLocationWindow only after setEnabled(true).
 */
package gui.lwuit;

import java.util.Vector;

import unnamed.MessageWindow;

public final class WindowManager {
	private static WindowManager instance = null;
	private static final int HISTORY_SIZE = 10;

	private Vector windows = null;
	private BaseWindow current = null;
	/**
	 * A ring of ten window ids in which 0 also marks an empty slot; historyIndex is the next write
	 * slot and is wrapped with %= each time it indexes the array.
	 */
	private final int[] history = new int[HISTORY_SIZE];
	private int historyIndex = 0;
	private boolean enabled = false;

	/**
	 * Created on the first call and kept from then on.
	 */
	public static WindowManager getInstance() {
		if (instance == null)
			instance = new WindowManager();
		return instance;
	}
	
	private WindowManager() {
		windows = new Vector();
		for (int i = 0; i < HISTORY_SIZE; i++)
			history[i] = 0;
	}

	public final void registerWindow(BaseWindow wnd) {
		windows.addElement(wnd);
	}
	
	/**
	 * Trace: with 2 current, show(5) stores 2 at historyIndex, advances it, hides window 2 and
	 * calls onShow on 5. Leaving 99, 3 or 16, or showing the current id again, records and hides
	 * nothing and only calls onShow.
	 */
	public final void show(final int id) {
		try {
			int currentId = -1;
			if (current != null)
				currentId = current.getWindowType();
			// getWindow builds a window when none is registered, so the id need not be registered
			// before show.
			current = getWindow(id);
			if (current != null) {
// windows 99, 3 and 16 are not kept in the history
				if (currentId >= 0 && currentId != 99 && currentId != current.getWindowType() && currentId != 3 && currentId != 16) {
					// After ten pushes the index wraps, so the eleventh id overwrites the oldest
					// slot.
					history[historyIndex %= HISTORY_SIZE] = currentId;
					historyIndex++;
					hide(currentId);
				}
				current.onShow();
			}
		} catch (NullPointerException npe) {
			new StringBuffer().append("WindowManager->show() Nullpointer!?!:\n--------\n--------------\n---------------\n--------------").append(npe.getMessage()).toString();
		}
	}
	public final void hide(final int id) {
		try {
			BaseWindow b = getWindow(id);
			if (b != null)
				b.hide2();
		} catch (Exception e) {
			new StringBuffer().append("WindowManager: hide() ").append(e).toString();
		}
	}

	/**
	 * Clears the current slot and steps back one. A negative index falls back to window 0. A
	 * history entry of type 1 is replaced by 0, and an entry equal to the current window is erased
	 * and back runs again.
	 */
	public final void back() {
		try {
			// Trace after 0, 2 then 5 are shown: slots hold [0, 2] and historyIndex is 2; back
			// clears slot 2, steps to 1, hides 5 and shows 2. Slot 1 still holds 2 until the next
			// back, which shows 0 from slot 0.
			history[historyIndex %= HISTORY_SIZE] = 0;
			historyIndex--; // latest visitted window
			final int currentId = getCurrentId();
			if (historyIndex < 0) {
				current = getWindow(0);
				historyIndex = 0;
			} else {
				current = getWindow(history[historyIndex %= HISTORY_SIZE]);
				if (current.getWindowType() == 1)
					current = getWindow(0);
				else if (current.getWindowType() == currentId) {
					history[historyIndex %= HISTORY_SIZE] = 0; // delete history
					back();
				}
			}
			if (current != null) {
				// currentId was read before current changed, so this hides the window that was
				// shown when back began.
				final BaseWindow c = getWindow(currentId);
				if (c != null)
					c.hide2();
				current.onShow();
			}
		} catch (Exception e) {
			new StringBuffer().append("WindowManager: back() ").append(e).toString();
		}
	}
	
	/**
	 * A registered window with the id is returned first. Otherwise a new one is built, and ids
	 * without a case (6 to 8 among them) get a LoadingWindow; the new window is not added to
	 * windows here.
	 */
	private synchronized BaseWindow getWindow(final int id) {
		BaseWindow wnd = null;
		int count = windows.size();
		for (int i = 0; i < count; i++) {
			wnd = (BaseWindow)windows.elementAt(i);
			if (wnd.getWindowType() == id)
				return wnd;
		}
		switch (id) {
			case 0:
				wnd = new DashboardWindow();
				break;
			case 1:
				wnd = new LoginWindow2();
				break;
			case 2:
				wnd = new ContactListWindow();
				break;
			case 3:
				wnd = new UserDetailWindow();
				break;
			case 4:
				wnd = new SearchWindow();
				break;
			case 5:
				wnd = new SearchResultsWindow();
				break;
			case 9:
				wnd = new OptionsScreen();
				break;
			case 10:
				wnd = new PrivacyScreen();
				break;
			case 11:
				wnd = new OptionsForm();
				break;
			case 12:
				wnd = new OptionProfileWindow();
				break;
			case 13:
				wnd = new MapForm();
				break;
			case 14:
				wnd = new ContentDetailWindow();
				break;
			case 15:
				wnd = new InviteWindow();
				break;
			case 16:
				wnd = new UserLocationWindow();
				break;
			case 17:
				wnd = new UserImageWindow();
				break;
			case 18:
				wnd = new LoginWindow();
				break;
			case 19:
				wnd = new SubscriberListWindow();
				break;
			case 20:
				wnd = new InboxWindow();
				break;
			case 21:
				wnd = new ConversationWindow();
				break;
			case 22:
				wnd = new SimpleContactsWindow();
				break;
			case 99:
				wnd = new LoadingWindow();
				break;
			default:
				wnd = new LoadingWindow();
				break;
		}
		try {
 // short pause after creating a window
			Thread.sleep(3);
		} catch (InterruptedException ie) {
			new StringBuffer().append("WindowManager: getWindow(id) - interruped ").append(ie).toString();
		}
		return wnd;
	}
	/**
	 * -1 means no window has been shown yet.
	 */
	public final synchronized int getCurrentId() {
		int result = -1;
		try {
			if (current == null)
				return result;
			result = current.getWindowType();
		} catch (Exception e) {
			new StringBuffer().append("WindowManager: getWindow(id) ").append(e).toString();
		}
		return result;
	}
	public final boolean unregisterWindow(BaseWindow window) {
		boolean result = false;
		try {
			new StringBuffer().append("WindowManager-> unregister() wnd: ").append(window.getClass().getName()).toString();
			if (window == null)
				return result;
			windows.removeElement(window);
			new StringBuffer()
				.append("WindowManager-> unregister() wnd: remove ")
				.append(window.getClass().getName())
				.toString();
			// removeElement drops only the first match, so for a window registered twice the
			// second copy is still found and the result is false.
			int index = windows.indexOf(window);
			if (index == -1) { // -1 item is already removed from vector
				result = true;
				new StringBuffer()
					.append("WindowManager-> unregister() wnd: removed ")
					.append(window.getClass().getName())
					.toString();
			} else 
				new StringBuffer()
					.append("WindowManager-> unregister() wnd: not removed ")
					.append(window.getClass().getName())
					.toString();
		} catch (Exception e) {
			new StringBuffer().append("WindowManager: unregisterWindow() ").append(e).toString();
		} finally {
			new StringBuffer()
				.append("WindowManager-> unregister() finally: wnd ")
				.append(window.getClass().getName())
				.append(" mem ")
				.append(Runtime.getRuntime().freeMemory())
				.toString();
			System.gc();
			new StringBuffer()
				.append("WindowManager-> unregister() finally after gc() wnd: ")
				.append(window.getClass().getName())
				.append(" mem ")
				.append(Runtime.getRuntime().freeMemory())
				.toString();
		}
		return result;
	}

	/**
	 * All updates are dropped until setEnabled(true), and an unknown wnd still builds a window
	 * through getWindow.
	 */
	public final synchronized void update(final int wnd, int uid, MessageWindow mess) {
		if (enabled == false)
			return;
		try {
			final BaseWindow window = getWindow(wnd);
			if (window != null) {
				window.handleEvent(uid, mess);
			}
		} catch (NullPointerException npe) {
			new StringBuffer().append("update() Window does not exist(S").append(mess.getType()).append("-W").append(wnd).append("-U").append(uid).append(")").toString();
		} catch (Exception e) {
			new StringBuffer().append("update() ").append(e).append("(S").append(mess.getType()).append("-W").append(wnd).append("-U").append(uid).append(")").toString();
		}
	}

	/**
	 * Finds or builds window 16 and passes the target window, uid and message to setNextWindow
	 * instead of handleEvent.
	 */
	public final synchronized void updateLocationWindow(final int nextwindow, final int uid, final MessageWindow mess) {
		if (enabled == false)
			return;
		try {
			final BaseWindow window = getWindow(16);
			if (window != null)
				window.setNextWindow(nextwindow, uid, mess);
		} catch (Exception e) {
			new StringBuffer().append("update(nextwindow...) ").append(e).toString();
		}
	}

	/**
	 * Reports registration only, not whether the window is shown, and never builds one.
	 */
	public final synchronized boolean isOpen(final int id) {
		boolean result = false;
		if (windows != null) {
			int count = windows.size();
			for (int i = 0; i < count; i++) {
				final BaseWindow wnd =(BaseWindow)windows.elementAt(i);
				if (wnd.getWindowType() == id) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Cleared and unused slots hold 0, so isInHistory(0) is true whenever any slot is empty, as at
	 * startup.
	 */
	public final synchronized boolean isInHistory(final int id) {
		try {
			boolean result = false;
			if (history != null) {
				int count = history.length;
				for (int i = 0; i < count; i++)
					if (history[i] == id) {
						result = true;
						break;
					}
			}
			return result;
		} catch (Exception e) {
			new StringBuffer().append("inHistory ex: ").append(e).toString();
			return false;
		}
	}

	/**
	 * Windows 0 and 1 are kept. Removing inside the forward loop shifts the next element into slot
	 * i, so i steps back and that slot is read again.
	 */
	public final void destroyAllWindows() {
		if (windows != null) {
			BaseWindow window = null;
			for (int i = 0; i < windows.size(); i++) {
				try {
					window = (BaseWindow) windows.elementAt(i);
					if (window.getWindowType() != 0 && window.getWindowType() != 1) {
						windows.removeElement(window);
						i--;
						window.destroy2();
					}
				} catch (Exception e) {
					new StringBuffer().append("destroyAllWindows ").append(e.getMessage()).toString();
				}
			}
		}
	}
	
	public final synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

/*
 * A button that fires an ActionEvent, with itself as source, to its stored listener when b(int)
 * gets a key code that Display maps to GAME_FIRE, or whenever b(int, int) is called. a(int, int)
 * calls ai() only while aa() is false.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Display;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

public final class ActionButton extends Button {
	private ActionListener actionListener = null;

	public ActionButton(String text) {
		super(text);
	}

	public final void b(int keyCode) {
// fire the action on the select key
		if (Display.a().e(keyCode) == Display.GAME_FIRE)
			if (actionListener != null)
				actionListener.a(new ActionEvent(this, (byte)0));
	}
	public final void a(int x, int y) {
		if (aa() == false)
			ai();
	}
	public final void b(int x, int y) {
		try {
			if (actionListener != null)
				actionListener.a(new ActionEvent(this, (byte)0));
		} catch (ClassCastException cce) {
			new StringBuffer().append("BaseButton: pointerReleased ").append(cce).toString();
		} catch (NullPointerException npe) {
			new StringBuffer().append("BaseButton: pointerReleased ").append(npe).toString();
		}
	}
    /**
     * Null is ignored and leaves any earlier listener in place.
     */
    public final void a(ActionListener l) {
		if (l != null) {
			super.a(l);
			actionListener = l;
		}
	}
}

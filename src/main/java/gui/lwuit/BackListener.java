/*
 * Action listener that asks the WindowManager singleton to show window 20.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class BackListener implements ActionListener
{
	public void a(ActionEvent ae)
	{
		WindowManager.getInstance().show(20);
	}
}

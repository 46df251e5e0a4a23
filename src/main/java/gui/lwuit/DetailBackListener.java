/*
 * Action listener that calls MessageDetailView.goBack on the detail view given at construction,
 * for every event it receives.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class DetailBackListener implements ActionListener
{
	private final MessageDetailView detail;
	
	DetailBackListener(MessageDetailView detail)
	{
		this.detail = detail;
	}
	
	public void a(ActionEvent ae)
	{
		MessageDetailView.goBack(detail);
	}
}

/*
 * Runnable that casts the inbox list's n() result to Message2 and passes it to the owner's message
 * store handleMenuAction.
 */
package gui.lwuit;

import unnamed.Message2;

/**
* Delete selected task.
* 
*/

final class DeleteSelectedTask implements Runnable
{

	private final InboxWindow owner;
	DeleteSelectedTask(InboxWindow owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		InboxWindow.getMessageStore(owner).handleMenuAction((Message2)InboxWindow.getInboxList(owner).n());
	}
}

package gui.lwuit;

import unnamed.Message2;

/**
* Delete selected task.
* 
*/

final class DeleteSelectedTask implements Runnable
{

	private final InboxWindow2 owner;
	DeleteSelectedTask(InboxWindow2 owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Runs on the executor; it hands the list's current selection to the store.
	 */
	public void run()
	{
		InboxWindow2.getMessageStore(owner).handleMenuAction((Message2)InboxWindow2.getInboxList(owner).n());
	}
}

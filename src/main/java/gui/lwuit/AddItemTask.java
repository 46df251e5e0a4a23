package gui.lwuit;

import unnamed.Conversation;

/**
* Adds a conversation to the inbox list.
* 
*/

final class AddItemTask implements Runnable
{
	private final InboxWindow2 owner;
	private final Conversation message;
	
	AddItemTask(InboxWindow2 owner, Conversation message)
	{
		this.owner = owner;
		this.message = message;
	}
	
	/**
	 * Appends the conversation to the model.
	 */
	public void run()
	{
		InboxWindow2.getInboxList(owner).p().a(message);
	}
};

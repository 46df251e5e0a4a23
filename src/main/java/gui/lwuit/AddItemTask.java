package gui.lwuit;

import unnamed.Conversation;

/**
* Adds a conversation to the inbox list.
* 
*/

final class AddItemTask implements Runnable
{
	/**
	 * Both are fixed at construction; the owner's list is looked up only when run executes.
	 */
	private final InboxWindow owner;
	private final Conversation message;
	
	AddItemTask(InboxWindow owner, Conversation message)
	{
		this.owner = owner;
		this.message = message;
	}
	
	/**
	 * Appends the conversation to the model.
	 */
	public void run()
	{
		InboxWindow.getInboxList(owner).p().a(message);
	}
};

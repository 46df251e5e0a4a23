/*
 * Runnable that looks up the Conversation at index in the inbox list's p() result and copies
 * lastMessage, the message count and the last date from the given conversation into that existing
 * object.
 */
package gui.lwuit;

import unnamed.Conversation;

/**
* Update item task.
* 
*/
final class UpdateItemTask implements Runnable
{
	private final InboxWindow owner;
	private final int index; 
	private final Conversation message;
	
	UpdateItemTask(InboxWindow owner, int index, Conversation message)
	{
		this.owner = owner;
		this.index = index;
		this.message = message;
	}
	
	public void run()
	{
			Conversation existing = (Conversation) InboxWindow.getInboxList(owner).p().a( index );
			
			existing.lastMessage = message.lastMessage;
			existing.setMessageCount( message.getMessageCount() );
			
			existing.setLastTime( message.getLastDate() );
	}
};

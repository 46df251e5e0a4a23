package gui.lwuit;

import com.sun.lwuit.Display;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.list.DefaultListModel;

import java.util.Vector;

import zalsaTro.AppController;
import unnamed.Conversation;
import unnamed.ContactEntry;
import unnamed.InboxRenderer;
import unnamed.InboxLogic;
import unnamed.InfoDialog;
import unnamed.Message2;
import unnamed.MessageLogic;
import unnamed.MessageWindow;
import unnamed.PlaceRecord;
import unnamed.ScrollableList;
import unnamed.SystemMessage;
import unnamed.TextSystemMessage;
import unnamed.Util;

/**
 * Inbox window.
 * 
 */
public final class InboxWindow extends BaseWindow
{
	 /** Message store. */
	 private InboxLogic messageStore = null;
	
	/** List which contains message and notification items. */
	private ScrollableList inboxList = null;
	
	/** Button for navigating to home window. */
	private BaseButton homeButton = null;
	
	/** Button for creating message. */
	private BaseButton createButton = null;
	
	/**
	 * Default constructor.
	 */
	public InboxWindow()
	{
		// The second argument is this window's id; the detail view's back actions return to it
		// with show(20).
		super(AppController.localize("MENU.INBOX"), 20);
		
		// Omit status bar.
		getButtonBar().s();
		
		// The button used to navigate back home.
		homeButton = new BaseButton("menu.home", "MENU.HOME", this, this, super.getButtonWidth());
		
		// The button used to create a message.
		createButton = new BaseButton("menu.createmsg", "MENU.CREATEMESSAGE", this, this, super.getButtonWidth());
		
		// Push buttons to button bar.
		addButton(homeButton);
		addButton(createButton);
		
		// Create scrollable list and configure it. 
		inboxList = new ScrollableList( new ActionEvent( createButton, (byte) 0) );
		
		inboxList.a(new DefaultListModel() );
		inboxList.a( new InboxRenderer() );
		
		// Add list to center of window.
		this.a("Center", inboxList);
		
		// Created after the list exists, so events it raises can fill inboxList.
		messageStore = new InboxLogic();
	}
	
	/**
	 * Handle action event from list and buttons.
	 *
	 * @param ae action event.
	 */
	public final void a(ActionEvent ae)
	{
		// Guard against NULL object.
		if (ae == null) return;
		
		// Every failure here is swallowed; a bad event leaves the window as it was.
		try 
		{
			Object source = ae.a();
			// Compared with equals against the button fields, so only these two button instances
			// match.
			if(source.equals(homeButton)) 
			{
				WindowManager.getInstance().show(0);
				
				if (inboxList == null) return;
			}
			else if(source.equals(createButton))
			{
				
				// Nothing to act on when the list is empty; the task would read a selection that
				// does not exist.
				if (inboxList == null || inboxList.h() <= 0) return;
				
				// Handles the selection or clicking of the "Delete" menu.
				AppController.executor.execute(new DeleteSelectedTask(this));
			}
			else super.a(ae);
		} 
		catch (Exception e) 
		{
			e.getMessage();
		}
	}

	/**
	 * Up and down move the selection inside the list until it reaches an edge, then the key goes
	 * to the base window so focus can leave the list.
	 */
	public final void keyPressed2(int keyCode)
	{
		try
		{
			if(inboxList != null)
			{
				if(inboxList.aa())
				{
					int current = inboxList.i();
					
					// The same game-key mapping is looked up again in each branch; all branches
					// must agree on the code values used.
					if ( Display.a().e(keyCode) == Display.GAME_DOWN )
					{
						// At the last item, down passes on instead of wrapping.
						if ( current < inboxList.h()-1 )
						{
							inboxList.a(current+1, true);
						}
						else
						{
							super.keyPressed2(keyCode);
						}
					}
					else if ( Display.a().e(keyCode) == Display.GAME_UP )
					{
						if ( current > 0 )
						{
							inboxList.a(current-1, true);
						}
						else
						{
							super.keyPressed2(keyCode);
						}
					}
					else if ( Display.a().e(keyCode) == Display.GAME_RIGHT ||
							  Display.a().e(keyCode) == Display.GAME_LEFT )
					{
						super.keyPressed2(keyCode);
					}
					else if ( Display.a().e(keyCode) == Display.GAME_FIRE )
					{
						// Fire acts like pressing the create button, so it runs the same path as
						// a.
						a(new ActionEvent(createButton, (byte) 0));
					}	
					else 
					{
						super.keyPressed2(keyCode);
					}
				}
				else if ( !inboxList.aa() )
				{
					// Focus moves into the list first, then the same key is handled again now that
					// the list has focus.
					if ( Display.a().e(keyCode) == Display.GAME_DOWN ||
						 Display.a().e(keyCode) == Display.GAME_UP )
					{
						inboxList.ai();
						// This recursion ends because the list has focus after ai().
						keyPressed2(keyCode);
					}
					else
					{
						super.keyPressed2(keyCode);
					}
				}
			}
			else
			{
				super.keyPressed2(keyCode);
			}
		}
		catch ( Exception e )
		{
			new StringBuffer()
			.append("InboxWindow: keyPressed() ")
			.append(e)
			.toString();
		}
	}
	
	/**
	 * Handle incoming messages from pipeline
	 */
	public final void handleEvent(int theEvent, MessageWindow message)
	{
		// A null message is ignored rather than thrown, so callers may pass none.
		if (message == null) return;
		
		try 
		{
			// Switch message logics
			switch(message.getType())
			{
				// Type 13 carries store events and type 14 carries logic events; other types are
				// ignored.
				case 13: // message store events
				{
					try 
					{
						switch(theEvent)
						{
							case 0:
								{
									// Reload list contents.
									Util.styleComponentBorder(inboxList);
										
									Vector newConversations = messageStore.getMessages();
									Vector newNotifications = messageStore.getNotifications();
									
									// With nothing to show, the user is told and sent home, yet
									// the list is still refreshed below.
									if ((newConversations.size() == 0) && (newNotifications.size() == 0)) 
									{
										new InfoDialog( AppController.localize("WND.INBOX.NONEWMSG"), null ).displayWithTimeout(5000);
										
										WindowManager.getInstance().show(0);
									}
									
									// Add notifications.
									for (int i = 0; i < newNotifications.size(); i++)
									{
										SystemMessage notification = (SystemMessage)newNotifications.elementAt(i);
										
										// Notifications already listed are skipped, so a reload
										// does not duplicate them.
										if ( findItemIndex(notification) < 0 )
										{
											inboxList.p().a(notification);
										}						
									}
									
									// Add messages.
									for (int i = 0; i < newConversations.size(); i++) 
									{
										Conversation conversation = (Conversation) newConversations.elementAt(i);
										
										int idx = findItemIndex(conversation);
										
										// Updates and additions are posted to the UI thread
										// through Display instead of changing the model here.
										if(idx >= 0) 
										{
											// An existing conversation.
											Display.a().a( new UpdateItemTask(this,idx,conversation) );
										} 
										else 
										{
											// A new conversation.
											Display.a().a( new AddItemTask(this,conversation) );
										}
									}
									
									// Turned on once the model changes have been queued.
									inboxList.i( true );
									break;
								}
								
							// Event 1 merges in place rather than rebuilding the list.
							case 1:
								{
									// Merge updated conversations.
									mergeMessages();
									break;
								}
								
							case 4:
								{
									// Add notifications which are not yet listed.
									
									Vector items = messageStore.getNotifications();
									for(int i = 0; i < items.size(); i++)
									{
										SystemMessage item = (SystemMessage) items.elementAt(i);
										
										switch( item.getType() )
										{
											// Items already listed are skipped, as in a reload.
											case 3:
											{
												ContactEntry contact = (ContactEntry) item;
												
												int index = findItemIndex(contact); 
												if( index < 0 )
												{
													((DefaultListModel)inboxList.p()).b(contact);
												}
												break;
											}
											case 6:
											{
												TextSystemMessage text = (TextSystemMessage) item;
												if( findItemIndex(text) < 0 )
												((DefaultListModel)inboxList.p()).b(text);
												break;
											}
											case 7:
											{
												PlaceRecord place = (PlaceRecord) item;
												if( findItemIndex(place) < 0 )
												((DefaultListModel)inboxList.p()).b(place);
												break;
											}
											default:break;
										}
									}
								
									break;
								}
								
							case 5:
								{
									// The pending item is dropped from the store even when it is
									// not in the list.
									Message2 item = messageStore.getPendingItem();
									
									if(item != null)
									{
										// Find item, remove and invalidate
										
										int idx = findItemIndex( item );
										// Removing by index shifts later items, so any index found
										// earlier is stale afterwards.
										if( idx >= 0 )
										{
											inboxList.p().b( idx );
											inboxList.ac();
										}
								
										// Remove notification itself
								
										messageStore.removeNotification(item);
									}
									break;
								}
								
							case 7:
								{
									// Show detail view.
									new MessageDetailView(messageStore.takePendingEvent());
									break;
								}
						}
					} 
					catch (Exception e) 
					{
						e.getMessage();
					}
					break;
				}
				
				case 14: // message logic events
				{
					try {
						switch( theEvent )
						{		
							// Update single message thread when it has read.
							case 1:
							{
								// Event 1 from the logic marks the thread read: the count goes to
								// zero and the last message is copied.
								MessageLogic msgLogic = (MessageLogic)message;
		
								int idx = findItemIndex( msgLogic.getMessageThread() );
								if( idx >= 0 )
									{
										Conversation thread = (Conversation) inboxList.p().a( idx );
		
										thread.lastMessage = msgLogic.getMessageThread().lastMessage;
										thread.setMessageCount(0);
									}
								break;
							}
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
			
		}	
		catch(Exception e)
		{
			e.getMessage();
		}
	}
	
	/**
	 * Merge conversations to current inbox list.
	 */
	private synchronized void mergeMessages()
	{
		Vector newConversations = messageStore.getMessages();
		
		for (int i = 0, size = newConversations.size(); i < size; i++) 
		{
			Conversation conversation = (Conversation) newConversations.elementAt(i);
			
			int idx = findItemIndex(conversation);
			
			if(idx >= 0) 
			{
				// Existing conversation.
				
				Conversation listed = (Conversation) inboxList.p().a(idx);
				listed.lastMessage = conversation.lastMessage;
				listed.setMessageCount(conversation.getMessageCount());

				listed.setLastTime(conversation.getLastDate());
				
				// Only threads with unread messages move, so read threads keep their place.
				if (listed.getMessageCount() > 0)
				{
					try
					{
						// Move the conversation to the end of the list.
						inboxList.i(false);

						// The object is read before removal; removing first would shift idx to the
						// next item.
						Object obj = inboxList.p().a( idx );
						inboxList.p().b( idx );
						((DefaultListModel)inboxList.p()).b(obj);
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						inboxList.i(true);
					}
				}
			} 
			else 
			{
				// A new conversation.
				((DefaultListModel) inboxList.p()).b(conversation);
			}
		}
		
		inboxList.i(true);


	}
	
	/**
	 * Called when window is shown.
	 */
	public final void onShow()
	{
		super.onShow();
		
		try 
		{
			// Reloads only when the list is empty, so showing the window again keeps the current
			// items.
			if (inboxList != null && inboxList.h() <= 0)
			{
				messageStore.reload();
			}
				
			if (createButton != null)
			{
				createButton.ai();
			}
		} 
		catch (Exception e) 
		{
			e.getMessage();
		}
	}
	

	
	/**
	 * Return index of message item which already exists in inbox list, or
	 * -1 when specified item isn't found from list.
	 * 
	 * @param item item.
	 */
	private final int findItemIndex(Message2 item)
	{
		// Items are matched by id within their own type only: text by code, contact by contact id,
		// conversation by conversation id, place by place id.
		try 
		{
			switch(item.getType())
			{
				case 6:
				{
					TextSystemMessage m = (TextSystemMessage) item;
			
					for(int i = 0; i < inboxList.p().a(); i++)
					{
						Object rec = inboxList.p().a(i);
						
						if( rec instanceof TextSystemMessage )
						{
							if( ((TextSystemMessage) rec).getCode() == m.getCode() ) return i;
						}
					}
					
					return -1;
				}
				
				case 3:
				{
					ContactEntry m = (ContactEntry) item;
					
					for(int i = 0; i < inboxList.p().a(); i++)
					{
						Object rec = inboxList.p().a(i);
						
						if( rec instanceof ContactEntry )
						{
							if( ((ContactEntry) rec).getContactId() == m.getContactId() ) return i;
						}
					}
					
					return -1;
				}
				
				case 1:
				{
					Conversation m = (Conversation) item;
					
					for(int i = 0; i < inboxList.p().a(); i++)
					{
						Object rec = inboxList.p().a(i);
						
						if( rec instanceof Conversation )
						{
							if( ((Conversation) rec).getConversationId() == m.getConversationId() ) return i;
						}
					}
					
					return -1;
				}
				case 7:
				{
					for(int i = 0; i < inboxList.p().a(); i++)
					{
						Object rec = inboxList.p().a(i);
						
						if( rec instanceof PlaceRecord && ((PlaceRecord) rec).getId() == ((PlaceRecord) item).getId() ) return i;
					}
					
					return -1;
				}
				// Any other type, or an exception, returns -1, which callers treat as a new item.
				default:
					break;
			}
		} 
		catch (Exception e) 
		{
			e.toString();
		}
		
		return -1;
	}
	
	/**
	 * messageStore must be disposed before it is set to null; calling this twice throws on the
	 * null store.
	 */
	protected final void releaseResources() {
		inboxList = null;
		messageStore.destroyWindow();
		messageStore = null;
	}
	
	/**
	 * Package accessors let the task classes read private state.
	 */
	static ScrollableList getInboxList(InboxWindow window) {
		return window.inboxList;
	}
	
	static InboxLogic getMessageStore(InboxWindow window) {
		return window.messageStore;
	}
}

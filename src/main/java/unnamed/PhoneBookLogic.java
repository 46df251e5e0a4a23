/*
 * Holds the phone book entries and starts the threads that read them and send invitations to the
 * selected ones. readContacts starts ContactsReadThread and shows window 99. sendInvitation
 * collects the normalized number of each item of every selected entry and hands them to
 * InvitationSendThread. reading and sending are set here and cleared by the threads through the
 * static helpers, so a second call does not start another thread while one of the same kind runs.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;
import java.util.Vector;

public final class PhoneBookLogic extends MessageWindow
{
    /**
     * Starting as an empty array lets sendInvitation find no selection before the first read;
     * release sets it to null.
     */
    private OptionEntry[] contacts = new OptionEntry[0];
	private boolean sending = false;
	private boolean reading = false;
	private boolean loaded = false;


	public PhoneBookLogic()
	{
        super(10);
	}


	public final void readContacts()
	{
		try
		{
		    // contacts are read in a separate thread
			final Thread t = new ContactsReadThread(this);

			// The thread is created before this check but started only when no read is pending.
			if (reading) return;

			reading = true;
			t.start();
			WindowManager.getInstance().show(99);
		}
		catch (Exception ex)
		{
			("PhoneBookLogic: readContacts() " + ex).toString();
		}
	}


	/**
	 * Returns the contact entries read from the phone book.
	 */
	public final OptionEntry[] getContacts()
	{
	    return contacts;
	}


	public final void sendInvitation()
	{
		final Vector numbers = new Vector();

		// prepare numbers to be sent
		for (int i = 0; i < contacts.length; ++i)
		{
			if (contacts[i].isSelected())
			{
				// Every item of a selected entry is sent; an entry holding three numbers adds
				// three elements.
				for (int j = 0; j < contacts[i].getItemCount(); ++j)
				{
					numbers.addElement(ContactRecord.normalizePhone(contacts[i].getItem(j)));
				}
			}
		}

		if (numbers.size() > 0)
		{
			// put send-task into extra thread
			try
			{
				final Thread t = new InvitationSendThread(this, numbers);

				if (sending) return;

				sending = true;
                t.start();
			}
			catch (final Exception ex)
			{
				("PhoneBookLogic: sendInvitation(): " + ex).toString();
			}
		}
		else
		{
	        // With nothing selected, no thread is started and the sending flag is left unchanged.
	        new InfoDialog(AppController.localize("WND.PHONEBOOK.NOSELECTION"), null).displayDialog();
		}
	}


	public final boolean isContactsLoaded()
	{
		return loaded;
	}


    protected final void release()
	{
		if (contacts != null)
		{
			contacts = null;
		}
		loaded = false;
	}


	static boolean setLoaded(final PhoneBookLogic logic, final boolean value)
	{
		logic.loaded = value;
		return value;
	}


	static OptionEntry[] setContacts(final PhoneBookLogic logic, final OptionEntry[] value)
	{
		logic.contacts = value;
		return value;
	}


	static boolean clearReading(final PhoneBookLogic logic)
	{
		logic.reading = false;
		return false;
	}


	static boolean clearSending(final PhoneBookLogic logic)
	{
		logic.sending = false;
		return false;
	}
}

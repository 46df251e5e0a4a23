/*
 * Keeps the search text, mode and range for the search screen and checks the text before passing
 * the search to window 5. The thread queued by the constructor writes searchMode and searchRange
 * and toggles searching through the static helpers, so a new instance reads range 0 until that
 * thread has run.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

/**
 * Search screen logic; the constructor at once schedules a background fetch of the search range.
 */
public final class SearchLogic extends MessageWindow
{
	private int     searchRange;
	private String  searchString = "";
	/**
	 * Mode 1 is simple and 2 is advanced, set by the two mode methods.
	 */
	private int     searchMode = 1;
	private boolean searching = false;


	public SearchLogic()
	{
        super(5);

	    SearchStartThread start = new SearchStartThread(this);
        AppController.executor.execute(start);
	}


	// search radius in metres, as the server stores it
	public final void setSearchRange(final int range)
	{
		searchRange = range;
	}


	public final void search()
	{
		// Rejects null, empty, "..." and the localized default text, all compared ignoring case.
		// For example, "ab" passes these checks but fails the length check and gets the same
		// dialog.
		if ((searchString != null) && !searchString.equalsIgnoreCase("") && !searchString.equalsIgnoreCase("...") && !searchString.equalsIgnoreCase(AppController.localize("WND.SEARCH.DEFAULT")))
		{
			if (searchString.length() >= 3)
			{
				WindowManager.getInstance().show(5);
                WindowManager.getInstance().show(99);
				WindowManager.getInstance().update(5, 2, this);
                return;
			}
		}
		final InfoDialog msg = new InfoDialog (AppController.localize("WND.SEARCH.NOSEARCHSTRING"), null);
		msg.displayDialog();
	}


	public final void setSearchString(final String str)
	{
		// A null argument is ignored, so the previous text stays. Only release sets it to null,
		// after which search shows the no-text dialog.
		if (str != null)
		{
	        searchString = str;
		}
	}


	public final int getSearchRange()
	{
		return searchRange;
	}


	public final String getSearchString()
	{
		return searchString;
	}


	public final void setSimpleMode()
	{
        searchMode = 1;
	}


	public final void setAdvancedMode()
	{
		searchMode = 2;
	}


	public final int getSearchMode()
	{
		return searchMode;
	}


	protected final void release()
	{
		if (searchString != null)
	    	searchString = null;
	}


	static boolean isSearching(final SearchLogic logic)
	{
		return logic.searching;
	}


	static boolean setSearching(final SearchLogic logic, final boolean value)
	{
		logic.searching = value;
		return value;
	}
}

/*
 * Holds the query (keyword, page index and mode) and the people and content result vectors of a
 * search, and starts the three background tasks that fill them. startSearch queues
 * SearchInvokeTask for both lists; startPeopleUpdate and startContentUpdate each queue a task that
 * refreshes one list. Each has its own busy flag, set here and cleared by its task through the
 * static helpers, so a second call while one is pending returns at once. The tasks replace people
 * and content with new vectors, so callers must fetch the vectors again after a task ends.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;
import java.util.Vector;

public final class PeopleSearchLogic extends MessageWindow
{
    private int    pageIndex;
    private String keyword;
    private int    searchMode;

    /**
     * Both vectors start empty, so the getters do not return null before the first task; release
     * sets them to null.
     */
    private Vector       people = new Vector();
    private Vector       content = new Vector();
    private Vector selectedResults = null;

    private boolean peopleSearching = false;
    private boolean peopleUpdating = false;
    private boolean contentUpdating = false;


    public PeopleSearchLogic()
    {
        super(8);
    }


    public final void setPageIndex(final int val)
    {
        pageIndex = val;
    }


    public final void setKeyword(final String val)
    {
        keyword = val;
    }


    public final Vector getPeople()
    {
        return people;
    }


    public final Vector getContent()
    {
        return content;
    }


    public final void startSearch()
    {
        // The three flags are independent, so an update task can run alongside a full search.
        if (peopleSearching)
            return;

        peopleSearching = true;

        AppController.executor.execute(new SearchInvokeTask(this));
    }


    public final void setSearchMode(final int mode)
    {
        searchMode = mode;
    }


    public final int getSearchMode()
    {
        return searchMode;
    }


    public final void startPeopleUpdate()
    {
        if (peopleUpdating)
            return;

        peopleUpdating = true;

        AppController.executor.execute(new PeopleResultUpdateTask(this));
    }


    public final void startContentUpdate()
    {
        if (contentUpdating)
            return;

        contentUpdating = true;

        AppController.executor.execute(new ContentResultUpdateTask(this));
    }


    /**
     * Stores the given vector itself, which getSelectedResults and getSelection both return.
     */
    public final void selectResults(final Vector list, final int dest)
    {
        if (list == null)
            return;

        selectedResults = list;

        // Destination 70 updates window 13 with code 6 and 71 with code 7; any other value only
        // stores the list.
        switch (dest)
        {
            case 70 :
                WindowManager.getInstance().update(13, 6, this);
                break;

            case 71 :
                WindowManager.getInstance().update(13, 7, this);
                break;

            default :
                break;
        }
    }


    public final Vector getSelectedResults()
    {
        return selectedResults;
    }


    public final Vector getSelection()
    {
        return selectedResults;
    }


    public final void clearSelection()
    {
        // Empties the stored vector in place, so the caller that passed it to selectResults sees
        // it emptied too.
        if (selectedResults != null)
        {
            selectedResults.removeAllElements();
        }
    }


    public final Contact2 getScreenState()
    {
        return super.getCurrentMessage();
    }


    public final boolean isBusy()
    {
        return contentUpdating || peopleUpdating || peopleSearching;
    }


    protected final void release()
    {
        // The vectors are emptied before being dropped, so a task still holding one sees it
        // cleared. Afterwards the getters return null until a task stores new vectors.
        if (content != null) content.removeAllElements();
        if (people != null) people.removeAllElements();
        if (selectedResults != null) selectedResults.removeAllElements();

        keyword      = null;
        people       = null;
        content       = null;
        selectedResults = null;
    }


    /**
     * Static helpers let the tasks in this package write results and read the query; the clear
     * methods always return false.
     */
    static Vector setPeople(final PeopleSearchLogic logic, final Vector value)
    {
        logic.people = value;
        return value;
    }


    static Vector setContent(final PeopleSearchLogic logic, final Vector value)
    {
        logic.content = value;
        return value;
    }


    static String keywordOf(final PeopleSearchLogic logic)
    {
        return logic.keyword;
    }


    static int pageIndexOf(final PeopleSearchLogic logic)
    {
        return logic.pageIndex;
    }


    static boolean clearPeopleSearching(final PeopleSearchLogic logic)
    {
        logic.peopleSearching = false;
        return false;
    }


    static boolean clearPeopleUpdating(final PeopleSearchLogic logic)
    {
        logic.peopleUpdating = false;
        return false;
    }


    static boolean clearContentUpdating(final PeopleSearchLogic logic)
    {
        logic.contentUpdating = false;
        return false;
    }
}

/*
 * Holds the detail record of one selected person and starts background tasks that load that record
 * and add the person to the message list. requestDetail and requestList use selectedId and hand a
 * PersonDetailTask or PersonListTask to AppController.executor. Those tasks read selectedId, write
 * person and clear the loading flags through the static helpers at the end of the class. Each
 * loading flag lets only one task of its kind be queued until the task clears it. getPersonDetail,
 * getPerson and showOnMap read whatever person the last detail task stored.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

public final class ContactListLogic2 extends MessageWindow
{
    private MapResult person          = null;
    private int selectedId       = -1;
    private boolean loadingDetail = false;
    private boolean loadingList = false;


    public ContactListLogic2()
    {
        super(6);
    }


    // THREAD-MAINTENANCE === request detailed data about selected contact
    public final void requestDetail(final int personid, final int distance)
    {
        // The id is stored before the busy check, so a call made while a detail task is pending
        // still changes the id that the task reads when it runs.
        selectedId = personid;            // store personid to request list
        try
        {
            final PersonDetailTask t = new PersonDetailTask(this, distance);

            // The task is built before this check; when a load is already pending, it is dropped
            // without being executed.
            if (loadingDetail) return;

            loadingDetail = true;
            AppController.executor.execute(t);
        }
        catch (Exception ex)
        {
        }
    }


    public final MapResult getPersonDetail()
    {
        if (person == null)
        {
            // A null person means no detail is stored. The dialog is shown instead of window 3 and
            // null is returned either way, with goBack only when OK is chosen.
            final InfoDialog msg = new InfoDialog (AppController.localize("WND.USERDETAIL.INFODIALOG.NOPERSONDATA"), null);
            if (msg.displayDialog().equals(msg.getOkCommand()))
            {
                MessageWindow.goBack();
                return null;
            }
            return null;
        }
        else
        {
            WindowManager.getInstance().show(3);
            return person;
        }
    }


    public final MapResult getPerson()
    {
        return person;
    }


    /**
     * Requests the list data of the selected person in a background task.
     */
    public final void requestList()
    {
        try
        {
            final PersonListTask t = new PersonListTask(this);

            if (loadingList) return;

            loadingList = true;
            AppController.executor.execute(t);
        }
        catch (Exception ex)
        {
        }
    }


    public final Contact2 getCurrentContact()
    {
        return super.getCurrentMessage();
    }


    public final void showOnMap()
    {
        if(person == null)
            return;

        // Exactly 0,0 counts as no location, so the map window is not opened.
        if (person.getLatitude() == 0 && person.getLongitude() == 0)
        {
            final InfoDialog msg = new InfoDialog (AppController.localize("WND.MAP.LOCATION.NOT.ALLOWED"), null);
            msg.displayDialog();

            return;
        }

        WindowManager.getInstance().show(13);
        WindowManager.getInstance().update(13, 1, this);
    }


    protected final void release()
    {
        if (person != null) person = null;
    }


    /**
     * Package-level accessors for the worker tasks; the two clear helpers always return false.
     */
    static int selectedIdOf(final ContactListLogic2 logic)
    {
        return logic.selectedId;
    }


    static MapResult setPerson(final ContactListLogic2 logic, final MapResult value)
    {
        logic.person = value;
        return value;
    }


    static boolean clearLoadingDetail(final ContactListLogic2 logic)
    {
        logic.loadingDetail = false;
        return false;
    }


    static boolean clearLoadingList(final ContactListLogic2 logic)
    {
        logic.loadingList = false;
        return false;
    }
}

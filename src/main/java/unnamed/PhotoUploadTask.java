/*
 * Sends the photo bytes held by PhotoLogic to the server session. After a non-negative result it
 * refreshes windows 0, 12 and 17 with code 0. A negative result or an exception shows the error
 * dialog without those updates, and finally clears uploading in every case, the early return
 * included.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class PhotoUploadTask implements Runnable
{
    private final PhotoLogic mLogic;


    PhotoUploadTask(PhotoLogic logic)
    {
        mLogic = logic;
    }


    public final void run()
    {
        try
        {
            // -1 reports a failed upload, which is shown like an exception.
            if (AppController.getInstance().getServerSession().uploadPhoto(PhotoLogic.imageBytesOf(mLogic)) < 0)
            {
                new InfoDialog(AppController.localize("WND.OPTION.ERROR.OCCURRED"), null).displayDialog();
                return;
            }
            WindowManager.getInstance().update(0, 0, mLogic);
            WindowManager.getInstance().update(12, 0, mLogic);
            WindowManager.getInstance().update(17, 0, mLogic);
        }
        catch (Exception ex)
        {
            ("" + ex).toString();
            new InfoDialog(AppController.localize("WND.OPTION.ERROR.OCCURRED"), null).displayDialog();
        }
        finally
        {
            PhotoLogic.clearUploading(mLogic);
        }
    }
}

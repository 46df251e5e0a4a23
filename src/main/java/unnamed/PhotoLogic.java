/*
 * Holds one photo as raw bytes plus a scaled copy for display, and starts PhotoUploadTask to send
 * the raw bytes. setPhoto builds the scaled image on the caller's thread and then updates window
 * 17. upload queues the task only when bytes are present and no upload is pending, and the task
 * clears uploading when it ends.
 */
package unnamed;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import gui.lwuit.WindowManager;
import zalsaTro.AppController;

public final class PhotoLogic extends MessageWindow
{
    private boolean uploading = false;

    private byte[]  imageBytes = null;
    private Image    image = null;


    public PhotoLogic()
    {
        super(12);
    }


    public final void setPhoto(final byte[] data)
    {
        if (data != null)
        {
            imageBytes = data;

            if (imageBytes != null)
            {
                Image srcImage = Image.a(imageBytes, imageBytes.length);
                int width = srcImage.c();
                int height = srcImage.d();

                int reqx = 128;
                // The target is 128 pixels wide and keeps the aspect ratio by integer division: a
                // 640 by 480 source gives 128 by 96. A source width of 0 throws
                // ArithmeticException.
                int reqy = 128 * height / width;

                Image scaledImage = Image.d(reqx, reqy);
                Graphics gc = scaledImage.b();

                for (int x = 0; x < reqx; ++x)
                {
                    for (int y = 0; y < reqy; ++y)
                    {
                        // For target x = 64 and source width 640, i = 320, so the source is drawn
                        // at x offset 64 - 320 = -256.
                        int i = (x * width) / reqx;
                        int j = (y * height) / reqy;
                        gc.b(x, y, 1, 1);
                        gc.a(srcImage, x - i, y - j);
                    }
                }
                image = scaledImage;
            }
        }

        // Runs for null data too, which keeps the earlier bytes and image.
        WindowManager.getInstance().update(17, 1, this);
    }


    public final void upload()
    {
        if (imageBytes != null)
        {
            // A second call while an upload is pending is ignored, even if new bytes were set
            // since.
            if (uploading)
                return;

            uploading = true;
            AppController.executor.execute(new PhotoUploadTask(this));
        }
    }


    public final Image getImage()
    {
        if (image != null)
        {
            return image;
        }
        return null;
    }


    protected final void release()
    {
        if (imageBytes != null)
            imageBytes = null;

        if (image != null)
            image = null;
    }


    static byte[] imageBytesOf(final PhotoLogic logic)
    {
        return logic.imageBytes;
    }


    static boolean clearUploading(final PhotoLogic logic)
    {
        logic.uploading = false;
        return false;
    }
}

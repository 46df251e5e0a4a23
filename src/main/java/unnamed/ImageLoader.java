/*
 * Loads images by path. The splash logo, the loading logo and the icon are each created from their
 * resource once and then kept in static fields. Any other path, including null, is looked up in
 * the application's resource bundle. The logo paths are matched ignoring case.
 */
package unnamed;

import com.sun.lwuit.Image;

import java.io.IOException;

import zalsaTro.AppEnvironment;

public final class ImageLoader 
{
	private static final Image[] images = new Image[10];
	private static Image splashLogo = null;
	private static Image loadingLogo = null;

	public static final Image loadImage(String path) 
	{
		if (path != null) {
			if (path.equalsIgnoreCase(AppConfig.splashPath)) {
				if (splashLogo == null) {
					try {
						// If creation fails, splashLogo stays null. This call then returns null
						// and the next call tries again.
						splashLogo = Image.createImage(path);
					} catch (IOException ioe) {
						new StringBuffer().append("Splash-logo. ioe: " + ioe).toString();
					}
				}

				return splashLogo; 
			} else if (path.equalsIgnoreCase(AppConfig.loadingPath)) {
				if (loadingLogo == null) {
					try {
						loadingLogo = Image.createImage(path);
					} catch (Exception ioe) {
						new StringBuffer().append("Loading-logo. ioe: " + ioe).toString();
					}
				}

				return loadingLogo; 
			}
		}

		return AppEnvironment.getResources().getImage(path);
	}

	public static final Image getIcon() 
	{
		Image img = null;
		try 
		{        
			if(images[1] == null) 
			{
				// Only slot 1 of the images array is used, for the icon.
				images[1] = Image.createImage("/icon.png");   
				img = images[1];
			} else img = images[1];
		} 
		catch (Exception ioe) 
		{
			ioe.toString();
			img = null;
		}

		return img;
	}
}

package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Display;
import com.sun.lwuit.Image;

import unnamed.UiCallbacks;

/**
* Listener for call at the end of loading the image
 */
final class ButtonImageLoader implements UiCallbacks
{
	private final MessageDetailView detail;
	private final Button button;
	
	ButtonImageLoader(MessageDetailView detail, Button button)
	{
		this.detail = detail;
		this.button = button;
	}

	/**
	 * Runs when an image loads late; image must not be null, since c() is called on it.
	 */
	public void setPicture(Image image)
	{
		int screenwidth = Display.a().l();

		if( image.c() > screenwidth )
		{
			// Scale to screen width.
			image = image.b(screenwidth - 12);
		}
	
		this.button.c(image);
		
		// The form is laid out again and repainted, because the button size changed.
		this.detail.form.az();
		this.detail.form.ac();
	}
}

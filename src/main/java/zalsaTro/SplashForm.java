/*
 * Form for the image splash: it clears the screen, then draws the background at the origin, the
 * icon near the bottom-right corner and the logo centred horizontally a third of the way down.
 * AppController.showSplash passes the images in already resized.
 */
package zalsaTro;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

final class SplashForm extends Form {

	private final Image background;
	private final Image iconImage;
	private final Image logoImage;
	
	
	SplashForm(final Image background, final Image icon, final Image logo){
		this.background = background;
		this.iconImage = icon;
		this.logoImage = logo;
	}
	
	public final void a(Graphics g) {
		
		g.a(0x0F000000);
		g.d(0,0,g.g(),g.h());
		
		// Draw gradient
		g.a(background,0,0);
		
		// Draw asset widget icon
		g.a(iconImage, g.g() - iconImage.c() - (iconImage.c() / 2),
				g.h() - iconImage.d() - (iconImage.d() / 2));
		
		// Draw main image
		g.a(logoImage, Display.a().l() / 2 - logoImage.c() / 2,
				Display.a().m() / 3 - logoImage.d() / 2);
	}
}

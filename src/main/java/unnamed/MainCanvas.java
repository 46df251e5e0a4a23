/*
 * A canvas that draws nothing; DeviceInfo uses it to read the screen size.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas 
{
	@Override
	protected final void paint(Graphics g) { }

}

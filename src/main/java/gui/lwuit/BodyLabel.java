/*
 * Label that calls MessageDetailView.goBack on any b(int,int) call, or on a b(int) key mapped to
 * GAME_FIRE; other keys fall through to Label.
 */
package gui.lwuit;

import com.sun.lwuit.Display;
import com.sun.lwuit.Label;

final class BodyLabel extends Label
{
	private final MessageDetailView detail;

	BodyLabel(MessageDetailView detail, String text)
	{
		super(text);
		
		this.detail = detail;
	}

	public void b(int keyCode)
	{
		if ( Display.a().e(keyCode) == Display.GAME_FIRE ) {
			MessageDetailView.goBack(detail);
			return;
		}
		super.b(keyCode);
	}
	
	public void b(int x,int y)
	{
		MessageDetailView.goBack(detail);
	}
}

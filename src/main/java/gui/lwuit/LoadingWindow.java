package gui.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import zalsaTro.AppController;
import unnamed.HttpUtils;
import unnamed.MessageWindow;

public final class LoadingWindow extends BaseWindow
{
	/** Button for navigating back. */
	private BaseButton backButton = null;
	
	/**
	 * Default constructor.
	 */
	public LoadingWindow() 
	{
		// 99 is this window's id; its title and message use the same text.
		super(AppController.localize("MENU.LOADING"), 99);

		Container container = new Container(new BorderLayout());
		
		// Text message for user as title in the bottom
		TextArea messageArea = new TextArea(AppController.localize("MENU.LOADING"), 4);
		messageArea.k(false);

		{
			Style style = UIManager.a().a("TextArea");
			messageArea.ah().a(style.b());
		}
		messageArea.ah().a(Border.b());
		
		// Banner in center
		Label banner = new Label(HttpUtils.getBottomBannerImage());
		banner.e(Component.CENTER);
		
		container.a("South", messageArea);
		container.a("Center", banner );
		
		// Add center container to center of window.
		this.a("Center", container);

		// The button used to navigate back.
		super.getButtonBar().s();
		backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, super.getButtonWidth());
		
		// Push buttons to button bar.
		addButton(backButton);

		// Loading starts at construction and again on every onShow.
		super.startLoading();
	}
	
	/**
	 * Handle action event.
	 *
	 * @param ae action event.
	 */
	public void a(ActionEvent ae)
	{
		// Other actions are ignored here; nothing is passed to the base class.
		if (ae.a().equals(backButton))
		{
			// back returns to the previous window instead of a fixed id.
			WindowManager.getInstance().back();
		}
	}
	
	/**
	 * Update window.
	 */
	public final void onShow()
	{
		try 
		{
			super.onShow();
			
			super.startLoading();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void hide2()
	{
		try 
		{
			super.hide2();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Events are ignored while loading.
	 */
	public void handleEvent(int id, MessageWindow window)
	{
		
	}

	protected final void releaseResources() 
	{
		
	}

}

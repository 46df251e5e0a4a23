/*
 * Builds a Form that shows one PlaceRecord: an address label, a centred city text area, a phone
 * BodyLabel, the thumbnail inside a button, and an OK button, with spacer labels between them. The
 * thumbnail is used at once if getThumbnail returns it; otherwise ButtonImageLoader, holding the
 * same button and this view, sets it later and refreshes the form. The image button and the phone
 * label both call goBack, which opens the record's website and shows window 20, while OK only
 * shows window 20. A null record leaves the form empty.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.Border;

import zalsaTro.AppController;
import unnamed.CallbackHolder;
import unnamed.PlaceRecord;

public final class MessageDetailView
{
	/**
	 * Package-visible so ButtonImageLoader can refresh this form after a late image arrives.
	 */
	Form form;
	private PlaceRecord message;
	
	MessageDetailView(PlaceRecord msg)
	{
		this.form = new Form();
		
		this.message = msg;
		
		if(message == null) return;
		
		try 
		{
			// Container for members
			Container imgContainer = new Container(new FlowLayout(Component.CENTER));
			
			// Image is shown in a clickable button.
			Button backButton = new Button("");
			backButton.a( new DetailBackListener(this) );
			
			// Load image from bitmap data
			Image image = message.getThumbnail( new ButtonImageLoader(this, backButton) );

			if(image != null)
			{
				int screenwidth = Display.a().l();
				
				// An image whose c() exceeds Display l() goes through b(screenwidth - 12); with
				// l() of 240 that is b(228), the same rule setPicture applies.
				if( image.c() > screenwidth )
				{
					// Scale to screen width.
					image = image.b(screenwidth - 12);
				}
			
				backButton.c(image);
			}
			
			// Properties of the place record
			String addressStr = message.getAddress();
			String cityStr = message.getCity();	
			String numberStr = message.getPhone();
			
			// outer container (all elements)
			this.form.a(new BoxLayout(BoxLayout.Y_AXIS));
			this.form.o().a( 0x0F333333 , true );

			
			// image upper border etc
			backButton.o().a( 0x0F333333 );
			backButton.ah().a( 0x0F333333 );
			imgContainer.e(backButton);
			
			// ok button
			Container buttonContainer = new Container(new FlowLayout(Component.CENTER));
			backButton.ah().a( Border.a(2, 0x0FCCCCCC),true);
			Button okButton = new Button( AppController.localize("EXIT.OK") );
			okButton.a(new BackListener());
			
			okButton.o().a( 5,5,18,18 );
			okButton.ah().a( 5,5,18,18 );

			buttonContainer.e(okButton);
			
			// address container
			Container textContainer = new Container( new FlowLayout(Component.CENTER) );
			
			// number container
			Container inTextContainer = new Container( new FlowLayout(Component.CENTER) );
			
			// elements with text values
			TextArea cityArea = new TextArea( cityStr );
			cityArea.b(false);
			cityArea.k(false);
			cityArea.p(Component.CENTER);
			cityArea.l(true);
		    
		    styleComponent(cityArea);
			
			// push in-text elements into the containers.

			Component addressArea = new Label(addressStr);
			styleComponent(addressArea);
		    
			textContainer.e(addressArea);

			// A BodyLabel rather than a plain Label, so a fire key or a tap on the number also
			// calls goBack.
			Component numberArea = new BodyLabel(this, numberStr);
			numberArea.b(true);

			numberArea.ah().a( Border.a(2, 0x0FCCCCCC),true);
			styleComponent(numberArea);

			inTextContainer.e(numberArea);

			// push all text elements into the container
			this.form.e(createSpacer());

			this.form.e(textContainer);
			
			this.form.e(createSpacer());

			this.form.e(cityArea);
			
			this.form.e(createSpacer());

			this.form.e(inTextContainer);
			
			this.form.e(createSpacer());

			this.form.e(imgContainer);
			
			this.form.e(createSpacer());
			
	        this.form.e(buttonContainer);
			
			inTextContainer.ai();
			this.form.aC();
			
		}
		catch(Exception e)
		{
			// Any Exception stops construction there; components added before the failure stay on
			// the form and the view is still returned.
			e.toString();
		}
	}

	/**
	 * A single-space label placed between every two sections of the form.
	 */
	private static Label createSpacer()
	{
		Label label = new Label(" ");
		label.o().c( 0, true );
		
		return label;
	}

    private static void styleComponent(Component component) {
    	component.o().b( 0x0FFFFFFF, true );
		component.o().a( 0x0F333333, true );
		component.ah().b( 0x0FFFFFFF, true );
		component.ah().a( 0x0F333333, true );
    }

    /**
     * Needs dv.message to be non-null, since getWebsite is called on it; the URL is opened before
     * window 20 is shown.
     */
    static void goBack(MessageDetailView dv)
	{
		CallbackHolder.getCallback().openUrl(dv.message.getWebsite());
		WindowManager.getInstance().show(20);
	}

    /**
     * Leaves both form and message null.
     */
    public MessageDetailView()
    {
    }
}

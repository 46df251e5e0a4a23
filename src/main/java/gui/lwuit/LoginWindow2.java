/*
 * Builds a login form in the constructor: a banner, username and password fields prefilled from
 * the shared LoginLogic, login and exit buttons, and four text links for registration, password
 * recovery, help and about. The login button does not call login directly; it hands a LoginTask to
 * AppController.executor, and that task reads the fields back through the static accessors at the
 * end of the class. The links react in two places: the key handler checks each link's aa() when
 * GAME_FIRE arrives, and the pointer handler compares the component found at the pointer position.
 * Password recovery results come back through handleEvent as info dialogs.
 */
package gui.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;

import zalsaTro.AppController;
import unnamed.AppConfig;
import unnamed.HttpUtils;
import unnamed.InfoDialog;
import unnamed.LoginLogic;
import unnamed.MessageWindow;
import unnamed.Util;

/**
 * Login window.
 * 
 */
public final class LoginWindow2 extends BaseWindow implements ActionListener
{
	/**
	 * Obtained from LoginLogic.getInstance() in the constructor; it supplies the stored
	 * credentials and performs login, auto-login, registration and username checks.
	 */
	private final LoginLogic authService;
	
	private ActionButton loginButton;
	private ActionButton exitButton2;
	
	/**
	 * Both fields are read by LoginTask at the moment it runs, so whatever text they hold then is
	 * what gets sent.
	 */
	private final TextArea usernameField = new TextArea("");
	private final TextArea passwordField = new TextArea("");
	
	/**
	 * Matched in both the key and pointer handlers to open registration through LoginLogic.
	 */
	private final TextArea notUserLabel = new TextArea(AppController.localize("WND.LOGIN.NOTAUSER"));
	/**
	 * Matched in both handlers to open the password recovery dialog.
	 */
	private final TextArea forgotPasswordLink = new TextArea(AppController.localize("WND_LOGIN_PW_LOST_BUTTON_TEXT"));
	
	private final TextArea helpLink = new TextArea(AppController.localize("HELP_TITLE"));
	private final TextArea aboutLink = new TextArea(AppController.localize("ABOUT_TITLE"));
	
	// Whether automatic login has been tried.
	private boolean initialized = false;
	
	public LoginWindow2() 
	{
		super(AppController.localize("WND.LOGIN.TITLE"),1);
		
		authService = LoginLogic.getInstance();

		super.getButtonBar().s();
		
		super.setStatus("");
		
		// The actual container for all login window components
		Container container = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		container.m(true);
		container.ap();
		
		Label logoLabel = new Label(HttpUtils.getBottomBannerImage());
		logoLabel.e(Component.CENTER);
		
		// Values for user credentials text field components
		usernameField.f(authService.getUsername());
		usernameField.n(30);
		Util.styleComponentBorder(usernameField);

		passwordField.f(authService.getPassword());
		passwordField.n(30);
		passwordField.e(TextArea.PASSWORD);
		Util.styleComponentBorder(passwordField);

        Container buttonRow = new Container(new FlowLayout(3));
        
        buttonRow.e(new Label());
        
        loginButton = new ActionButton( AppController.localize("WND.LOGIN.LOGINBUTTON") );
        loginButton.a(this);
        loginButton.e(Component.CENTER);

        exitButton2 = new ActionButton( AppController.localize("WND.LOGIN.EXITBUTTON") );
        exitButton2.a(this);
        exitButton2.e(Component.CENTER);
        
        // Push buttons into their container
        Container buttonColumn = new Container(new BoxLayout(BoxLayout.Y_AXIS));
       
        buttonColumn.e(loginButton);
        buttonColumn.e(exitButton2);
		
        buttonRow.e( buttonColumn );
        
        buttonRow.e( new Label("  ") );
        
        // "not an existing user?" text row container
        Container horizontalContainer = new Container(new BorderLayout());
        
        notUserLabel.a(this);
        notUserLabel.p(Component.CENTER);
        forgotPasswordLink.p(Component.CENTER);
        
        helpLink.a(this);
        helpLink.p(3);
        
        aboutLink.a(this);
        aboutLink.p(3);
        
        
        // wrap together notUser, forgotPW, help and about
        Container linkContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));

        linkContainer.e(notUserLabel);
        linkContainer.e(forgotPasswordLink);
        linkContainer.e(helpLink);
        linkContainer.e(aboutLink);
        
        // Add above directly to window
        horizontalContainer.a("North",linkContainer);

		container.e( logoLabel );

		// The label joins AppConfig.sceneName, a space and the localized text; with a scene name
		// "Foo" and localized text "Username" it reads "Foo Username".
		String usernameLabel = new StringBuffer()
		.append(AppConfig.sceneName)
		.append(" ")
		.append(AppController.localize("MENU.USERNAME"))
		.toString();

		container.e( new Label(usernameLabel) );
		container.e( usernameField );
		
		String passwordLabel = new StringBuffer()
		.append(AppConfig.sceneName)
		.append(" ")
		.append(AppController.localize("MENU.PASSWORD"))
		.toString();

		container.e( new Label(passwordLabel) );
		container.e( passwordField );

		container.e(buttonRow);
		container.e(horizontalContainer);

		// Two-space labels on the east and west act as side padding around the centre container.
		a("East", new Label("  ") );
		a("West", new Label("  ") );
		
		a("Center",container);
		
		m(true);

		// Try automatic login.
		if(!initialized)
		{
			// Runs once the fields already hold the stored credentials, and records the attempt in
			// initialized.
			authService.tryAutoLogin();
			initialized = true;
		}
	}
	
	/**
	 * Sends loginButton events to a LoginTask on the executor and exitButton2 events to
	 * confirmExit; events from any other source go to BaseWindow's handler.
	 */
	public void a(ActionEvent ae)
	{
		if ( ae.a().equals(loginButton) )
		{
			// Handle login when button is pressed.
			AppController.executor.execute(new LoginTask(this));
		}
		else if (ae.a().equals(exitButton2) )
		{
			// Handle confirmation of exit when button is pressed.
			AppController.getInstance().confirmExit();
		}
		else
		{
			super.a(ae);
		}
	}
	
	/**
	 * Only GAME_FIRE reaches the link checks, tested in the order register, recovery, help, about,
	 * and the first link whose aa() is true wins. When no link matches, the superclass handler
	 * runs, and any Exception it throws on this path is caught and not propagated.
	 */
	public void b(int keyCode)
	{		
		if ( Display.a().e(keyCode) == Display.GAME_FIRE )
		{
			if ( notUserLabel.aa() )
			{
				// Open register in browser when user is on "Haven't got account?" label and presses key.
				this.authService.openRegister();
			}
			else if ( forgotPasswordLink.aa() )
			{
				showPasswordRecovery();
			}
			else if ( helpLink.aa() )
			{
				// Help and about dialogs are shown only when authService is non-null.
				if(this.authService != null)
				{
					Util.getHelpInfo().displayDialog();
				}
			}
			else if ( aboutLink.aa() )
			{
				if(this.authService != null)
				{
					Util.getAboutInfo().displayDialog();
				}
			}
			else
			{
				try
				{
					super.b(keyCode);
				}
				catch(Exception e)
				{
					e.toString();
				}
			}
		}
		else
		{
			super.b(keyCode);
		}
	}
	
	/**
	 * Passes the key straight to BaseWindow.forwardKey, skipping the link checks done in b(int).
	 */
	public void keyPressed2(int keyCode)
	{
		super.forwardKey(keyCode);
	}
	
	/**
	 * displayDialog returns the chosen Command; only a match with the dialog's yes command sends
	 * the entered text to checkUsername, and every other choice does nothing.
	 */
	private void showPasswordRecovery()
	{
		InputDialog requestRecoveryDialog = new InputDialog( AppController.localize("WND_LOGIN_PW_LOST_DIA_TITLE"),
			AppController.localize("WND_LOGIN_PW_LOST_DIA_CONTENT"));
		
		Command cmd = requestRecoveryDialog.displayDialog();
		
		if ( requestRecoveryDialog.getYesCommand().equals(cmd) )
		{ 
			authService.checkUsername( requestRecoveryDialog.getInputText() );
		}
	}
    
	/**
	 * Nothing happens, not even the superclass handler, when no component is found at the position
	 * or authService is null. A tap on a link is consumed by its return, and a tap on any other
	 * component goes to the superclass.
	 */
	public void b(int x,int y)
	{
		Component c = f(x, y);
		
		if(c != null && this.authService != null)
		{
			if(c.equals( this.notUserLabel ))
			{
				// Open register in browser when user is on "Haven't got account?" label and presses key.
				this.authService.openRegister();
				return;
			}
			else if(c.equals( this.aboutLink ))
			{
				Util.getAboutInfo().displayDialog();
				return;
			}
			else if(c.equals( this.helpLink ))
			{
				Util.getHelpInfo().displayDialog();
				return;
			}
			else if( c.equals( forgotPasswordLink ) )
			{
				showPasswordRecovery();
				return;
			}
        
			super.b(x, y);
		}
	}
	
	/**
	 * Reacts only to window type 3 with id 5 or 6, each showing a localized info dialog; every
	 * other combination is ignored.
	 */
	public void handleEvent(int id, MessageWindow window)
	{
		switch ( window.getType() )
		{
			case 3: // credentials verification logic
				switch ( id )
				{
					case 5: // password sent
						new InfoDialog( AppController.localize("WND_LOGIN_PW_LOST_DIA_SENT_SUCCESS"), null).displayDialog();
						break;
					case 6: // password sending failed
						new InfoDialog( AppController.localize("WND_LOGIN_PW_LOST_DIA_SENT_FAILURE"), null).displayDialog();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The next window and its event are stored only when a caller is given.
	 */
	public synchronized void setNextWindow(int window, int event, MessageWindow caller)
	{
		// Both values are inherited fields, and the method is synchronized on this window.
		if ( caller != null )
		{
			nextWindow = window;
			nextEvent = event;
		}
	}
	
	protected final void releaseResources() 
	{
		
	}
	
	/**
	 * The static accessors let LoginTask reach private state without widening field visibility.
	 */
	static TextArea getUsernameField(LoginWindow2 window)
	{
		return window.usernameField;
	}
	
	static TextArea getPasswordField(LoginWindow2 window)
	{
		return window.passwordField;
	}
	
	static LoginLogic getAuthService(LoginWindow2 window)
	{
		return window.authService;
	}
}

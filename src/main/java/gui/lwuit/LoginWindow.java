/*
 * Shows one form used both to register and to log in: a banner, username and password fields, an
 * email field, and login and back buttons. The layout is fixed in the constructor. handleEvent
 * adapts it when a type 3 source sends code 0, choosing by LoginLogic.getLoginType the button
 * text, the prefilled values and the flag given to the email row. Code 1 from the same source
 * relabels the fields with a fixed prefix and fills the username from the SSO token. Pressing the
 * login button hands the three current field texts to LoginLogic.registerUser.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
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

public final class LoginWindow extends BaseWindow implements ActionListener
{
    /**
     * Shared instance from LoginLogic.getInstance; handleEvent reads the login type and the
     * prefill values from it.
     */
    private final LoginLogic loginLogic;
    private final TextArea usernameArea = new TextArea("");
    private final TextArea passwordArea = new TextArea("");
    private final TextArea emailArea = new TextArea("");
    private Label usernameLabel;
    private Label passwordLabel;
    /**
     * Its text is set once here; handleEvent only switches its flags together with emailArea and
     * never changes its text.
     */
    private final Label emailLabel = new Label(AppController.localize("WND.LOGIN.EMAIL"));
    private Container mainContainer;
    private Container buttonContainer;
    private Label bannerLabel;
    private Button loginButton;
    private Button backButton;

    public LoginWindow()
    {
        super(AppController.localize("WND.LOGIN.TITLE"), 18);
        loginLogic = LoginLogic.getInstance();
        /* Clear buttons */
        getButtonBar().s();

        setStatus("");

        mainContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        mainContainer.m(true);
        mainContainer.ap();
        bannerLabel = new Label(HttpUtils.getBottomBannerImage());
        bannerLabel.e(Component.CENTER);

        // Both labels start with AppConfig.sceneName; code 1 in handleEvent later replaces that
        // prefix with a fixed one.
        usernameLabel = new Label(AppConfig.sceneName + " " + AppController.localize("MENU.USERNAME"));
        passwordLabel = new Label(AppConfig.sceneName + " " + AppController.localize("MENU.PASSWORD"));
        usernameArea.f("");
        usernameArea.n(30);
        usernameArea.e(TextArea.ANY);
        Util.styleComponentBorder(usernameArea);
        passwordArea.f("");
        passwordArea.n(30);
        passwordArea.e(TextArea.PASSWORD);
        Util.styleComponentBorder(passwordArea);
        emailArea.f("");
        emailArea.n(100);
        emailArea.e(TextArea.EMAILADDR);
        Util.styleComponentBorder(emailArea);

        // The row holds an empty label, the vertical pair of buttons and a two-space label, so the
        // buttons sit between two padding items.
        buttonContainer = new Container(new FlowLayout(3));
        buttonContainer.e(new Label());

        loginButton = new ActionButton(AppController.localize("WND.LOGIN.LOGINBUTTON"));
        loginButton.a(this);
        loginButton.e(Component.CENTER);
        backButton = new ActionButton(AppController.localize("BACK"));
        backButton.a(this);
        backButton.e(Component.CENTER);

        Container innerContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        innerContainer.e(loginButton);
        innerContainer.e(backButton);

        buttonContainer.e(innerContainer);
        buttonContainer.e(new Label("  "));

        mainContainer.e(bannerLabel);
        mainContainer.e(usernameLabel);
        mainContainer.e(usernameArea);
        mainContainer.e(passwordLabel);
        mainContainer.e(passwordArea);
        mainContainer.e(emailLabel);
        mainContainer.e(emailArea);
        mainContainer.e(buttonContainer);

        // Two-space labels on EAST and WEST give the CENTER form a margin on each side.
        a(BorderLayout.EAST, new Label("  "));
        a(BorderLayout.WEST, new Label("  "));
        a(BorderLayout.CENTER, mainContainer);
    }

    public final void a(ActionEvent ae)
    {
        /* Which button did the user press? */
        if (ae.a().equals(loginButton))
        {
            // registerUser gets emailArea's text as its third argument for every login type, also
            // for type 2, where the email row is switched to false.
            loginLogic.registerUser(usernameArea.h(), passwordArea.h(), emailArea.h());
        }

        else if (ae.a().equals(backButton))
        {
            WindowManager.getInstance().show(1);
        } else
        {
            // Any other source is left to the BaseWindow handler.
            super.a(ae);
        }
    }

    public final void handleEvent(int appEvent, MessageWindow eventSource)
    {
        if (eventSource.getType() == 3)
        {
            switch (appEvent)
            {
                case 0:
                    // The login types differ in button text, prefill and email flags. Type 0 fills
                    // the username and password and sets the email flags to true. Type 1 fills
                    // getName, password and email and also sets them to true. Type 2 uses the
                    // connect text, clears both fields and sets the flags to false. Any other type
                    // changes nothing here but still reaches the calls after the switch.
                    switch (loginLogic.getLoginType())
                    {
                        case 0:
                            loginButton.f(AppController.localize("WND.LOGIN.REGISTERBUTTON"));
                            usernameArea.f(loginLogic.getUsername());
                            passwordArea.f(loginLogic.getPassword());
                            emailLabel.a(true);
                            emailLabel.b(true);
                            emailArea.b(true);
                            emailArea.a(true);
                            emailArea.i(true);

                            break;
                        case 1:
                            loginButton.f(AppController.localize("WND.LOGIN.REGISTERBUTTON"));
                            usernameArea.f(loginLogic.getName());
                            passwordArea.f(loginLogic.getPassword());
                            emailArea.f(loginLogic.getEmail());
                            emailLabel.a(true);
                            emailLabel.b(true);
                            emailArea.b(true);
                            emailArea.a(true);
                            emailArea.i(true);

                            break;
                        case 2:
                            loginButton.f(AppController.localize("WND.LOGIN.CONNECTBUTTON"));
                            usernameArea.f("");
                            passwordArea.f("");
                            emailLabel.a(false);
                            emailLabel.b(false);
                            emailArea.b(false);
                            emailArea.a(false);
                            emailArea.i(false);

                            break;
                    }

                    // Runs after every branch because the email row's flags may have changed; ac()
                    // is then called on mainContainer and on the window.
                    resetFocusCache();
                    mainContainer.ac();
                    ac();

                    break;
                case 1:
                    // Code 1: both labels switch to a fixed prefix in place of sceneName, the
                    // username field takes the SSO token and the password field the stored
                    // password, and an InfoDialog with the WND.LOGIN.SSO.USERTAKEN text is
                    // displayed.
                    usernameLabel.f("examplenet " + AppController.localize("MENU.USERNAME"));
                    usernameArea.f(loginLogic.getSsoToken());
                    passwordLabel.f("examplenet " + AppController.localize("MENU.PASSWORD"));
                    passwordArea.f(loginLogic.getPassword());

                    new InfoDialog(AppController.localize("WND.LOGIN.SSO.USERTAKEN"), "").displayDialog();

                    break;
            }
        }
    }

    /**
     * Keys go to forwardKey of the base window, not to its keyPressed2.
     */
    public final void keyPressed2(int key)
    {
        super.forwardKey(key);
    }

    public final void onShow()
    {
        super.onShow();
    }

    public final void hide2()
    {
        super.hide2();
    }

    /**
     * Nothing is released; loginLogic is the shared instance and the text areas are final fields.
     */
    protected final void releaseResources()
    {}
}

/*
 * Edits the user's profile: avatar and home location, first name and surname, gender, birthday and
 * four free-text sections. The constructor lays out the form and fills it from OptionLogic's model
 * through loadProfile, loadLocation and loadInterests. handleEvent reruns the matching loader when
 * a type 7 source sends code 0, 1 or 5, and it sets or clears the avatar image for type 1 and type
 * 12 sources. Edits reach the model only when the back button is pressed: it copies every field
 * into the model, calls saveProfile with closeRequested and destroys the window. The location and
 * avatar buttons open windows 16 and 17.
 */
package gui.lwuit;

import com.sun.lwuit.Button;
import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import gui.lwuit.date.DateField;

import zalsaTro.AppController;
import unnamed.DashboardLogic;
import unnamed.MessageWindow;
import unnamed.OptionLogic;
import unnamed.Util;

public final class OptionProfileWindow extends BaseWindow
{
    /**
     * Every section heading gets o().b(...) set from this style's k() value.
     */
    private final Style headerStyle = UIManager.a().a("LabelHeader");
    private final TextArea statusArea;
    /**
     * Index 0 is the female button and index 1 the male button; the back button stores the gender
     * from index 0 alone.
     */
    private final RadioButton[] genderButtons = new RadioButton[2];
    private final Label avatarLabel = new Label();
    private final Label nameLabel = new Label();
    /**
     * Its text, not an editable area, is what the back button saves as the location name.
     */
    private final Label locationLabel = new Label();

    // Profile
    private final TextArea firstNameArea = new TextArea();
    private final TextArea surnameArea = new TextArea();
    private final TextArea locationArea = new TextArea();
    private final TextArea likeArea = new TextArea(TextArea.ANY);
    private final TextArea offerArea = new TextArea(TextArea.ANY);
    private final TextArea iamArea = new TextArea(TextArea.ANY);
    private final TextArea secretsArea = new TextArea(TextArea.ANY);
    private BaseButton backButton = null;
    private ActionButton avatarButton = null;
    private Button locationButton = null;
    /**
     * Toggled by events of source type 1 and 7 with code 6; passed to saveProfile and picks the
     * window shown after an action error.
     */
    private boolean closeRequested = false;
    private Container buttonContainer = null;
    private Container contentContainer = null;
    private DateField birthdayField = null;

    public OptionProfileWindow()
    {
        super(AppController.localize("WND.OPTION.PROFIL") + "|" + AppController.localize("MENU.OPTIONS"), 12);
        locationArea.k(false);
        locationArea.b(true);

        statusArea = new TextArea(AppController.localize("WND.DASH.YOURSTATUSTEXT"));
        Util.styleComponentBorder(statusArea);
        Util.styleComponentBorder(firstNameArea);
        Util.styleComponentBorder(surnameArea);
        Util.styleComponentBorder(iamArea);
        Util.styleComponentBorder(likeArea);
        Util.styleComponentBorder(offerArea);
        Util.styleComponentBorder(secretsArea);

        buttonContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        buttonContainer.m(true);
        getButtonBar().s();

        backButton = new BaseButton("menu.back", "EXIT.EXITCANCEL", this, this, getButtonWidth());
        addButton(backButton);

        locationButton = new ActionButton(AppController.localize("WND.OPTION.LOCATION"));
        locationButton.e(Component.CENTER);
        locationButton.a(this);

        avatarButton = new ActionButton(AppController.localize("WND.OPTION.PROFILE.AVATAR"));
        avatarButton.e(Component.CENTER);
        avatarButton.a(this);

        contentContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        contentContainer.m(true);

        Style oddStyle = UIManager.a().a("ODD");

        // Avatar und Standort
        Container topContainer = new Container(new BorderLayout());
        Container locationContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        locationContainer.e(nameLabel);

        Container labelsContainer = new Container(new BoxLayout(BoxLayout.X_AXIS));

        Label home = new Label(AppController.localize("WND.OPTION.LOCATION.HOME"));
        home.o().b(headerStyle.k());

        labelsContainer.e(home);
        labelsContainer.e(locationLabel);
        locationContainer.e(labelsContainer);

        Container buttonsContainer = new Container(new BoxLayout(BoxLayout.X_AXIS));

        buttonsContainer.e(locationButton);
        buttonsContainer.e(avatarButton);
        buttonsContainer.e(new Label());

        locationContainer.e(buttonsContainer);
        topContainer.a(BorderLayout.WEST, Util.wrapInContainer(avatarLabel));
        topContainer.a(BorderLayout.CENTER, locationContainer);

        // Two by two grid: the two heading labels fill the first row and the two text areas the
        // second, so each field sits under its heading.
        Container namesContainer = new Container(new GridLayout(2, 2));

        Label firstnameLabel = new Label(AppController.localize("WND.OPTION.PROFILE.FIRSTNAME"));
        firstnameLabel.o().b(headerStyle.k());
        namesContainer.e(firstnameLabel);

        Label surnameLabel = new Label(AppController.localize("WND.OPTION.PROFILE.SURENAME"));
        surnameLabel.o().b(headerStyle.k());
        namesContainer.e(surnameLabel);
        namesContainer.e(firstNameArea);
        namesContainer.e(surnameArea);
        namesContainer.o().a(oddStyle.b());

        Container genderContainer = new Container(new FlowLayout());

        genderButtons[0] = new RadioButton(" " + AppController.localize("GENDER.FEMALE"), (byte) 0);
        genderButtons[1] = new RadioButton(" " + AppController.localize("GENDER.MALE"), (byte) 0);
        // Both buttons go into one new ButtonGroup.
        Util.addButtonsToGroup(new ButtonGroup(), genderButtons);

        genderContainer.e(genderButtons[0]);
        genderContainer.e(genderButtons[1]);

        Container birthdayContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        Label birthdayLabel =
                new Label(
                                  AppController.localize("WND.OPTION.BIRTHDAY") + " (" +
                                          AppController.localize("WND.OPTION.BIRTHDAY.FORMAT") + ")");
        birthdayLabel.o().b(headerStyle.k());
        birthdayContainer.e(birthdayLabel);

        birthdayField = new DateField();
        birthdayContainer.e(birthdayField);

        contentContainer.e(topContainer);
        // A Util.createOddLabel item is placed after each section as a separator.
        contentContainer.e(Util.createOddLabel());
        contentContainer.e(namesContainer);
        contentContainer.e(Util.createOddLabel());

        Label genderLabel = new Label(AppController.localize("WND.OPTION.GENDER"));
        genderLabel.o().b(headerStyle.k());
        contentContainer.e(genderLabel);
        contentContainer.e(genderContainer);
        contentContainer.e(Util.createOddLabel());

        contentContainer.e(birthdayContainer);
        contentContainer.e(Util.createOddLabel());

        // Each free-text heading is the current user name, a localized phrase and a colon, read
        // once when the window is built.
        Label iam = new Label(AppController.getInstance().getUserName() + " " + AppController.localize("WND.USERDETAIL.IAM") + ":");
        iam.o().b(headerStyle.k());
        contentContainer.e(iam);
        contentContainer.e(iamArea);
        contentContainer.e(Util.createOddLabel());

        Label ILikeLabel =
                new Label(AppController.getInstance().getUserName() + " " + AppController.localize("WND.USERDETAIL.ILIKE") + ":");
        ILikeLabel.o().b(headerStyle.k());
        contentContainer.e(ILikeLabel);
        contentContainer.e(likeArea);
        contentContainer.e(Util.createOddLabel());

        Label offerLabel =
                new Label(AppController.getInstance().getUserName() + " " + AppController.localize("WND.USERDETAIL.IOFFER") + ":");
        offerLabel.o().b(headerStyle.k());
        contentContainer.e(offerLabel);
        contentContainer.e(offerArea);
        contentContainer.e(Util.createOddLabel());

        Label secretsLabel =
                new Label(AppController.getInstance().getUserName() + " " + AppController.localize("WND.USERDETAIL.SECRETS") + ":");
        secretsLabel.o().b(headerStyle.k());
        contentContainer.e(secretsLabel);
        contentContainer.e(secretsArea);
        contentContainer.e(Util.createOddLabel());

        // The loaders run only after birthdayField, genderButtons and all text areas exist,
        // because loadProfile and loadInterests write into them.
        loadProfile();
        loadLocation();
        loadInterests();

        a(BorderLayout.CENTER, contentContainer);

        // locationLabel is given the l() and k() values of the TextArea style, each call passing
        // true.
        Style textAreaStyle = UIManager.a().a("TextArea");

        locationLabel.o().a(textAreaStyle.l(), true);
        locationLabel.o().b(textAreaStyle.k(), true);

        OptionLogic.getInstance();
    }

    /**
     * Exceptions from the base key handling are caught and dropped.
     */
    public final void keyPressed2(int key)
    {
        try
        {
            super.keyPressed2(key);
        } catch (Exception e)
        {
            String dummy = "OptionProfileWindow: keyPressed() " + e;
        }
    }

    /**
     * openProfile is called after the status text is read and before the names, gender and
     * birthday are read, so only those later values are read after it.
     */
    private void loadProfile()
    {
        nameLabel.f(AppController.getInstance().getUserName());
        statusArea.f(OptionLogic.getInstance().getModel().getStatusText());
        OptionLogic.getInstance().openProfile();
        firstNameArea.f(OptionLogic.getInstance().getModel().getFirstName());
        surnameArea.f(OptionLogic.getInstance().getModel().getSurname());

        // isMale true calls l(true) on genderButtons[1], false calls it on genderButtons[0].
        if (OptionLogic.getInstance().getModel().isMale())
        {
            genderButtons[1].l(true);
        } else
        {
            genderButtons[0].l(true);
        }

        birthdayField.setMillis(OptionLogic.getInstance().getModel().getBirthday());
    }

    private void loadLocation()
    {
        // getLocation() must return a location object; its name becomes the label text.
        locationLabel.f(OptionLogic.getInstance().getModel().getLocation().getName());
    }

    private void loadInterests()
    {
        likeArea.f(OptionLogic.getInstance().getModel().getLikes());
        offerArea.f(OptionLogic.getInstance().getModel().getOffers());
        iamArea.f(OptionLogic.getInstance().getModel().getAboutMe());
        secretsArea.f(OptionLogic.getInstance().getModel().getSecrets());
    }

    public final void a(ActionEvent evt)
    {
        Object source;

        try
        {
            source = evt.a();

            // The back button is the only save path: all fields are copied in this order, then
            // saveProfile(closeRequested) runs, then destroy2. An exception anywhere in the copy
            // skips the save and goes to the catch below.
            if (source.equals(backButton))
            {
                OptionLogic.getInstance().getModel().setStatusText(statusArea.h());
                OptionLogic.getInstance().getModel().setBirthday(birthdayField.getMillis());
                // setName takes the surname first and the first name second.
                OptionLogic.getInstance().getModel().setName(surnameArea.h(), firstNameArea.h());
                // Male is stored as the negation of the female button's q(): female chosen gives
                // false, and anything else, including neither button chosen, gives true.
                OptionLogic.getInstance().getModel().setMale(!genderButtons[0].q());
                // The saved location name comes from locationLabel, so a place picked in window 16
                // is kept only after loadLocation has put it on the label.
                OptionLogic.getInstance().getModel().getLocation().setName(locationLabel.ay());
                OptionLogic.getInstance().getModel().setAboutMe(iamArea.h());
                OptionLogic.getInstance().getModel().setLikes(likeArea.h());
                OptionLogic.getInstance().getModel().setOffers(offerArea.h());
                OptionLogic.getInstance().getModel().setSecrets(secretsArea.h());

                OptionLogic.getInstance().saveProfile(closeRequested);
                destroy2();
            } else if (source.equals(avatarButton))
            {
                OptionLogic.getInstance();
                // Window 17 is opened for the avatar without destroying this window.
                WindowManager.getInstance().show(17);
            } else if (source.equals(locationButton))
            {
                WindowManager.getInstance().show(16);
                // Window 16 is shown first and then told, through update and
                // updateLocationWindow, that OptionLogic receives its result.
                WindowManager.getInstance().update(16, 3, OptionLogic.getInstance());
                WindowManager.getInstance().updateLocationWindow(4, -9999, OptionLogic.getInstance());
            }
        } catch (Exception e)
        {
            String dummy = "actionPerformed: " + e;

            // On any failure the next window depends on closeRequested: window 9 while it is
            // false, window 0 after a type 1 source has sent code 6.
            if (!closeRequested)
            {
                WindowManager.getInstance().show(9);
            } else
            {
                WindowManager.getInstance().show(0);
            }
        }
    }

    public final void onShow()
    {
        super.onShow();

        if (statusArea != null)
        {
            statusArea.ai();
        }
    }

    public final void hide2()
    {
        super.hide2();
    }

    /**
     * Resets the loading state, drops both gender buttons and removes this window from
     * WindowManager; loadProfile and the back button read genderButtons, so neither may run after
     * this.
     */
    protected final void releaseResources()
    {
        super.resetLoading();
        genderButtons[0] = null;
        genderButtons[1] = null;
        WindowManager.getInstance().unregisterWindow(this);
    }

    public final void handleEvent(int appEvent, MessageWindow eventSource)
    {
        switch (eventSource.getType())
        {
            case 1:
                switch (appEvent)
                {
                    case 4:
                        // Code 4 from a type 1 source casts the source to DashboardLogic, so only
                        // that class may send it.
                        avatarLabel.c(((DashboardLogic) eventSource).getAvatar());
                        ac();

                        break;
                    case 6:
                        // Code 6 from a type 1 source sets the flag and code 6 from a type 7
                        // source clears it; the last one received decides.
                        closeRequested = true;

                        break;
                }

                break;

            case 7:
                switch (appEvent)
                {
                    case 0:
                        // Each reload is followed by ac(): code 0 reloads name, status, gender and
                        // birthday, code 1 the location label, code 5 the four free-text areas.
                        loadProfile();
                        ac();

                        break;
                    case 1:
                        loadLocation();
                        ac();

                        break;
                    case 5:
                        loadInterests();
                        ac();

                        break;
                    case 6:
                        closeRequested = false;

                        break;
                }

                break;

            case 12:
                switch (appEvent)
                {
                    case 0:
                        // Code 0 from a type 12 source removes the avatar image by passing null.
                        avatarLabel.c((Image) null);
                        ac();

                        break;
                }

                break;
        }
    }
}

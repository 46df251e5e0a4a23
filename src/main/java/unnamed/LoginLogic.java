/*
 * Drives login, registration and password-reset flows from a lazily created singleton. Credentials
 * and the auto-login flag are read from SettingsStore at construction and written back by
 * completeLogin. login() calls the server session on the caller's thread and branches on its
 * result code: it shows errors, prompts for an update, finishes the login, or hands over to window
 * 18 for single sign-on linking. registerUser() picks one of three background tasks from
 * loginType. The static accessors at the end let those tasks read and set the private fields.
 */
package unnamed;

import com.sun.lwuit.Command;
import gui.lwuit.WindowManager;
import zalsaTro.AppController;

public final class LoginLogic
extends MessageWindow {
    private String username = "";
    private String password = "";
    private String name = "";
    private String email = "";
    /**
     * The constructor overwrites this from the stored "autologin" setting, which falls back to
     * false; each completeLogin sets it to true.
     */
    private boolean autoLogin = true;
    /**
     * Keeps RegisterThread from starting a second registration while one runs; it is changed only
     * through setBusy.
     */
    private boolean busy = false;
    private static LoginLogic instance = null;
    /**
     * openRegister sets 0; the SSO prompt in login sets 2 on Yes and 1 on No. registerUser
     * switches on it (0 RegisterThread, 1 SsoImportThread, 2 LoginTask), and 2 also skips the
     * email check.
     */
    private byte loginType;
    /**
     * Filled by SsoImportThread from the name field of a result with code 2.
     */
    private String ssoToken = "";
    /**
     * Makes the import question in registerUser appear at most once per LoginLogic instance.
     */
    private boolean importPrompted = false;

    /**
     * Created on first call; nothing in this class clears instance, so the same object is reused
     * afterwards.
     */
    public static LoginLogic getInstance() {
        if (instance == null) {
            instance = new LoginLogic();
        }
        return instance;
    }

    /**
     * Reads the saved username, password and auto-login flag, falling back to empty strings and
     * false when nothing is stored.
     */
    private LoginLogic() {
        super(3);
        this.username = SettingsStore.getString("username", "");
        this.password = SettingsStore.getString("password", "");
        this.autoLogin = SettingsStore.getBoolean("autologin", false);
    }

    /**
     * Does nothing, so the singleton and its fields survive a release call.
     */
    @Override
    protected final void release() {
    }

    /**
     * Shows the update alert from HttpUtils. Yes starts the download of the new version, and No
     * exits the app only when the update is mandatory. Either way the caller carries on
     * afterwards.
     */
    private static void showAutoLoginPrompt(boolean mandatory) {
        ConfirmDialog confirmDialog = HttpUtils.createUpdateAlert(mandatory);
        Command command = confirmDialog.displayDialog();
        if (command.equals(confirmDialog.getYesCommand())) {
            HttpUtils.downloadNewVersion();
        } else if (command.equals(confirmDialog.getNoCommand()) && mandatory) {
            AppController.getInstance().exitApp();
        }
    }

    /**
     * Finishes a login: shows a splash, starts the session worker, marks the app logged in and
     * persists the credentials with auto-login on. Then, depending on isAlive, it either hides
     * window 0 and dispatches message 3 to it, or updates window 0 with code 2 and shows it.
     */
    private final void completeLogin() {
        AppController.showSplash("Logging in...");
        WindowManager.getInstance().setEnabled(true);
        AppController.getInstance().startSessionWorker();
        AppController.getInstance().setLoggedIn(true);
        // Switching auto-login back on undoes the false that showLoginError or resetAutoLogin
        // wrote on an earlier failure.
        this.autoLogin = true;
        SettingsStore.putBoolean("autologin", this.autoLogin);
        SettingsStore.putString("username", this.username);
        SettingsStore.putString("password", this.password);
        if (!AppController.getInstance().isAlive()) {
            WindowManager.getInstance().hide(0);
            MessageWindow.dispatch(0, 3, this);
            return;
        }
        WindowManager.getInstance().update(0, 2, this);
        WindowManager.getInstance().show(0);
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getEmail() {
        return this.email;
    }

    public final byte getLoginType() {
        return this.loginType;
    }

    public final String getSsoToken() {
        return this.ssoToken;
    }

    /**
     * Logs in with the stored credentials only when auto-login is on and the controller reports
     * alive; otherwise window 1 is shown for manual entry.
     */
    public final void tryAutoLogin() {
        try {
            if (this.username != null && this.password != null && this.autoLogin && AppController.getInstance().isAlive()) {
                this.login(this.username, this.password);
            } else {
                WindowManager.getInstance().show(1);
            }
        }
        catch (Exception exception) {
            exception.getMessage();
            // A failed automatic login is reported like an unreachable server, which then shows
            // the login window.
            LoginLogic.resetAutoLogin();
        }
    }

    /**
     * Code -1 selects the wrong-password text; any other code, such as the 2 from refreshUserInfo,
     * selects the account-disabled text. Auto-login is turned off first, so the failing
     * credentials are not retried on the next start. Window 1 is shown only if the dialog returns
     * a command.
     */
    private static void showLoginError(int code) {
        SettingsStore.putBoolean("autologin", false);
        String message = "";
        message = code == -1 ? AppController.localize("WND.LOGIN.CREDENTIALS.WRONGPASS") : AppController.localize("WND.LOGIN.ACCOUNTDISABLED");
        InfoDialog infoDialog = new InfoDialog(message, "");
        if (infoDialog.displayDialog() != null) {
            WindowManager.getInstance().show(1);
        }
    }

    /**
     * Checks the credentials locally, keeps them, then logs in through the server session. Result
     * codes -2, 2 and 4 show the wrong-password error; -1 goes to resetAutoLogin; 3 reports that
     * no server was found. Code 1 may prompt for an update and then completes the login; 5 starts
     * SSO linking. Any other code returns without feedback.
     */
    public final void login(String username, String password) {
        LoginResult result;
        new StringBuffer().append("loginPressed ").append(username).append(" ").append(password).toString();
        if (!HttpUtils.isValidUsername(username)) {
            new InfoDialog(AppController.localize("WND.REGISTER.CREDENTIALS.USER"), "").displayDialog();
            return;
        }
        if (!HttpUtils.isValidPassword(password)) {
            new InfoDialog(AppController.localize("WND.REGISTER.CREDENTIALS.PASS"), "").displayDialog();
            return;
        }
        WindowManager.getInstance().setEnabled(true);
        // These are kept before the server answers, so a failed attempt leaves them in memory;
        // they reach SettingsStore only through completeLogin.
        this.username = username;
        this.password = password;
        // Any community id other than 0 goes to loginWithCommunity, while refreshUserInfo always
        // uses the plain login.
        switch (AppConfig.communityId) {
            case 0: {
                result = AppController.getInstance().getServerSession().login(username, password);
                break;
            }
            default: {
                result = AppController.getInstance().getServerSession().loginWithCommunity(username, password, AppConfig.communityId);
            }
        }
        switch (result.resultCode) {
            case -2: {
                LoginLogic.showLoginError(-1);
                return;
            }
            case -1: {
                LoginLogic.resetAutoLogin();
                return;
            }
            case 4: {
                LoginLogic.showLoginError(-1);
                return;
            }
            case 2: {
                LoginLogic.showLoginError(-1);
                return;
            }
            case 3: {
                new InfoDialog(AppController.localize("WND.LOGIN.NOSERVERFOUND"), "").displayDialog();
                return;
            }
            case 1: {
                // The prompt appears when the server reports a newer version code, e.g.
                // latestVersion 12 against a local 11, or marks the update mandatory.
                // completeLogin runs afterwards on both the Yes and No paths.
                if (result.latestVersion > AppController.getVersionCode() || result.updateMandatory) {
                    LoginLogic.showAutoLoginPrompt(result.updateMandatory);
                }
                this.completeLogin();
                return;
            }
            // The server supplies the name and email used later by registerUser. If the dialog
            // returns neither command, loginType keeps its earlier value before window 18 receives
            // message 0.
            case 5: {
                this.name = result.name;
                this.email = result.email;
                ConfirmDialog confirmDialog = new ConfirmDialog("", AppController.localize("WND.LOGIN.SSO.USING.MOGREE.YET"), "");
                Command command = confirmDialog.displayDialog();
                if (command.equals(confirmDialog.getYesCommand())) {
                    this.loginType = 2;
                } else if (command.equals(confirmDialog.getNoCommand())) {
                    this.loginType = 1;
                }
                WindowManager.getInstance().show(18);
                MessageWindow.dispatch(18, 0, this);
                return;
            }
        }
    }

    /**
     * Turns off auto-login and lets AppController report the server as unreachable; it is used for
     * result code -1 and from tryAutoLogin's catch.
     */
    private static void resetAutoLogin() {
        SettingsStore.putBoolean("autologin", false);
        AppController.getInstance().showServerNotFound();
    }

    /**
     * Starts a plain registration: loginType 0 makes registerUser run RegisterThread.
     */
    public final void openRegister() {
        this.loginType = 0;
        WindowManager.getInstance().setEnabled(true);
        WindowManager.getInstance().show(18);
        MessageWindow.dispatch(18, 0, this);
    }

    /**
     * Checks the name and password, and the email unless loginType is 2. It then records the name
     * and email and queues the task for loginType on the shared executor. A loginType outside 0 to
     * 2 queues no task but still shows window 18.
     */
    public final void registerUser(String name, String password, String email) {
        boolean importData = false;
        new StringBuffer().append("registerPressed ").append(name).append(" ").append(password).append(" mail: ").append(email).toString();
        if (!HttpUtils.isValidUsername(name)) {
            new InfoDialog(AppController.localize("WND.REGISTER.CREDENTIALS.USER"), "").displayDialog();
            return;
        }
        if (!HttpUtils.isValidPassword(password)) {
            new InfoDialog(AppController.localize("WND.REGISTER.CREDENTIALS.PASS"), "").displayDialog();
            return;
        }
        ConfirmDialog confirmDialog = null;
        if (this.loginType != 2 && !HttpUtils.isValidEmail(email)) {
            // Unlike the other checks, this error closes after a 3000 ms timeout instead of
            // waiting for a command.
            new InfoDialog(AppController.localize("WND.REGISTER.CREDENTIALS.EMAIL"), "").displayWithTimeout(3000);
            return;
        }
        // importData stays false on every later call and whenever the user picks anything but Yes.
        if (!this.importPrompted && this.loginType == 1) {
            this.importPrompted = true;
            confirmDialog = new ConfirmDialog(AppController.localize("WND.REGISTER.SSO.IMPORT.TITLE"), AppController.localize("WND.REGISTER.SSO.IMPORT"), null);
            Command command = confirmDialog.displayDialog();
            // The comparison is called on the Yes command, so a null result from displayDialog
            // counts as not Yes.
            importData = confirmDialog.getYesCommand().equals(command);
        }
        this.name = name;
        this.email = email;
        WindowManager.getInstance().setEnabled(true);
        switch (this.loginType) {
            case 0: {
                AppController.executor.execute(new RegisterThread(this, name, password, email));
                break;
            }
            case 1: {
                AppController.executor.execute(new SsoImportThread(this, name, password, email, importData));
                break;
            }
            case 2: {
                AppController.executor.execute(new LoginTask(this, name, password));
            }
        }
        WindowManager.getInstance().show(18);
    }

    /**
     * Queues UsernameCheckTask, which calls resetPassword on the server session for this username.
     */
    public final void checkUsername(String username) {
        AppController.executor.execute(new UsernameCheckTask(this, username));
    }

    /**
     * These static accessors give the task classes read and write access to private fields; each
     * setter returns the value it stored.
     */
    static String usernameOf(LoginLogic loginLogic) {
        return loginLogic.username;
    }

    static String passwordOf(LoginLogic loginLogic) {
        return loginLogic.password;
    }

    static String emailOf(LoginLogic loginLogic) {
        return loginLogic.email;
    }

    static boolean isBusy(LoginLogic loginLogic) {
        return loginLogic.busy;
    }

    static boolean setBusy(LoginLogic loginLogic, boolean busy) {
        loginLogic.busy = busy;
        return busy;
    }

    static String setUsername(LoginLogic loginLogic, String username) {
        loginLogic.username = username;
        return username;
    }

    static String setPassword(LoginLogic loginLogic, String password) {
        loginLogic.password = password;
        return password;
    }

    static String setSsoToken(LoginLogic loginLogic, String token) {
        loginLogic.ssoToken = token;
        return token;
    }

    /**
     * Logs in again with the stored username and password after a registration, always without a
     * community id. Code -1 resets auto-login and -2 shows the wrong-password error; other codes
     * go on to the accountState check, where 2 shows the account-disabled text. Then the update
     * prompt may appear, "helpsown" is stored as false, and the login completes.
     */
    static void refreshUserInfo(LoginLogic loginLogic) {
        LoginResult result;
        new StringBuffer().append("userinfo [").append(loginLogic.username).append("-").append(loginLogic.password).append("-").append(loginLogic.email).append("]").toString();
        result = AppController.getInstance().getServerSession().login(loginLogic.username, loginLogic.password);
        switch (result.resultCode) {
            case -1: {
                LoginLogic.resetAutoLogin();
                return;
            }
            case -2: {
                LoginLogic.showLoginError(-1);
                return;
            }
        }
        switch (result.accountState) {
            case 2: {
                LoginLogic.showLoginError(2);
                return;
            }
        }
        if (result.latestVersion > AppController.getVersionCode() || result.updateMandatory) {
            LoginLogic.showAutoLoginPrompt(result.updateMandatory);
        }
        SettingsStore.putBoolean("helpsown", false);
        // A userId of 0 or below ends in the wrong-password error even when no earlier check
        // fired.
        if (result.userId > 0) {
            loginLogic.completeLogin();
        } else {
            LoginLogic.showLoginError(-1);
        }
    }

    /**
     * Lets LoginTask and SsoImportThread finish a login from their own threads using the username
     * and password already held here.
     */
    static void loginAgain(LoginLogic loginLogic) {
        loginLogic.completeLogin();
    }
}

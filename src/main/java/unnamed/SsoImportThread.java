/*
 * Registers an account for loginType 1 through registerAccount. It passes the entered name, the
 * username kept from the SSO login, the password, email, community id and the import choice. Code
 * 1 completes the login with LoginLogic's stored credentials. Code 2 keeps the result's name field
 * as the SSO token and dispatches message 1 to window 18. Any other code shows the wrong-password
 * dialog.
 */
package unnamed;

import zalsaTro.AppController;

final class SsoImportThread
extends Thread {
    private final String username;
    private final String password;
    private final String email;
    private final boolean importFlag;
    private final LoginLogic owner;

    SsoImportThread(LoginLogic owner, String username, String password, String email, boolean importFlag) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.email = email;
        this.importFlag = importFlag;
    }

    @Override
    public final void run() {
        LoginResult result = AppController.getInstance().getServerSession().registerAccount(this.username, LoginLogic.usernameOf(this.owner), this.password, this.email, AppConfig.communityId, this.importFlag);
        switch (result.resultCode) {
            case 1: {
                LoginLogic.loginAgain(this.owner);
                break;
            }
            case 2: {
                LoginLogic.setSsoToken(this.owner, result.name);
                MessageWindow.dispatch(18, 1, this.owner);
                break;
            }
            default: {
                new InfoDialog(AppController.localize("WND.LOGIN.CREDENTIALS.WRONGPASS"), "").displayDialog();
            }
        }
    }
}

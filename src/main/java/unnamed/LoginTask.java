/*
 * Runs on the executor when registerUser has loginType 2. It calls connectAccount with the
 * credentials typed into the registration form, the ones kept from the earlier SSO login, and the
 * community id. Result code 1 completes the login with the kept credentials; any other code shows
 * the wrong-password dialog.
 */
package unnamed;

import zalsaTro.AppController;

final class LoginTask
implements Runnable {
    private final String username;
    private final String password;
    private final LoginLogic owner;

    LoginTask(LoginLogic owner, String username, String password) {
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        int status = AppController.getInstance().getServerSession().connectAccount(this.username, this.password, LoginLogic.usernameOf(this.owner), LoginLogic.passwordOf(this.owner), AppConfig.communityId).resultCode;
        switch (status) {
            case 1: {
                LoginLogic.loginAgain(this.owner);
                break;
            }
            default: {
                new InfoDialog(AppController.localize("WND.LOGIN.CREDENTIALS.WRONGPASS"), "").displayDialog();
            }
        }
    }
}

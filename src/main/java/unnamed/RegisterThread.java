/*
 * Registers a new account on the executor for loginType 0, guarded by the owner's busy flag. On a
 * positive result it stores the new credentials in LoginLogic and calls refreshUserInfo, which
 * logs in and completes the login. A result of -1 reports an existing user; 0 and other negative
 * results show nothing. Any exception shows the connection hint dialog. It extends Thread but is
 * handed to AppController.executor like the Runnable tasks.
 */
package unnamed;

import zalsaTro.AppController;

final class RegisterThread
extends Thread {
    private final String username;
    private final String password;
    private final String email;
    private final LoginLogic owner;

    RegisterThread(LoginLogic owner, String username, String password, String email) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    public final void run() {
        // Checked before the try, so a refused start leaves the running registration's flag set.
        if (LoginLogic.isBusy(this.owner)) {
            return;
        }
        try {
            new StringBuffer().append(LoginLogic.usernameOf(this.owner)).append("-").append(LoginLogic.passwordOf(this.owner)).append("-").append(LoginLogic.emailOf(this.owner)).toString();
            LoginLogic.setBusy(this.owner, true);
            int result = AppController.getInstance().getServerSession().registerUser(this.username, this.password, this.email);
            if (result > 0) {
                LoginLogic.setUsername(this.owner, this.username);
                LoginLogic.setPassword(this.owner, this.password);
                LoginLogic.refreshUserInfo(this.owner);
            } else if (result == -1) {
                new InfoDialog(AppController.localize("WND.LOGIN.REGISTER.EXISTINGUSER"), "").displayDialog();
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("registerUser ").append(exception.getMessage()).toString();
            new InfoDialog(AppController.localize("ERROR.CONNECTION.HINT"), "*").displayDialog();
        }
        finally {
            // Runs on every path out of the try, so the next registration can start once this one
            // has ended.
            LoginLogic.setBusy(this.owner, false);
        }
    }
}

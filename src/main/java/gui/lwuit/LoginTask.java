/*
 * Runnable that reads the owner window's username and password fields through h() when run, not
 * when built, and passes both to its LoginLogic login.
 */
package gui.lwuit;

/**
  * Send username and password.
 */

final class LoginTask implements Runnable
{
	private final LoginWindow2 owner;
	LoginTask(LoginWindow2 owner)
	{
		this.owner = owner;
	}
	
	public void run()
    {
		LoginWindow2.getAuthService(owner).login(LoginWindow2.getUsernameField(owner).h(),
				LoginWindow2.getPasswordField(owner).h());
    }
}

package unnamed;

/**
 * Result of a login, an SSO registration or an SSO connect; -1 and -2 mark fields that are not
 * yet set.
 */
public final class LoginResult {
	
	// public
	public int resultCode = -1;
	public int userId = -1;
	public String name = "";
	/**
	 * statusText and email stay null until set, while name starts as "" rather than null.
	 */
	public String statusText;
	public boolean updateMandatory;
	public String email;
	public int accountState = -2;
	public int latestVersion;
	
}

/*
 * Part of the stand-in for the app's server: one user account (analysis/protocol.md section 13).
 * Later job issues add the fields their requests need.
 */
package standin.server;

public final class User {
    public final int id;
    public final String username;
    public String password;
    public String email;
    /** 0 = the app's own ("native") community */
    public int communityId = 0;
    /** 1 active, 2 disabled */
    public int accountState = 1;
    public String firstName = "";
    public String lastName = "";
    public boolean male = true;
    public String city = "";
    public boolean hasPosition = false;
    public double latitude;
    public double longitude;

    User(int id, String username, String password, String email) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.email = email;
    }
}

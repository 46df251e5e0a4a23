package unnamed;

/**
 * The user's interests (/myprofil request=ixdata; the answer after the status is int userid, UTF
 * hobbies, UTF interests, UTF sports, UTF chat). The profile screen shows the four texts as
 * "I am", "I like", "I offer" and "secrets", in this order; getEmail, getAddress, getPhone and
 * getWebsite return them in the same order (as the options model stores them).
 */
public final class IxData {

    private final int userId;
    private final String hobbies;
    private final String interests;
    private final String sports;
    private final String chat;

    public IxData(final int userId, final String hobbies, final String interests, final String sports, final String chat) {
        this.userId = userId;
        this.hobbies = hobbies;
        this.interests = interests;
        this.sports = sports;
        this.chat = chat;
    }

    public final int getUserId() {
        return this.userId;
    }

    /** "I am". */
    public final String getEmail() {
        return this.hobbies;
    }

    /** "I like". */
    public final String getAddress() {
        return this.interests;
    }

    /** "I offer". */
    public final String getPhone() {
        return this.sports;
    }

    /** "Secrets". */
    public final String getWebsite() {
        return this.chat;
    }
}

package unnamed;

/**
 * The user's interests (/myprofil request=ixdata; the answer after the status is int userid and
 * four UTF texts). The profile screen shows the four texts as "I am", "I like", "I offer" and
 * "secrets", in this order.
 */
public final class IxData {

    private final int userId;
    private final String aboutMe;
    private final String likes;
    private final String offers;
    private final String secrets;

    public IxData(final int userId, final String aboutMe, final String likes, final String offers, final String secrets) {
        this.userId = userId;
        this.aboutMe = aboutMe;
        this.likes = likes;
        this.offers = offers;
        this.secrets = secrets;
    }

    public final int getUserId() {
        return this.userId;
    }

    /** "I am". */
    public final String getAboutMe() {
        return this.aboutMe;
    }

    /** "I like". */
    public final String getLikes() {
        return this.likes;
    }

    /** "I offer". */
    public final String getOffers() {
        return this.offers;
    }

    /** "Secrets". */
    public final String getSecrets() {
        return this.secrets;
    }
}

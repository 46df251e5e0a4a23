package unnamed;

/**
 * The user's person data (/myprofil request=persondata): first name, surname, gender and
 * birthday.
 */
public final class PersonProfile {

    private final String firstName;
    private final String surname;
    private final boolean male;
    private final long birthday;

    public PersonProfile(final String firstName, final String surname, final boolean male, final long birthday) {
        this.firstName = firstName;
        this.surname = surname;
        this.male = male;
        this.birthday = birthday;
    }

    public final String getFirstCredential() {
        return this.firstName;
    }

    public final String getSecondCredential() {
        return this.surname;
    }

    /**
     * True for a male user.
     */
    public final boolean getProfile() {
        return this.male;
    }

    /**
     * The birthday in milliseconds.
     */
    public final long getTimestamp() {
        return this.birthday;
    }
}

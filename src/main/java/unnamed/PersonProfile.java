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

    /**
     * The first name comes before the surname here, while Settings.setName takes the surname
     * first. All fields are final.
     */
    public PersonProfile(final String firstName, final String surname, final boolean male, final long birthday) {
        this.firstName = firstName;
        this.surname = surname;
        this.male = male;
        this.birthday = birthday;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getSurname() {
        return this.surname;
    }

    /**
     * True for a male user.
     */
    public final boolean isMale() {
        return this.male;
    }

    /**
     * The birthday in milliseconds.
     */
    public final long getBirthday() {
        return this.birthday;
    }
}

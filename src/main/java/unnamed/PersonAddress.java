package unnamed;

/**
 * The user's postal address (/myprofil request=addressdata; the answer after the status is
 * int userid, UTF street, UTF city, UTF zip, UTF country).
 */
public final class PersonAddress {

    private final String street;
    private final String city;
    private final String postalCode;
    private final String country;

    /**
     * Parameters follow the wire order after userid: street, city, postal code, country. All four
     * fields are final, so a changed address needs a new object.
     */
    public PersonAddress(final String street, final String city, final String postalCode, final String country) {
        this.street = street;
        this.city = city;
        this.postalCode = postalCode;
        this.country = country;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getPostalCode() {
        return this.postalCode;
    }

    public final String getCountry() {
        return this.country;
    }
}

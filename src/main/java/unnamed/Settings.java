package unnamed;

import zalsaTro.AppController;

/**
 * The options model of OptionLogic: the user's profile, address, interests, privacy choices and
 * the general settings. The general settings that other classes read at start-up are also kept in
 * SettingsStore ("autologin", "vibrate", "listimages", "lang").
 *
 * The surname is also reached as the last name.
 */
public final class Settings {

    /** Index of the "off" choice in a two-choice array. */
    public static final int BOOLEAN_FALSE = 1;

    /**
     * Search areas, indices into getViewFlags: 0 = block (500 m), 1 = far (50 km), 2 = town
     * (5 km), 3 = region (25 km).
     */
    public static final int SEARCH_AREA_FAR = 1;
    /**
     * Indices into getViewFlags. Block, index 0, has no constant.
     */
    public static final int SEARCH_AREA_TOWN = 2;
    public static final int SEARCH_AREA_REGION = 3;

    /**
     * Privacy choices, indices into the privacy arrays: 0 = everyone, 1 = friends only, 2 = nobody.
     */
    public static final int friendsOnlyIndex = 1;
    /**
     * Everyone, index 0, has no constant.
     */
    public static final int nobodyIndex = 2;

    /**
     * The user's address, as the profile holds it.
     */
    public final class Address {

        private final PersonAddress address;

        /**
         * As a non-static inner class, an Address can only be created through a Settings instance,
         * as settings.new Address(...).
         */
        public Address(final PersonAddress address) {
            this.address = address;
        }

        public final PersonAddress getPersonAddress() {
            return this.address;
        }
    }

    /**
     * The user's home location, by name.
     */
    public static final class Place {

        /**
         * Starts as "" so getName never returns null before a first set.
         */
        private String name = "";

        public final String getName() {
            return this.name;
        }

        public final void setName(final String name) {
            this.name = name;
        }
    }

    // profile
    private String statusText = "";
    private String firstName = "";
    private String surname = "";
    private boolean male = true;
    private long birthday = 0L;
    /**
     * Starts as four empty strings, so the city can be read before any address arrives.
     */
    private Address address = new Address(new PersonAddress("", "", "", ""));
    /**
     * The Place object is never replaced; only its name changes, through setAddress or setName.
     */
    private final Place location = new Place();

    // interests
    private String aboutMe = "";
    private String likes = "";
    private String offers = "";
    private String secrets = "";

    // privacy: the permission string and the choices {everyone, friends, nobody}; messages are
    // bit 1, status bit 2 and location bit 4 of the permission values. The contacts choice is not
    // part of the permission string.
    private String permissions = null;
    /**
     * Each privacy array starts with only "everyone" set. The setters store the three values as
     * given.
     */
    private boolean[] contactsPrivacy = { true, false, false };
    private boolean[] messagePrivacy = { true, false, false };
    private boolean[] statusPrivacy = { true, false, false };
    private boolean[] locationPrivacy = { true, false, false };

    // general
    private boolean[] viewFlags = { false, false, true, false };
    /**
     * A stored lang of 0 means English, {true, false}; any other value means German.
     */
    private boolean[] languageFlags = { SettingsStore.getInt("lang", 0) == 0, SettingsStore.getInt("lang", 0) != 0 };
    /**
     * These initializers read SettingsStore when each Settings is built, so a new instance starts
     * from the last saved values.
     */
    private boolean autologin = SettingsStore.getBoolean("autologin", false);
    private boolean vibrate = SettingsStore.getBoolean("vibrate", false);
    private boolean listImages = SettingsStore.getBoolean("listimages", true);

    public Settings() {
    }

    /**
     * The name of the logged-in user (the nickname sent with the person data).
     */
    public static final String getCurrentUser() {
        // Read from AppController on each call; Settings keeps no copy.
        return AppController.getInstance().getUserName();
    }

    // ---- profile

    public final String getStatusText() {
        return this.statusText;
    }

    public final void setStatusText(final String statusText) {
        this.statusText = statusText;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getSurname() {
        return this.surname;
    }

    public final String getLastName() {
        return this.surname;
    }

    /**
     * Surname first.
     */
    public final void setName(final String surname, final String firstName) {
        // Surname comes first, the reverse of PersonProfile's constructor.
        this.surname = surname;
        this.firstName = firstName;
    }

    public final boolean isMale() {
        return this.male;
    }

    public final void setMale(final boolean male) {
        this.male = male;
    }

    public final long getBirthday() {
        return this.birthday;
    }

    public final void setBirthday(final long birthday) {
        this.birthday = birthday;
    }

    public final Address getAddress() {
        return this.address;
    }

    /**
     * The address; its city is the home location the profile window shows.
     */
    public final void setAddress(final Address address) {
        this.address = address;
        // Copies the city at call time. A later Place.setName holds until the next setAddress.
        this.location.setName(address.getPersonAddress().getCity());
    }

    public final Place getLocation() {
        return this.location;
    }

    // ---- interests

    public final String getAboutMe() {
        return this.aboutMe;
    }

    public final void setAboutMe(final String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public final String getLikes() {
        return this.likes;
    }

    public final void setLikes(final String likes) {
        this.likes = likes;
    }

    public final String getOffers() {
        return this.offers;
    }

    public final void setOffers(final String offers) {
        this.offers = offers;
    }

    public final String getSecrets() {
        return this.secrets;
    }

    public final void setSecrets(final String secrets) {
        this.secrets = secrets;
    }

    // ---- privacy

    /**
     * The permission string as the server sent it ("A+dddd|F+dddd...").
     */
    public final String getPermissions() {
        return this.permissions;
    }

    public final void setPermissions(final String permissions) {
        this.permissions = permissions;
    }

    public final boolean[] getContactsPrivacy() {
        // Returns the live array: writes into it change the setting until the next setter replaces
        // the array.
        return this.contactsPrivacy;
    }

    public final void setContactsPrivacy(final boolean everyone, final boolean friends, final boolean nobody) {
        this.contactsPrivacy = new boolean[] { everyone, friends, nobody };
    }

    public final boolean[] getMessagePrivacy() {
        return this.messagePrivacy;
    }

    public final void setMessagePrivacy(final boolean everyone, final boolean friends, final boolean nobody) {
        this.messagePrivacy = new boolean[] { everyone, friends, nobody };
    }

    public final boolean[] getStatusPrivacy() {
        return this.statusPrivacy;
    }

    public final void setStatusPrivacy(final boolean everyone, final boolean friends, final boolean nobody) {
        this.statusPrivacy = new boolean[] { everyone, friends, nobody };
    }

    public final boolean[] getLocationPrivacy() {
        return this.locationPrivacy;
    }

    public final void setLocationPrivacy(final boolean everyone, final boolean friends, final boolean nobody) {
        this.locationPrivacy = new boolean[] { everyone, friends, nobody };
    }

    // ---- general

    /**
     * The search area: {block, far, town, region}.
     */
    public final boolean[] getViewFlags() {
        return this.viewFlags;
    }

    /**
     * Defaults to town (index 2). The view flags are not saved to SettingsStore, so each new
     * Settings starts at town.
     */
    public final void setViewFlags(final boolean block, final boolean far, final boolean town, final boolean region) {
        this.viewFlags = new boolean[] { block, far, town, region };
    }

    /**
     * {English, German}.
     */
    public final boolean[] getLanguageFlags() {
        return this.languageFlags;
    }

    public final void setEnglish(final boolean english) {
        // Memory and store change together: false stores 1, which reads back as German.
        this.languageFlags = new boolean[] { english, !english };
        SettingsStore.putInt("lang", english ? 0 : 1);
    }

    public final boolean isAutologin() {
        return this.autologin;
    }

    public final void setAutologin(final boolean autologin) {
        this.autologin = autologin;
        // Write-through, so the value survives a restart and a new Settings reads it back.
        SettingsStore.putBoolean("autologin", autologin);
    }

    public final boolean isVibrate() {
        return this.vibrate;
    }

    public final void setVibrate(final boolean vibrate) {
        this.vibrate = vibrate;
        SettingsStore.putBoolean("vibrate", vibrate);
    }

    public final boolean isListImages() {
        return this.listImages;
    }

    public final void setListImages(final boolean listImages) {
        this.listImages = listImages;
        SettingsStore.putBoolean("listimages", listImages);
    }
}

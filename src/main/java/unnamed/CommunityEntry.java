package unnamed;

/**
 * One entry of the community configuration (/community request=getcommunityconfig): the id of a
 * community, which is also its image slot (see HttpUtils.getImageSlot), and the URL of its logo.
 * The entry's key names the setting and is not kept.
 */
public final class CommunityEntry {

    private final int slot;
    private final String url;

    public CommunityEntry(final int id, final String key, final String value) {
        this.slot = id;
        // value is stored as given, null included.
        this.url = value;
    }

    public final int getSlot() {
        return this.slot;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Same as getUrl; null when the entry has no image.
     */
    public final String getImageUrl() {
        // Returns the same field as getUrl, so both are null or non-null together.
        return this.url;
    }
}

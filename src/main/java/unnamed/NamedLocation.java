package unnamed;

/**
 * A map point built from a longitude and a latitude (a user's position, a person on the map);
 * the label is set afterwards. scale is the map zoom level the server suggests for the position.
 */
public final class NamedLocation extends MapPoint {

    public int scale;

    public NamedLocation(final float longitude, final float latitude, final int rank) {
        // Hands latitude before longitude, the reverse of this constructor's order; the label
        // starts empty.
        super("", latitude, longitude, rank);
    }
}

package unnamed;

import com.sun.lwuit.Image;

/**
 * Another user's details for the user-detail window and the map (built by
 * ServerApi2.getPersonDetail2 from a PersonDetail and the user's Contact2 record), and the map
 * geometry: the map image shows a Mercator projection centred on a point. Map zoom levels run from
 * 1 (closest) to 12 (widest); at level z the whole world is 256 * 2^(17 - z) pixels wide.
 */
public final class MapResult {

    /** Host of the map images. */
    private static final String MAP_URL = "http://maps.example/staticmap";

    private final int id;
    private final String name;
    /** "I offer". */
    private final String city;
    /** "I am". */
    private final String region;
    private final String description;
    private final byte[] imageBytes;
    private final byte[] picture;
    /** "I like". */
    private final String street;
    /** Status text. */
    private final String postalCode;
    private final String address;
    /** Online status 1..5. */
    private final int height;
    /** Distance in metres. */
    private final int width;
    /** Male: the default marker icon. */
    private final boolean defaultIcon;
    /** The user is a friend of the viewer. */
    private final boolean valid;
    /**
     * The two coordinates as ServerApi2.getPersonDetail2 hands them: it passes the latitude as
     * longitude and the longitude as latitude, and MapForm passes them on crossed back.
     */
    private final float longitude;
    private final float latitude;
    private Image image = null;

    public MapResult(final int id, final String name, final String city, final String region, final String description,
            final byte[] imageBytes, final byte[] picture, final String street, final String postalCode,
            final String address, final int height, final int width, final boolean defaultIcon, final boolean valid,
            final float longitude, final float latitude) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.region = region;
        this.description = description;
        this.imageBytes = imageBytes;
        this.picture = picture;
        this.street = street;
        this.postalCode = postalCode;
        this.address = address;
        this.height = height;
        this.width = width;
        this.defaultIcon = defaultIcon;
        this.valid = valid;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getRegion() {
        return this.region;
    }

    public final String getDescription() {
        return this.description;
    }

    public final byte[] getImageBytes() {
        return this.imageBytes;
    }

    /**
     * The user's picture; without one (or if it cannot be decoded) the male or female avatar.
     */
    public final Image getImage() {
        if (this.image == null) {
            if (this.picture != null && this.picture.length > 0) {
                try {
                    this.image = Image.a(this.picture, this.picture.length);
                } catch (Exception e) {
                    this.image = null;
                }
            }
            if (this.image == null) {
                this.image = HttpUtils.getAvatarImage(this.defaultIcon, false);
            }
        }
        return this.image;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getPostalCode() {
        return this.postalCode;
    }

    public final String getAddress() {
        return this.address;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isDefaultIcon() {
        return this.defaultIcon;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final float getLongitude() {
        return this.longitude;
    }

    public final float getLatitude() {
        return this.latitude;
    }

    private static double worldSize(final int zoom) {
        return 256.0 * (1L << (17 - zoom));
    }

    private static double toPixelX(final double lng, final double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    private static double toPixelY(final double lat, final double world) {
        final double r = Math.toRadians(lat);
        return (1.0 - Math.log(Math.tan(r) + 1.0 / Math.cos(r)) / Math.PI) / 2.0 * world;
    }

    private static double toLongitude(final double x, final double world) {
        return x / world * 360.0 - 180.0;
    }

    private static double toLatitude(final double y, final double world) {
        final double n = Math.PI * (1.0 - 2.0 * y / world);
        return Math.toDegrees(Math.atan((Math.exp(n) - Math.exp(-n)) / 2.0));
    }

    /**
     * The point dx pixels right of and dy pixels below (lng, lat) at the zoom level, as
     * {longitude, latitude}.
     */
    public static final double[] offsetCoordinates(final double lng, final double lat, final int dx, final int dy,
            final int zoom) {
        final double world = worldSize(zoom);
        final double x = toPixelX(lng, world) + dx;
        final double y = toPixelY(lat, world) + dy;
        return new double[] { toLongitude(x, world), toLatitude(y, world) };
    }

    /**
     * How many pixels (lng, lat) lies right of and below the centre at the zoom level, as {x, y}.
     */
    public static final int[] pixelOffset(final double centerLng, final double centerLat, final double lng,
            final double lat, final int zoom) {
        final double world = worldSize(zoom);
        final int x = (int) (toPixelX(lng, world) - toPixelX(centerLng, world));
        final int y = (int) (toPixelY(lat, world) - toPixelY(centerLat, world));
        return new int[] { x, y };
    }

    /**
     * URL of a map image of width x height pixels centred on the point at the zoom level. The
     * centre arrives latitude first (MapComponent passes its centre through
     * HttpUtils.fetchMapImage in that order).
     */
    public static final String buildTileUrl(final double latitude, final double longitude, final int width,
            final int height, final int zoom) {
        return new StringBuffer(MAP_URL).append("?lat=").append(latitude).append("&lon=").append(longitude)
                .append("&width=").append(width).append("&height=").append(height).append("&zoom=").append(zoom)
                .toString();
    }
}

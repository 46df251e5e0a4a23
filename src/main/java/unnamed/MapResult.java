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
    private final String offers;
    /** "I am". */
    private final String aboutMe;
    private final String description;
    private final byte[] imageBytes;
    private final byte[] picture;
    /** "I like". */
    private final String likes;
    /** Status text. */
    private final String statusText;
    private final String address;
    /** Online status 1..5. */
    private final int onlineStatus;
    /** Distance in metres. */
    private final int distance;
    /** Male: the default marker icon. */
    private final boolean male;
    /** The user is a friend of the viewer. */
    private final boolean friend;
    /**
     * The two coordinates as ServerApi2.getPersonDetail2 hands them: it passes the latitude as
     * longitude and the longitude as latitude, and MapForm passes them on crossed back.
     */
    private final float longitude;
    private final float latitude;
    /**
     * Lazy cache: null means getImage has not run yet, and any later value is final for this
     * object.
     */
    private Image image = null;

    public MapResult(final int id, final String name, final String offers, final String aboutMe, final String description,
            final byte[] imageBytes, final byte[] picture, final String likes, final String statusText,
            final String address, final int onlineStatus, final int distance, final boolean male, final boolean friend,
            final float longitude, final float latitude) {
        this.id = id;
        this.name = name;
        this.offers = offers;
        this.aboutMe = aboutMe;
        this.description = description;
        this.imageBytes = imageBytes;
        this.picture = picture;
        this.likes = likes;
        this.statusText = statusText;
        this.address = address;
        this.onlineStatus = onlineStatus;
        this.distance = distance;
        this.male = male;
        this.friend = friend;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOffers() {
        return this.offers;
    }

    public final String getAboutMe() {
        return this.aboutMe;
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
        // Decodes at most once. A missing or undecodable picture caches the avatar instead, so
        // later calls never retry the decode.
        if (this.image == null) {
            if (this.picture != null && this.picture.length > 0) {
                try {
                    this.image = Image.a(this.picture, this.picture.length);
                } catch (Exception e) {
                    // A picture that throws while decoding is treated like a missing one.
                    this.image = null;
                }
            }
            if (this.image == null) {
                this.image = HttpUtils.getAvatarImage(this.male, false);
            }
        }
        return this.image;
    }

    public final String getLikes() {
        return this.likes;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final String getAddress() {
        return this.address;
    }

    public final int getOnlineStatus() {
        return this.onlineStatus;
    }

    public final int getDistance() {
        return this.distance;
    }

    public final boolean isMale() {
        return this.male;
    }

    public final boolean isFriend() {
        return this.friend;
    }

    public final float getLongitude() {
        return this.longitude;
    }

    public final float getLatitude() {
        return this.latitude;
    }

    private static double worldSize(final int zoom) {
        // The shift count is 17 - zoom. Zoom 1 gives 256 * 65536 = 16,777,216 px, and zoom 12
        // gives 256 * 32 = 8,192 px.
        return 256.0 * (1L << (17 - zoom));
    }

    private static double toPixelX(final double lng, final double world) {
        // Linear in longitude: -180 maps to 0, 0 to world / 2, and 180 to world.
        return (lng + 180.0) / 360.0 * world;
    }

    private static double toPixelY(final double lat, final double world) {
        final double r = Math.toRadians(lat);
        // Latitude 0 maps to world / 2, and y grows southward, down the image. At +/-90 degrees
        // the log term is infinite, so the poles have no pixel row.
        return (1.0 - Math.log(Math.tan(r) + 1.0 / Math.cos(r)) / Math.PI) / 2.0 * world;
    }

    private static double toLongitude(final double x, final double world) {
        return x / world * 360.0 - 180.0;
    }

    private static double toLatitude(final double y, final double world) {
        // Inverse of toPixelY: y = world / 2 gives n = 0 and so latitude 0. The expression is
        // atan(sinh(n)).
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
        // A positive dx moves east. A positive dy moves south, because pixel y grows downward.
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
        // The (int) cast truncates toward zero, so -2.7 becomes -2 and each offset rounds toward
        // the centre.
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
        // Example: (48.1, 11.5, 240, 320, 5) appends
        // "?lat=48.1&lon=11.5&width=240&height=320&zoom=5" to MAP_URL. Doubles use
        // Double.toString, so very small values come out in E notation.
        return new StringBuffer(MAP_URL).append("?lat=").append(latitude).append("&lon=").append(longitude)
                .append("&width=").append(width).append("&height=").append(height).append("&zoom=").append(zoom)
                .toString();
    }
}

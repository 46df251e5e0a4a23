package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Another user's profile as the viewer may see it (/myprofil request=detailcommdata). Fields the
 * viewer's permission bits do not allow are masked by ServerApi.getPersonDetail.
 *
 * Wire format (after the int status), in this order:
 *  1 int   uid           the user's id
 *  2 UTF   nickname      the user name
 *  3 UTF   offers        "I offer" text            (masked unless permission bit 8)
 *  4 UTF   aboutMe       "I am" text               (masked unless permission bit 8)
 *  5 UTF   realName      description: the real name
 *  6 int n, then n bytes: picture (PNG/JPEG), n = 0 for none
 *  7 UTF   likes         "I like" text             (masked unless permission bit 32)
 *  8 UTF   statusText    status text               (masked unless permission bit 64)
 *  9 UTF   address       where the user lives (city, country) (masked unless permission bit 16)
 * 10 int   onlineStatus  online status 1..5 (the status icon)
 * 11 int   distance      distance from the viewer in metres
 * 12 bool  male          true = male (the default marker and avatar icon), false = female
 */
public final class PersonDetail {

    private int uid;
    private String nickname;
    private String offers;
    private String aboutMe;
    private String realName;
    private byte[] picture;
    private String likes;
    private String statusText;
    private String address;
    private int onlineStatus;
    private int distance;
    private boolean male;

    private PersonDetail() {
    }

    public static final PersonDetail read(final DataInput in) throws IOException {
        final PersonDetail d = new PersonDetail();
        // Each call consumes the next wire field. The order here must match the list above, or
        // every later field is misread.
        d.uid = in.readInt();
        d.nickname = in.readUTF();
        d.offers = in.readUTF();
        d.aboutMe = in.readUTF();
        d.realName = in.readUTF();
        // A length of 0 or less reads no bytes and leaves picture null, so getPicture returns
        // null, never an empty array.
        final int length = in.readInt();
        if (length > 0) {
            d.picture = new byte[length];
            // Blocks until all length bytes arrive, and throws EOFException if the stream ends
            // first.
            in.readFully(d.picture);
        }
        d.likes = in.readUTF();
        d.statusText = in.readUTF();
        d.address = in.readUTF();
        d.onlineStatus = in.readInt();
        d.distance = in.readInt();
        d.male = in.readBoolean();
        return d;
    }

    public final int getUid() {
        return this.uid;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getOffers() {
        return this.offers;
    }

    /**
     * Only the five maskable texts have setters, so masking can overwrite them after read. Id,
     * names, picture and the numbers stay as read.
     */
    public final void setOffers(final String offers) {
        this.offers = offers;
    }

    public final String getAboutMe() {
        return this.aboutMe;
    }

    public final void setAboutMe(final String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public final String getRealName() {
        return this.realName;
    }

    public final byte[] getPicture() {
        return this.picture;
    }

    public final String getLikes() {
        return this.likes;
    }

    public final void setLikes(final String likes) {
        this.likes = likes;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final void setStatusText(final String statusText) {
        this.statusText = statusText;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(final String address) {
        this.address = address;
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
}

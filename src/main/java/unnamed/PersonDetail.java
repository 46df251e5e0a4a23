package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Another user's profile as the viewer may see it (/myprofil request=detailcommdata). Fields the
 * viewer's permission bits do not allow are masked by ServerApi.getPersonDetail.
 *
 * Wire format (after the int status), in this order:
 *  1 int   uid        the user's id
 *  2 UTF   nickname   the user name
 *  3 UTF   phone      "I offer" text            (masked unless permission bit 8)
 *  4 UTF   email      "I am" text               (masked unless permission bit 8)
 *  5 UTF   realName   description: the real name
 *  6 int n, then n bytes: picture (PNG/JPEG), n = 0 for none
 *  7 UTF   website    "I like" text             (masked unless permission bit 32)
 *  8 UTF   notes      status text               (masked unless permission bit 64)
 *  9 UTF   address    where the user lives (city, country) (masked unless permission bit 16)
 * 10 int   revision   online status 1..5 (the status icon)
 * 11 int   flags      distance from the viewer in metres
 * 12 bool  hidden     true = male (the default marker and avatar icon), false = female
 */
public final class PersonDetail {

    private int uid;
    private String nickname;
    private String phone;
    private String email;
    private String realName;
    private byte[] picture;
    private String website;
    private String notes;
    private String address;
    private int revision;
    private int flags;
    private boolean hidden;

    private PersonDetail() {
    }

    public static final PersonDetail read(final DataInput in) throws IOException {
        final PersonDetail d = new PersonDetail();
        d.uid = in.readInt();
        d.nickname = in.readUTF();
        d.phone = in.readUTF();
        d.email = in.readUTF();
        d.realName = in.readUTF();
        final int length = in.readInt();
        if (length > 0) {
            d.picture = new byte[length];
            in.readFully(d.picture);
        }
        d.website = in.readUTF();
        d.notes = in.readUTF();
        d.address = in.readUTF();
        d.revision = in.readInt();
        d.flags = in.readInt();
        d.hidden = in.readBoolean();
        return d;
    }

    public final int getUid() {
        return this.uid;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(final String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(final String email) {
        this.email = email;
    }

    public final String getRealName() {
        return this.realName;
    }

    public final byte[] getPicture() {
        return this.picture;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setWebsite(final String website) {
        this.website = website;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(final String notes) {
        this.notes = notes;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(final String address) {
        this.address = address;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final boolean isHidden() {
        return this.hidden;
    }
}

package unnamed;

import com.sun.lwuit.Image;

import zalsaTro.AppController;

/**
 * A person record of a list, with the picture for the list row and the map built when first
 * needed.
 */
public final class ImageContact extends Contact2 {

    private Image icon = null;

    public ImageContact(final Contact2 contact) {
        // Copies the fields of contact and shares its picture array.
        super(contact);
    }

    /**
     * True when the record has a picture for the list row and the map: its own or the avatar
     * (none when list images are switched off).
     */
    public final boolean hasImage() {
        return getIcon() != null;
    }

    /**
     * True when the viewer may see the user's position.
     */
    public final boolean hasLocation() {
        return isLocated();
    }

    public final float getLatitude() {
        return getScaleY();
    }

    public final float getLongitude() {
        return getScaleX();
    }

    /**
     * True for the viewer's own record.
     */
    public final boolean isMyself() {
        // Reads the app's user id on every call rather than once.
        return getContactId() == AppController.getInstance().getUserId();
    }

    /**
     * The picture, or the male/female avatar without one; null when list images are switched
     * off.
     */
    public final Image getIcon() {
        // A null result is not remembered, so createListImage runs again on each call while it
        // returns null.
        if (this.icon == null) {
            this.icon = Util.createListImage(getData(), isMale());
        }
        return this.icon;
    }

    /**
     * The logo of the user's community, or null.
     */
    public final Image getLogo() {
        return HttpUtils.getImageSlot(getCommunityId());
    }
}

/*
 * A message record for a place, read from a data stream, with extra details set later and images
 * fetched lazily through ImageCache. The image and thumbnail are requested on first use with a
 * callback object; the static setImage and setThumbnail let package code store a delivered image
 * into a record.
 */
package unnamed;

import com.sun.lwuit.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public final class PlaceRecord extends SystemMessage {
  private long   id          = -1;
  private String name        = "";
  private String description = "";
  private Image  thumbnail   = null;
  private String imageUrl    = "";
  private long   dateMillis  = -1;
  private String address     = "";
  private String city        = "";
  private String zip         = "";
  private String phone       = "";
  private Image  image       = null;
  private Date   date        = null;
  private String website     = "";

  /**
   * Reads id, name, description, image URL and date in that order; the stream must be positioned
   * at a record in this layout, and an early end throws IOException.
   */
  protected PlaceRecord(final DataInputStream dInputStream) throws IOException {
    super((byte) 7);
    id = dInputStream.readLong();
    name = dInputStream.readUTF();
    description = dInputStream.readUTF();
    imageUrl = dInputStream.readUTF();
    dateMillis = dInputStream.readLong();
  }

  public final long getId() {
    return id;
  }

  /**
   * Overwrites dateMillis, but a Date already built by getDate keeps the old value.
   */
  public final void setDetails(final String address, final String city, final String zip, final String phone, final String website, final long date) {
    this.address = address;
    this.city = city;
    this.zip = zip;
    this.phone = phone;
    this.website = website;
    dateMillis = date;
  }

  public final Image getImage() {
    // If the cache returns null, the field stays null and the next call asks the cache again.
    if (image == null) {
      image = ImageCache.getInstance().loadImage(imageUrl, new NotificationClient(this));
    }
    return image;
  }

  public final String getName() {
    return name;
  }

  public final String getDescription() {
    return description;
  }

  public final Date getDate() {
    if (date == null) {
      date = new Date(dateMillis);
    }
    return date;
  }

  public final Image getThumbnail(final UiCallbacks controller) {
    if (thumbnail == null) {
      thumbnail = ImageCache.getInstance().loadImage(zip, new NotificationFactory(this, controller));
    }
    return thumbnail;
  }

  public final String getWebsite() {
    return website;
  }

  public final String getAddress() {
    return address;
  }

  public final String getCity() {
    return city;
  }

  public final String getPhone() {
    return phone;
  }

  static Image setImage(final PlaceRecord record, final Image image) {
    record.image = image;
    return image;
  }

  static Image setThumbnail(final PlaceRecord record, final Image thumbnail) {
    record.thumbnail = thumbnail;
    return thumbnail;
  }

}

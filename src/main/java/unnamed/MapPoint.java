/*
 * Holds one marker's coordinates, label, weight and drawing state. MapComponent sets its
 * visibility, screen position and centre offset while painting, then calls paint, which loads an
 * icon by type on first use and draws the label only when the label flag is set.
 */
package unnamed;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

public class MapPoint {
  public double                     latitude, longitude;
  private int                       screenX, screenY;
  public int                        rank;
  public byte                       type         = -1;
  private String                    label        = "";
  private Image                     icon         = null;
  private boolean                   labelVisible = false;
  private boolean                   visible      = false;
  private int                       weight       = 0;
  /**
   * Icons are scaled to a square of half the thumbnail height for AppConfig.deviceClass, fixed
   * when the class loads.
   */
  private static final int          markerSize = ScreenSizes.thumbHeights[AppConfig.deviceClass] / 2;
  int                               offsetX, offsetY;                       // Offset from the map centre (used for determining who is closest)

  public MapPoint(final String label, final double latitude, final double longitude, int weight) {
    super();
    this.label = label;
    this.latitude = latitude;
    this.longitude = longitude;
    this.weight = weight;
  }

  /**
   * Draws nothing unless visible. The icon is chosen once: type 3 gets female, 4 gets event, and
   * every other type, including the default -1, gets male.
   */
  public final void paint(final Graphics g) {
    if (this.visible) {
      if (this.icon == null) {
        switch (type) {
          case -1:
          case 2: {
            setIcon(ImageLoader.loadImage("map.male"));
            break;
          }
          case 3: {
            setIcon(ImageLoader.loadImage("map.female"));
            break;
          }
          case 4: {
            setIcon(ImageLoader.loadImage("map.event"));
            break;
          }
          default: {
            setIcon(ImageLoader.loadImage("map.male"));
            break;
          }
        }
      }
      g.a(this.icon, this.screenX, this.screenY);

      if (this.labelVisible) {
        // Without an icon, the label is moved up and left by 5 pixels each way, half of these
        // defaults.
        int xWidth = 10, yHeight = 10;

        if (this.icon != null) {
          xWidth = this.icon.c();
          yHeight = this.icon.d();
        }

        g.a(0x0f000000);
        g.a(this.label, this.screenX - xWidth / 2, this.screenY - yHeight / 2);
      }
    }
  }

  protected final void setScreenPos(final int pixelX, final int pixelY) {
    this.screenX = pixelX;
    this.screenY = pixelY;
  }

  protected final void setOffset(final int pixelX, final int pixelY) {
    this.offsetX = pixelX;
    this.offsetY = pixelY;
  }

  /**
   * Every icon goes through the resize, including ones set from outside paint.
   */
  public final void setIcon(final Image img) {
    this.icon = HttpUtils.resizeImage(img, markerSize, markerSize);
  }

  public final String getLabel() {
    return this.label;
  }

  public final double getLatitude() {
    return this.latitude;
  }

  public final double getLongitude() {
    return this.longitude;
  }

  public final int getRank() {
    return this.rank;
  }

  public final void setLabelVisible(final boolean labelVisible) {
    this.labelVisible = labelVisible;
  }

  public final void setVisible(final boolean visible) {
    this.visible = visible;
  }

  public final void setLabel(final String newValue) {
    this.label = newValue;
  }

  public final int getWeight() {
    return this.weight;
  }

}

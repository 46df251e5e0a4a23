/*
 * Shows a fetched map image centred on a longitude/latitude pair and draws MapPoint markers over
 * it. Panning, zooming and the centring methods update the centre and zoom fields, then hand the
 * image fetch to AppController.executor. The background task stores mapImage, which also
 * recomputes the view corners, and then calls ac(). Painting uses those corners to decide which
 * points are in view, places each visible point by its pixel offset from the centre, and selects
 * the nearest one if it lies within 20 pixels of the centre. The loading flag, set by moveCenter
 * and cleared by its task, makes further moveCenter calls do nothing and switches painting to a
 * loading banner.
 */
package unnamed;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import zalsaTro.AppController;

public final class MapComponent extends Component {
  /**
   * Assigned only inside the background tasks; it becomes null if the fetch threw.
   */
  private Image                     mapImage;
  private Vector                    points;
  /**
   * Recomputed on every paint that is not loading; it is null unless the nearest visible point is
   * under 20 pixels from the centre on both axes.
   */
  private MapPoint                  selectedPoint;
  /**
   * loadMapImage and animateTo keep this within 1 to 12; autoZoom can briefly set it to 14 before
   * animateTo clamps it.
   */
  private int                       zoom = 6;
  private double                    centerLng, centerLat;
  /**
   * Longitude/latitude of two opposite view corners, set at the end of each loadMapImage; paint
   * orders them itself, so either corner may hold the larger value.
   */
  private double                    viewX1, viewY1, viewX2, viewY2;
  private boolean                   loading              = false;
  private final int                 loadingTextWidth;
  private final int                 loadingTextHeight;
  private boolean                   firstLoad            = true;

  public MapComponent() {
    super();
    this.points = new Vector();
    this.loadingTextWidth = Font.getDefaultFont().stringWidth("..loading..");
    this.loadingTextHeight = Font.getDefaultFont().getHeight();
  }

  public final void addPoint(final MapPoint point) {
    if (point != null)
      this.points.addElement(point);
  }

  /**
   * Clamps the zoom to 1..12 in both the parameter and the field, so a call with 0 fetches at zoom
   * 1. If y() is 0, the values of N() and O() are used as the size. A failed fetch returns null,
   * but the corners are still recomputed. The corners come from the centerLng/centerLat fields,
   * not from lng and lat, with half of x() and y() as pixel offsets: x() 240 gives -120 and +120.
   */
  private final Image loadMapImage(double lng, double lat, int zoom) {
    Image ret = null;
    if (zoom <= 0) {
      zoom = 1;
      this.zoom = 1;
    }
    if (zoom > 12) {
      zoom = 12;
      this.zoom = 12;
    }
    try {
      int height = this.y();
      int width = this.x();
      if (height == 0) {
        height = super.N();
        width = super.O();
      }
      ret = HttpUtils.fetchMapImage(width, height, lng, lat, zoom);
    } catch (Exception e) {
      String data = new StringBuffer().append("loadMapImage ").append(e.toString()).toString();
    }

    // Corners of the visible area, half the component's width and height away from the centre
    int w = this.x() / 2;
    int h = this.y() / 2;
    // top-left corner
    final double[] view1 = MapResult.offsetCoordinates(centerLng, centerLat, -w, -h, this.zoom);
    viewX1 = view1[0];
    viewY1 = view1[1];
    // bottom-right corner
    final double[] view2 = MapResult.offsetCoordinates(centerLng, centerLat, w, h, this.zoom);
    viewX2 = view2[0];
    viewY2 = view2[1];
    if (firstLoad) {
      firstLoad = false;
    }
    return ret;
  }

  /**
   * Offsets are applied at the current zoom, before newZoom is stored. While loading is true the
   * whole call is ignored. The task reads the centre and zoom fields only when it runs, then
   * clears loading and calls ac().
   */
  private final void moveCenter(final int horizontalPixels, final int verticalPixels, final int newZoom) {
    if (loading != true) {
      loading = true;
      final double[] newView = MapResult.offsetCoordinates(centerLng, centerLat, horizontalPixels, verticalPixels, zoom);
      centerLng = newView[0];
      centerLat = newView[1];
      zoom = newZoom;
      AppController.executor.execute(new Runnable() {
        public final void run() {
          mapImage = loadMapImage(centerLng, centerLat, zoom);
          loading = false;
          ac();
        }
      });
    }
  }

  // Key handler: the arrow keys pan the map
  public final void a(final int keycode) {
    super.a(keycode);
    // Each arrow moves the centre 30 pixels in its direction; fire does nothing.
    switch (Display.a().e(keycode)) {
    case Display.GAME_UP: {
      moveCenter(0, -30, zoom);
      break;
    }
    case Display.GAME_DOWN: {
      moveCenter(0, 30, zoom);
      break;
    }
    case Display.GAME_LEFT: {
      moveCenter(-30, 0, zoom);
      break;
    }
    case Display.GAME_RIGHT: {
      moveCenter(30, 0, zoom);
      break;
    }
    case Display.GAME_FIRE: {
      break;
    }
    default:
      super.a(keycode);
      break;
    }
  }

  public final void zoomIn() {
    // A lower zoom level shows a smaller area (autoZoom picks 2 for the nearest points).
    // Zoom changes before moveCenter; if a load is running the zoom field still changes but no new
    // image is fetched.
    if (zoom > 1) {
      zoom--;
      moveCenter(0, 0, zoom);
    }
  }

  /**
   * Raises zoom one step up to 12 and refetches at the same centre; at 12 nothing happens.
   */
  public final void zoomOut() {
    if (zoom < 12) {
      zoom++;
      moveCenter(0, 0, zoom);
    }
  }

  // Paints the map image and its points
  public final void a(final Graphics g) {
    // loading
    if (loading) {
      // While a fetch runs, the previous image, if any, stays on screen and no points are drawn.
      if (this.mapImage != null)
        g.a(this.mapImage, this.t(), this.u());
      // The banner is twice the text width and is centred horizontally, with its top three
      // quarters of the way down. The text starts half a text width left of the middle, so it is
      // centred inside the banner.
      final int x = this.x() / 2;
      final int y = this.y() - this.y() / 4;
      g.a(0x0fffffff);
      g.d(x - loadingTextWidth, y, loadingTextWidth << 1, loadingTextHeight);
      g.a(0x0f000000);
      g.e(x - loadingTextWidth, y, loadingTextWidth << 1, loadingTextHeight);
      g.a("..loading..", x - loadingTextWidth / 2, y);

    } else {
      if (this.mapImage != null)
        g.a(this.mapImage, this.t(), this.u());

      int pointX = 0, pointY = 0;
      MapPoint currentPoint = null;
      // Points are hidden first, so points outside the view draw nothing in either loop.
      selectedPoint = null;
      // A visible point 10000 or more pixels away (horizontal plus vertical) never becomes the
      // closest.
      int closestDistance = 10000;
      int distance = 0;
      MapPoint closestDistanceObject = null;
      for (final Enumeration pts = this.points.elements(); pts.hasMoreElements();) {
        currentPoint = (MapPoint) pts.nextElement();
        if (currentPoint != null) {
          currentPoint.setVisible(false);
          currentPoint.setLabelVisible(false);
          boolean isVisible = false;
          // Test if the point lies within the visible area
          double x1, y1, x2, y2;
          // Sorting makes the strict test below work whichever corner holds the larger value; a
          // point exactly on an edge counts as outside.
          if (viewX1 > viewX2) {
            x1 = viewX1;
            x2 = viewX2;
          } else {
            x1 = viewX2;
            x2 = viewX1;
          }
          if (viewY1 > viewY2) {
            y1 = viewY1;
            y2 = viewY2;
          } else {
            y1 = viewY2;
            y2 = viewY1;
          }
          if (currentPoint.longitude < x1 && currentPoint.longitude > x2 && currentPoint.latitude < y1 && currentPoint.latitude > y2) {
            isVisible = true;
          }
          if (isVisible) {
            // Set point actual position on screen
            int[] pixels = MapResult.pixelOffset(centerLng, centerLat, currentPoint.longitude, currentPoint.latitude, zoom);
            pointX = pixels[0];
            pointY = pixels[1];
            // Manhattan distance: an offset of (5, -12) scores 17.
            distance = Math.abs(pointX) + Math.abs(pointY);
            if (distance < closestDistance) {
              closestDistance = distance;
              closestDistanceObject = currentPoint;
            }
            currentPoint.setVisible(true);
            currentPoint.setScreenPos(this.t() + this.x() / 2 + pointX, this.u() + this.y() / 2 + pointY);
            currentPoint.setOffset(pointX, pointY);
            currentPoint.setVisible(true);
            currentPoint.paint(g);
          }
        }
      }
      // An offset of (5, -12) is selected; an offset of (25, 0) is not, even when it is the
      // nearest point.
      if (closestDistanceObject != null && Math.abs(closestDistanceObject.offsetX) < 20 && Math.abs(closestDistanceObject.offsetY) < 20)
        selectedPoint = closestDistanceObject;

      if (selectedPoint != null)
        selectedPoint.setLabelVisible(true);
      // This second pass runs after the label flag is set, so the selected point's label gets
      // drawn.
      for (final Enumeration pts = this.points.elements(); pts.hasMoreElements();) {
        currentPoint = (MapPoint) pts.nextElement();
        if (currentPoint != null) {
          currentPoint.paint(g);
        }
      }
    }
  }

  public final void centerOnSelf() {
    final MapPoint self = AppController.getInstance().getServerSession().getCurrentLocation(AppController.getInstance().getUserId());
    animateTo(self.latitude, self.longitude, 6);
  }

  /**
   * Picks a zoom from the points' weights but centres on the user's location, not on the points.
   * The lowest weight among up to 30 points maps through the threshold chain, and then 2 is added:
   * weight 800 gives 2 + 2 = 4, and weight 90000 gives 11 + 2 = 13, which animateTo clamps to 12.
   * With no points the zoom is 10.
   */
  public final void autoZoom() {
    if (this.points != null && this.points.size() > 0) {
      // Pick the zoom level from the smallest weight among the first 30 points
      int lowestWeight = 200000, w;
      int p_count = this.points.size();
      if (p_count > 30)
        p_count = 30;
      for (int i = 0; i < p_count; i++) {
        w = ((MapPoint) this.points.elementAt(i)).getWeight();
        if (lowestWeight > w)
          lowestWeight = w;
      }
      if (lowestWeight <= 1000)
        this.zoom = 2;
      else if (lowestWeight <= 5000)
        this.zoom = 3;
      else if (lowestWeight > 5000 && lowestWeight <= 12000)
        this.zoom = 4;
      else if (lowestWeight > 12000 && lowestWeight <= 25000)
        this.zoom = 5;
      else if (lowestWeight > 25000 && lowestWeight <= 37000)
        this.zoom = 6;
      else if (lowestWeight > 37000 && lowestWeight <= 49000)
        this.zoom = 7;
      else if (lowestWeight > 49000 && lowestWeight <= 63000)
        this.zoom = 8;
      else if (lowestWeight > 63000 && lowestWeight < 75000)
        this.zoom = 9;
      else if (lowestWeight > 75000 && lowestWeight < 87000)
        this.zoom = 10;
      else if (lowestWeight > 87000 && lowestWeight < 100000)
        this.zoom = 11;
      else
        this.zoom = 12;
      this.zoom += 2;
    } else {
      this.zoom = 10;
    }
    final MapPoint self = AppController.getInstance().getServerSession().getCurrentLocation(AppController.getInstance().getUserId());
    animateTo(self.latitude, self.longitude, this.zoom);
  }

  /**
   * Fixes the zoom at 3 and does not touch the loading flag, so it runs even while a moveCenter
   * fetch is pending.
   */
  public final void centerOnPoint(final MapPoint point) {
    centerLng = point.getLongitude();
    centerLat = point.getLatitude();
    zoom = 3;
    AppController.executor.execute(new Runnable() {
      public final void run() {
        // Polls every 750 ms until x() and y() are both non-zero, so loadMapImage never works with
        // a zero value.
        while (y() == 0 || x() == 0) {
          try {
            Thread.sleep(750);
          } catch (final InterruptedException ie) {
          }
        }
        mapImage = loadMapImage(centerLng, centerLat, zoom);
        ac();
      }
    });

  }

  /**
   * The latitude comes first in the parameters, the reverse of the field order. A zoom of 12 or
   * more becomes 12, and 1 or less becomes 3: 0 gives 3, 7 stays 7.
   */
  private void animateTo(final double latitude, final double longitude, final int zoomlevel) {
    centerLng = longitude;
    centerLat = latitude;

    if (zoomlevel >= 12) {
      zoom = 12;
    } else if (zoomlevel <= 1) {
      zoom = 3;
    } else {
      zoom = zoomlevel;
    }
    AppController.executor.execute(new Runnable() {
      public final void run() {
        while (y() == 0 || x() == 0) // wait until the component has a size
        {
          try {
            Thread.sleep(750);
          } catch (final InterruptedException ie) {
          }
        }
        mapImage = loadMapImage(centerLng, centerLat, zoom);
        ac();
      }
    });

  }

  /**
   * Replaces the Vector instead of emptying it, so an enumeration already taken keeps the old
   * points.
   */
  public final void clearPoints() {
    this.selectedPoint = null;
    this.points = new Vector();
  }

}

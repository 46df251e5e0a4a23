/*
 * Part of the stand-in for the app's server: the positions, saved places, geocoding, map tiles.
 * Every value is stored and answered under the name the app gives it on the wire: a saved place's
 * longitude as spot_long and its latitude as spot_lat. Geocoding looks the address up
 * in a small gazetteer (stubs/server/gazetteer.txt, or the file named by -Dstandin.gazetteer). The map
 * tile server is a plain stand-in: a blank image of the size asked for.
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

final class LocationActions {

    /** A saved place: its id, name and the two values as the app sent them. */
    static final class Place {
        final int id;
        final String name;
        final double spotLong;
        final double spotLat;

        Place(int id, String name, double spotLong, double spotLat) {
            this.id = id;
            this.name = name;
            this.spotLong = spotLong;
            this.spotLat = spotLat;
        }
    }

    /** The gazetteer: name;latitude;longitude lines as String[3]. */
    private static Vector gazetteer;

    private LocationActions() {
    }

    static void register(StandInServer s) {
        s.addAction("/curpos", "newloc", new NewLocation());
        s.addAction("/curpos", "getloc", new GetLocation());
        s.addAction("/getfavpos", "1", new ListPlaces());
        s.addAction("/getfavpos", "2", new SavePlace());
        s.addAction("/map", "geocoding", new Geocoding());
        // the map tiles: the path of the URL unnamed.MapResult.buildTileUrl builds
        s.addAction("/staticmap", new Tile());
    }

    static double number(Call call, String name) {
        try {
            return Double.parseDouble(call.param(name).trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** "/curpos" newloc: the user's position; int status. */
    static final class NewLocation implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            double lon = number(call, "longitude");
            double lat = number(call, "latitude");
            if (u == null || Double.isNaN(lon) || Double.isNaN(lat)) {
                call.out.writeInt(u == null ? 403 : 400);
                return;
            }
            synchronized (store) {
                u.longitude = lon;
                u.latitude = lat;
                u.positionZoom = call.intParam("zoom", 0);
                u.hasPosition = true;
            }
            call.out.writeInt(200);
        }
    }

    /** "/curpos" getloc: int 200, int position status (-1 = none), double longitude, double latitude, int zoom. */
    static final class GetLocation implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            boolean known = u != null && u.hasPosition;
            call.out.writeInt(200);
            call.out.writeInt(known ? 0 : -1);
            call.out.writeDouble(known ? u.longitude : 0);
            call.out.writeDouble(known ? u.latitude : 0);
            call.out.writeInt(known ? u.positionZoom : 0);
        }
    }

    /** "/getfavpos" 1: int 200, int n, then per place: id, name, "latitude" (spot_lat), "longitude" (spot_long), altitude, four URLs. */
    static final class ListPlaces implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            Vector places = u == null ? new Vector() : (Vector) u.places.clone();
            call.out.writeInt(u == null ? 403 : 200);
            call.out.writeInt(places.size());
            for (int i = 0; i < places.size(); i++) {
                Place p = (Place) places.elementAt(i);
                call.out.writeInt(p.id);
                call.out.writeUTF(p.name);
                call.out.writeDouble(p.spotLat);
                call.out.writeDouble(p.spotLong);
                call.out.writeDouble(0);
                call.out.writeUTF("");
                call.out.writeUTF("");
                call.out.writeUTF("");
                call.out.writeUTF("");
            }
        }
    }

    /** "/getfavpos" 2: saves a place (a place of the same name is replaced); int status (not read by the app). */
    static final class SavePlace implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            User u = store.caller(call, "userid");
            String name = call.param("name");
            double spotLong = number(call, "spot_long");
            double spotLat = number(call, "spot_lat");
            if (u == null || name == null || Double.isNaN(spotLong) || Double.isNaN(spotLat)) {
                call.out.writeInt(u == null ? 403 : 400);
                return;
            }
            synchronized (store) {
                int id = u.places.size() + 1;
                for (int i = 0; i < u.places.size(); i++) {
                    Place p = (Place) u.places.elementAt(i);
                    if (p.name.equals(name)) {
                        u.places.removeElementAt(i);
                        id = p.id;
                        break;
                    }
                }
                u.places.addElement(new Place(id, name, spotLong, spotLat));
            }
            call.out.writeInt(200);
        }
    }

    /** "/map" geocoding: int 200, int n, then per place: int id, name, double latitude, double longitude. */
    static final class Geocoding implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            String address = call.param("address");
            Vector found = new Vector();
            Vector all = gazetteer();
            String wanted = address == null ? "" : address.trim().toLowerCase();
            for (int i = 0; i < all.size() && wanted.length() > 0; i++) {
                String[] place = (String[]) all.elementAt(i);
                if (place[0].toLowerCase().indexOf(wanted) >= 0) {
                    found.addElement(new Integer(i));
                }
            }
            call.out.writeInt(200);
            call.out.writeInt(found.size());
            for (int i = 0; i < found.size(); i++) {
                int index = ((Integer) found.elementAt(i)).intValue();
                String[] place = (String[]) all.elementAt(index);
                call.out.writeInt(index + 1);
                call.out.writeUTF(place[0]);
                call.out.writeDouble(Double.parseDouble(place[1]));
                call.out.writeDouble(Double.parseDouble(place[2]));
            }
        }
    }

    /** "/staticmap": a blank PNG of the width and height the tile URL asks for. */
    static final class Tile implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            int width = Math.max(1, Math.min(1024, call.intParam("width", 240)));
            int height = Math.max(1, Math.min(1024, call.intParam("height", 240)));
            synchronized (store.mapTiles) {
                store.mapTiles.addElement("lat=" + call.param("lat") + "&lon=" + call.param("lon") + "&zoom="
                        + call.param("zoom"));
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xEEEEE4));
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            call.out.write(png.toByteArray());
        }
    }

    private static synchronized Vector gazetteer() throws IOException {
        if (gazetteer == null) {
            Vector v = new Vector();
            File f = new File(System.getProperty("standin.gazetteer", "stubs/server/gazetteer.txt"));
            Vector lines = Store.seedLines(f, 3);
            for (int i = 0; i < lines.size(); i++) {
                String[] p = (String[]) lines.elementAt(i);
                v.addElement(new String[] { p[0], p[1], p[2] });
            }
            gazetteer = v;
        }
        return gazetteer;
    }
}

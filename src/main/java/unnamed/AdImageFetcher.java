/*
 * Fetches an ad that is not yet cached, as a Runnable. It makes two HTTP requests in turn: the ad
 * descriptor from the URL that AdManager builds, parsed into a StoredPlace, and then the image at
 * the address held in that record's note. Only after the image decodes is the ad put in the
 * owner's cache under its registration number and passed to the listener. A non-200 answer or any
 * exception ends the run with nothing cached and no callback, and the finally block closes
 * whatever stream or connection is still open.
 */
package unnamed;

import com.sun.lwuit.EncodedImage;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * First fetch of an ad that is not cached yet: requests the ad descriptor from the ad server,
 * downloads its image, caches the ad and hands the image to the listener.
 */
final class AdImageFetcher implements Runnable {

    private final AdManager owner;
    private final int adRegistrationNumber;
    private final UiCallbacks listener;

    AdImageFetcher(final AdManager owner, final int adRegistrationNumber, final UiCallbacks listener) {
        this.owner = owner;
        this.adRegistrationNumber = adRegistrationNumber;
        this.listener = listener;
    }

    public final void run() {
        HttpConnection hc = null;
        DataInputStream dis = null;
        try {
            final String adUrl = AdManager.buildAdUrl(this.owner, this.adRegistrationNumber);
            hc = (HttpConnection) Connector.open(HttpUtils.passThrough(adUrl));
            hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (hc.getResponseCode() != HttpConnection.HTTP_OK) {
                return;
            }
            dis = new DataInputStream(hc.openInputStream());
            final StoredPlace ad = AdManager.parseAd(AdManager.readStream(dis));
            // The first stream and connection are closed and nulled here. Nulling lets the same
            // variables carry the image request, and keeps the finally block from closing them a
            // second time.
            dis.close();
            dis = null;
            hc.close();
            hc = null;
            // The request URL is kept as the title so that the ad can be fetched again.
            ad.title = adUrl;
            ad.index = this.adRegistrationNumber;

            // The note of the parsed record is used as the image URL.
            hc = (HttpConnection) Connector.open(HttpUtils.passThrough(StoredPlace.getNote(ad)));
            hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (hc.getResponseCode() != HttpConnection.HTTP_OK) {
                return;
            }
            dis = new DataInputStream(hc.openInputStream());
            ad.encodedImage = EncodedImage.create(dis);

            // The ad is cached only once the image has decoded, so a failed image download leaves
            // no entry for this registration number.
            AdManager.getCache(this.owner).putEntry(this.adRegistrationNumber, ad);
            // A null listener is allowed; the ad is then only cached.
            if (this.listener != null) {
                this.listener.setImage(ad.encodedImage, ad.recordName);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (hc != null) {
                    hc.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}

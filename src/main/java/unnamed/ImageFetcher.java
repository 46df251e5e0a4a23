package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens the download of an image by URL.
 */
final class ImageFetcher {

    private ImageFetcher() {
    }

    /**
     * Requests the URL and returns the body; the caller closes the stream. Throws IOException
     * when the request fails or the answer is not HTTP 200.
     */
    static final DataInputStream openStream(final String url, final String contentType) throws IOException {
        // The connection is opened before the try, so a failing open leaves nothing to close.
        final HttpConnection hc = (HttpConnection) Connector.open(HttpUtils.passThrough(url));
        try {
            hc.setRequestProperty("Content-Type", contentType);
            if (hc.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + hc.getResponseCode());
            }
            return new DataInputStream(hc.openInputStream());
        } catch (IOException e) {
            // On IOException the connection is closed before rethrowing; on success it stays open
            // behind the returned stream.
            hc.close();
            throw e;
        }
    }
}

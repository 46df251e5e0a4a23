package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/*
 * Dieser Thread l\u00e4dt Bild von Server
 */
final class ImageLoadThread extends Thread {

	/**
	 * Url of the image
	 */
	private final String url;

	/**
	 * Callback to UI
	 */
	private final UiCallbacks onDone;

	private final ImageCache cache;

	public ImageLoadThread(final ImageCache cache, String url, UiCallbacks onDone) {
		this.cache = cache;
		this.url = url;
		this.onDone = onDone;
	}

	/**
	 * A failed open ends the thread quietly; the caller that got null from loadImage never hears
	 * back.
	 */
	public final void run() {
		DataInputStream responseStream;
		try {
			responseStream = ImageFetcher.openStream(url, "image/png");
		} catch (IOException e) {
			return;
		}
		
		// The cache closes the stream, so this thread does not.
		cache.cacheAndStore(url, responseStream, onDone);
	}
}

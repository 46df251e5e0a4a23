package unnamed;

import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/*
 * Stellt geladene Bilder in einem Hashtable bereit
 * und speichert sie im RecordStore "IMAGES_RS"
 */
public final class ImageCache {
    // Instanz der eigenen Klasse (auf diese Instanz verweist static Methode)
    private static ImageCache instance;

    // Anzahl der Threads, die gleichzeitig Bilder von Server holen
    private static ThreadPool loader = new ThreadPool(1);

    /**
     * Maps URL to decoded Image; entries are never removed, so it grows with every distinct URL
     * loaded.
     */
    private final Hashtable images = new Hashtable();

    // verhindert mehrfaches erzeugen der Klasse von au\u00dfen
    private ImageCache() {
    }

    /**
     * @return Instanz
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Sucht das Bild zur URL zuerst im Hashtable, dann im RecordStore
     * "IMAGES_RS". Wird es nicht gefunden, wird ein Thread zum Laden in den
     * Pool gestellt; der Callback erh\u00e4lt das Bild, sobald es geladen ist.
     * 
     * @param url
     * @param onDone
     *            Callback
     * @return das gefundene Bild, oder null, falls Bild geladen werden muss
     */
    public final Image loadImage(String url, UiCallbacks onDone) {
        Image result = null;

        // A hit here skips the RecordStore and the network entirely.
        if ((result = (Image) images.get(url)) == null) {
            result = StoredImage.loadImageFromStore("IMAGES_RS", url);

            if (result != null) {
                images.put(url, result);
            } else {
                // On a miss the method returns null at once; the image arrives later through
                // onDone.setIcon on the loader thread.
                ImageLoadThread worker = new ImageLoadThread(this, url, onDone);
                // The pool has one thread, so downloads run one after another in enqueue order.
                loader.enqueue(worker);
            }
        }
        return result;
    }

    /**
     * F\u00fcr ImageLoadThread
     * 
     * @param url
     * @param inputStream
     * @param onDone
     *            Callback
     */
    synchronized void cacheAndStore(final String url, final InputStream inputStream, final UiCallbacks onDone) {
        // A null stream means the download failed; nothing is cached and the callback is never
        // called.
        if (inputStream != null) {
            Image image = null;

            try {
                image = Image.createImage(inputStream);

                // The image is cached in memory before storing, so a failed RecordStore write
                // still leaves it usable.
                images.put(url, image);

                // Bild mit Gr\u00f6\u00dfe, Zeitstempel und Pixeln im RecordStore ablegen
                if (url != null) {
                    int height = image.d();
                    int width = image.c();
                    RecordStore store = null;
                    try {
                        int[] pixels = image.g();
                        store = RecordStore.openRecordStore("IMAGES_RS", true);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytes);
                        // Record layout: UTF url, int width, int height, long timestamp, int pixel
                        // count, then one int per pixel.
                        out.writeUTF(url);
                        out.writeInt(width);
                        out.writeInt(height);
                        out.writeLong(System.currentTimeMillis());
                        // The record grows by 4 bytes per pixel, e.g. 90 x 50 pixels gives 4500
                        // ints, about 18000 bytes.
                        out.writeInt(pixels.length);
                        for (int i = 0; i < pixels.length; i++) {
                            out.writeInt(pixels[i]);
                        }
                        out.flush();
                        out.close();
                        byte[] record = bytes.toByteArray();
                        // Each call adds a new record, so loading the same URL twice stores it
                        // twice.
                        store.addRecord(record, 0, record.length);
                    } catch (Exception e) {
                    } finally {
                        try {
                            if (store != null) {
                                store.closeRecordStore();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // The callback runs on the loader thread while this method still holds the lock.
                if (onDone != null) {
                    onDone.setIcon(image);
                }
            } catch (IOException exception) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}

/*
 * Stand-in for the LWUIT toolkit class EncodedImage, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An image that keeps its encoded (PNG...) bytes; it is decoded when first drawn or measured. */
public class EncodedImage extends Image {
    private final byte[] data;

    private EncodedImage(byte[] data) {
        this.data = data;
    }

    /** Reads the encoded bytes of an image from a stream (to its end). */
    public static EncodedImage create(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new EncodedImage(out.toByteArray());
    }

    /** The encoded bytes. */
    public byte[] a() {
        return data;
    }

    javax.microedition.lcdui.Image lcdui() {
        javax.microedition.lcdui.Image img = super.lcdui();
        if (img == null && data != null && data.length > 0) {
            try {
                img = javax.microedition.lcdui.Image.createImage(data, 0, data.length);
                setLcdui(img);
            } catch (RuntimeException e) {
                // undecodable data: the image stays empty
            }
        }
        return img;
    }
}

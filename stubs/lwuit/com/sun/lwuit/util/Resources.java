/*
 * Stand-in for the LWUIT toolkit class Resources, written for this app from the app's own calls (not
 * the toolkit maker's code). It reads this app's resource file: UTF-8 text with [theme NAME],
 * [l10n ID LOCALE] and [images] sections of key=value lines.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/** The themes, localisation tables and named images of a resource file. */
public class Resources {
    private final Hashtable themes = new Hashtable();
    private final Hashtable bundles = new Hashtable();
    private final Hashtable imageSizes = new Hashtable();

    private Resources(String text) {
        parse(text);
    }

    /** Opens a resource file from the class path; IOException when it is missing. */
    public static Resources a(String path) throws IOException {
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("resource not found: " + path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new Resources(new String(out.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    /** The localisation table id/locale (key to text); null when the file has none. */
    public Hashtable a(String id, String locale) {
        return (Hashtable) bundles.get(id + " " + locale);
    }

    /** The theme NAME (theme keys to values); null when the file has none. */
    public Hashtable c(String name) {
        return (Hashtable) themes.get(name);
    }

    /** A blank (transparent) image of the size the file gives for name; null for unknown names. */
    public Image getImage(String name) {
        int[] size = (int[]) imageSizes.get(name);
        if (size == null) {
            return null;
        }
        // This stub gives a blank image of the size listed for the name, whereas LWUIT returns the
        // image stored in the resource file.
        return Image.a(new int[size[0] * size[1]], size[0], size[1]);
    }

    private void parse(String text) {
        Hashtable current = null;
        boolean images = false;
        int pos = 0;
        int len = text.length();
        if (len > 0 && text.charAt(0) == '\uFEFF') {
            pos = 1;
        }
        while (pos < len) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = len;
            }
            String line = text.substring(pos, end).trim();
            pos = end + 1;
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String[] words = words(line.substring(1, line.length() - 1));
                current = null;
                images = false;
                if (words.length >= 2 && "theme".equals(words[0])) {
                    current = new Hashtable();
                    themes.put(words[1], current);
                } else if (words.length >= 3 && "l10n".equals(words[0])) {
                    current = new Hashtable();
                    bundles.put(words[1] + " " + words[2], current);
                } else if (words.length >= 1 && "images".equals(words[0])) {
                    images = true;
                }
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = unescape(line.substring(eq + 1).trim());
            if (images) {
                int x = value.indexOf('x');
                if (x > 0) {
                    try {
                        int w = Integer.parseInt(value.substring(0, x).trim());
                        int h = Integer.parseInt(value.substring(x + 1).trim());
                        if (w > 0 && h > 0) {
                            imageSizes.put(key, new int[] {w, h});
                        }
                    } catch (NumberFormatException e) {
                        // a malformed size line is skipped
                    }
                }
            } else if (current != null) {
                current.put(key, value);
            }
        }
    }

    private static String[] words(String s) {
        java.util.Vector v = new java.util.Vector();
        int i = 0;
        while (i < s.length()) {
            while (i < s.length() && s.charAt(i) == ' ') {
                i++;
            }
            int start = i;
            while (i < s.length() && s.charAt(i) != ' ') {
                i++;
            }
            if (i > start) {
                v.addElement(s.substring(start, i));
            }
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                if (n == 'n') {
                    b.append('\n');
                    i++;
                    continue;
                }
                if (n == '\\') {
                    b.append('\\');
                    i++;
                    continue;
                }
            }
            b.append(c);
        }
        return b.toString();
    }
}

/*
 * Part of the stand-in for the app's server: one request as an Action sees it (its path, the base
 * URL it was sent to, the decoded form parameters, the session cookie) and the binary answer the
 * Action writes (java.io.DataOutputStream order, as the app reads it).
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

public final class Call {
    /** the last path segment, e.g. "/dispatcher" */
    public final String action;
    /** the URL the request was sent to without its last path segment, e.g. "http://p1.portal.example/mobile" */
    public final String base;
    /** the raw request body */
    public final byte[] body;
    /** the Cookie header, or null */
    public final String cookie;
    /** the answer body */
    public final DataOutputStream out;
    /** a Set-Cookie header for the answer, or null */
    public String setCookie;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final Hashtable params = new Hashtable();

    Call(String action, String base, byte[] body, boolean form, String cookie) {
        this.action = action;
        this.base = base;
        this.body = body;
        this.cookie = cookie;
        this.out = new DataOutputStream(buffer);
        if (form) {
            parse(body);
        }
    }

    /** The first value of a form parameter, or null. */
    public String param(String name) {
        Vector v = (Vector) params.get(name);
        return v == null ? null : (String) v.elementAt(0);
    }

    /** Every value of a repeated form parameter (empty if absent). */
    public Vector params(String name) {
        Vector v = (Vector) params.get(name);
        return v == null ? new Vector() : v;
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Adds the parameters of a URL's query string (GET requests such as the ad server's). */
    void parseQuery(String rawQuery) {
        if (rawQuery != null) {
            parse(utf8(rawQuery));
        }
    }

    byte[] answer() {
        return buffer.toByteArray();
    }

    // Splits at '&' and at the first '='; '+' is a space, %XX a byte; an undecodable '%' stays.
    private void parse(byte[] raw) {
        String text;
        try {
            text = new String(raw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('&', start);
            if (end < 0) {
                end = text.length();
            }
            String pair = text.substring(start, end);
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                Vector v = (Vector) params.get(name);
                if (v == null) {
                    v = new Vector();
                    params.put(name, v);
                }
                v.addElement(value);
            }
            start = end + 1;
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '+') {
                bytes.write(' ');
                i++;
            } else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int end = i + 1;
                while (end < s.length() && s.charAt(end) != '+' && s.charAt(end) != '%') {
                    end++;
                }
                byte[] b = utf8(s.substring(i, end));
                bytes.write(b, 0, b.length);
                i = end;
            }
        }
        try {
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}

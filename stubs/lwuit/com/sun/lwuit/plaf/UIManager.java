/*
 * Stand-in for the LWUIT toolkit class UIManager, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

import java.util.Hashtable;

/**
 * Holds the theme (a Style per UIID, unselected and selected, built from the theme properties) and
 * the localisation table.
 */
public class UIManager {
    private static UIManager instance;

    private Hashtable theme = new Hashtable();
    private Hashtable bundle = null;
    private final Hashtable styles = new Hashtable();
    private final LookAndFeel lookAndFeel = new LookAndFeel();

    private UIManager() {
    }

    /** The one UIManager. */
    public static synchronized UIManager a() {
        if (instance == null) {
            instance = new UIManager();
        }
        return instance;
    }

    public static UIManager getInstance() {
        return a();
    }

    /** Sets the theme properties (keys as in the resource file: UIID.key, UIID.sel#key, key). */
    public synchronized void a(Hashtable themeProps) {
        theme = themeProps != null ? themeProps : new Hashtable();
        styles.clear();
    }

    /** A copy of the unselected style of a UIID (never null). */
    public Style a(String uiid) {
        return new Style(style(uiid, false));
    }

    public Style getComponentStyle(String uiid) {
        return a(uiid);
    }

    /** A copy of the selected (focused) style of a UIID (never null). */
    public Style b(String uiid) {
        return new Style(style(uiid, true));
    }

    /** The look and feel. */
    public LookAndFeel b() {
        return lookAndFeel;
    }

    /** The localised text of key, or defaultValue when there is none. */
    public String b(String key, String defaultValue) {
        Hashtable b = bundle;
        if (b != null && key != null) {
            Object v = b.get(key);
            if (v != null) {
                return v.toString();
            }
        }
        return defaultValue;
    }

    /** Sets the localisation table (key to text). */
    public void c(Hashtable bundle) {
        this.bundle = bundle;
    }

    private synchronized Style style(String uiid, boolean selected) {
        if (uiid == null) {
            uiid = "";
        }
        String cacheKey = (selected ? "1" : "0") + uiid;
        Style s = (Style) styles.get(cacheKey);
        if (s == null) {
            s = build(uiid, selected);
            styles.put(cacheKey, s);
        }
        return s;
    }

    private String prop(String uiid, boolean selected, String key) {
        Object v = null;
        if (selected) {
            v = theme.get(uiid + ".sel#" + key);
            if (v == null) {
                v = theme.get("sel#" + key);
            }
        }
        if (v == null) {
            v = theme.get(uiid + "." + key);
        }
        if (v == null) {
            v = theme.get(key);
        }
        return v == null ? null : v.toString().trim();
    }

    private Style build(String uiid, boolean selected) {
        int fg = 0x000000;
        int bg = selected ? 0xFFD27F : 0xFFFFFF;
        int transparency = (selected || "Form".equals(uiid) || "Dialog".equals(uiid)) ? 255 : 0;
        int[] padding = {1, 1, 1, 1};
        int[] margin = {0, 0, 0, 0};
        Font font = null;
        String v = prop(uiid, selected, "fgColor");
        if (v != null) {
            fg = parseColor(v, fg);
        }
        v = prop(uiid, selected, "bgColor");
        if (v != null) {
            bg = parseColor(v, bg);
        }
        v = prop(uiid, selected, "transparency");
        if (v != null) {
            try {
                transparency = Integer.parseInt(v) & 0xFF;
            } catch (NumberFormatException e) {
                // keep the default
            }
        }
        v = prop(uiid, selected, "padding");
        if (v != null) {
            parseInts(v, padding);
        }
        v = prop(uiid, selected, "margin");
        if (v != null) {
            parseInts(v, margin);
        }
        v = prop(uiid, selected, "font");
        if (v != null) {
            font = parseFont(v);
        }
        Style s = new Style();
        s.b(fg);
        s.a(bg);
        s.c(transparency);
        s.a(padding[0], padding[1], padding[2], padding[3]);
        s.b(margin[0], margin[1], margin[2], margin[3]);
        s.setFont(font);
        return s;
    }

    private static int parseColor(String v, int def) {
        try {
            return Integer.parseInt(v, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void parseInts(String v, int[] out) {
        int idx = 0;
        int start = 0;
        for (int i = 0; i <= v.length() && idx < out.length; i++) {
            if (i == v.length() || v.charAt(i) == ',') {
                try {
                    out[idx] = Integer.parseInt(v.substring(start, i).trim());
                } catch (NumberFormatException e) {
                    // keep the default
                }
                idx++;
                start = i + 1;
            }
        }
    }

    private static Font parseFont(String v) {
        String s = v.toLowerCase();
        int size = javax.microedition.lcdui.Font.SIZE_MEDIUM;
        if (s.indexOf("small") >= 0) {
            size = javax.microedition.lcdui.Font.SIZE_SMALL;
        } else if (s.indexOf("large") >= 0) {
            size = javax.microedition.lcdui.Font.SIZE_LARGE;
        }
        int style = s.indexOf("bold") >= 0 ? javax.microedition.lcdui.Font.STYLE_BOLD
                : javax.microedition.lcdui.Font.STYLE_PLAIN;
        // A theme font here is always a system font chosen by the words small, large and bold,
        // whereas LWUIT themes can also carry bitmap fonts.
        return Font.createSystemFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
    }
}

/*
 * Stand-in for the LWUIT toolkit class TextArea, written for this app from the app's own calls (not
 * the toolkit maker's code).
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

/**
 * Text over one or more lines (wrapped at words). When editable and focused it takes typed text from
 * the keys: a key code of 32 or more is the character typed, 8 (backspace), 127 (delete) and -8
 * (clear key) remove the last character. A password constraint shows '*' for each character.
 * Its action listeners fire when the fire key or the pointer is released on it; an editable one is
 * edited in place, so a tap only starts the editing and its listeners fire when the editing ends (the
 * fire key, or the focus moving on after the text changed), as when the toolkit's editor is closed.
 */
public class TextArea extends Component {
    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int PASSWORD = 0x10000;
    public static final int UNEDITABLE = 0x20000;

    private String text = "";
    private int constraint;
    private int maxSize = 1000;
    private int rows = 1;
    private int columns;
    private boolean editable = true;
    private boolean growByContent = true;
    private boolean handlesInput = true;
    private int align = 1;
    private final Vector listeners = new Vector();
    private boolean pressed;
    private boolean edited;

    public TextArea() {
        this("", 0, 1, 0);
    }

    /** An empty text area with the given input constraint. */
    public TextArea(int constraint) {
        this("", constraint, 1, 0);
    }

    public TextArea(String text) {
        this(text, 0, 1, 0);
    }

    /** A text area with text and the given input constraint. */
    public TextArea(String text, int constraint) {
        this(text, constraint, 1, 0);
    }

    /** A text area with text, rows and columns. */
    public TextArea(String text, int rows, int columns) {
        this(text, 0, rows, columns);
    }

    TextArea(String text, int constraint, int rows, int columns) {
        super("TextArea");
        this.text = text != null ? text : "";
        this.rows = Math.max(1, rows);
        this.columns = columns;
        e(constraint);
    }

    TextArea(String uiid, String text) {
        super(uiid);
        this.text = text != null ? text : "";
    }

    // ---------------------------------------------------------------- text and settings

    /** The text. */
    public String h() {
        return text;
    }

    public String getText() {
        return text;
    }

    /** Sets the text. */
    public void f(String text) {
        this.text = text != null ? text : "";
        ac();
    }

    public void setText(String text) {
        f(text);
    }

    /** Sets the input constraint (ANY, EMAILADDR, 5 decimal, PASSWORD, UNEDITABLE, or-ed). */
    public void e(int constraint) {
        this.constraint = constraint;
        if ((constraint & UNEDITABLE) != 0) {
            editable = false;
        }
        ac();
    }

    public void setConstraint(int constraint) {
        e(constraint);
    }

    /** Sets the most characters that can be typed. */
    public void n(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Sets whether the text can be typed in. */
    public void k(boolean b) {
        editable = b;
        ac();
    }

    /** Sets whether the area grows to show all its lines. */
    public void l(boolean b) {
        growByContent = b;
    }

    /** Sets the alignment: 1 left, 3 right, 4 centre. */
    public void p(int align) {
        this.align = align;
        ac();
    }

    /** Sets whether the area takes key input. */
    public void d(boolean b) {
        handlesInput = b;
    }

    /** Takes over style changes made before (styles are read when painting, so nothing to do). */
    public void aD() {
        ac();
    }

    /** Adds an action listener. */
    public void a(ActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    boolean isEditable() {
        return editable && handlesInput && (constraint & UNEDITABLE) == 0;
    }

    // ---------------------------------------------------------------- input

    public void a(int keyCode) {
        if (!isEditable()) {
            if (Display.instance != null && Display.instance.e(keyCode) == Display.GAME_FIRE) {
                pressed = true;
            }
            return;
        }
        if (Display.instance != null && Display.instance.e(keyCode) == Display.GAME_FIRE) {
            pressed = true;
            return;
        }
        if (keyCode == 8 || keyCode == 127 || keyCode == -8) {
            if (text.length() > 0) {
                f(text.substring(0, text.length() - 1));
                edited = true;
            }
            return;
        }
        if (keyCode == 10 || keyCode == 13) {
            if (rows > 1) {
                typed('\n');
            }
            return;
        }
        if (keyCode >= 32 && keyCode != 127 && keyCode < 0x10000) {
            typed((char) keyCode);
        }
    }

    private void typed(char c) {
        if (text.length() >= maxSize) {
            return;
        }
        int kind = constraint & 0xFFFF;
        if ((kind == 2 || kind == 5) && !(c >= '0' && c <= '9') && !(kind == 5 && (c == '.' || c == '-'))) {
            return;
        }
        f(text + c);
        edited = true;
    }

    public void b(int keyCode) {
        if (Display.instance != null && Display.instance.e(keyCode) == Display.GAME_FIRE && pressed) {
            pressed = false;
            fireAction();
        }
    }

    public void b(int px, int py) {
        if (!isEditable()) {
            fireAction();
        }
    }

    public void M() {
        super.M();
        if (edited) {
            fireAction();
        }
    }

    void fireAction() {
        edited = false;
        fireAction(listeners, this);
    }

    // ---------------------------------------------------------------- size and painting

    String shownText() {
        if ((constraint & PASSWORD) != 0) {
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                b.append('*');
            }
            return b.toString();
        }
        return text;
    }

    boolean singleLine() {
        return false;
    }

    /** The lines shown at the given inner width. */
    Vector lines(Font f, int w) {
        Vector out = new Vector();
        String s = shownText();
        if (singleLine() || w <= 0) {
            out.addElement(s);
            return out;
        }
        int start = 0;
        while (start <= s.length()) {
            int nl = s.indexOf('\n', start);
            String para = nl < 0 ? s.substring(start) : s.substring(start, nl);
            wrap(para, f, w, out);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        return out;
    }

    private static void wrap(String para, Font f, int w, Vector out) {
        if (para.length() == 0) {
            out.addElement("");
            return;
        }
        int start = 0;
        while (start < para.length()) {
            int end = start;
            int lastSpace = -1;
            int lineW = 0;
            while (end < para.length()) {
                char c = para.charAt(end);
                int cw = f.charWidth(c);
                if (lineW + cw > w && end > start) {
                    break;
                }
                if (c == ' ') {
                    lastSpace = end;
                }
                lineW += cw;
                end++;
            }
            if (end < para.length() && lastSpace > start) {
                out.addElement(para.substring(start, lastSpace));
                start = lastSpace + 1;
            } else {
                out.addElement(para.substring(start, end));
                start = end;
            }
        }
    }

    private int innerWidthGuess() {
        Style s = o();
        int w = width;
        if (w <= 0) {
            Display d = Display.instance;
            w = (d != null ? d.l() : 240) - 10;
        }
        return w - s.getPadding(2) - s.getPadding(3);
    }

    int calcPreferredW() {
        Style s = o();
        Font f = font();
        int w;
        if (columns > 0) {
            w = columns * f.charWidth('M');
        } else {
            w = f.stringWidth(shownText());
            if (isEditable()) {
                w = Math.max(w, Math.min(10, maxSize) * f.charWidth('M'));
            }
        }
        Display d = Display.instance;
        int max = (d != null ? d.l() : 240) - 10;
        if (w > max) {
            w = max;
        }
        return w + s.getPadding(2) + s.getPadding(3) + 2;
    }

    int calcPreferredH() {
        Style s = o();
        Font f = font();
        int n = rows;
        if (growByContent) {
            n = Math.max(rows, lines(f, innerWidthGuess()).size());
        }
        return n * f.height() + s.getPadding(0) + s.getPadding(1);
    }

    public void a(Graphics g) {
        Style s = currentStyle();
        Font f = font();
        int px = x + s.getPadding(2);
        int py = y + s.getPadding(0);
        int pw = width - s.getPadding(2) - s.getPadding(3);
        g.setFont(f);
        g.a(s.k());
        Vector ls = lines(f, pw);
        int lh = f.height();
        boolean cursor = focused && isEditable();
        if (!growByContent || singleLine()) {
            // show the end of the text when it does not fit
            int visible = Math.max(1, (height - s.getPadding(0) - s.getPadding(1)) / Math.max(1, lh));
            while (ls.size() > visible && cursor) {
                ls.removeElementAt(0);
            }
        }
        int lastX = px;
        int lastY = py;
        for (int i = 0; i < ls.size(); i++) {
            String line = (String) ls.elementAt(i);
            int lw = f.stringWidth(line);
            int lx = px;
            if (align == 4) {
                lx = px + (pw - lw) / 2;
            } else if (align == 3) {
                lx = px + pw - lw;
            }
            if (singleLine() && lw > pw && cursor) {
                lx = px + pw - lw - 2;
            }
            g.a(line, lx, py + i * lh);
            lastX = lx + lw;
            lastY = py + i * lh;
        }
        if (cursor) {
            g.d(Math.min(lastX + 1, px + pw - 1), lastY, 1, lh);
        }
    }
}

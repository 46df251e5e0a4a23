package apptest;

import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.UiDriver;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;

/**
 * Starts this app the way ./start.sh does, but in-process and headless: the server stand-in on a
 * free port of 127.0.0.1, the JVM proxy setting pointing at it, the device properties, and
 * MicroEmulator (EmulatorContext, Common, initParams, initMIDlet) running zalsaTro.MogreeMidlet with
 * app.jad. MicroEmulator's state is static, so the app starts once per JVM; the build runs every
 * test class in its own JVM (surefire reuseForks=false).
 */
public final class AppHarness {

    /** URLs the app handed to MIDlet.platformRequest (MicroEmulator answers false). */
    public static final Vector platformRequests = new Vector();

    /**
     * Set only at the end of a launch that succeeded; after a failed launch, the next call tries
     * again.
     */
    private static boolean started;
    private static StandInServer server;

    private AppHarness() {
    }

    /** Starts the server stand-in and then the app against it (once per JVM). */
    public static synchronized StandInServer start() throws Exception {
        if (!started) {
            server = StandInServer.start(0);
            launch(server.getPort());
        }
        return server;
    }

    /**
     * Starts the app with no server: the proxy points at a free port where nothing listens, so
     * every connection is refused. startServer() later brings the server stand-in up.
     */
    public static synchronized void startWithoutServer() throws Exception {
        if (!started) {
            launch(freePort());
        }
    }

    /** Brings the server stand-in up on a free port and points the proxy at it. */
    public static synchronized StandInServer startServer() throws IOException {
        if (server == null) {
            StandInServer s = new StandInServer(Store.withSeed());
            s.listen(0);
            server = s;
            setProxyPort(s.getPort());
        }
        return server;
    }

    /** The server stand-in, or null while none runs. */
    public static synchronized StandInServer server() {
        return server;
    }

    private static int freePort() throws IOException {
        // The port is free only while the socket is open; once it is closed, nothing listens
        // there, so connections to it are refused.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    private static void setProxyPort(int port) {
        // read by every new connection
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void launch(int port) throws Exception {
        // The system properties are set before MicroEmulator starts, because it reads them then.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        setProxyPort(port);
        // the device (as in start.sh); a test may set its own values before starting
        defaultProperty("microedition.locale", "en");
        defaultProperty("microedition.pim.version", "1.0");
        defaultProperty("microedition.location.version", "1.0");
        defaultProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
        defaultProperty("pim.contacts.file", new File("stubs/device/contacts.txt").getAbsolutePath());
        // Latitude, then longitude.
        defaultProperty("location.position", "52.5200,13.4050");

        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return AppHarness.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Tests read the recorded URLs to check what the app would have opened.
                platformRequests.addElement(url);
                return false;
            }
        };
        Common emulator = new Common(context);
        // With "--rms memory" the record stores live only in memory, so each JVM starts with none;
        // the screen is 240 by 320.
        List params = new ArrayList(Arrays.asList(new String[] {
                "--rms", "memory", "--resizableDevice", "240", "320", "--usesystemclassloader",
                "zalsaTro.MogreeMidlet", "--propertiesjad", new File("app.jad").getAbsolutePath() }));
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                VibrationDevice.class);
        // The settings are written after initParams and before initMIDlet, so the app finds them
        // the first time it reads its store.
        if (storedSettings != null) {
            storeSettings(storedSettings);
        }
        emulator.initMIDlet(true);
        started = true;
    }

    private static void defaultProperty(String name, String value) {
        // A value set by the test wins over the default.
        if (System.getProperty(name) == null) {
            System.setProperty(name, value);
        }
    }

    /** Waits for the login window, types the name and the password and taps "Log in"; returns the login window. */
    public static Form enterLogin(String user, String password) {
        Form login = UiDriver.waitForForm(gui.lwuit.LoginWindow2.class, 60000);
        if (login == null) {
            throw new IllegalStateException("no login window, screen: " + UiDriver.current());
        }
        UiDriver.type(UiDriver.fieldAfter(login, "Community user name"), user);
        UiDriver.type(UiDriver.fieldAfter(login, "Community password"), password);
        UiDriver.tapText(login, "Log in");
        return login;
    }

    /**
     * Logs in as the user does (starting the app first if it has not started): enterLogin, then
     * waits for the dashboard window (closing the welcome dialog of the first login) and returns
     * it; fails with the screen and the stand-in's requests when it did not appear.
     */
    public static Form login(String user, String password) throws Exception {
        start();
        enterLogin(user, password);
        Form dashboard = waitForDashboard();
        if (dashboard == null) {
            Form f = UiDriver.current();
            throw new AssertionError("no dashboard after login, screen " + f + ":\n" + (f == null ? "" : UiDriver.texts(f).toString())
                    + "\nrequests: " + (server == null ? null : server.getLog()));
        }
        return dashboard;
    }

    /** The dashboard once it is on screen after a login, its welcome dialog closed; null when it did not appear. */
    private static Form waitForDashboard() {
        // the dashboard, or the welcome dialog over it when the dashboard showed only briefly
        if (!UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return UiDriver.current() instanceof gui.lwuit.DashboardWindow || UiDriver.waitForDialog("Welcome!", 0) != null;
            }
        }, 60000)) {
            return null;
        }
        // at the first login of the device the dashboard shows its welcome dialog: close it
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            Form f = UiDriver.current();
            if (f instanceof com.sun.lwuit.Dialog && UiDriver.texts(f).toString().indexOf("Welcome!") >= 0
                    && UiDriver.findText(f, "OK") != null) {
                UiDriver.tapText(f, "OK");
            } else if (f instanceof gui.lwuit.DashboardWindow && unnamed.SettingsStore.getBoolean("helpsown", false)) {
                return f;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // After the 40 s, or an interrupt, it waits one last second for the dashboard, whatever
        // the setting holds.
        return UiDriver.waitForForm(gui.lwuit.DashboardWindow.class, 1000);
    }

    /** Settings (key, value, key, value, ...) an earlier run left in the RecordStore "yourismo"; written before the app starts. */
    public static String[] storedSettings;

    private static void storeSettings(String[] pairs) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(b);
        // The format is the number of pairs as an int, then key and value alternately as UTF
        // strings; {"a", "1"} gives 1, "a", "1".
        out.writeInt(pairs.length / 2);
        for (int i = 0; i < pairs.length; i++) {
            out.writeUTF(pairs[i]);
        }
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("yourismo", true);
        rs.addRecord(b.toByteArray(), 0, b.size());
        rs.closeRecordStore();
    }

    /** The server stand-in's action for this key ("/path" or "/path?request=r"), to wrap or to put back after a test replaced it. */
    public static StandInServer.Action action(String key) throws Exception {
        java.lang.reflect.Field f = StandInServer.class.getDeclaredField("actions");
        f.setAccessible(true);
        return (StandInServer.Action) ((java.util.Hashtable) f.get(server)).get(key);
    }

    /** The window's image button (gui.lwuit.BaseButton) whose hint, shown in the status line, is this text; fails if none. */
    public static Component button(Form form, String hint) {
        Vector all = UiDriver.find(form, gui.lwuit.BaseButton.class);
        try {
            // The private field statusText holds the hint that the status line shows.
            java.lang.reflect.Field f = gui.lwuit.BaseButton.class.getDeclaredField("statusText");
            f.setAccessible(true);
            for (int i = 0; i < all.size(); i++) {
                if (hint.equals(f.get(all.elementAt(i)))) {
                    return (Component) all.elementAt(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.toString());
        }
        throw new IllegalStateException("no button with the hint \"" + hint + "\" on " + form);
    }

    /** Opens the friend list, picks the friend and taps "Write message"; returns the conversation window. */
    public static Form openConversation(Form dashboard, String name) throws Exception {
        Form list = Friends.openList(dashboard, 4);
        Friends.select(list, name);
        UiDriver.tap(button(list, "Write message"));
        Form chat = UiDriver.waitForForm(gui.lwuit.ConversationWindow.class, 20000);
        assertNotNull("conversation window, not " + UiDriver.current() + ": " + UiDriver.texts(UiDriver.current()), chat);
        assertNotNull("title", UiDriver.findText(chat, "Message " + name));
        return chat;
    }

    /** Types the text into the conversation's message field and taps "Send". */
    public static void send(Form chat, String text) {
        // The conversation's message field is its first TextArea.
        UiDriver.type((TextArea) UiDriver.find(chat, TextArea.class).elementAt(0), text);
        UiDriver.tapText(chat, "Send");
    }

    /** The n-th "Edit" button of the options overview (profile, privacy, general). */
    public static Component editButton(Form options, int n) {
        Vector all = UiDriver.find(options, gui.lwuit.ActionButton.class);
        for (int i = 0; i < all.size(); i++) {
            // Because && stops early, n is counted down only at "Edit" buttons; n = 1 gives the
            // second one.
            if ("Edit".equals(UiDriver.text((Component) all.elementAt(i))) && n-- == 0) {
                return (Component) all.elementAt(i);
            }
        }
        throw new IllegalStateException("no Edit button");
    }

    /** The window's header image (the ad shown at its top), a button that opens the ad's link. */
    public static Button headerImage(Form window) {
        try {
            java.lang.reflect.Field f = gui.lwuit.BaseWindow.class.getDeclaredField("imageButton");
            f.setAccessible(true);
            return (Button) f.get(window);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** The durations (ms) the app asked the device to vibrate for; MicroEmulator's answer stays false. */
    public static final Vector vibrations = new Vector();

    /** MicroEmulator's desktop device that notes each Display.vibrate call in vibrations. */
    public static class VibrationDevice extends J2SEDevice {
        public boolean vibrate(int duration) {
            vibrations.addElement(new Integer(duration));
            // The real device still vibrates, and its answer is returned unchanged.
            return super.vibrate(duration);
        }
    }

    /** Sends a request to the stand-in (path e.g. "/notification") as another user's phone would; returns the answer's status. */
    public static int post(String path, String form) throws Exception {
        DataInputStream in = answer(path, form);
        try {
            return in.readInt();
        } finally {
            in.close();
        }
    }

    /** The texts of a conversation's messages, oldest first, as the user reads them from the stand-in ("a|b|"). */
    public static String messageTexts(User u, long chat) throws Exception {
        DataInputStream in = answer("/notification", "request=4&userid=" + u.id + "&conversationid=" + chat);
        StringBuffer b = new StringBuffer();
        // Only status 200 with answer type 11 is read; any other answer gives an empty string.
        // Each message's text is read last, after its other fields.
        if (in.readInt() == 200 && in.readInt() == 11) {
            in.readLong();
            in.readInt();
            for (int n = in.readInt(); n > 0; n--) {
                in.readLong();
                in.readBoolean();
                in.readInt();
                in.readInt();
                in.readBoolean();
                in.readLong();
                b.append(in.readUTF()).append('|');
            }
        }
        in.close();
        return b.toString();
    }

    /** Posts the form to the stand-in's /mobile area directly (no proxy); returns the answer to read. */
    private static DataInputStream answer(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/mobile" + path)
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return new DataInputStream(c.getInputStream());
    }
}

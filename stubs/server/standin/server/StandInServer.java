/*
 * Stand-in for the app's server (and, later, for the ad server and the map tile server): a small
 * HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. The app keeps its own server
 * URLs; it reaches this server through the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so a request line holds the absolute URI, e.g.
 * http://p1.portal.example/mobile/dispatcher. Each request is routed by the last path segment
 * ("/dispatcher", "/ads", ...), or by that and its "request" parameter, to an Action, which reads the form-encoded body and writes the
 * binary answer (DataOutputStream order) from the state in Store.
 *
 * Run alone:  java -cp target/classes standin.server.StandInServer [port]
 *             (port also from -Dstandin.port; 0 = any free port; the chosen port is printed)
 * In a test:  StandInServer s = StandInServer.start(0); ... s.getPort() ... s.stop();
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer implements HttpHandler {

    /** One kind of request (one path); writes its answer into call.out. */
    public interface Action {
        void answer(Call call, Store store) throws IOException;
    }

    private final Store store;
    private final Hashtable actions = new Hashtable();
    private final Vector log = new Vector();
    /** Whether each request is printed (on when run alone). */
    public boolean verbose = false;
    private HttpServer http;
    private ExecutorService pool;

    public StandInServer(Store store) {
        this.store = store;
        addAction("/dispatcher", new StartActions.Dispatch());
        addAction("/ads", new StartActions.Ads());
        AccountActions.register(this);
        DashboardActions.register(this);
        FriendActions.register(this);
        MessageActions.register(this);
        SearchActions.register(this);
        ProfileActions.register(this);
        LocationActions.register(this);
        InviteActions.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed users loaded. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(Store.withSeed());
        s.listen(port);
        return s;
    }

    public void addAction(String path, Action action) {
        actions.put(path, action);
    }

    /** An Action for one path and one value of its "request" parameter; it wins over the path's own. */
    public void addAction(String path, String request, Action action) {
        actions.put(path + "?request=" + request, action);
    }

    public synchronized void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** The paths of the requests received so far, in order (e.g. "/dispatcher"). */
    public Vector getLog() {
        synchronized (log) {
            return (Vector) log.clone();
        }
    }

    public int count(String path) {
        int n = 0;
        Vector v = getLog();
        for (int i = 0; i < v.size(); i++) {
            if (path.equals(v.elementAt(i))) {
                n++;
            }
        }
        return n;
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestURI().getRawAuthority();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            String path = ex.getRequestURI().getPath();
            int slash = path.lastIndexOf('/');
            String action = path.substring(slash);
            String base = "http://" + host + path.substring(0, slash);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Call call = new Call(action, base, readAll(ex.getRequestBody()),
                    type != null && type.indexOf("x-www-form-urlencoded") >= 0,
                    ex.getRequestHeaders().getFirst("Cookie"));
            call.parseQuery(ex.getRequestURI().getRawQuery());
            synchronized (log) {
                log.addElement(action);
            }
            if (verbose) {
                System.out.println("stand-in server: " + ex.getRequestMethod() + " " + ex.getRequestURI()
                        + (call.param("request") != null ? " request=" + call.param("request") : ""));
            }
            Action a = (Action) actions.get(action + "?request=" + call.param("request"));
            if (a == null) {
                a = (Action) actions.get(action);
            }
            if (a == null) {
                System.err.println("stand-in server: no action for " + ex.getRequestURI() + " request=" + call.param("request"));
                ex.sendResponseHeaders(404, -1);
                return;
            }
            a.answer(call, store);
            byte[] answer = call.answer();
            if (call.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
            }
            ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            OutputStream os = ex.getResponseBody();
            os.write(answer);
            os.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "0"));
        final StandInServer s = start(port);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                s.stop();
            }
        });
        System.out.println("stand-in server listening on 127.0.0.1:" + s.getPort());
        System.out.flush();
    }
}

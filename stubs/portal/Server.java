// Stand-in for the academy's portal server, written for the Android app's tests.
// Core: HTTPS server, routing by path (whatever the host), form parsing, replies.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** One part of the portal (accounts, courses, ...): registers its routes on the server. */
interface Area {
    /** The folder of the portal's PHP pages; every area's routes lie under it. */
    String APP = "/android/app/";

    void routes(Server server);
}

/** Answers one request. */
interface Handler {
    Reply handle(Request request) throws Exception;
}

/** A request: method, path, host and the form fields (query string and url-encoded body merged). */
final class Request {
    final String method, path, host;
    final Map<String, String> form;

    Request(String method, String path, String host, Map<String, String> form) {
        this.method = method; this.path = path; this.host = host; this.form = form;
    }

    /** The field as sent, or "" when missing. */
    String get(String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    /** The field trimmed; the app's placeholder "null" (sent for an empty field) reads as "". */
    String opt(String key) {
        String v = get(key).trim();
        return v.equalsIgnoreCase("null") ? "" : v;
    }

    /** Parses "a=1&b=2" (application/x-www-form-urlencoded) into the map. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}

/** A reply: status, content type and body. */
final class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

    /** Plain text, exactly as given (no trailing newline: the app compares some replies with equals). */
    static Reply text(String s) { return new Reply(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }
    static Reply json(Object value) { return new Reply(200, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8)); }
    static Reply html(String s) { return new Reply(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }
    static Reply bytes(String type, byte[] b) { return new Reply(200, type, b); }
    static Reply notFound(String path) { return new Reply(404, "text/plain; charset=UTF-8", ("Not Found: " + path).getBytes(StandardCharsets.UTF_8)); }
}

/** The HTTPS server. Routes are exact paths or path prefixes; the host name is ignored. */
final class Server {
    /** Handlers run one at a time under this lock, so areas may keep plain in-memory state. */
    static final Object STATE = new Object();

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final TreeMap<String, Handler> prefixes = new TreeMap<>();

    /** Routes one path, e.g. "/android/app/login2.php". */
    void on(String path, Handler h) {
        if (exact.put(path, h) != null) throw new IllegalStateException("route taken twice: " + path);
    }

    /** Routes every path under a prefix, e.g. "/android/app/html_files/". The longest prefix wins. */
    void onPrefix(String prefix, Handler h) {
        if (prefixes.put(prefix, h) != null) throw new IllegalStateException("prefix taken twice: " + prefix);
    }

    Handler find(String path) {
        Handler h = exact.get(path);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : prefixes.descendingMap().entrySet())
            if (path.startsWith(e.getKey())) return e.getValue();
        return null;
    }

    void start(String ip, int port) throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(ip, port), 64);
        } catch (BindException e) {
            System.out.println("portal: " + ip + ":" + port + " is already in use (" + e.getMessage() + ")");
            System.exit(2);
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        String file = Main.setting("PORTAL_KEYSTORE", "stubs/portal/server.p12");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            Map<String, String> form = new LinkedHashMap<>();
            Request.parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (body.length > 0 && !ctype.startsWith("multipart/"))   // the app posts url-encoded forms only
                Request.parseForm(new String(body, StandardCharsets.UTF_8), form);
            Request req = new Request(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Host"), form);
            Handler h = find(path);
            if (h == null) reply = Reply.notFound(path);
            else synchronized (STATE) { reply = h.handle(req); }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=UTF-8", ("Server Error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        System.err.println("portal: " + ex.getRequestMethod() + " " + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        if (!head && reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }
}

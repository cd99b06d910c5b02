// Stand-in for the app's servers: one HTTPS server on this machine answering the sign-in hosts
// (user.example, pay.example, see SignIn), the privacy pages (privacy.example) and the game server
// (game.example, see GameService). Not a real service: state lives in memory.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in HTTPS server. {@link #start()} serves on port 443 of the address the hosts file gives
 * game.example (stubs/hosts: 127.0.0.1), with the keystore named by
 * {@code -Dstub.keystore} / {@code -Dstub.storepass}; a file at {@code <-Dstub.server.dir>/<host><path>}
 * is the reply for that path instead of the built-in one. Every request is recorded.
 */
public final class StubServer {

    /** One recorded request. */
    public static final class Request {
        public final String method, host, path, query, body;

        Request(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " https://" + host + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** A reply: HTTP status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return text("application/json", value instanceof String ? (String) value : Json.write(value));
        }

        static Reply text(String type, String body) {
            return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StubServer running;

    private final HttpsServer server;
    private final File seedDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /** The sign-in hosts' accounts and verification codes. */
    public final SignIn signIn = new SignIn();
    /** The game server's state. */
    public final GameService game = new GameService();

    private StubServer(int port, File keystore, String storepass, File seedDir) throws Exception {
        this.seedDir = seedDir;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, storepass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storepass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("game.example"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts (or returns the running) server on port 443 from the system properties. */
    public static StubServer start() throws Exception {
        String dir = System.getProperty("stub.server.dir");
        return start(443, new File(System.getProperty("stub.keystore", "target/stub.p12")),
                System.getProperty("stub.storepass", "changeit"), dir == null ? null : new File(dir));
    }

    /** Starts (or returns the running) server; seedDir may be null. */
    public static synchronized StubServer start(int port, File keystore, String storepass, File seedDir) throws Exception {
        if (running == null) {
            running = new StubServer(port, keystore, storepass, seedDir);
            System.out.println("[stub server] " + running.server.getAddress() + " seed=" + seedDir);
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return running;
    }

    /** Stops the server and forgets its state. */
    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    /** A copy of the requests recorded so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The recorded requests whose path starts with the given text. */
    public List<Request> requests(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.startsWith(pathPrefix)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Waits up to timeoutMs for a request whose path starts with pathPrefix; null if none came. */
    public Request await(String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Request> list = requests(pathPrefix);
            if (!list.isEmpty()) {
                return list.get(list.size() - 1);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void clearRequests() {
        requests.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(buf);
            String body = buf.toString(StandardCharsets.UTF_8);
            Request req = new Request(ex.getRequestMethod(), host, path, query, body);
            requests.add(req);
            System.out.println("[stub server] " + req);

            Reply reply = seeded(host, path);
            if (reply == null) {
                Map<String, String> p = params(query, body);
                if (host.equals("user.example") || host.equals("pay.example")) {
                    reply = signIn.handle(path, p);
                } else if (host.equals("game.example")) {
                    reply = game.handle(path, p);
                } else if (host.equals("privacy.example")) {
                    reply = privacy(path);
                }
            }
            if (reply == null) {
                reply = new Reply(404, "application/json", Json.write(Json.obj("statusCode", 404, "content", "not found: " + path)).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The seed folder's file for this path, else null. */
    private Reply seeded(String host, String path) throws IOException {
        if (seedDir == null || path.contains("..")) {
            return null;
        }
        File f = new File(new File(seedDir, host), path);
        if (!f.isFile()) {
            return null;
        }
        String name = f.getName();
        String type = name.endsWith(".zip") ? "application/zip" : name.endsWith(".html") ? "text/html" : "application/json";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    private static Reply privacy(String path) {
        String title;
        if (path.equals("/yinsi/base_yinsi.html")) {
            title = "隐私政策";
        } else if (path.equals("/yinsi/base_user.html")) {
            title = "用户协议";
        } else {
            return null;
        }
        return Reply.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>本页为测试用的" + title + "页面。</p></body></html>");
    }

    /**
     * Query and form fields, plus the fields of a JSON body or of a "json" form field. Form values
     * are URL-decoded only when they hold %XX escapes (the app sends some bodies unencoded).
     */
    static Map<String, String> params(String query, String body) {
        Map<String, String> p = new ConcurrentHashMap<>();
        for (String part : new String[]{query, body}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            Object json = Json.parse(part);
            if (json instanceof Map) {
                putAll(p, (Map<?, ?>) json);
                continue;
            }
            for (String pair : part.split("&(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String v = pair.substring(eq + 1);
                if (v.matches("(?s).*%[0-9A-Fa-f]{2}.*")) {
                    v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                }
                p.put(pair.substring(0, eq), v);
            }
        }
        Object inner = p.containsKey("json") ? Json.parse(p.get("json")) : null;
        if (inner instanceof Map) {
            putAll(p, (Map<?, ?>) inner);
        }
        return p;
    }

    private static void putAll(Map<String, String> p, Map<?, ?> m) {
        for (Map.Entry<?, ?> e : m.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
                v = ((Double) v).longValue();
            }
            if (v != null) {
                p.put(String.valueOf(e.getKey()), v instanceof Map || v instanceof List ? Json.write(v) : v.toString());
            }
        }
    }

    /** Runs the server until the process is killed: optional port (default 443); keystore and seed from the properties. */
    public static void main(String[] args) throws Exception {
        String dir = System.getProperty("stub.server.dir");
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443, new File(System.getProperty("stub.keystore", "target/stub.p12")),
                System.getProperty("stub.storepass", "changeit"), dir == null ? null : new File(dir));
        Thread.currentThread().join();
    }
}

/*
 * Stand-in for the app's PHP backend: a plain-JDK HTTPS server on loopback with its data in an
 * embedded H2 database (MySQL mode, schema in stubs/backend/schema.sql). The app's many
 * https://<host>.example hosts reach it through the JVM's proxy settings (https.proxyHost/Port):
 * the proxy answers CONNECT by tunnelling to the HTTPS listener, whose certificate (made by
 * keytool during the build, under target/) names every host the code names.
 * Each part of the app registers its endpoints in its own file (Shell, ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    /** One endpoint: computes the body (JSONObject, JSONArray or String) from the request and the data. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static Connection db;
    private static boolean started;

    private StandIn() {
    }

    /** Starts the proxy, the HTTPS listener and the database, once per JVM. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            db = DriverManager.getConnection("jdbc:h2:mem:gogym;MODE=MySQL;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
            // schema.sql (the shared tables and the seed) first, then each part's own file
            java.util.List<java.nio.file.Path> schemas = new java.util.ArrayList<>();
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(Paths.get(System.getProperty("stand-in.schema", "stubs/backend")))) {
                files.filter(f -> f.toString().endsWith(".sql")).sorted((a, b) -> a.endsWith("schema.sql") ? -1 : b.endsWith("schema.sql") ? 1 : a.compareTo(b)).forEach(schemas::add);
            }
            for (java.nio.file.Path file : schemas) {
                for (String sql : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).split(";\\s*\\n")) {
                    if (!sql.trim().isEmpty()) {
                        db.createStatement().execute(sql);
                    }
                }
            }
            Shell.register();
            Admin.register();
            Members.register();
            MemberAdd.register();
            Billing.register();
            Reports.register();
            Crm.register();
            Plans.register();
            Support.register();
            MemberSide.register();

            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StandIn::serve);
                server.setExecutor(Executors.newCachedThreadPool(daemon()));
                server.start();
            }
            int proxyPort = Integer.parseInt(System.getProperty("https.proxyPort", "18443"));
            ServerSocket proxy = new ServerSocket(proxyPort, 50, loopback);
            Thread accept = daemon().newThread(() -> {
                while (true) {
                    try {
                        Socket client = proxy.accept();
                        daemon().newThread(() -> tunnel(client, https.getAddress().getPort(), http.getAddress().getPort())).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            accept.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static Connection db() {
        start();
        return db;
    }

    public static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    /** The handler registered for the path so far, or null (lets a part extend another part's endpoint, or a test swap it for a while). */
    public static Handler handler(String path) {
        return ROUTES.get(path);
    }

    /** Runs one parameterised update; returns the row count of an UPDATE or DELETE, else the generated key when there is one. */
    public static synchronized long update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = db().prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            int n = ps.executeUpdate();
            String verb = sql.trim().toUpperCase();
            if (verb.startsWith("UPDATE ") || verb.startsWith("DELETE ")) {
                return n;
            }
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() && keys.getObject(1) instanceof Number ? keys.getLong(1) : n;
            }
        }
    }

    /** Runs one parameterised query; each row is a map of lower-case column label to its value as text. */
    public static synchronized java.util.List<Map<String, String>> query(String sql, Object... args) throws SQLException {
        java.util.List<Map<String, String>> rows = new java.util.ArrayList<>();
        try (PreparedStatement ps = db().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int cols = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Map<String, String> row = new java.util.LinkedHashMap<>();
                    for (int c = 1; c <= cols; c++) {
                        String v = rs.getString(c);
                        row.put(rs.getMetaData().getColumnLabel(c).toLowerCase(), v == null ? "" : v);
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** Keeps an uploaded file so that a GET of the same path serves it back. */
    public static void saveUpload(String path, byte[] data) throws SQLException {
        update("MERGE INTO upload (path, data) KEY (path) VALUES (?, ?)", path, data);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stand-in.keystore", "target/stand-in.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        };
    }

    /** CONNECT host:443 is tunnelled to the HTTPS listener; a plain proxied request goes to the HTTP one. */
    private static void tunnel(Socket client, int httpsPort, int httpPort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            String request = head.toString(StandardCharsets.ISO_8859_1);
            boolean connect = request.startsWith("CONNECT ");
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort)) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    c.getOutputStream().flush();
                } else {
                    server.getOutputStream().write(head.toByteArray());
                }
                Thread up = daemon().newThread(() -> pipe(in, server));
                up.start();
                pipe(server.getInputStream(), c);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = from.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // either side closed
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request r = new Request(ex);
            Handler h = ROUTES.get(r.path());
            if (h != null) {
                body = String.valueOf(h.handle(r)).getBytes(StandardCharsets.UTF_8);
            } else {
                java.util.List<byte[]> data = new java.util.ArrayList<>();
                synchronized (StandIn.class) {
                    try (PreparedStatement ps = db.prepareStatement("SELECT data FROM upload WHERE path = ?")) {
                        ps.setString(1, r.path());
                        try (ResultSet rs = ps.executeQuery()) {
                            while (rs.next()) {
                                data.add(rs.getBytes(1));
                            }
                        }
                    }
                }
                if (data.isEmpty()) {
                    status = 404;
                    body = ("{\"error\":\"true\",\"error_msg\":\"No such endpoint: " + r.path() + "\"}").getBytes(StandardCharsets.UTF_8);
                } else {
                    body = data.get(0);
                    type = "image/png";
                }
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"error\":\"true\",\"error_msg\":\"" + e.toString().replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Splits an x-www-form-urlencoded string into the map. */
    static void parseForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> newParams() {
        return new HashMap<>();
    }
}

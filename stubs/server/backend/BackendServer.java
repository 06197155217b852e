// Stand-in for the app's backend: an in-memory HTTPS server seeded from seed.tsv beside this file,
// reached through the proxy port that it also opens, which answers the client's CONNECT.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs an in-memory JSON backend on loopback. Rows load from a tab-separated seed file into one
 * list per table named in COLUMNS, and each image row gets a generated solid-colour PNG. A TLS key
 * and self-signed certificate are made with the JDK keytool, and the certificate is also written
 * to a trust store that clients load. Clients reach the HTTPS server through the proxy port, whose
 * tunnel answers any CONNECT and then copies bytes both ways. POSTs to the API path dispatch on
 * the form's action field to handlers that read or change the tables and reply with a
 * status/message JSON object, while GET and HEAD serve stored image bytes, and every request runs
 * under the same object lock.
 */
public class BackendServer {
    static final Map<String, String[]> COLUMNS = Map.of(
            "user", new String[] {"id", "login", "email", "password", "user_type", "state_id", "first_name",
                "last_name", "phone", "designation", "address", "gender"},
            "assign", new String[] {"user_id", "state_id"},
            "state", new String[] {"id", "name"},
            "theme", new String[] {"id", "title"},
            "circuit", new String[] {"id", "name", "state_id", "theme_id", "sanction_amount", "sanction_date", "duration"},
            "destination", new String[] {"id", "circuit_id", "name"},
            "component", new String[] {"id", "destination_id", "title", "description", "physical_progress",
                "financial_progress"},
            "stage", new String[] {"id", "component_id", "title", "value"},
            "image", new String[] {"component_id", "image_path", "image"});
    static final String UPLOAD_PATH = "uploads/component/";
    static final String HOST = "swadeshdarshan.gov.in";
    public static final String TRUST_PASSWORD = "backend";

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Path trustStore;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private int nextLogId = 1001;
    private int nextUpload = 1;

    private BackendServer(int port, Path seed) throws IOException {
        loadSeed(seed);
        Path dir = Files.createTempDirectory("backend-tls");
        trustStore = dir.resolve("trust.p12");
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(dir.resolve("server.p12"), trustStore)));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!proxy.isClosed()) {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            }
        });
    }

    /** Makes a key and a self-signed certificate for HOST with the JDK's keytool; writes its trust store. */
    private static SSLContext tls(Path keys, Path trust) throws IOException {
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        try {
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "30", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", TRUST_PASSWORD)
                    .redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool: " + log);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys)) {
                store.load(in, TRUST_PASSWORD.toCharArray());
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("backend", store.getCertificate("backend"));
            try (OutputStream out = Files.newOutputStream(trust)) {
                trusted.store(out, TRUST_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, TRUST_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    interface IoTask {
        void run() throws IOException;
    }

    private static void daemon(IoTask task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // The peer or the server closed the socket.
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Answers a CONNECT, whatever host it names, and joins the client's socket to the HTTPS server. */
    private void tunnel(Socket client) throws IOException {
        try (client; Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            daemon(() -> {
                in.transferTo(backend.getOutputStream());
                backend.shutdownOutput();
            });
            backend.getInputStream().transferTo(out);
        }
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, Path.of(System.getProperty("backend.seed", "stubs/server/backend/seed.tsv")));
    }

    public int port() {
        return proxy.getLocalPort();
    }

    /** The trust store (PKCS12, password TRUST_PASSWORD) that holds this server's certificate. */
    public Path trustStore() {
        return trustStore;
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    public synchronized int count(String action) {
        return counts.getOrDefault(action, 0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend proxy on " + s.port() + "; trust store " + s.trustStore()
                + " (password " + TRUST_PASSWORD + ")");
    }

    private void loadSeed(Path seed) throws IOException {
        COLUMNS.keySet().forEach(t -> tables.put(t, new ArrayList<>()));
        int n = 0;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            String[] cols = COLUMNS.get(f[0]);
            if (cols == null) throw new IOException(seed + ":" + n + ": unknown table " + f[0]);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) row.put(cols[i], i + 1 < f.length ? f[i + 1].trim() : "");
            tables.get(f[0]).add(row);
        }
        System.setProperty("java.awt.headless", "true");
        List<Map<String, String>> images = tables.get("image");
        for (int i = 0; i < images.size(); i++) {
            Map<String, String> img = images.get(i);
            files.put(img.get("image_path") + img.get("image"), solidPng(Color.HSBtoRGB(i * 0.137f, 0.7f, 0.9f)));
        }
    }

    static byte[] solidPng(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private List<Map<String, String>> where(String table, String col, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : tables.get(table)) if (row.get(col).equals(value)) found.add(row);
        return found;
    }

    private Map<String, String> find(String table, String col, String value) {
        if (value == null || value.isEmpty()) return null;
        List<Map<String, String>> found = where(table, col, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET") || method.equals("HEAD")) {
                byte[] data = files.get(path.startsWith("/") ? path.substring(1) : path);
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    boolean jpeg = data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
                    send(ex, 200, jpeg ? "image/jpeg" : "image/png", data);
                }
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String action = p.getOrDefault("action", "");
            if (p.containsKey("action")) counts.merge(action, 1, Integer::sum);
            Map<String, Object> reply;
            int status = 200;
            if (path.equals("/mobile-api/mob-api2.php")) {
                reply = api(action, p);
            } else if (path.equals("/index.php")) {
                String query = ex.getRequestURI().getRawQuery();
                reply = query != null && query.contains("ajax_forgot_password") ? forgotPassword(p) : fail("Unknown action");
            } else {
                status = 404;
                reply = fail("Not found");
            }
            send(ex, status, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    json(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private Map<String, Object> api(String action, Map<String, String> p) {
        switch (action) {
            case "login": return login(p);
            case "logout": return logout(p);
            case "profile": return profile(p.get("user_id"));
            case "ProfileUpdate": return profileUpdate(p);
            case "changePassword": return changePassword(p);
            case "userAsignedState": return assignedStates(p.get("user_id"));
            case "userAsignedCircuit": return circuits(p.get("state_id"), null);
            case "getDestination": return destinations(p.get("circuit_id"));
            case "getComponent": return components(p.get("circuit_id"), p.get("destination_id"));
            case "getTheme": return themes();
            case "getThemeState": return themeStates(p.get("theme_id"));
            case "getThemeCircuit": return circuits(p.get("state_id"), p.getOrDefault("theme_id", ""));
            case "getComponentDetail": return componentDetail(p.get("component_id"));
            case "getProgressStage": return stages(p.get("component_id"));
            case "saveComponentImage": return saveImage(p);
            case "getSummary": return summary(p.get("user_id"));
            default: return fail("Unknown action");
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        String name = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) return fail("Please enter login id and password");
        for (Map<String, String> u : tables.get("user")) {
            boolean match = u.get("login").equals(name) || u.get("email").equalsIgnoreCase(name);
            if (match && u.get("password").equals(password)) {
                String logId = String.valueOf(nextLogId++);
                sessions.put(logId, u.get("id"));
                return success("Login successful", "logid", logId, "data", obj("admin_id", u.get("id"),
                        "email", u.get("email"), "user_type", u.get("user_type"), "state_id", u.get("state_id")));
            }
        }
        return fail("Invalid login id or password");
    }

    private Map<String, Object> logout(Map<String, String> p) {
        String logId = p.getOrDefault("logid", "");
        if (!sessions.containsKey(logId) || !sessions.get(logId).equals(p.getOrDefault("user_id", ""))) {
            return fail("Invalid session");
        }
        sessions.remove(logId);
        return success("Logout successfully");
    }

    private Map<String, Object> profile(String userId) {
        Map<String, String> u = find("user", "id", userId);
        return u == null ? fail("Invalid user") : success(null, "data", profileData(u));
    }

    private Map<String, Object> profileData(Map<String, String> u) {
        Map<String, String> state = find("state", "id", u.get("state_id"));
        return obj("first_name", u.get("first_name"), "last_name", u.get("last_name"), "email", u.get("email"),
                "phone", u.get("phone"), "designation", u.get("designation"), "address", u.get("address"),
                "statename", state == null ? "" : state.get("name"), "gender", u.get("gender"));
    }

    private Map<String, Object> profileUpdate(Map<String, String> p) {
        Map<String, String> u = find("user", "id", p.get("user_id"));
        if (u == null) return fail("Invalid user");
        for (String field : new String[] {"first_name", "last_name", "designation", "gender", "address", "phone"}) {
            if (p.containsKey(field)) u.put(field, p.get(field).trim());
        }
        return success("Profile updated successfully", "data", profileData(u));
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        Map<String, String> u = find("user", "id", p.get("userid"));
        String password = p.getOrDefault("password", "");
        if (u == null || !u.get("password").equals(p.getOrDefault("oldpassword", ""))) {
            return fail("Old password is incorrect");
        }
        if (!password.equals(p.getOrDefault("confpassword", ""))) return fail("Password and confirm password do not match");
        if (password.isEmpty()) return fail("Please enter new password");
        u.put("password", password);
        return success("Password changed successfully", "data", obj());
    }

    private List<Map<String, String>> userStates(String userId) {
        List<Map<String, String>> states = new ArrayList<>();
        for (Map<String, String> a : where("assign", "user_id", userId == null ? "" : userId)) {
            Map<String, String> s = find("state", "id", a.get("state_id"));
            if (s != null && !states.contains(s)) states.add(s);
        }
        return states;
    }

    private Map<String, Object> assignedStates(String userId) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : userStates(userId)) data.add(obj("state_id", s.get("id"), "state_name", s.get("name")));
        return data.isEmpty() ? fail("No state assigned") : success(null, "data", data);
    }

    private Map<String, Object> circuits(String stateId, String themeId) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> c : where("circuit", "state_id", stateId == null ? "" : stateId)) {
            if (themeId != null && !c.get("theme_id").equals(themeId)) continue;
            data.add(obj("circuit_id", c.get("id"), "circuit_name", c.get("name"), "sanction_amount",
                    c.get("sanction_amount"), "sanction_date", c.get("sanction_date"), "duration", c.get("duration")));
        }
        return data.isEmpty() ? fail("No circuit found") : success(null, "data", data);
    }

    private Map<String, Object> destinations(String circuitId) {
        Map<String, String> c = find("circuit", "id", circuitId);
        if (c == null) return fail("Invalid circuit");
        List<Object> data = new ArrayList<>();
        for (Map<String, String> d : where("destination", "circuit_id", c.get("id"))) {
            data.add(obj("destination_id", d.get("id"), "destination_name", d.get("name")));
        }
        if (data.isEmpty()) return fail("No destination found");
        return success(null, "circuit_id", c.get("id"), "circuit_name", c.get("name"), "data", data);
    }

    private Map<String, Object> components(String circuitId, String destinationId) {
        Map<String, String> c = find("circuit", "id", circuitId);
        Map<String, String> d = find("destination", "id", destinationId);
        if (c == null || d == null || !d.get("circuit_id").equals(c.get("id"))) return fail("Invalid circuit or destination");
        List<Object> data = new ArrayList<>();
        for (Map<String, String> k : where("component", "destination_id", d.get("id"))) {
            data.add(obj("component_id", k.get("id"), "component_title", k.get("title")));
        }
        if (data.isEmpty()) return fail("No component found");
        return success(null, "circuit_name", c.get("name"), "destination_name", d.get("name"), "data", data);
    }

    private Map<String, Object> themes() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> t : tables.get("theme")) data.add(obj("theme_id", t.get("id"), "theme_title", t.get("title")));
        return data.isEmpty() ? fail("No theme found") : success(null, "data", data);
    }

    private Map<String, Object> themeStates(String themeId) {
        Map<String, String> t = find("theme", "id", themeId);
        if (t == null) return fail("Invalid theme");
        Set<String> stateIds = new LinkedHashSet<>();
        for (Map<String, String> c : where("circuit", "theme_id", t.get("id"))) stateIds.add(c.get("state_id"));
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : tables.get("state")) {
            if (stateIds.contains(s.get("id"))) data.add(obj("state_id", s.get("id"), "state_name", s.get("name")));
        }
        if (data.isEmpty()) return fail("No state found");
        return success(null, "theme_id", t.get("id"), "theme_name", t.get("title"), "data", data);
    }

    private Map<String, Object> componentDetail(String componentId) {
        Map<String, String> k = find("component", "id", componentId);
        if (k == null) return fail("Invalid component");
        List<Object> images = new ArrayList<>();
        for (Map<String, String> img : where("image", "component_id", k.get("id"))) {
            images.add(obj("image", img.get("image"), "image_path", img.get("image_path")));
        }
        return success(null, "component_title", k.get("title"), "description", k.get("description"),
                "physical_progress", k.get("physical_progress"), "financial_progress", k.get("financial_progress"),
                "images", images);
    }

    private Map<String, Object> stages(String componentId) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : where("stage", "component_id", componentId == null ? "" : componentId)) {
            data.add(obj("progress_id", s.get("id"), "progress_title", s.get("title"), "progress_value", s.get("value")));
        }
        return data.isEmpty() ? fail("No progress stage found") : success(null, "data", data);
    }

    private Map<String, Object> saveImage(Map<String, String> p) {
        Map<String, String> k = find("component", "id", p.get("component_id"));
        if (k == null) return fail("Invalid component");
        Map<String, String> stage = find("stage", "id", p.get("PhysicalProgresStage_id"));
        if (stage == null || !stage.get("component_id").equals(k.get("id"))) return fail("Invalid progress stage");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(p.getOrDefault("image_body", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return fail("Invalid image");
        String name = "upload_" + nextUpload++ + ".png";
        Map<String, String> row = new LinkedHashMap<>();
        row.put("component_id", k.get("id"));
        row.put("image_path", UPLOAD_PATH);
        row.put("image", name);
        for (String field : new String[] {"user_id", "longitude", "latitude", "location", "image_size", "date_time",
            "server_id"}) {
            row.put(field, p.getOrDefault(field, ""));
        }
        row.put("stage_id", stage.get("id"));
        tables.get("image").add(row);
        files.put(UPLOAD_PATH + name, bytes);
        return success("Image uploaded successfully", "image", name, "image_path", UPLOAD_PATH);
    }

    private Map<String, Object> summary(String userId) {
        List<Map<String, String>> states = userStates(userId);
        if (states.isEmpty()) return fail("No state assigned");
        int circuits = 0, destinations = 0, components = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (Map<String, String> s : states) {
            for (Map<String, String> c : where("circuit", "state_id", s.get("id"))) {
                circuits++;
                amount = amount.add(new BigDecimal(c.get("sanction_amount").isEmpty() ? "0" : c.get("sanction_amount")));
                for (Map<String, String> d : where("destination", "circuit_id", c.get("id"))) {
                    destinations++;
                    components += where("component", "destination_id", d.get("id")).size();
                }
            }
        }
        List<Object> data = List.of(obj("title", "States", "value", String.valueOf(states.size())),
                obj("title", "Circuits", "value", String.valueOf(circuits)),
                obj("title", "Destinations", "value", String.valueOf(destinations)),
                obj("title", "Components", "value", String.valueOf(components)),
                obj("title", "Sanctioned Amount", "value", amount.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        return success(null, "data", data);
    }

    private Map<String, Object> forgotPassword(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty()) return fail("Please enter email");
        for (Map<String, String> u : tables.get("user")) {
            if (u.get("email").equalsIgnoreCase(email)) return success("Password reset link sent to " + email);
        }
        return fail("Email is not registered");
    }

    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    static Map<String, Object> success(String message, Object... pairs) {
        Map<String, Object> m = obj("status", "success");
        if (message != null) m.put("message", message);
        m.putAll(obj(pairs));
        return m;
    }

    static Map<String, Object> fail(String message) {
        return obj("status", "fail", "message", message);
    }

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(',');
                writeJson(sb, list.get(i));
            }
            sb.append(']');
        } else {
            String s = value == null ? "" : value.toString();
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}

// Stands in for the app's backend server (the property-management API behind App.host), which
// cannot be had: a small working HTTP server on loopback with the same endpoints and answers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /api/&lt;Class&gt;/&lt;Method&gt; with a form body (and the UserId header) answers JSON in
 * the shape of the app's result classes: status 0, or status 1 with des. Also serves the help
 * page /help/wy-helps/wy.html and stored files under /files/.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One API method. */
    public interface Handler {
        Object handle(Req r) throws IOException;
    }

    /** A refused request: answered as status 1 with this message as des. */
    public static class Fail extends RuntimeException {
        public Fail(String des) {
            super(des);
        }
    }

    /** A request: its form fields, the UserId header and the raw body. */
    public static class Req {
        final Map<String, String> form;
        final String userIdHeader;
        final byte[] body;
        final String contentType;

        Req(Map<String, String> form, String userIdHeader, byte[] body, String contentType) {
            this.form = form;
            this.userIdHeader = userIdHeader == null ? "" : userIdHeader;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
        }

        /** The field, "" when absent. */
        String s(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        /** The field, which must not be blank. */
        String need(String name) {
            String v = s(name).trim();
            if (v.isEmpty()) {
                throw new Fail("缺少参数" + name);
            }
            return v;
        }

        int i(String name, int def) {
            try {
                return s(name).isEmpty() ? def : (int) Float.parseFloat(s(name));
            } catch (NumberFormatException e) {
                throw new Fail("参数错误" + name);
            }
        }
    }

    private final HttpServer server;
    private final String url;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    public final Store store;

    private StubServer(HttpServer server) {
        this.server = server;
        this.url = "http://127.0.0.1:" + server.getAddress().getPort();
        this.store = Store.load(url);
        UserService.register(routes, store);
        WorkService.register(routes, store);
        OtherService.register(routes, store);
        ProjectService.register(routes, store);
        RepairService.register(routes, store);
        NoteService.register(routes, store);
        LiftStatusService.register(routes, store);
        ForumService.register(routes, store);
        UploadService.register(routes, store, url);
        server.createContext("/api/", this::api);
        server.createContext("/help/wy-helps/wy.html", ex -> send(ex, 200, "text/html; charset=utf-8", resource("wy.html")));
        server.createContext("/files/", this::file);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer s = new StubServer(http);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    /** How many requests the route (e.g. "User/Login") has answered. */
    public synchronized int requests(String route) {
        return calls.getOrDefault(route, 0);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("Stub server running at " + s.url());
    }

    private void api(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().substring("/api/".length());
        Handler h = routes.get(route);
        if (h == null || !"POST".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain; charset=utf-8", "no such api".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Req r = new Req(type != null && type.startsWith("multipart/") ? new HashMap<String, String>() : form(body),
                ex.getRequestHeaders().getFirst("UserId"), body, type);
        Object answer;
        try {
            synchronized (store) {
                answer = h.handle(r);
            }
        } catch (Fail f) {
            answer = fail(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail("服务器错误");
        }
        synchronized (this) {
            calls.merge(route, 1, Integer::sum);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        synchronized (store) {
            data = store.files.get(name);
        }
        if (data == null && name.matches("seed\\d+\\.png")) {
            data = resource(name);
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            String n = name.toLowerCase();
            send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg")
                    ? "image/jpeg" : "application/octet-stream", data);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            return readAll(in);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    // ---- answer helpers ----

    /** A JSON object from name/value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A successful answer with the given fields. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("status", 0, "des", "");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String des) {
        return map("status", 1, "des", des);
    }

    /** The requested page (fields page from 1 and size) of a list. */
    static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("size", 15));
        int from = Math.min(all.size(), (Math.max(1, r.i("page", 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Whether pages follow the requested one. */
    static boolean hasMore(List<?> all, Req r) {
        return Math.max(1, r.i("page", 1)) * Math.max(1, r.i("size", 15)) < all.size();
    }

    /** A lift in the JSON names of LiftListBean / LiftListItem. */
    static Map<String, Object> lift(Store.Lift l) {
        return map("LiftID", l.LiftID, "Address", l.Address, "InternalNum", l.InternalNum, "RegisterCode",
                l.RegisterCode, "WatchDevice", l.WatchDevice, "BaMac", l.BaMac, "BaOK", l.BaOK, "Brand", l.Brand,
                "IsOnline", l.IsOnline);
    }
}

/*
 * Stand-in for the app's backend (the server behind ApiService): an HTTP server on 127.0.0.1 that
 * routes every endpoint the app calls, wraps answers in the {code, msg, data} envelope, checks
 * tokens (code 3), parses query, form and multipart bodies, and serves the seed's files and uploads.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int PAGE_SIZE = 15;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: answers the whole envelope for a request. */
    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** An uploaded multipart file. */
    public static class Upload {
        public final String filename, contentType;
        public final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A parsed request: all query, form and multipart text fields, files, and the token's user. */
    static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        Store st;
        Store.User user;

        String s(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        /** Page number from 1; a missing or bad page reads as 0, and page() <= 0 means no paging. */
        int page() {
            try {
                return Integer.parseInt(s("page"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    private volatile Store store;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        store = new Store(baseUrl());
        AccountApi.register(this);
        HomeApi.register(this);
        StudyApi.register(this);
        TutoringApi.register(this);
        TeacherApi.register(this);
        MeApi.register(this);
    }

    /** Binds 127.0.0.1:port (0 = a free port), loads the seed and starts serving. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store getStore() {
        return store;
    }

    /** Drops all state and reloads the seed; the port stays the same. */
    public void reset() {
        store = new Store(baseUrl());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in serving " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    /** Registers an endpoint; auth = it takes a token and answers code 3 without a known one. */
    void route(String path, boolean auth, Handler h) {
        routes.put(path, h);
        needsToken.put(path, auth);
    }

    // ---- envelope and JSON helpers ----

    static JsonObject ok(String msg, Object data) {
        JsonObject o = obj("code", 1, "msg", msg);
        o.add("data", json(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return ok("成功", data);
    }

    static JsonObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static JsonElement json(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    /** A copy of src holding just these fields, each present ("" when src lacks it). */
    static JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, src.has(f) ? src.get(f) : json(""));
        return o;
    }

    /** Page page (from 1, 15 a page; 0 = everything) of items, each picked to fields. */
    static JsonArray page(List<JsonObject> items, int page, String... fields) {
        JsonArray a = new JsonArray();
        int from = page <= 0 ? 0 : (page - 1) * PAGE_SIZE;
        int to = page <= 0 ? items.size() : Math.min(items.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) a.add(fields.length == 0 ? items.get(i) : pick(items.get(i), fields));
        return a;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                InputStream in = BackendServer.class.getResourceAsStream("/" + path);
                if (in == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, mime(path), readAll(in));
                return;
            }
            if (path.startsWith("up/")) {
                Upload u = store.uploads.get(path);
                if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.contentType, u.data);
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            JsonObject answer;
            r.st = store;
            synchronized (r.st) {
                if (needsToken.get(path) && (r.user = r.st.byToken(r.s("token"))) == null)
                    answer = fail(3, "登录已失效，请重新登录");
                else answer = h.handle(r);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, r);
        else if (body.length > 0) decodeForm(new String(body, StandardCharsets.UTF_8), r.fields);
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts into r.fields, parts with a filename into r.files. */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // the CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = headerParam(head, "name"), filename = headerParam(head, "filename");
                String ctype = "application/octet-stream";
                for (String line : head.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
                if (filename != null) r.files.put(name, new Upload(filename, ctype, data));
                else if (name != null) r.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String piece : head.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=\"")) return piece.substring(key.length() + 2, piece.lastIndexOf('"'));
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}

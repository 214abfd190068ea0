/*
 * Stand-in for the app's backend: its state. The catalogue comes from seed.json (on the test
 * classpath, "{base}" replaced by this server's URL); accounts and everything users do live in
 * memory in the public fields below, which tests may read.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class Store {

    /** Catalogue table behind each favourite type (0 dictation, 1 reading, 2 composition, 3 tutoring lesson, 4 course). */
    public static final String[] FAV_TABLES = {"tx", "yd", "zw", "lessons", "courses"};
    /** ... each wrong-answer type (0 dictation, 1 recitation, 2 reading). */
    public static final String[] WRONG_TABLES = {"tx", "bs", "yd"};
    /** ... each study-record type (0 dictation, 1 recitation, 2 reading, 3 tutoring session, 4 course). */
    public static final String[] RECORD_TABLES = {"tx", "bs", "yd", "sessions", "courses"};

    /** A member and everything they did. Records are string maps (id, type, c_id, ...). */
    public static class User {
        public String id, mobile, password, username, avatar, add_time, token;
        public int points;
        public final List<Map<String, String>> favourites = new ArrayList<>(); // id, type, c_id
        public final List<Map<String, String>> wrong = new ArrayList<>();      // id, type, c_id
        public final List<Map<String, String>> records = new ArrayList<>();    // id, type, c_id, chapter_id, start_time, end_time, second
        public final List<Map<String, String>> messages = new ArrayList<>();   // Message fields + type
        public final List<Map<String, String>> essays = new ArrayList<>();     // ZuoWen fields + teacher_id
        public final Set<String> signDays = new TreeSet<>();                   // yyyy-MM-dd
        public final Map<String, Integer> reviewsLeft = new HashMap<>();       // teacher_id -> essay reviews left
        public final Map<String, String> homework = new HashMap<>();           // list_id -> uploaded file URL
    }

    public final String base;
    public final JsonObject seed;
    public final List<User> users = new ArrayList<>();
    /** openid -> nickname, avatar and (once a phone is bound) user_id. */
    public final Map<String, Map<String, String>> openids = new HashMap<>();
    /** mobile -> the last SMS code sent. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** list_id -> user id -> vote "1" understood / "2" not understood. */
    public final Map<String, Map<String, String>> votes = new HashMap<>();
    /** list_id -> tutoring Q&A entries; course_id / teacher_id -> comments. Oldest first. */
    public final Map<String, List<Map<String, String>>> questions = new HashMap<>(), courseComments = new HashMap<>(),
            teacherComments = new HashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** "up/<id>.<ext>" -> uploaded file. */
    public final Map<String, BackendServer.Upload> uploads = new HashMap<>();
    /** Update check: the latest version, the t_model offered for older ones, the APK URL; edition's is_open. */
    public String latestVersion, updateModel, installUrl, isOpen;
    private int nextId = 1000;

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{base}", base);
            seed = new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        JsonObject v = seed.getAsJsonObject("version");
        latestVersion = str(v, "name");
        updateModel = str(v, "t_model");
        installUrl = str(v, "install");
        isOpen = str(v, "is_open");
        for (JsonObject u : list("users")) {
            User user = newUser(str(u, "mobile"), str(u, "username"), str(u, "avatar"));
            user.password = str(u, "password");
            user.add_time = str(u, "add_time");
        }
        for (JsonObject e : list("essays")) {
            Map<String, String> m = map(e);
            m.put("id", nextId());
            byMobile(m.remove("mobile")).essays.add(m);
        }
        for (JsonObject c : list("course_comments")) group(courseComments, str(c, "course_id")).add(map(c));
        for (JsonObject c : list("teacher_comments")) group(teacherComments, str(c, "teacher_id")).add(map(c));
        for (JsonObject w : list("wenda"))
            group(questions, str(w, "list_id")).add(rec("id", nextId(), "zaixianfudao_list_id", str(w, "list_id"),
                    "type", "2", "u_id", "", "content", str(w, "content"), "add_time", str(w, "add_time"), "status", "1"));
    }

    // ---- users ----

    public User byToken(String token) {
        for (User u : users) if (!token.isEmpty() && token.equals(u.token)) return u;
        return null;
    }

    public User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public User byId(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    /** A new member with a token and the seed's messages. */
    User newUser(String mobile, String username, String avatar) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.username = username;
        u.avatar = avatar;
        u.add_time = today();
        u.token = UUID.randomUUID().toString().replace("-", "");
        for (JsonObject m : list("messages")) {
            Map<String, String> r = map(m);
            r.put("id", nextId());
            r.put("is_read", "0".equals(r.get("type")) ? "0" : "1");
            u.messages.add(r);
        }
        users.add(u);
        return u;
    }

    /** Essay reviews left for u with teacher t (starting from the teacher's jp_count). */
    int reviewsLeft(User u, String teacherId) {
        Integer left = u.reviewsLeft.get(teacherId);
        return left != null ? left : Integer.parseInt(str(find("teachers", teacherId), "jp_count"));
    }

    /** "1" when u has (type, cId) among favourites, else "0". */
    String fav(User u, String type, String cId) {
        for (Map<String, String> f : u.favourites)
            if (f.get("type").equals(type) && f.get("c_id").equals(cId)) return "1";
        return "0";
    }

    // ---- a teacher's side, for tests: review an essay, say something in a live lesson ----

    /** The teacher reviews essay essayId of u: is_ping "1", teacher_path set, and a type 2 message. */
    public synchronized void review(User u, String essayId, String teacherPath) {
        for (Map<String, String> e : u.essays)
            if (e.get("id").equals(essayId)) {
                e.put("is_ping", "1");
                e.put("teacher_path", teacherPath);
                JsonObject t = find("teachers", e.get("teacher_id"));
                u.messages.add(rec("id", nextId(), "type", "2", "title", str(t, "t_name") + "点评了你的作文",
                        "content", e.get("user_tmp_name"), "add_time", now(), "teacher_id", e.get("teacher_id"),
                        "zaixianfudao_list_id", "", "is_read", "1"));
            }
    }

    /** A new message in lesson listId (type "1" audio, "2" image, "3" text, "4" video); its id. */
    public synchronized String postLive(String listId, String type, String pathOrText) {
        String id = nextId();
        JsonObject m = BackendServer.obj("id", id, "list_id", listId, "type", type, "add_time", now());
        m.addProperty("3".equals(type) ? "name" : "path", pathOrText);
        seed.getAsJsonArray("chat").add(m);
        return id;
    }

    // ---- catalogue ----

    public List<JsonObject> list(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Items of table whose field equals value ("" = all). */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list(table)) if (value.isEmpty() || value.equals(str(o, field))) l.add(o);
        return l;
    }

    public JsonObject find(String table, String id) {
        for (JsonObject o : list(table)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    /** The item behind a favourite / wrong answer / record type, or null. */
    JsonObject content(String[] tables, String type, String id) {
        int t;
        try {
            t = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return null;
        }
        return t < 0 || t >= tables.length ? null : find(tables[t], id);
    }

    JsonObject teacherOf(JsonObject item) {
        JsonObject t = find("teachers", str(item, "teacher_id"));
        if (t == null && item.has("session_id")) t = teacherOf(find("sessions", str(item, "session_id")));
        return t == null ? new JsonObject() : t;
    }

    static String title(JsonObject item) {
        return item == null ? "" : item.has("ke_name") ? str(item, "ke_name") : str(item, "title");
    }

    static String tname(Store st, JsonObject item) {
        return item == null ? "" : item.has("t_name") ? str(item, "t_name") : str(st.teacherOf(item), "t_name");
    }

    public static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // ---- records ----

    String nextId() {
        return String.valueOf(nextId++);
    }

    /** Stores an upload and answers its URL on this server. */
    String save(BackendServer.Upload f) {
        String name = f.filename, ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String path = "up/" + nextId() + ext;
        uploads.put(path, f);
        return base + path;
    }

    static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> map(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : o.keySet()) m.put(k, str(o, k));
        return m;
    }

    static List<Map<String, String>> group(Map<String, List<Map<String, String>>> by, String key) {
        List<Map<String, String>> l = by.get(key);
        if (l == null) by.put(key, l = new ArrayList<>());
        return l;
    }

    static <T> List<T> newestFirst(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    static List<JsonObject> objects(List<Map<String, String>> l) {
        List<JsonObject> r = new ArrayList<>();
        for (Map<String, String> m : l) r.add(BackendServer.json(m).getAsJsonObject());
        return r;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}

/*
 * Stand-in for the app's backend: the home page (index), the menu (caidan), the version checks
 * (edition, replace), courses (list, recommendations, overview, chapter detail, comments) and
 * columns (app_Zhuandetail).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.Store.str;

final class HomeApi {
    static final String[] COMMENT = {"id", "course_id", "mem_id", "add_time", "content", "username", "avatar"};

    static void register(BackendServer s) {
        s.route("edition", false, r -> ok(obj("is_open", r.st.isOpen)));
        s.route("replace", false, r -> newer(r.st.latestVersion, r.s("value"))
                ? ok(obj("t_model", r.st.updateModel, "install", r.st.installUrl))
                : ok("已是最新版本", obj("t_model", "0", "install", "")));
        s.route("caidan", true, r -> ok(page(r.st.list("caidan"), 0, "title", "icon", "type", "info")));
        s.route("index", true, r -> ok(home(r.st)));
        s.route("app_course", true, r -> {
            String kw = r.s("keywords"), z = r.s("zhuan_id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.st.where("courses", "zhuan_id", "0".equals(z) ? "" : z))
                if (str(c, "ke_name").contains(kw)) l.add(course(c));
            return ok(page(l, r.page()));
        });
        s.route("app_course_tui", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.st.where("courses", "type", r.s("type")))
                if (!str(c, "id").equals(r.s("course_id"))) l.add(course(c));
            return ok(page(l, r.page()));
        });
        s.route("app_cou_xiangqing", true, r -> {
            JsonObject c = r.st.find("courses", r.s("course_id"));
            if (c == null) return fail(0, "课程不存在");
            JsonObject o = pick(c, "id", "ke_name", "banar", "type", "desc", "mem_counts", "content");
            o.addProperty("chapter_counts", String.valueOf(c.getAsJsonArray("chapters").size()));
            o.addProperty("chapter_key", lastChapter(r, c));
            o.add("chapters", chapters(c));
            return ok(o);
        });
        s.route("app_course_detail", true, r -> {
            JsonObject c = r.st.find("courses", r.s("course_id"));
            if (c == null) return fail(0, "课程不存在");
            if ("0".equals(str(r.st.find("columns", str(c, "zhuan_id")), "open")))
                return fail(4, "该课程所在专栏未开通，请联系客服开通");
            JsonArray chapters = chapters(c);
            int key = 0;
            for (int i = 0; i < chapters.size(); i++)
                if (str(chapters.get(i).getAsJsonObject(), "id").equals(r.s("chapter_id"))) key = i;
            JsonObject ch = chapters.get(key).getAsJsonObject(), t = r.st.teacherOf(c);
            String fav = r.st.fav(r.user, "4", str(c, "id"));
            JsonObject o = pick(ch, "id", "j_name", "j_video", "j_audio", "j_content", "add_time", "course_id");
            o.add("open", c.get("open"));
            o.addProperty("teacher_id", str(c, "teacher_id"));
            o.addProperty("t_name", str(t, "t_name"));
            o.addProperty("t_image", str(t, "t_image"));
            o.addProperty("p_name", str(t, "p_name"));
            o.addProperty("chapter_counts", String.valueOf(chapters.size()));
            o.addProperty("mem_counts", str(c, "mem_counts"));
            o.addProperty("chapter_key", key);
            o.addProperty("user_collection", fav);
            o.add("chapters", chapters);
            return ok(o);
        });
        s.route("app_course_comments", true, r -> ok(page(Store.objects(Store.newestFirst(
                Store.group(r.st.courseComments, r.s("course_id")))), r.page(), COMMENT)));
        s.route("app_course_save", true, r -> {
            if (r.st.find("courses", r.s("course_id")) == null) return fail(0, "课程不存在");
            return comment(r, r.st.courseComments, "course_id");
        });
        s.route("app_Zhuandetail", true, r -> {
            JsonObject z = r.st.find("columns", r.s("z_id"));
            if (z == null) return fail(0, "专栏不存在");
            JsonObject o = pick(z, "id", "x_name", "x_image", "status", "add_time", "type", "desc", "x_count", "content", "d_image");
            JsonArray items = columnItems(r.st, z);
            o.addProperty("course_counts", String.valueOf(items.size()));
            o.add("courses", items);
            // recommendations open in the same screen: other big columns for a big one, small ones otherwise
            String kind = "big".equals(str(z, "kind")) ? "big" : "small";
            JsonArray tui = new JsonArray();
            for (JsonObject other : r.st.list("columns"))
                if (kind.equals(str(other, "kind")) && other != z) {
                    JsonObject t = pick(other, "id", "x_name", "type", "x_count", "x_image", "desc");
                    t.addProperty("course_counts", String.valueOf(columnItems(r.st, other).size()));
                    tui.add(t);
                }
            o.add("tui", tui);
            return ok(o);
        });
    }

    /** Saves a comment by r.user on the item r.s(keyField) (course or teacher). */
    static JsonObject comment(BackendServer.Req r, Map<String, List<Map<String, String>>> by, String keyField) {
        if (r.s("content").isEmpty()) return fail(0, "评价内容不能为空");
        Store.group(by, r.s(keyField)).add(Store.rec("id", r.st.nextId(), keyField, r.s(keyField), "mem_id", r.user.id,
                "add_time", Store.now(), "content", r.s("content"), "username", r.user.username, "avatar", r.user.avatar));
        return ok("评价成功", new JsonArray());
    }

    /** True when version a is newer than b (dot-separated numbers). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A course as a list row: Home4/Home5/XiaoMuLu fields plus the KechengMuLu ones. */
    static JsonObject course(JsonObject c) {
        JsonObject o = pick(c, "id", "ke_name", "banar", "bfl", "desc", "type", "open", "sc", "add_time");
        o.addProperty("course_counts", String.valueOf(c.getAsJsonArray("chapters").size()));
        o.addProperty("j_name", str(c, "ke_name"));
        o.addProperty("course_id", str(c, "id"));
        o.addProperty("type_id", str(c, "type"));
        for (String f : new String[]{"j_video", "j_audio", "j_content"}) o.addProperty(f, "");
        return o;
    }

    /** A course's chapters as KechengMuLu rows (plus the XiaoMuLu fields). */
    static JsonArray chapters(JsonObject c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("chapters")) {
            JsonObject o = pick(e.getAsJsonObject(), "id", "j_name", "j_video", "j_audio", "j_content");
            o.addProperty("banar", str(c, "banar"));
            o.addProperty("add_time", str(c, "add_time"));
            o.addProperty("course_id", str(c, "id"));
            o.addProperty("type_id", str(c, "type"));
            o.addProperty("ke_name", str(o, "j_name"));
            o.addProperty("type", str(c, "type"));
            o.addProperty("bfl", str(c, "bfl"));
            o.addProperty("desc", str(c, "desc"));
            o.addProperty("course_counts", "1");
            a.add(o);
        }
        return a;
    }

    /** Rows of a column: chapters for the free column, courses otherwise. */
    static JsonArray columnItems(Store st, JsonObject z) {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.where("courses", "zhuan_id", str(z, "id"))) {
            if ("free".equals(str(z, "kind"))) a.addAll(chapters(c));
            else a.add(course(c));
        }
        return a;
    }

    /** Index of the chapter r.user studied last in course c (0 if none). */
    static int lastChapter(BackendServer.Req r, JsonObject c) {
        JsonArray chapters = c.getAsJsonArray("chapters");
        for (Map<String, String> rec : Store.newestFirst(r.user.records))
            if ("4".equals(rec.get("type")) && str(c, "id").equals(rec.get("c_id")))
                for (int i = 0; i < chapters.size(); i++)
                    if (str(chapters.get(i).getAsJsonObject(), "id").equals(rec.get("chapter_id"))) return i;
        return 0;
    }

    static JsonObject home(Store st) {
        JsonObject h = st.seed.getAsJsonObject("home"), o = new JsonObject();
        for (String k : new String[]{"banner", "adv", "nav", "menu"}) o.add(k, h.get(k));
        for (String k : h.keySet()) {
            if (o.has(k)) continue;
            JsonArray a = new JsonArray();
            for (JsonElement id : h.getAsJsonArray(k)) a.add(section(st, k, id.getAsString()));
            o.add(k, a);
        }
        return o;
    }

    /** One home row from its id, by section. */
    private static JsonObject section(Store st, String key, String id) {
        switch (key) {
            case "tl": case "dzl": case "xzl":
                return pick(st.find("columns", id), "id", "x_name", "x_image", "desc", "x_count");
            case "zx_list": {
                JsonObject s = st.find("sessions", id), o = pick(s, "id", "title", "cyrs");
                o.addProperty("t_image", str(st.teacherOf(s), "t_image"));
                o.addProperty("open", TutoringApi.open(st, s) ? "1" : "0");
                return o;
            }
            case "zuowen_jp":
                return pick(st.find("tgroups", id), "id", "t_name", "t_image");
            case "teacher":
                return TeacherApi.teacher(st.find("teachers", id), "p_name");
            case "zl_class": {
                JsonObject cat = st.find("learn_cats", id), o = pick(cat, "id", "lean_name");
                JsonArray l = new JsonArray();
                for (JsonObject f : st.where("learn_folders", "cat_id", id))
                    for (JsonObject file : st.where("learn_files", "f_id", str(f, "id"))) {
                        JsonObject row = pick(file, "id", "z_name", "z_url");
                        row.addProperty("f_name", str(f, "f_name"));
                        row.addProperty("open", str(cat, "open"));
                        l.add(row);
                    }
                o.add("list", l);
                return o;
            }
            default:
                return course(st.find("courses", id));
        }
    }
}

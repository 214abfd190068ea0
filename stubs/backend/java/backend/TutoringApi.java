/*
 * Stand-in for the app's backend: online tutoring. Categories -> sessions -> lessons (list_id),
 * the live/replay messages of a lesson (fudao_hg), understood votes (fudao_td, ting_save), the
 * question board (fudao_wd, fudao_look) and homework (insert_zy, fudao_look_zy).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.Store.str;

final class TutoringApi {
    static final String[] FUDAO = {"id", "add_time", "title", "type"};

    static void register(BackendServer s) {
        s.route("fudao_fl", true, r -> ok(page(r.st.list("fudao_cats"), 0, "id", "open", "title")));
        s.route("fudao_list", true, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : r.st.where("sessions", "fenlei_id", r.s("fenlei_id")))
                if (r.s("teacher_id").isEmpty() || r.s("teacher_id").equals(str(x, "teacher_id"))) {
                    JsonObject o = pick(x, "id", "title", "zaixian_time_start"), t = r.st.teacherOf(x);
                    o.addProperty("t_name", str(t, "t_name"));
                    o.addProperty("t_image", str(t, "t_image"));
                    a.add(o);
                }
            return ok(a);
        });
        s.route("fudao_detaier", true, r -> {
            JsonObject x = r.st.find("sessions", r.s("id"));
            if (x == null) return fail(0, "辅导不存在");
            if (!"1".equals(str(r.st.find("fudao_cats", str(x, "fenlei_id")), "open")))
                return fail(4, "该辅导未开通，请联系客服开通");
            List<JsonObject> now = new ArrayList<>(), past = new ArrayList<>();
            for (JsonObject l : r.st.where("lessons", "session_id", str(x, "id")))
                ("3".equals(str(l, "type")) ? past : now).add(l);
            return ok(obj("ZhengZaiFuDao", page(now, 0, FUDAO), "WangQiFuDao", page(past, r.page(), FUDAO),
                    "jieshao", str(x, "jieshao"), "open", open(r.st, x) ? "1" : "0", "content", str(x, "content")));
        });
        s.route("fudao_hg", true, r -> {
            JsonObject l = r.st.find("lessons", r.s("list_id"));
            if (l == null) return fail(0, "课程不存在");
            String session = str(l, "session_id"); // attending a lesson puts its session among the member's tutoring
            if (r.user.records.stream().noneMatch(x -> "3".equals(x.get("type")) && session.equals(x.get("c_id"))))
                r.user.records.add(Store.rec("id", r.st.nextId(), "type", "3", "c_id", session, "chapter_id", str(l, "id"),
                        "start_time", Store.now(), "end_time", Store.now(), "second", "0"));
            JsonArray data = new JsonArray();
            for (JsonElement e : page(r.st.where("chat", "list_id", str(l, "id")), r.page())) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = pick(m, "id", "add_time", "teacherName", "edit_time", "path", "name", "img", "type");
                if (str(m, "add_time").isEmpty()) o.addProperty("add_time", str(l, "add_time"));
                o.addProperty("zaixianfudao_list_id", str(l, "id"));
                o.addProperty("status", "1");
                o.addProperty("time", m.has("time") ? m.get("time").getAsInt() : 0);
                data.add(o);
            }
            JsonObject t = r.st.teacherOf(l), o = votes(r.st, l, "tindong", "weitindong");
            o.add("data", data);
            o.addProperty("t_name", str(t, "t_name"));
            o.addProperty("t_image", str(t, "t_image"));
            o.addProperty("user_collection", r.st.fav(r.user, "3", str(l, "id")));
            return ok(o);
        });
        s.route("ting_save", true, r -> {
            JsonObject l = r.st.find("lessons", r.s("list_id"));
            return l == null ? fail(0, "课程不存在") : ok(votes(r.st, l, "tingdong", "w_dong"));
        });
        s.route("fudao_td", true, r -> {
            JsonObject l = r.st.find("lessons", r.s("list_id"));
            if (l == null) return fail(0, "课程不存在");
            String type = r.s("type");
            if (!"1".equals(type) && !"2".equals(type)) return fail(0, "参数错误");
            Map<String, String> v = r.st.votes.get(str(l, "id"));
            if (v == null) r.st.votes.put(str(l, "id"), v = new HashMap<>());
            v.put(r.user.id, type);
            return ok("提交成功", "");
        });
        s.route("fudao_look", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            JsonObject t = r.st.teacherOf(r.st.find("lessons", r.s("list_id")));
            for (Map<String, String> q : Store.newestFirst(Store.group(r.st.questions, r.s("list_id")))) {
                JsonObject o = pick(BackendServer.json(q).getAsJsonObject(), "id", "add_time", "zaixianfudao_list_id",
                        "type", "u_id", "content", "status");
                Store.User u = r.st.byId(q.get("u_id"));
                boolean student = "1".equals(q.get("type"));
                o.addProperty("t_name", student ? "" : str(t, "t_name"));
                o.addProperty("t_image", student ? "" : str(t, "t_image"));
                o.addProperty("username", u == null ? "" : u.username);
                o.addProperty("avatar", u == null ? "" : u.avatar);
                l.add(o);
            }
            return ok(page(l, r.page()));
        });
        s.route("fudao_wd", true, r -> {
            if (r.st.find("lessons", r.s("list_id")) == null) return fail(0, "课程不存在");
            if (r.s("content").isEmpty()) return fail(0, "请输入提问内容");
            Store.group(r.st.questions, r.s("list_id")).add(Store.rec("id", r.st.nextId(), "zaixianfudao_list_id",
                    r.s("list_id"), "type", "1", "u_id", r.user.id, "content", r.s("content"), "add_time", Store.now(),
                    "status", "0"));
            return ok("提问成功", "");
        });
        s.route("insert_zy", true, r -> {
            if (r.st.find("lessons", r.s("list_id")) == null) return fail(0, "课程不存在");
            BackendServer.Upload f = r.files.get("file");
            if (f == null || f.data.length == 0) return fail(0, "请选择作业图片");
            r.user.homework.put(r.s("list_id"), r.st.save(f));
            return ok("上传成功", "");
        });
        s.route("fudao_look_zy", true, r -> {
            JsonObject l = r.st.find("lessons", r.s("list_id"));
            if (l == null) return fail(0, "课程不存在");
            String url = r.user.homework.containsKey(str(l, "id")) ? r.user.homework.get(str(l, "id")) : str(l, "zuoye");
            return url.isEmpty() ? fail(0, "老师还没有布置作业") : ok(obj("id", str(l, "id"), "zuoye", url));
        });
    }

    /** A session opens when it and its category are open. */
    static boolean open(Store st, JsonObject session) {
        return "1".equals(str(session, "open")) && "1".equals(str(st.find("fudao_cats", str(session, "fenlei_id")), "open"));
    }

    /** The lesson's vote counts under the given names. */
    static JsonObject votes(Store st, JsonObject lesson, String yes, String no) {
        Map<String, String> v = st.votes.get(str(lesson, "id"));
        List<String> all = v == null ? Collections.<String>emptyList() : new ArrayList<>(v.values());
        return obj(yes, String.valueOf(Collections.frequency(all, "1")), no, String.valueOf(Collections.frequency(all, "2")));
    }
}

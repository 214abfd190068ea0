/*
 * Stand-in for the app's backend: teachers (search, profile, comments), essay review by a teacher
 * (zw_jp_add upload, app_zuowen list, app_user_down) and learning materials (app_learn*).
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

final class TeacherApi {
    static final String[] ZUOWEN = {"id", "user_tmp_name", "user_path", "teacher_path", "teacher_down", "user_down", "is_ping"};

    static void register(BackendServer s) {
        s.route("app_teacher", true, r -> {
            String tp = r.s("tp_id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : r.st.where("teachers", "tp_id", "0".equals(tp) ? "" : tp))
                if (str(t, "t_name").contains(r.s("keywords"))) l.add(teacher(t, "t_content"));
            return ok(page(l, r.page()));
        });
        s.route("app_teacher_detail", true, r -> {
            JsonObject t = r.st.find("teachers", r.s("teacher_id"));
            return t == null ? fail(0, "老师不存在") : ok(pick(t, "id", "t_name", "t_title", "t_content", "t_image", "p_name"));
        });
        s.route("app_teacher_comments", true, r -> ok(page(Store.objects(Store.newestFirst(
                Store.group(r.st.teacherComments, r.s("teacher_id")))), r.page(),
                "id", "teacher_id", "content", "add_time", "username", "avatar")));
        s.route("app_commonts_save", true, r -> {
            if (r.st.find("teachers", r.s("teacher_id")) == null) return fail(0, "老师不存在");
            return HomeApi.comment(r, r.st.teacherComments, "teacher_id");
        });
        s.route("app_zuowen", true, r -> {
            JsonObject t = r.st.find("teachers", r.s("teacher_id"));
            if (t == null) return fail(0, "老师不存在");
            JsonObject o = pick(t, "id", "t_name", "t_title", "t_content", "t_image", "p_name");
            o.addProperty("po_id", str(t, "tp_id"));
            o.addProperty("username", r.user.username);
            o.addProperty("jp_count", String.valueOf(r.st.reviewsLeft(r.user, str(t, "id"))));
            o.add("zuowen", page(Store.objects(Store.newestFirst(essays(r.user, str(t, "id")))), r.page(), ZUOWEN));
            return ok(o);
        });
        s.route("zw_jp_add", true, r -> {
            String tid = r.s("teacher_id");
            if (r.st.find("teachers", tid) == null) return fail(0, "老师不存在");
            int left = r.st.reviewsLeft(r.user, tid);
            if (left <= 0) return fail(0, "点评次数不足");
            BackendServer.Upload f = r.files.get("file");
            if (f == null || f.data.length == 0) return fail(0, "请选择要上传的作文");
            String name = r.s("file_name").isEmpty() ? f.filename : r.s("file_name");
            if (!name.contains(".") && f.filename.contains(".")) name += f.filename.substring(f.filename.lastIndexOf('.'));
            r.user.essays.add(Store.rec("id", r.st.nextId(), "teacher_id", tid, "user_tmp_name", name,
                    "user_path", r.st.save(f), "teacher_path", "", "teacher_down", "1", "user_down", "1", "is_ping", "0",
                    "add_time", Store.now()));
            r.user.reviewsLeft.put(tid, left - 1);
            return ok("上传成功", new JsonArray());
        });
        s.route("app_user_down", true, r -> {
            for (Map<String, String> e : r.user.essays)
                if (e.get("id").equals(r.s("jp_id"))) {
                    e.put("user_down", "2");
                    return ok("已记录下载", new JsonArray());
                }
            return fail(0, "作文不存在");
        });
        s.route("app_learn", true, r -> ok(page(r.st.list("learn_cats"), 0, "id", "open", "lean_name")));
        s.route("app_learn_fen", true, r ->
                ok(obj("fenlei", page(r.st.where("learn_folders", "cat_id", r.s("nianji")), r.page(), "id", "f_name"))));
        s.route("app_learn_change", true, r ->
                ok(page(r.st.where("learn_files", "f_id", r.s("f_id")), r.page(), "id", "z_name", "z_url")));
    }

    /** A teacher row (Teacher / Home8): t_title as one string. */
    static JsonObject teacher(JsonObject t, String extra) {
        JsonObject o = pick(t, "id", "t_name", "t_image", extra);
        StringBuilder title = new StringBuilder();
        for (JsonElement e : t.getAsJsonArray("t_title")) title.append(title.length() > 0 ? " " : "").append(e.getAsString());
        o.addProperty("t_title", title.toString());
        return o;
    }

    static List<Map<String, String>> essays(Store.User u, String teacherId) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> e : u.essays) if (e.get("teacher_id").equals(teacherId)) l.add(e);
        return l;
    }
}

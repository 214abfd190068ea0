/*
 * Stand-in for the app's backend: the member's own things. Favourites, wrong answers, daily
 * sign-in, study records (and the "my courses" / class-record lists built from them), messages,
 * feedback and the customer-service page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.str;

final class MeApi {
    static final String[] MESSAGE = {"id", "title", "content", "add_time", "t_image", "teacher_id", "t_name", "is_read",
            "zaixianfudao_list_id"};

    static void register(BackendServer s) {
        s.route("app_course_collect", true, r -> {
            String type = r.s("type"), id = r.s("c_id");
            if (r.st.content(Store.FAV_TABLES, type, id) == null) return fail(0, "内容不存在");
            for (Iterator<Map<String, String>> it = r.user.favourites.iterator(); it.hasNext(); ) {
                Map<String, String> f = it.next();
                if (f.get("type").equals(type) && f.get("c_id").equals(id)) {
                    it.remove();
                    return ok("已取消收藏", "0");
                }
            }
            r.user.favourites.add(Store.rec("id", r.st.nextId(), "type", type, "c_id", id));
            return ok("收藏成功", "1");
        });
        s.route("app_mem_collection", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (Map<String, String> f : mine(r.user.favourites, r.s("type"))) {
                JsonObject c = r.st.content(Store.FAV_TABLES, f.get("type"), f.get("c_id"));
                l.add(obj("id", f.get("id"), "c_id", f.get("c_id"), "title", Store.title(c),
                        "cou_type", "4".equals(f.get("type")) ? str(c, "type") : ""));
            }
            return ok(page(l, r.page()));
        });
        s.route("app_mem_cuoti", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (Map<String, String> w : mine(r.user.wrong, r.s("type")))
                l.add(obj("id", w.get("id"), "c_id", w.get("c_id"),
                        "title", Store.title(r.st.content(Store.WRONG_TABLES, w.get("type"), w.get("c_id")))));
            return ok(page(l, r.page()));
        });
        s.route("app_cuoti_save", true, r -> {
            List<Map<String, String>> l = "0".equals(r.s("type")) ? r.user.wrong
                    : "1".equals(r.s("type")) ? r.user.favourites : null;
            if (l == null) return fail(0, "参数错误");
            Set<String> ids = new HashSet<>(Arrays.asList(r.s("ids").split(",")));
            int before = l.size();
            l.removeIf(m -> ids.contains(m.get("id")));
            return before == l.size() ? fail(0, "请选择要删除的内容") : ok("删除成功", new JsonArray());
        });
        s.route("app_sign_save", true, r -> {
            if (!r.user.signDays.add(Store.today())) return fail(0, "今天已经签到过了，明天再来吧");
            int pts;
            try {
                pts = Integer.parseInt(r.s("sign_points"));
            } catch (NumberFormatException e) {
                pts = 0;
            }
            r.user.points += pts;
            return ok("签到成功，积分+" + pts, new JsonArray());
        });
        s.route("app_mem_sign", true, r -> {
            JsonArray days = new JsonArray();
            int i = 0;
            for (String d : r.user.signDays) days.add(obj("id", String.valueOf(++i), "add_time", d));
            return ok(obj("days", days, "point", String.valueOf(r.user.points), "sign_day", String.valueOf(days.size())));
        });
        s.route("app_courserecord", true, r -> {
            if (r.st.content(Store.RECORD_TABLES, r.s("type"), r.s("c_id")) == null) return fail(0, "记录内容不存在");
            int second;
            try {
                second = Math.max(0, Integer.parseInt(r.s("second")));
            } catch (NumberFormatException e) {
                second = 0;
            }
            r.user.records.add(Store.rec("id", r.st.nextId(), "type", r.s("type"), "c_id", r.s("c_id"),
                    "chapter_id", r.s("chapter_id"), "start_time", r.s("start_time"), "end_time", r.s("end_time"),
                    "second", String.valueOf(second)));
            return ok("记录成功", new JsonArray());
        });
        s.route("app_mem_learnrecord", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            int seconds = 0;
            for (Map<String, String> rec : Store.newestFirst(r.user.records)) {
                seconds += Integer.parseInt(rec.get("second"));
                JsonObject c = r.st.content(Store.RECORD_TABLES, rec.get("type"), rec.get("c_id"));
                l.add(obj("id", rec.get("id"), "mem_id", r.user.id, "type", rec.get("type"),
                        "cou_type", "4".equals(rec.get("type")) ? str(c, "type") : "", "c_id", rec.get("c_id"),
                        "title", Store.title(c), "t_name", Store.tname(r.st, c), "learn_time", rec.get("start_time")));
            }
            int min = seconds / 60;
            String title = l.isEmpty() ? "" : (min < 60 ? "学习新秀" : min < 600 ? "学习达人" : "学霸")
                    + "（累计学习" + min + "分钟，共" + l.size() + "次）";
            return ok(obj("record", page(l, r.page()), "user", obj("username", r.user.username, "avatar", r.user.avatar,
                    "mobile", r.user.mobile, "title", title)));
        });
        s.route("app_mem_courses", true, r -> {
            boolean tutoring = "1".equals(r.s("type"));
            Map<String, String> latest = new LinkedHashMap<>(); // c_id -> last study time, newest first
            for (Map<String, String> rec : Store.newestFirst(r.user.records))
                if (rec.get("type").equals(tutoring ? "3" : "4") && !latest.containsKey(rec.get("c_id")))
                    latest.put(rec.get("c_id"), rec.get("start_time"));
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, String> e : latest.entrySet()) {
                JsonObject c = r.st.find(tutoring ? "sessions" : "courses", e.getKey());
                l.add(obj("id", e.getKey(), "ke_name", str(c, "ke_name"), "type", str(c, "type"), "banar", str(c, "banar"),
                        "learn_time", e.getValue(), "title", str(c, "title"), "add_time", e.getValue()));
            }
            return ok(page(l, r.page()));
        });
        s.route("app_mem_information", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            int unread = 0;
            for (Map<String, String> m : mine(r.user.messages, r.s("type"))) {
                JsonObject o = BackendServer.json(m).getAsJsonObject(), t = r.st.find("teachers", m.get("teacher_id"));
                o.addProperty("t_name", str(t, "t_name"));
                o.addProperty("t_image", str(t, "t_image"));
                l.add(o);
                if ("1".equals(m.get("is_read"))) unread++;
            }
            return ok(obj("msg_counts", String.valueOf(unread), "data", page(l, r.page(), MESSAGE)));
        });
        s.route("app_read_save", true, r -> {
            String type = "1".equals(r.s("type")) ? "2" : "1";
            for (Map<String, String> m : r.user.messages)
                if (m.get("id").equals(r.s("wenda_id")) && m.get("type").equals(type)) {
                    m.put("is_read", "0");
                    return ok("已读", "");
                }
            return fail(0, "消息不存在");
        });
        s.route("app_get_msg", true, r -> {
            int unread = 0;
            for (Map<String, String> m : r.user.messages)
                if (!"0".equals(m.get("type")) && "1".equals(m.get("is_read"))) unread++;
            return ok(String.valueOf(unread));
        });
        s.route("app_liuyan", true, r -> {
            if (r.s("content").isEmpty()) return fail(0, "留言不能为空");
            r.st.feedback.add(Store.rec("id", r.st.nextId(), "user_id", r.user.id, "content", r.s("content"),
                    "add_time", Store.now()));
            return ok("留言成功，感谢您的反馈", new JsonArray());
        });
        s.route("app_service", true, r -> ok(obj("content", r.st.seed.get("service"))));
    }

    /** The user's records of one type, newest first. */
    static List<Map<String, String>> mine(List<Map<String, String>> all, String type) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> m : Store.newestFirst(all)) if (m.get("type").equals(type)) l.add(m);
        return l;
    }
}

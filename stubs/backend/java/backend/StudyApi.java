/*
 * Stand-in for the app's backend: dictation (tx_*), recitation (bs_*), reading (yd_*) and model
 * compositions (zw_fl, zw_list, zw_detaier): categories, filtered/sorted/paged lists, details with
 * their locks, and tx_ct, which adds a wrong answer.
 */
package backend;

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

final class StudyApi {

    static void register(BackendServer s) {
        for (String kind : new String[]{"tx", "bs", "yd", "zw"})
            s.route(kind + "_fl", true, r -> ok(page(r.st.list(kind + "_cats"), 0, "id", "open", "c_name")));
        s.route("tx_list", true, r -> ok(page(query(r, "tx"), r.page(), "id", "title", "add_time", "t_name")));
        s.route("bs_list", true, r -> counted(r, "bs", "id", "title", "recite_name"));
        s.route("yd_list", true, r -> counted(r, "yd", "id", "title", "reading_name"));
        s.route("zw_list", true, r -> counted(r, "zw", "id", "title", "composition_name"));
        detail(s, "tx_detaier", "tx", "d_id", "0", "id", "title", "dictation_video_url", "add_time", "t_name", "open", "correct");
        detail(s, "bs_detaier", "bs", "id", null, "id", "recite_content");
        detail(s, "yd_detaier", "yd", "id", "1", "id", "title", "reading_name", "reading_author", "reading_content",
                "reading_file_url", "questions");
        detail(s, "zw_detaier", "zw", "id", "2", "id", "composition_content", "composition_file_url");
        s.route("tx_ct", true, r -> {
            String type = r.s("type"), id = r.s("d_id");
            if (r.st.content(Store.WRONG_TABLES, type, id) == null) return fail(0, "题目不存在");
            for (Map<String, String> w : r.user.wrong)
                if (w.get("type").equals(type) && w.get("c_id").equals(id)) return ok("错题本中已有这道题", "");
            r.user.wrong.add(Store.rec("id", r.st.nextId(), "type", type, "c_id", id));
            return ok("已加入错题本", "");
        });
    }

    /** Items of kind filtered by class_id and search (title), sorted by order (newest/highest first). */
    static List<JsonObject> query(BackendServer.Req r, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.st.where(kind, "class_id", r.s("class_id")))
            if (str(o, "title").contains(r.s("search"))) l.add(o);
        String order = r.s("order");
        if (!order.isEmpty()) l.sort((a, b) -> compare(str(b, order), str(a, order)));
        return l;
    }

    private static int compare(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        return a.compareTo(b);
    }

    /** {count, data} lists (BeiSongList, YueDuList, ZuoWenList): count = all matches. */
    static JsonObject counted(BackendServer.Req r, String kind, String... fields) {
        List<JsonObject> l = query(r, kind);
        return ok(obj("count", String.valueOf(l.size()), "data", page(l, r.page(), fields)));
    }

    /**
     * A detail endpoint: code 4 when the item's category is locked; a locked item answers open "0"
     * with code 1 for dictation (the screen shows a lock) and code 4 elsewhere. favType adds
     * user_collection.
     */
    static void detail(BackendServer s, String path, String kind, String idParam, String favType, String... fields) {
        s.route(path, true, r -> {
            JsonObject o = r.st.find(kind, r.s(idParam));
            if (o == null) return fail(0, "内容不存在");
            JsonObject cat = r.st.find(kind + "_cats", str(o, "class_id"));
            if (!"1".equals(str(cat, "open"))) return fail(4, "该分类未开通，请联系客服开通后查看");
            if (!"1".equals(str(o, "open")) && !"tx".equals(kind)) return fail(4, "该内容未开通，请联系客服开通后查看");
            JsonObject d = pick(o, fields);
            if (favType != null) d.addProperty("user_collection", r.st.fav(r.user, favType, str(o, "id")));
            return ok(d);
        });
    }
}

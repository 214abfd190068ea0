/*
 * Stand-in for the app's backend: accounts. Guest login by mobile + password, WeChat login by
 * openid, SMS codes (the stand-in gateway prints them to stdout) and phone binding, the profile.
 */
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

final class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(BackendServer s) {
        s.route("phone_login", false, r -> {
            Store.User u = r.st.byMobile(r.s("mobile"));
            if (u == null || u.password == null || u.password.isEmpty() || !u.password.equals(r.s("password")))
                return obj("code", 0, "msg", "手机号或密码错误", "token", "");
            return obj("code", 1, "msg", "登录成功", "token", u.token);
        });
        s.route("login", false, r -> {
            String openid = r.s("openid");
            if (openid.isEmpty()) return obj("code", 0, "msg", "微信授权失败", "token", "");
            Map<String, String> o = r.st.openids.get(openid);
            if (o == null) r.st.openids.put(openid, o = new HashMap<>());
            o.put("nickname", r.s("nickname"));
            o.put("avatar", r.s("headimgurl"));
            Store.User u = o.containsKey("user_id") ? r.st.byId(o.get("user_id")) : null;
            return u == null ? obj("code", 1, "msg", "请先绑定手机号", "token", "")
                    : obj("code", 1, "msg", "登录成功", "token", u.token);
        });
        s.route("getCode", false, r -> {
            String mobile = r.s("mobile");
            if (!mobile.matches("1\\d{10}")) return BackendServer.fail(0, "手机号格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.st.smsCodes.put(mobile, code);
            System.out.println("[sms] to " + mobile + ": verification code " + code);
            return ok("验证码已发送，请注意查收", "");
        });
        s.route("bindMobile", false, r -> {
            String mobile = r.s("mobile"), code = r.s("code"), openid = r.s("openid");
            if (code.isEmpty() || !code.equals(r.st.smsCodes.get(mobile)))
                return obj("code", 0, "msg", "验证码错误", "token", "");
            if (openid.isEmpty()) return obj("code", 0, "msg", "请先使用微信登录", "token", "");
            r.st.smsCodes.remove(mobile);
            Store.User u = r.st.byMobile(mobile);
            if (u == null) {
                String name = r.s("username");
                u = r.st.newUser(mobile, name.isEmpty() ? "用户" + mobile.substring(7) : name, r.s("avatar"));
            }
            Map<String, String> o = r.st.openids.get(openid);
            if (o == null) r.st.openids.put(openid, o = new HashMap<>());
            o.put("user_id", u.id);
            return obj("code", 1, "msg", "绑定成功", "token", u.token);
        });
        s.route("app_mine", true, r -> ok(obj("id", r.user.id, "username", r.user.username, "avatar", r.user.avatar,
                "mobile", r.user.mobile, "add_time", r.user.add_time)));
    }
}
